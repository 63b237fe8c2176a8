/*
 * Adapts a (View) -> Unit lambda to View.OnClickListener and passes the clicked view straight
 * through.
 */
package app.ui.listeners

import android.view.View

class ViewClickListener(val callback: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        callback(v)
    }
}
