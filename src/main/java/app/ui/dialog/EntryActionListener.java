/*
 * Dialog button handler that reports a click by passing the entry's id and the button's value to a
 * two-argument callback.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import app.bridge.params.PairModel;

import kotlin.jvm.functions.Function2;

public final class EntryActionListener implements DialogInterface.OnClickListener {

    public final PairModel.ButtonConfig button;
    public final PairModel payload;
    public final Function2 callback;

    public EntryActionListener(PairModel.ButtonConfig button, PairModel payload, Function2 onClick) {
        this.button = button;
        this.payload = payload;
        this.callback = onClick;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback has no null check, so a null onClick makes any click throw; the id and
        // value come from the objects bound at construction, not from which.
        this.callback.invoke(payload.id, button.value);
    }
}
