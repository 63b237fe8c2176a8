/*
 * Keeps a ViewPager2 page label in step with the pager: each selected position is shown one-based
 * over the image count, so position 0 of 3 images reads 1/3.
 */
package com.garmevia.ui.gallery

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2

/**
 * Shows the selected page as "page/count".
 */
class PageIndicatorCallback(private val indicator: TextView, private val images: List<String>) :
        ViewPager2.OnPageChangeCallback() {

    @SuppressLint("SetTextI18n")
    override fun onPageSelected(position: Int) {
        indicator.text = "${position + 1}/${images.size}"
    }
}
