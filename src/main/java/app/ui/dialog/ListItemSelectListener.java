/*
 * List dialog handler that closes the dialog and passes the value of the option at the clicked
 * position to a callback.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.bridge.params.DialogItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ListItemSelectListener implements DialogInterface.OnClickListener {

    public final List options;
    public final Function1 callback;

    public ListItemSelectListener(List options, DialogItem request, Function1 onSelect) {
        this.options = options;
        this.callback = onSelect;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which indexes options directly, e.g. which 2 sends the third option's value; which must
        // be in range and the element a DialogOption, or this throws.
        this.callback.invoke(((DialogItem.DialogOption) options.get(which)).value);
    }
}
