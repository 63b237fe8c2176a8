package app.ui.dialog;

import android.content.DialogInterface;

/**
 * Holds a dialog for a listener made before the dialog exists; set it once the dialog is shown.
 */
public final class DialogHolder {

    /**
     * Stays null until the caller assigns the dialog that was shown.
     */
    public DialogInterface dialog;
}
