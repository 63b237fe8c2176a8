/*
 * Shows an authentication prompt as a full-screen bottom sheet with a Picasso-loaded logo and the
 * event's message. When the event lists required fields, it also shows a comma-joined list of
 * them. Both click callbacks are read once in onCreate and wrapped in FunctionClickListener, so
 * they must be assigned before the dialog is first shown. After that, dismissView and okView
 * expose the views they were attached to.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import app.bridge.params.AuthEvent
import com.garmevia.garmevia.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.squareup.picasso.Picasso

class AuthEventDialog(
    private val logoUrl: String,
    private val authEvent: AuthEvent,
    context: Context
) : BottomSheetDialog(context, R.style.Garmevia_BottomSheetDialog) {

    /**
     * Receiver-style lambdas fit FunctionClickListener's (View) -> Unit parameter. A null callback
     * leaves its view with no listener, and a click never dismisses the dialog on its own.
     */
    var onDismissClick: (View.() -> Unit)? = null
    var onOkClick: (View.() -> Unit)? = null

    var dismissView: View? = null
        private set
    var okView: View? = null
        private set

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.garmevia_base_dialog)
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)

        val message: TextView? = findViewById(R.id.message)
        val fields: TextView? = findViewById(R.id.fields)

        val logo: ImageView? = findViewById(R.id.logo)
        Picasso.get()
            .load(logoUrl)
            .placeholder(R.drawable.garmevia_users)
            .into(logo)

        message?.text = authEvent.message
        val requiredFields = authEvent.requiredFields
        if (requiredFields == null) {
            fields?.visibility = View.GONE
        } else {
            fields?.visibility = View.VISIBLE
            var joined = ""
            // Builds, for example, [name, email] into "name, email"; an empty list leaves joined
            // blank but the label line still appears.
            requiredFields.forEachIndexed { index, name ->
                joined = if (index != 0) {
                    "$joined, $name"
                } else {
                    name
                }
            }
            fields?.text = context.getString(R.string.garmevia_auth_required_fields_text) + "\n" + joined
        }

        dismissView = findViewById(R.id.dismiss_view)
        dismissView?.setOnClickListener(onDismissClick?.let { FunctionClickListener(it) })
        okView = findViewById(R.id.ok)
        okView?.setOnClickListener(onOkClick?.let { FunctionClickListener(it) })
    }

}
