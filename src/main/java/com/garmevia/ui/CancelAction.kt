/*
 * Cancels the given auth dialog on click and ignores the clicked view.
 */
package com.garmevia.ui

import android.view.View
import app.ui.dialog.AuthEventDialog

class CancelAction(private val dialog: AuthEventDialog): (View) -> Unit {

    override fun invoke(v: View) {
        dialog.cancel()
    }
}
