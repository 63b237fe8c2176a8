/*
 * Tests of GalleryActivity and of PhotoView's zoom gestures. The open helper starts the gallery
 * with image URIs, registers Picasso's content provider and alternates short real sleeps with
 * main-looper idling so that Picasso's background loads get delivered. The png helper writes a 40
 * by 20 PNG to a temp file and returns its file URI. The gesture test builds raw MotionEvents and
 * checks the controller's displayRect after a pinch and after a drag, with the numbers worked out
 * below.
 */
package com.garmevia

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.garmevia.garmevia.R
import com.garmevia.ui.gallery.GalleryActivity
import com.garmevia.ui.gallery.photoView.PhotoView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    private fun open(vararg images: String): GalleryActivity {
        // Picasso's provider is registered before the activity asks Picasso for images.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val intent = Intent(RuntimeEnvironment.getApplication(), GalleryActivity::class.java)
                .putStringArrayListExtra("images", arrayListOf(*images))
        val gallery = Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        // Picasso hands results over after a short batch delay.
        repeat(20) {
            // Sleeping lets the loading threads run; each idleFor then advances the looper by 50
            // ms, one second in all over 20 rounds.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return gallery
    }

    private fun png() = File.createTempFile("photo", ".png").apply {
        outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.toURI().toString()

    @Test
    fun pagesShowTheIndicatorAndALoadGivesOk() {
        val gallery = open(png(), png())
        val indicator = gallery.findViewById<TextView>(R.id.indicator)
        // Two images start at 1/2; moving the pager to item 1 fires the indicator callback and
        // gives 2/2.
        assertEquals("1/2", indicator.text.toString())
        gallery.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        assertEquals("2/2", indicator.text.toString())
        gallery.finish()
        // Finishing after a successful load leaves RESULT_OK.
        assertEquals(RESULT_OK, shadowOf(gallery).resultCode)
    }

    @Test
    fun badUrlShowsRetryAndGivesCanceled() {
        val gallery = open("file:///missing/photo.png")
        // A file that cannot be loaded shows the retry button, and going back then leaves
        // RESULT_CANCELED.
        assertEquals(View.VISIBLE, gallery.findViewById<View>(R.id.retry_btn).visibility)
        gallery.findViewById<View>(R.id.back_btn).performClick()
        assertEquals(RESULT_CANCELED, shadowOf(gallery).resultCode)
    }

    @Test
    fun pinchThenDragMovesTheImageAndKeepsItInside() {
        val context = RuntimeEnvironment.getApplication()
        val view = PhotoView(context)
        view.setImageDrawable(BitmapDrawable(context.resources, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)))
        view.layout(0, 0, 200, 200)
        val controller = view.zoomController
        // A 200 by 100 image fitted to a 200 by 200 view keeps scale 1 and is centred vertically,
        // with its top at (200 - 100) / 2 = 50.
        assertEquals(RectF(0f, 50f, 200f, 150f), controller.displayRect)

        // A pinch whose span grows from 500 to 1000 around (100, 100) doubles the scale.
        val start = SystemClock.uptimeMillis()
        // Pointer 0 goes down at -100 and pointer 1 at 300, then both spread to -400 and 600, so
        // the focus stays at x = 100.
        listOf(MotionEvent.ACTION_DOWN to listOf(-100f), MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT) to listOf(-100f, 300f),
                MotionEvent.ACTION_MOVE to listOf(-150f, 350f), MotionEvent.ACTION_MOVE to listOf(-400f, 600f)).forEachIndexed { i, (action, xs) ->
            val pointers = xs.indices.map { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            // Every pointer is at y 100, so the span is purely horizontal.
            val coords = xs.map { MotionEvent.PointerCoords().apply { x = it; y = 100f; pressure = 1f; size = 1f } }
            // Events are 10 ms apart, all sharing one down time.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 10, action, xs.size, pointers.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // Doubling about (100, 100) maps x 0 to 100 - 2 * 100 = -100, x 200 to 300, y 50 to 0 and
        // y 150 to 200.
        assertEquals(RectF(-100f, 0f, 300f, 200f), controller.displayRect)

        // Dragging right by up to 200 would put the left edge at 100; it is held at 0 so no empty
        // band shows on the left.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 300f)
                .forEachIndexed { i, (action, x) -> view.dispatchTouchEvent(MotionEvent.obtain(start, start + 100 + i * 100, action, x, 100f, 0)) }
        assertEquals(RectF(0f, 0f, 400f, 200f), controller.displayRect)
    }
}
