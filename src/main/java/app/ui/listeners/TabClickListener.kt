/*
 * Forwards a click to the callback after casting the clicked view to BottomTabItem, so a null view
 * or a view of another type makes the cast throw.
 */
package app.ui.listeners

import android.view.View
import com.garmevia.ui.view.BottomTabItem

class TabClickListener(val callback: (BottomTabItem) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        callback(v as BottomTabItem)
    }
}
