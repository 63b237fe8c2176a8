/*
 * Marker type with no methods; the touch handler casts it to ZoomControllerListener.
 */
package app.ui.zoom;

public interface GestureTarget {
}
