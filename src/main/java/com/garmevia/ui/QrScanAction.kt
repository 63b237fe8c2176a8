/*
 * Starts QRScannerActivity for a result under request code 1000, then tracks the scan by the
 * activity's mini app id, which must be non-null.
 */
package com.garmevia.ui

import android.content.Intent
import com.garmevia.ui.qrscanner.QRScannerActivity

class QrScanAction(private val activity: GarmeviaActivity): () -> Unit {

    override fun invoke() {
        launchQrScan()
    }

    fun launchQrScan() {
        activity.startActivityForResult(Intent(activity, QRScannerActivity::class.java), 1000)
        GarmeviaActivity.getQrScanTracker(activity).track(activity.getMiniApp()!!.appId)
    }
}
