/*
 * Turns raw touch events into pinch-zoom, drag and fling actions on a zoom controller. Every event
 * first goes to a ScaleGestureDetector, whose callback forwards valid scale factors and the focus
 * point; the switch then follows one active pointer for dragging and velocity. A drag translates
 * the controller's support matrix and decides whether the parent view may intercept, and releasing
 * a fast enough drag posts a fling runner to the image view. The listener must be a
 * ZoomControllerListener, since it is cast to that type whenever these gestures fire.
 */
package app.ui.zoom;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class TouchGestureHandler {

    public final ScaleGestureDetector scaleDetector;
    /**
     * Obtained on each ACTION_DOWN, then recycled and set to null on ACTION_UP or ACTION_CANCEL,
     * so it is null between gestures.
     */
    public VelocityTracker velocityTracker;
    /**
     * Cleared on ACTION_DOWN and set once movement reaches touchSlop; it then stays true until the
     * next down.
     */
    public boolean isDragging;

    /**
     * Last accepted position of the active pointer; it stays at the down point until dragging
     * starts, so the slop test measures distance from there.
     */
    public float lastX;
    public float lastY;

    public final float touchSlop;
    public final float minFlingVelocity;

    /**
     * INVALID_POINTER_ID means no active pointer; pointerIndex is recomputed from this id after
     * every event.
     */
    public int pointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Becomes -1 when findPointerIndex does not find the id in the event; the pointer getters then
     * fall back to the first pointer.
     */
    public int pointerIndex = 0;

    public GestureTarget listener;

    public TouchGestureHandler(Context context, GestureTarget listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // NaN or infinite factors are reported unhandled and never reach the listener.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                if (scaleFactor >= 0.0f) {
                    ((ZoomControllerListener) TouchGestureHandler.this.listener).onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }


    /**
     * If pointerIndex is not valid for this event the indexed read throws, and the first pointer's
     * x is used instead; getPointerY does the same for y.
     */
    public final float getPointerX(MotionEvent event) {
        try {
            return event.getX(this.pointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    public final float getPointerY(MotionEvent event) {
        try {
            return event.getY(this.pointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        this.scaleDetector.onTouchEvent(event);
        // Masking strips the pointer index bits, leaving the action itself.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // pointerIndex is only recomputed at the end of this method, so the reads below
                // use the index left from the previous event, falling back to the first pointer if
                // it is invalid.
                this.pointerId = event.getPointerId(0);

                this.velocityTracker = VelocityTracker.obtain();
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(event);
                }

                this.lastX = getPointerX(event);
                this.lastY = getPointerY(event);

                this.isDragging = false;
                break;
            case MotionEvent.ACTION_UP:
                this.pointerId = MotionEvent.INVALID_POINTER_ID;
                // Only a gesture that became a drag can fling; a tap or short press just releases
                // the tracker below.
                if (this.isDragging && this.velocityTracker != null) {
                    this.lastX = getPointerX(event);
                    this.lastY = getPointerY(event);

                    this.velocityTracker.addMovement(event);
                    this.velocityTracker.computeCurrentVelocity(1000);

                    float vX = this.velocityTracker.getXVelocity();
                    float vY = this.velocityTracker.getYVelocity();


                    // Either axis alone can trigger a fling: with a minimum of 150, vX -50 and vY
                    // 900 give a maximum of 900, which qualifies.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                        ZoomController controller = ((ZoomControllerListener) this.listener).zoomController;
                        // A new runner replaces the controller's previous one for every fling, and
                        // it is posted even when the display rect is null or the scroller is not
                        // started.
                        controller.flingRunner = controller.new FlingRunner(controller.imageView.getContext());
                        ZoomController.FlingRunner flingRunner = controller.flingRunner;

                        int viewWidth = controller.getImageViewWidth(controller.imageView);
                        int viewHeight = controller.getImageViewHeight(controller.imageView);
                        // Velocities are negated because the scroller moves a scroll offset, which
                        // runs opposite to the finger and to the image's edges.
                        int velocityX = (int) -vX;
                        int velocityY = (int) -vY;

                        RectF displayRect = controller.getDisplayRect();
                        if (displayRect != null) {
                            // The offset is the negated left edge, e.g. left -120 gives startX
                            // 120; with view width 400 and image width 1000, x may range from 0 to
                            // 600, while an image no wider than the view pins both limits to
                            // startX.
                            int startX = Math.round(-displayRect.left);
                            int minX;
                            int maxX;
                            if (viewWidth < displayRect.width()) {
                                minX = 0;
                                maxX = Math.round(displayRect.width() - viewWidth);
                            } else {
                                minX = startX;
                                maxX = startX;
                            }

                            int startY = Math.round(-displayRect.top);
                            int minY;
                            int maxY;
                            if (viewHeight < displayRect.height()) {
                                minY = 0;
                                maxY = Math.round(displayRect.height() - viewHeight);
                            } else {
                                minY = startY;
                                maxY = startY;
                            }

                            flingRunner.currentX = startX;
                            flingRunner.currentY = startY;
                            // Only fling when the image can actually scroll
                            if (startX != maxX || startY != maxY) {
                                flingRunner.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
                            }
                        }

                        controller.imageView.post(controller.flingRunner);
                    }
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // e.g. with touchSlop 8, a move of (3, 4) from the down point gives distance 5 and
                // is ignored; a later move of (6, 8) gives 10, so dragging starts and the whole
                // (6, 8) is applied at once.
                float x = getPointerX(event);
                float y = getPointerY(event);
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                if (!this.isDragging) {
                    this.isDragging = Math.sqrt(dx * dx + dy * dy) >= this.touchSlop;
                }
                if (this.isDragging) {

                    ZoomController controller = ((ZoomControllerListener) this.listener).zoomController;

                    // During a pinch no translation is applied, but lastX and lastY still advance
                    // so the drag does not jump when the pinch ends.
                    if (!this.scaleDetector.isInProgress()) {

                        OnDragListener dragListener = controller.dragListener;

                        if (dragListener != null) {
                            dragListener.onDrag(dx, dy);
                        }

                        controller.supportMatrix.postTranslate(dx, dy);
                        controller.updateDisplayMatrix();

                        ViewParent parent = controller.imageView.getParent();

                        // If intercept on edge is allowed but the image is not at a matching edge,
                        // no request is made here and any earlier disallow request stands.
                        if (controller.allowParentInterceptOnEdge && !controller.blockParentIntercept) {
                            // Hand the gesture to the parent once the image is at the edge in the drag direction
                            if ((controller.horizontalScrollEdge == 2 || (controller.horizontalScrollEdge == 0 && dx >= 1.0F) || (controller.horizontalScrollEdge == 1 && dx <= -1.0F) || (controller.verticalScrollEdge == 0 && dy >= 1.0F) || (controller.verticalScrollEdge == 1 && dy <= -1.0F)) && parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    this.lastX = x;
                    this.lastY = y;
                    // Only moves made while dragging reach the tracker, so the fling velocity
                    // leaves out the slop phase.
                    if (this.velocityTracker != null) {
                        this.velocityTracker.addMovement(event);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                this.pointerId = MotionEvent.INVALID_POINTER_ID;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The active pointer went up: switch to the other one
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(pointerIndex) == this.pointerId) {
                    // The other of the first two pointers takes over: index 0 lifted picks index
                    // 1, any other index picks 0; lastX and lastY move to it so the next move does
                    // not jump.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.pointerId = event.getPointerId(newPointerIndex);
                    this.lastX = event.getX(newPointerIndex);
                    this.lastY = event.getY(newPointerIndex);
                }
                break;
        }

        // An invalid id falls back to id 0, and if that id is not in this event findPointerIndex
        // gives -1, which the getters handle.
        int activePointerId = this.pointerId;
        if (activePointerId == MotionEvent.INVALID_POINTER_ID) {
            activePointerId = 0;
        }
        this.pointerIndex = event.findPointerIndex(activePointerId);

        return true;
    }
}
