package com.garmevia.log

import android.util.Log

/**
 * Writes to android.util.Log under the tag "Garmevia" when enabled, and drops everything otherwise.
 */
class DefaultLogger(private val enabled: Boolean) : Logger {

    override fun log(message: String, error: Throwable?) {
        if (enabled) {
            // Logged at debug level; a null error logs only the message.
            Log.d("Garmevia", message, error)
        }
    }
}
