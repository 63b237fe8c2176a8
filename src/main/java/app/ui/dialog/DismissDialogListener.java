/*
 * Button handler that closes the dialog stored in a holder rather than the one passed to onClick.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final DialogHolder holder;

    public DismissDialogListener(DialogHolder dialogHolder) {
        this.holder = dialogHolder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // holder.dialog is read at click time, so it must be set before any click or this throws.
        holder.dialog.dismiss();
    }
}
