package com.garmevia.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.TextView

/**
 * One tab of the mini-app screen's bottom bar, tagged with its title so that removeView and
 * resizeView find it.
 */
@SuppressLint("ViewConstructor")
class BottomTabItem(context: Context, val title: String) : TextView(context) {

    init {
        text = title
        // The tag is the title, so two tabs with the same title cannot be told apart by tag.
        tag = title
        gravity = Gravity.CENTER
        setPadding(0, 32, 0, 32)
    }
}
