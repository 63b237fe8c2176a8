package app.sdk.core.util

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import app.ui.alert.AlertNegativeListener
import app.ui.alert.AlertPositiveListener

object UiHelper {

    /**
     * Asks for the location permission; the answer comes to the activity's onRequestPermissionsResult.
     */
    fun requestPermission(activity: Activity, requestCode: Int) {
        // Activity.requestPermissions needs API 23. GarmeviaActivity handles only request code
        // 1001 as a location answer.
        activity.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), requestCode)
    }

    /**
     * Shows the SDK's own alert; each button closes it and then runs its callback.
     */
    fun showDialog(
            activity: Activity,
            title: String? = null,
            message: String? = null,
            positiveText: String = activity.getString(android.R.string.ok),
            onPositive: (() -> Unit)? = null,
            negativeText: String = activity.getString(android.R.string.cancel),
            onNegative: (() -> Unit)? = null
    ): AlertDialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText, AlertPositiveListener(activity, title, message, positiveText, onPositive, negativeText, onNegative))
            .setNegativeButton(negativeText, AlertNegativeListener(activity, title, message, positiveText, onPositive, negativeText, onNegative))
            .show()

    /**
     * Lets the activity's content draw edge to edge, under a transparent status bar.
     */
    fun setupWindow(activity: Activity) {
        // With this, content draws under the system bars, so views must add the insets themselves,
        // as applyTopInset does.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Moves the view below the status bar by giving it a top margin of the inset.
     */
    fun applyTopInset(view: View, inset: Int) {
        // This cast throws unless the parent uses margin layout params.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // This replaces any existing top margin rather than adding to it.
        params.topMargin = inset
        // Setting the params again is what makes the view lay out with the new margin.
        view.layoutParams = params
    }
}
