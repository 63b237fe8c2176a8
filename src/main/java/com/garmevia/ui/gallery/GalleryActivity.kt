/*
 * Shows a pager of the images passed in the "images" string-list extra, with a "current/total"
 * indicator and a back button offset below the status bar. The adapter's callback sets
 * pageChanged. finish then reports RESULT_OK if that callback fired and RESULT_CANCELED otherwise,
 * so the caller can tell whether anything changed.
 */
package com.garmevia.ui.gallery

import app.sdk.core.util.UiHelper
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import app.ui.gallery.PhotoGalleryAdapter
import com.garmevia.garmevia.R

class GalleryActivity : Activity() {

    private var pageChanged = false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.garmevia_activity_gallery)

        UiHelper.setupWindow(this)

        val pager = findViewById<ViewPager2>(R.id.view_pager)
        val indicator = findViewById<TextView>(R.id.indicator)

        val backBtn = findViewById<View>(R.id.back_btn)
        ViewCompat.setOnApplyWindowInsetsListener(backBtn, WindowInsetsListener(backBtn))

        // A missing extra becomes an empty list, and the indicator then reads 1/0.
        val images = intent.getStringArrayListExtra("images") ?: emptyList()
        indicator.text = "1/${images.size}"

        pager.adapter = PhotoGalleryAdapter(images, object : () -> Unit {
            override fun invoke() {
                pageChanged = true
            }
        })
        pager.registerOnPageChangeCallback(PageIndicatorCallback(indicator, images))

        backBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    override fun finish() {
        // The result is set inside finish so that every path through finish, including the back
        // button, reports it.
        val resultCode = if (pageChanged) RESULT_OK else RESULT_CANCELED
        setResult(resultCode)
        super.finish()
    }
}
