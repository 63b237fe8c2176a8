/*
 * Callback receiving the drag delta; the touch handler calls it before translating.
 */
package app.ui.zoom;

public interface OnDragListener {
    void onDrag(float dx, float dy);
}
