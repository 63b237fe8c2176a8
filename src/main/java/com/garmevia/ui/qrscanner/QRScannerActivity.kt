package com.garmevia.ui.qrscanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Scans a QR code: shows the camera preview, decodes its frames with zxing's QR reader and returns
 * the first text read as its result (extra TEXT). Without the camera permission, or without a
 * camera, it finishes with RESULT_CANCELED.
 */
@Suppress("DEPRECATION")
class QRScannerActivity : Activity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private var camera: Camera? = null
    private var surface: SurfaceHolder? = null
    private val reader = QRCodeReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The surface comes from this view, so surfaceCreated can arrive before or after the
        // camera opens.
        setContentView(SurfaceView(this).also { it.holder.addCallback(this) })
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera()
        } else {
            // This is answered in onRequestPermissionsResult, which looks only at the first grant
            // result.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An empty result array, as from a cancelled request, counts as refused and finishes.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) openCamera() else finish()
    }

    private fun openCamera() {
        // Camera.open() returns null when there is no back-facing camera, and the activity then
        // finishes.
        camera = Camera.open() ?: return finish()
        camera?.setPreviewCallback(this)
        startPreview()
    }

    /** The preview starts once both the camera and the surface are there, whichever comes last. */
    private fun startPreview() {
        // Without a surface yet, surfaceCreated starts the preview later.
        val holder = surface ?: return
        camera?.run {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surface = holder
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surface = null
    }

    /** A frame without a readable QR code is skipped; the next one is tried. */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        // Only the Y plane is read as luminance, full frame, uncropped and unmirrored; a 640x480
        // preview uses the first 307200 bytes.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val text = try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            return
        }
        setResult(RESULT_OK, Intent().putExtra(TEXT, text))
        finish()
    }

    override fun onDestroy() {
        camera?.run {
            // The callback is cleared before release so that no frame reaches this activity after
            // the camera is gone.
            setPreviewCallback(null)
            release()
        }
        camera = null
        super.onDestroy()
    }

    companion object {
        const val TEXT = "text"
    }
}
