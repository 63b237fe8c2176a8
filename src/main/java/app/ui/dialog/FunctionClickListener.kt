/*
 * Adapts a plain (View) -> Unit function to View.OnClickListener, passing along the clicked view.
 */
package app.ui.dialog

import android.view.View

internal class FunctionClickListener(
        private val onClick: (View) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) {
        onClick.invoke(view)
    }
}
