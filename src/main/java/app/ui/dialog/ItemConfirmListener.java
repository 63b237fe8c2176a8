/*
 * Option handler that closes the dialog and passes the bound option's value to a one-argument
 * callback.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.bridge.params.DialogItem;

import kotlin.jvm.functions.Function1;

public final class ItemConfirmListener implements DialogInterface.OnClickListener {

    public final DialogItem.DialogOption option;
    public final Function1 callback;

    public ItemConfirmListener(DialogItem.DialogOption option, DialogItem request, Function1 onSelect) {
        this.option = option;
        this.callback = onSelect;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissal comes first, so the dialog closes even if the callback throws; the value sent
        // is fixed at construction, whatever which is.
        dialog.dismiss();
        this.callback.invoke(option.value);
    }
}
