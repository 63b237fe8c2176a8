/*
 * Wraps the permission type that the page asks the native side for.
 */
package app.bridge.params

import app.ui.dialog.PermissionType

class PermissionRequest(val type: PermissionType)
