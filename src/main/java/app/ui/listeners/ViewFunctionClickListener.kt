/*
 * Adapts a (View) -> Any lambda to View.OnClickListener, and the callback's return value is
 * discarded.
 */
package app.ui.listeners

import android.view.View

class ViewFunctionClickListener(val callback: (View) -> Any) : View.OnClickListener {

    override fun onClick(v: View) {
        callback(v)
    }
}
