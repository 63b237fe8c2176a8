/*
 * Two permission kinds, CAMERA and LOCATION, with ordinals 0 and 1.
 */
package app.ui.dialog;

public enum PermissionType {
    CAMERA,
    LOCATION
}
