/*
 * Shows a non-cancelable loading spinner on a transparent background. If it stays up for 30
 * seconds, a second non-cancelable dialog with a message and an OK button opens over it. That
 * nested dialog is built lazily and then reused, and dismiss cancels the timer and closes both.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.garmevia.garmevia.R

internal class LoadingDialog(context: Context) : AlertDialog(context) {

    private val dialog: Lazy<AlertDialog?>
    private var timer: CountDownTimer? = null

    init {
        dialog = lazy {
            AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(R.string.garmevia_stop_loading_dialog_msg)
                    .setPositiveButton(android.R.string.ok, CancelClickListener(this))
                    .create()
        }

        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(context)
                .inflate(R.layout.garmevia_loading_dialog, null)

        setCancelable(false)
        setView(view)
        window?.decorView?.setBackgroundResource(android.R.color.transparent)
    }

    override fun show() {
        super.show()
        // Cancels any earlier countdown, so showing again restarts the 30-second wait instead of
        // stacking timers.
        timer?.cancel()
        timer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                dialog.value?.show()
            }
        }.apply { start() }
    }

    override fun dismiss() {
        timer?.cancel()
        // Reading value builds the nested dialog here even if it was never shown.
        dialog.value?.dismiss() // close nested dialog if show
        super.dismiss()
    }

}
