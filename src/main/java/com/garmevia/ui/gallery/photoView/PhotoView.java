/*
 * PhotoView is an ImageView that hands image changes, layout changes and listener registrations to
 * a ZoomController created in its constructor. Setting the drawable or changing the frame first
 * lets ImageView take the new drawable or bounds, then asks the controller to update, so the
 * controller always works from current sizes. The overridden setScaleType never reaches ImageView;
 * only the constructor sets the base type, through super. The listener setters write straight into
 * the controller's fields, so they rely on the controller having been created.
 */
package com.garmevia.ui.gallery.photoView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ui.zoom.MatrixChangeListener;
import app.ui.zoom.OnFlingListener;
import app.ui.zoom.OnPhotoTapListener;
import app.ui.zoom.OnPhotoTapPositionListener;
import app.ui.zoom.OnScaleListener;
import app.ui.zoom.OnViewTapListener;
import app.ui.zoom.ZoomController;

/**
 * An ImageView that the user can pinch-zoom, drag and fling, driven by a ZoomController; its own
 * scale type stays MATRIX.
 */
public class PhotoView extends ImageView {

    private ZoomController zoomController;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly because this class's override never reaches ImageView, and the
        // controller is still null here.
        super.setScaleType(ScaleType.MATRIX);
        // Created after the base constructor has finished, so the guarded overrides below may run
        // before this assignment.
        zoomController = new ZoomController(this);
    }

    public ZoomController getZoomController() {
        return zoomController;
    }

    /**
     * ImageView's constructor may call this before the controller exists.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (zoomController != null) {
            zoomController.setScaleType(scaleType);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The guard covers calls made while the base constructor runs, before the controller field
        // is assigned.
        if (zoomController != null) {
            zoomController.update();
        }
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        // Only a real change of bounds triggers an update; layout runs after construction, so the
        // controller exists here.
        if (changed) {
            zoomController.update();
        }
        return changed;
    }

    /**
     * Each setter only stores the listener in the controller; a null argument simply stores null.
     */
    public void setOnMatrixChangeListener(MatrixChangeListener listener) {
        zoomController.matrixChangeListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleListener listener) {
        zoomController.scaleListener = listener;
    }

    public void setOnViewDragListener(app.ui.zoom.OnDragListener listener) {
        zoomController.dragListener = listener;
    }

    public void setOnSingleFlingListener(OnFlingListener listener) {
        zoomController.flingListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        zoomController.photoTapListener = listener;
    }

    public void setOnPhotoTapPositionListener(OnPhotoTapPositionListener listener) {
        zoomController.photoTapPositionListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        zoomController.viewTapListener = listener;
    }
}
