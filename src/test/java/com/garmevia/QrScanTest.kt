/*
 * Robolectric tests of the QR scan path. A page's camera-permission message opens a dialog, and
 * its ok button starts the scanner activity. The scanner's result is then handed back to the
 * screen, which passes a QR event to the page. startScan needs a screen from openScreen, and a
 * real scan also needs CAMERA granted first.
 */
package com.garmevia

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.hardware.Camera
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.garmevia.garmevia.R
import com.garmevia.ui.GarmeviaActivity
import com.garmevia.ui.GarmeviaActivity.Companion.QR_EVENT
import com.garmevia.ui.qrscanner.QRScannerActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class QrScanTest {

    /**
     * Returns the Intent the screen started after the ok click, which callers use to build the
     * scanner or to answer with a result.
     */
    private fun startScan(screen: GarmeviaActivity) = screen.run {
        post("handlePermission", """{"type":"CAMERA"}""")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        shadowOf(this).nextStartedActivity
    }

    @Test
    fun scannedCodeComesBackToThePage() {
        val screen = openScreen()
        shadowOf(screen.application).grantPermissions(CAMERA)
        val scan = startScan(screen)
        val scanner = Robolectric.buildActivity(QRScannerActivity::class.java, scan).setup().get()
        // Reads the scanner's private camera field by reflection, so the preview size can be set
        // to match the frame fed below.
        val camera = QRScannerActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(scanner) as Camera
        camera.parameters = camera.parameters.apply { setPreviewSize(240, 240) }

        // A camera frame (NV21) whose brightness shows the code: black modules on white.
        val code = QRCodeWriter().encode("order-42", BarcodeFormat.QR_CODE, 240, 240)
        // An NV21 frame holds width*height*3/2 bytes: 240*240 luma plus 240*120 chroma gives
        // 240*360, with chroma left at the neutral 0x80.
        val frame = ByteArray(240 * 360) { 0x80.toByte() }
        // -1 is the byte 0xFF, the brightest luma, so a set module is 0 (black) and anything else
        // is white.
        for (y in 0 until 240) for (x in 0 until 240) frame[y * 240 + x] = if (code[x, y]) 0 else -1
        shadowOf(camera).invokePreviewCallback(frame)

        assertTrue(scanner.isFinishing)
        // Returns the scanner's result code and intent to the screen as if the scanner had
        // finished.
        shadowOf(screen).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("order-42", screen.answered(QR_EVENT).getString("text"))
    }

    @Test
    fun cancelledScanOffersARetryThatStartsTheScannerAgain() {
        val screen = openScreen()
        shadowOf(screen).receiveResult(startScan(screen), Activity.RESULT_CANCELED, null)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        // Runs queued main-looper work so the restarted scanner intent is recorded before it is
        // checked.
        idle()
        assertEquals(QRScannerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
