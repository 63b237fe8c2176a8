package app.ui.actions

import android.app.Activity

/**
 * The activity that a permission request is made from and answered to.
 */
class RequestOwner(val activity: Activity)
