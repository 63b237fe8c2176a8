/*
 * Positive-button handler for an alert that closes the dialog and then runs an optional
 * no-argument callback.
 */
package app.ui.alert;

import android.app.Activity;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class AlertPositiveListener implements DialogInterface.OnClickListener {

    public final Function0 callback;

    public AlertPositiveListener(Activity activity, String title, String message, String positiveText, Function0 onPositive, String negativeText, Function0 onNegative) {
        // Stores onPositive, which may be null.
        this.callback = onPositive;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissal comes before the callback, so the dialog closes even if the callback throws; a
        // null callback makes the click only close the dialog.
        dialog.dismiss();
        Function0 positive = this.callback;
        if (positive != null) {
            positive.invoke();
        }
    }
}
