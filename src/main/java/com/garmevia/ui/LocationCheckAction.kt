/*
 * When invoked, checks whether GPS is enabled. If it is, the fused client's last location is
 * passed to LastLocationListener; otherwise a dialog offers OpenSettingsAction or
 * CancelLocationAction, and each is given this action.
 */
package com.garmevia.ui

import app.sdk.core.util.UiHelper
import app.sdk.ui.CancelLocationAction
import app.sdk.ui.LastLocationListener
import app.sdk.ui.OpenSettingsAction
import android.content.Context
import android.location.LocationManager
import com.garmevia.garmevia.R

class LocationCheckAction(val activity: GarmeviaActivity): () -> Unit {

    override fun invoke() {

        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider counts here, so a device with only network location enabled still
        // gets the dialog.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val locationClient = GarmeviaActivity.getFusedLocationClient(activity)
            locationClient.lastLocation.addOnCompleteListener(LastLocationListener(this))
        } else {
            val text = activity.getString(R.string.garmevia_system_location_disabled_text)
            val ok = activity.getString(R.string.garmevia_open_location_settings_btn)
            UiHelper.showDialog(activity, message = text, positiveText = ok, onPositive = OpenSettingsAction(this), onNegative = CancelLocationAction(this))
        }
    }
}
