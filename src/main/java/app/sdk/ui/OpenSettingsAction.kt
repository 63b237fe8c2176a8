package app.sdk.ui

import android.content.Intent
import android.provider.Settings
import com.garmevia.ui.LocationCheckAction

/**
 * Opens the system location settings, so the user can turn location on.
 */
class OpenSettingsAction(private val action: LocationCheckAction) : () -> Unit {

    override fun invoke() {
        // Started without a result, so no answer reaches the page from here.
        action.activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
