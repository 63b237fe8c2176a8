package app.ui.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Zooms and pans an ImageView's drawable through its image matrix: the base matrix fits the
 * drawable in the centre of the view, supportMatrix holds the user's zoom and pan on top of it, and
 * the image is kept inside the view (centred on an axis where it is smaller). Touch events feed
 * TouchGestureHandler (pinch through its ScaleGestureDetector, drag, fling) and a GestureDetector
 * for taps.
 */
public class ZoomController implements View.OnTouchListener {

    public final ImageView imageView;
    public final Matrix supportMatrix = new Matrix();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    public final TouchGestureHandler gestureHandler;
    private final GestureDetector tapDetector;
    public FlingRunner flingRunner;

    /**
     * Scales are relative to the fitted image: 1 is the base fit, so minScale 1 stops zooming out
     * past the fit.
     */
    public float minScale = 1f;
    public float maxScale = 3f;
    /**
     * Whether a drag that reaches an edge of the image may hand the gesture to the parent.
     */
    public boolean allowParentInterceptOnEdge = true;
    /**
     * Set while a pinch goes on or has just ended, so that the parent does not take the gesture.
     */
    public boolean blockParentIntercept;
    /**
     * 0 at the start edge, 1 at the end edge, 2 at both (the image fits), -1 in between.
     */
    public int horizontalScrollEdge = 2;
    /**
     * Same codes as horizontalScrollEdge, for the vertical axis.
     */
    public int verticalScrollEdge = 2;

    public OnDragListener dragListener;
    public MatrixChangeListener matrixChangeListener;
    public OnScaleListener scaleListener;
    public OnFlingListener flingListener;
    public OnPhotoTapListener photoTapListener;
    public OnPhotoTapPositionListener photoTapPositionListener;
    public OnViewTapListener viewTapListener;

    public ZoomController(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
        Context context = imageView.getContext();
        gestureHandler = new TouchGestureHandler(context, new ZoomControllerListener(this));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The view tap fires for every confirmed single tap, even outside the image.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(ZoomController.this.imageView, e.getX(), e.getY());
                }
                RectF rect = getDisplayRect();
                // Photo taps fire only inside the drawn image. For example, with left 100 and
                // width 400, a tap at x 300 reports 0.5.
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(ZoomController.this.imageView);
                    }
                    // The position is relative to the image: 0 at its left or top, 1 at its right or bottom.
                    if (photoTapPositionListener != null) {
                        photoTapPositionListener.onPhotoTapPosition(ZoomController.this.imageView,
                                (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Without a listener the fling is not consumed.
                return flingListener != null && flingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    /**
     * The image can only be fitted by this controller, so MATRIX is refused.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        if (ScaleTypeMapper.SWITCH_INDEX[scaleType.ordinal()] == 1) {
            throw new IllegalArgumentException("The MATRIX scale type is not supported");
        }
    }

    /**
     * Fits the drawable in the view again and drops the user's zoom and pan; called after a new
     * drawable or a new size.
     */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        baseMatrix.reset();
        if (drawable != null) {
            // CENTER keeps the aspect ratio. For example, a 1000x500 drawable in a 400x400 view
            // becomes 400x200, offset 100 from the top.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getImageViewWidth(imageView), getImageViewHeight(imageView)), Matrix.ScaleToFit.CENTER);
        }
        // Resetting here means any new drawable or size drops the user's zoom and pan.
        supportMatrix.reset();
        updateDisplayMatrix();
    }

    public float getScale() {
        supportMatrix.getValues(values);
        // Only the x scale is read; zooming is always uniform, so it equals the y scale.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back inside the view, then shows it.
     */
    public void updateDisplayMatrix() {
        // With no drawable, nothing is moved or reported, but the matrix is still applied.
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = offset(rect.left, rect.right, getImageViewWidth(imageView), true);
            float dy = offset(rect.top, rect.bottom, getImageViewHeight(imageView), false);
            supportMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(getDrawMatrix());
        if (matrixChangeListener != null && rect != null) {
            // Fetched again so the listener sees the rect after the move. This is the same shared
            // object, refilled, so keep a copy if you need to hold it.
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    /**
     * How far to move the span [start, end] so that it stays inside [0, size], and the edge it is at.
     */
    private float offset(float start, float end, int size, boolean horizontal) {
        float delta = 0;
        int edge = -1;
        // A span that fits is centred: span 0..200 in size 300 moves by 50, edge 2.
        if (end - start <= size) {
            delta = (size - (end - start)) / 2 - start;
            edge = 2;
        } else if (start >= 0) {
            delta = -start;
            edge = 0;
        } else if (end <= size) {
            delta = size - end;
            edge = 1;
        }
        if (horizontal) {
            horizontalScrollEdge = edge;
        } else {
            verticalScrollEdge = edge;
        }
        return delta;
    }

    private Matrix getDrawMatrix() {
        // The base fit is applied first, then the user's zoom and pan, which therefore work in
        // view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(supportMatrix);
        return drawMatrix;
    }

    /**
     * Where the drawable is shown, in the view's coordinates; null without a drawable.
     */
    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The same RectF is returned and overwritten on every call.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    public int getImageViewWidth(ImageView view) {
        // Padding is excluded, so the fit and the bounds use the content area only.
        return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    public int getImageViewHeight(ImageView view) {
        return view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            // Returns false so the touch falls through to other handlers when there is nothing to
            // zoom.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                // The parent is blocked at the start of every touch. Any later hand-off has to
                // undo this.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops a fling that is still running.
            if (flingRunner != null) {
                flingRunner.scroller.forceFinished(true);
                flingRunner = null;
            }
        }
        // Read before the event, so the event that ends a pinch still counts as scaling.
        boolean wasScaling = gestureHandler.scaleDetector.isInProgress();
        gestureHandler.onTouchEvent(event);
        blockParentIntercept = wasScaling || gestureHandler.scaleDetector.isInProgress();
        // Taps are fed last, after the pinch and drag handling.
        tapDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Pans the image along a fling that TouchGestureHandler starts on its scroller, one frame a run.
     */
    public class FlingRunner implements Runnable {

        public final OverScroller scroller;
        public int currentX;
        public int currentY;

        public FlingRunner(Context context) {
            scroller = new OverScroller(context);
        }

        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // The image moves against the scroller's change. For example, if x goes from 0 to 30,
            // the image pans 30 to the left.
            supportMatrix.postTranslate(currentX - x, currentY - y);
            // Each frame is clamped, so a fling stops at the image's edges.
            updateDisplayMatrix();
            currentX = x;
            currentY = y;
            // Reposts itself each frame until the scroller finishes.
            imageView.postOnAnimation(this);
        }
    }
}
