/*
 * Invoking it requests a permission for the owner's activity with request code 1001.
 */
package app.ui.actions

import app.sdk.core.util.UiHelper

class ActivityRequestAction(private val owner: RequestOwner) : () -> Unit {

    override fun invoke() {
        UiHelper.requestPermission(owner.activity, 1001)
    }
}
