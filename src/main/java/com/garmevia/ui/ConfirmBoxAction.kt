/*
 * On click, dismisses the auth dialog and dispatches a GarmeViaWebAppShowConfirmBox event into the
 * activity's web content, carrying the auth event's request id.
 */
package com.garmevia.ui

import app.bridge.params.AuthEvent
import app.ui.dialog.AuthEventDialog
import android.view.View

class ConfirmBoxAction(
        private val dialog: AuthEventDialog,
        private val activity: GarmeviaActivity,
        private val authEvent: AuthEvent): (View) -> Unit {

    override fun invoke(v: View) {

        dialog.dismiss()

        // requestId is interpolated unquoted, so it reaches JavaScript as a bare literal; for
        // example, 42 arrives as the number 42.
        val script = """ 
                window.dispatchEvent(new window.CustomEvent('GarmeViaWebAppEvent', { 
                    bubbles: false, 
                    cancelable: false, 
                    detail: { 
                        type: 'GarmeViaWebAppShowConfirmBox', 
                        data: { 
                            request_id: ${authEvent.requestId} 
                        }
                    }
                }))
                """
        // the bridge has to be set up before the event is sent
        GarmeviaActivity.getBridge(activity)!!
        GarmeviaActivity.evaluateScript(activity, script)
    }
}
