/*
 * Asks the user to allow camera or location access in a full-screen bottom sheet with a
 * Picasso-loaded logo. Each exit path (the dismiss view, the OK view, or a cancel by back press or
 * outside touch) invokes its callback and then dismisses the sheet. The callbacks are read at
 * click time, so they may be set even after the dialog is shown.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import com.garmevia.garmevia.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.squareup.picasso.Picasso

internal class PermissionDialog(
        context: Context,
        private val logoUrl: String,
        private val permission: PermissionType
) : BottomSheetDialog(context, R.style.Garmevia_BottomSheetDialog) {

    var onDismissClick: (() -> Unit)? = null
    var onOkClick: (() -> Unit)? = null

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

        val logoView : ImageView? = findViewById(R.id.logo)
        Picasso.get()
            .load(logoUrl)
            .placeholder(R.drawable.garmevia_users)
            .into(logoView)

        // The when has no else branch, so it compiles only while these two cases cover every
        // PermissionType.
        message?.text = when(permission) {
            PermissionType.CAMERA -> context.getString(R.string.garmevia_sdk_permission_camera_text)
            PermissionType.LOCATION -> context.getString(R.string.garmevia_sdk_permission_location_text)
        }

        dismissView = findViewById(R.id.dismiss_view)
        dismissView?.setOnClickListener {
            onDismissClick?.invoke()
            dismiss()
        }

        okView = findViewById(R.id.ok)
        okView?.setOnClickListener {
            onOkClick?.invoke()
            dismiss()
        }

        // Treats a cancel like the dismiss view, so onDismissClick fires whichever way the user
        // backs out.
        setOnCancelListener {
            onDismissClick?.invoke()
            dismiss()
        }
    }

}
