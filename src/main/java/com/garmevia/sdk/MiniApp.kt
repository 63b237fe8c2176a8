package com.garmevia.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.garmevia.ui.GarmeviaActivity

/**
 * A mini app made by Garmevia.createMiniApp: open shows it in a GarmeviaActivity, close finishes
 * that screen and forgets the mini app.
 */
class MiniApp(val appId: String, val payload: String) {

    /** The open screen, set by GarmeviaActivity while it shows this mini app. */
    internal var screen: Activity? = null

    fun open(context: Context) {
        val intent = Intent(context, GarmeviaActivity::class.java).putExtra(GarmeviaActivity.APP_ID, appId)
        // Starting an activity from a context that is not an activity needs a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    fun close() {
        // close still forgets the mini app when no screen is open.
        screen?.finish()
        // Cleared so that a finished activity is not kept referenced.
        screen = null
        Garmevia.destroy(appId)
    }
}
