package app.ui.zoom;

/**
 * The GestureTarget that TouchGestureHandler reports to: a pinch step zooms its controller.
 */
public class ZoomControllerListener implements GestureTarget {

    public final ZoomController zoomController;

    public ZoomControllerListener(ZoomController zoomController) {
        this.zoomController = zoomController;
    }

    /**
     * Scales around the focus point, keeping the zoom between minScale and maxScale.
     */
    public void onScale(float factor, float focusX, float focusY) {
        ZoomController controller = zoomController;
        float scale = controller.getScale();
        // The requested total is clamped, then turned back into a step. For example, scale 2.5
        // with factor 1.5 is capped at 3, giving a step of 1.2.
        float bounded = Math.max(controller.minScale, Math.min(controller.maxScale, scale * factor)) / scale;
        if (controller.scaleListener != null) {
            // The listener gets the clamped step, not the raw factor.
            controller.scaleListener.onScale(bounded, focusX, focusY);
        }
        controller.supportMatrix.postScale(bounded, bounded, focusX, focusY);
        controller.updateDisplayMatrix();
    }
}
