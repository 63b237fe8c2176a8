/*
 * Applies the top system-window inset to the target through UiHelper.applyTopInset and returns the
 * insets with the system-window insets consumed; a null target only consumes them.
 */
package com.garmevia.ui.gallery

import app.sdk.core.util.UiHelper
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class WindowInsetsListener(private val target: View?) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (target != null) {
            val topInset = insets.systemWindowInsetTop
            UiHelper.applyTopInset(target, topInset)
        }
        return insets.consumeSystemWindowInsets()
    }
}
