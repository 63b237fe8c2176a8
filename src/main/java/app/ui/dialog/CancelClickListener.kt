package app.ui.dialog

import android.content.DialogInterface

/**
 * The OK of LoadingDialog's long-wait warning: cancels the loading dialog, and with it what it waits for.
 */
internal class CancelClickListener(private val loadingDialog: LoadingDialog) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // This uses cancel rather than dismiss, so the loading dialog's cancel listener also runs.
        loadingDialog.cancel()
    }
}
