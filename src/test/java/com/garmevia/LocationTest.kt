/*
 * Tests of the LOCATION permission flow. The screen first shows a sheet with ok and dismiss views,
 * then requests fine location with request code 1001, checks whether the GPS provider is on, and
 * answers on LOCATION_EVENT with the GPS fix or with an error of "denied" or "disabled".
 * Permission results are delivered by calling onRequestPermissionsResult directly.
 */
package com.garmevia

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmevia.garmevia.R
import com.garmevia.ui.GarmeviaActivity
import com.garmevia.ui.GarmeviaActivity.Companion.LOCATION_EVENT
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    /**
     * The shadow location manager lets the tests plant a last known fix and switch providers on or
     * off.
     */
    private fun GarmeviaActivity.locationManager() = shadowOf(getSystemService(LocationManager::class.java))

    @Test
    fun grantedPermissionAnswersTheGpsFix() {
        val screen = openScreen()
        screen.locationManager().setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply {
            latitude = 52.5
            longitude = 13.4
        })
        screen.post("handlePermission", """{"type":"LOCATION"}""")
        // ok on the sheet leads to the runtime request for ACCESS_FINE_LOCATION.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        assertEquals(ACCESS_FINE_LOCATION, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])

        // The permission is granted in the shadow application first, so a later permission check
        // agrees with the result delivered next.
        shadowOf(screen.application).grantPermissions(ACCESS_FINE_LOCATION)
        screen.onRequestPermissionsResult(1001, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED))
        idle()
        val data = screen.answered(LOCATION_EVENT)
        // A tolerance of 1e-9 compares the doubles read back from the answer.
        assertEquals(52.5, data.getDouble("latitude"), 1e-9)
        assertEquals(13.4, data.getDouble("longitude"), 1e-9)
    }

    @Test
    fun dismissedSheetOrRefusalAnswersDenied() {
        val screen = openScreen()
        screen.post("handlePermission", """{"type":"LOCATION"}""")
        // Dismissing the sheet answers "denied" without a runtime request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dismiss_view).performClick()
        assertEquals("denied", screen.answered(LOCATION_EVENT).getString("error"))
        screen.runScript("") // so that the refusal has to send an event of its own
        // A refused runtime request answers "denied" as well.
        screen.onRequestPermissionsResult(1001, arrayOf(ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_DENIED))
        assertEquals("denied", screen.answered(LOCATION_EVENT).getString("error"))
    }

    @Test
    fun gpsOffOpensSettingsOrAnswersDisabled() {
        val screen = openScreen()
        // With the permission already granted and GPS off, an alert dialog is shown instead of the
        // sheet.
        shadowOf(screen.application).grantPermissions(ACCESS_FINE_LOCATION)
        screen.locationManager().setProviderEnabled(GPS_PROVIDER, false)
        screen.post("handlePermission", """{"type":"LOCATION"}""")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        idle()
        // Its positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).nextStartedActivity.action)

        screen.post("handlePermission", """{"type":"LOCATION"}""")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_NEGATIVE).performClick()
        idle()
        // Its negative button answers "disabled".
        assertEquals("disabled", screen.answered(LOCATION_EVENT).getString("error"))
    }
}
