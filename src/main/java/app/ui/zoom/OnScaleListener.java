/*
 * Callback receiving a scale factor and the focus point of the gesture.
 */
package app.ui.zoom;

public interface OnScaleListener {
    void onScale(float scaleFactor, float focusX, float focusY);
}
