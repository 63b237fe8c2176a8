package app.ui.zoom;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * Tracks one active pointer for dragging and flinging and feeds pinch scaling through
 * scaleDetector. listener must be a ZoomControllerListener because it is cast to one.
 */
public class TouchGestureHandler {

    public final ScaleGestureDetector scaleDetector;
    public VelocityTracker velocityTracker;
    public boolean isDragging;

    public float lastX;
    public float lastY;

    public final float touchSlop;
    public final float minFlingVelocity;

    /**
     * -1 means no active pointer; pointerIndex is recomputed from this id after every event.
     */
    public int pointerId = -1;
    public int pointerIndex = 0;

    public GestureTarget listener;

    public TouchGestureHandler(Context context, GestureTarget listener) {
        Context context2 = context;
        // The slop and minimum fling velocity come from the platform, already scaled for screen
        // density.
        ViewConfiguration configuration = ViewConfiguration.get(context2);
        this.minFlingVelocity = (float) configuration.getScaledMinimumFlingVelocity();
        this.touchSlop = (float) configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Returning false for an invalid factor lets the detector keep accumulating rather
                // than treat this step as consumed.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                // Negative factors are not forwarded but still count as handled.
                if (scaleFactor >= 0.0f) {
                    GestureTarget target = TouchGestureHandler.this.listener;
                    float focusX = detector.getFocusX();
                    float focusY = detector.getFocusY();
                    ((ZoomControllerListener) target).onScale(scaleFactor, focusX, focusY);
                }
                return true;
            }

            // Returning true lets the detector go on with the scale gesture.
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return true;
            }

            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        this.scaleDetector = new ScaleGestureDetector(context2, scaleListener);
    }


    /**
     * If pointerIndex is invalid, for example -1 from findPointerIndex, the lookup throws and the
     * first pointer is used instead.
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
        // Masking with 255 strips the pointer index bits, leaving 0 down, 1 up, 2 move, 3 cancel
        // and 6 secondary pointer up.
        switch (event.getAction() & 255) {
            case 0:
                this.pointerId = event.getPointerId(0);

                // A fresh tracker is taken for each gesture and recycled on up or cancel.
                VelocityTracker velocityTracker = VelocityTracker.obtain();
                this.velocityTracker = velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }

                this.lastX = getPointerX(event);
                this.lastY = getPointerY(event);

                // A gesture counts as a tap until movement passes the touch slop.
                this.isDragging = false;
                break;
            case 1:
                this.pointerId = -1;
                // Only a drag can fling, so a tap never starts one.
                if (this.isDragging && this.velocityTracker != null) {
                    this.lastX = getPointerX(event);
                    this.lastY = getPointerY(event);

                    this.velocityTracker.addMovement(event);
                    // Passing 1000 gives velocities in pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);

                    float vX = this.velocityTracker.getXVelocity();
                    float vY = this.velocityTracker.getYVelocity();


                    // One axis reaching the minimum is enough: vX=-50, vY=900 with a minimum of
                    // 150 still flings.
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= this.minFlingVelocity) {
                        ZoomControllerListener target = (ZoomControllerListener) this.listener;
                        ZoomController controller = target.zoomController;
                        // Each fling builds a new runner and replaces the previous one.
                        controller.flingRunner = controller.new FlingRunner(controller.imageView.getContext());
                        ZoomController.FlingRunner flingRunner = controller.flingRunner;

                        int viewWidth = controller.getImageViewWidth(controller.imageView);
                        int viewHeight = controller.getImageViewHeight(controller.imageView);
                        // Velocities are negated because the scroller moves the scroll offset,
                        // which runs opposite to the finger.
                        int velocityX = (int) -vX;
                        int velocityY = (int) -vY;

                        RectF displayRect;
                        if ((displayRect = flingRunner.controller.getDisplayRect()) != null) {
                            // The scroll position is the negated edge, so left=-120 gives
                            // startX=120.
                            int startX = Math.round(-displayRect.left);
                            int minX;
                            int maxX;
                            // Content wider than the view can scroll from 0 to the overflow: width
                            // 1500 in a 1000 view gives 0..500. Otherwise the range is pinned at
                            // startX.
                            if ((float) viewWidth < displayRect.width()) {
                                minX = 0;
                                maxX = Math.round(displayRect.width() - (float) viewWidth);
                            } else {
                                minX = startX;
                                maxX = startX;
                            }

                            int startY = Math.round(-displayRect.top);
                            int minY;
                            int maxY;
                            if ((float) viewHeight < displayRect.height()) {
                                minY = 0;
                                maxY = Math.round(displayRect.height() - (float) viewHeight);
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

                        ZoomController postController = target.zoomController;
                        // Posting runs the runner on the view's UI thread after this event
                        // returns.
                        postController.imageView.post(postController.flingRunner);
                    }
                }

                // The tracker is recycled on every up so the pooled instance is returned. The null
                // makes later events skip it.
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case 2:
                float x = getPointerX(event);
                float y = getPointerY(event);
                float dx = x - this.lastX;
                float dy = y - this.lastY;
                if (!this.isDragging) {
                    // Once the slop is crossed, dragging stays on until the next down. With slop
                    // 8, a move of (6,6) gives about 8.49 and starts the drag.
                    this.isDragging = Math.sqrt(dx * dx + dy * dy) >= this.touchSlop;
                }
                if (this.isDragging) {

                    ZoomControllerListener target = (ZoomControllerListener) this.listener;

                    // Panning is skipped while a pinch is in progress, so translation does not
                    // fight the scaling.
                    if (!target.zoomController.gestureHandler.scaleDetector.isInProgress()) {

                        OnDragListener dragListener;

                        if ((dragListener = target.zoomController.dragListener) != null) {
                            dragListener.onDrag(dx, dy);
                        }

                        target.zoomController.supportMatrix.postTranslate(dx, dy);
                        target.zoomController.updateDisplayMatrix();

                        ViewParent parent = target.zoomController.imageView.getParent();
                        ZoomController controller;

                        // Without permission for parent interception, or while it is blocked, the
                        // parent is told not to intercept.
                        if ((controller = target.zoomController).allowParentInterceptOnEdge && !controller.gestureHandler.scaleDetector.isInProgress() && !target.zoomController.blockParentIntercept) {
                            // Hand the gesture to the parent once the image is at the edge in the drag direction
                            if ((target.zoomController.horizontalScrollEdge == 2 || (target.zoomController.horizontalScrollEdge == 0 && dx >= 1.0F) || (target.zoomController.horizontalScrollEdge == 1 && dx <= -1.0F) || (target.zoomController.verticalScrollEdge == 0 && dy >= 1.0F) || (target.zoomController.verticalScrollEdge == 1 && dy <= -1.0F)) && parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                        } else if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    // lastX and lastY advance only while dragging, so moves under the slop add up
                    // from the down point.
                    this.lastX = x;
                    this.lastY = y;
                    VelocityTracker velocityTracker2 = this.velocityTracker;
                    if (velocityTracker2 != null) {
                        velocityTracker2.addMovement(event);
                    }
                }
                break;
            case 3:
                // Cancel discards the gesture without flinging.
                this.pointerId = -1;
                VelocityTracker velocityTracker3 = this.velocityTracker;
                if (velocityTracker3 != null) {
                    velocityTracker3.recycle();
                    this.velocityTracker = null;
                }

                break;
            case 6:
                // The active pointer went up: switch to the other one
                int pointerIndex = (event.getAction() & 65280) >> 8;
                if (event.getPointerId(pointerIndex) == this.pointerId) {
                    // Only two pointers are considered. Resetting lastX and lastY to the new
                    // pointer keeps the next move delta from jumping.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.pointerId = event.getPointerId(newPointerIndex);
                    this.lastX = event.getX(newPointerIndex);
                    this.lastY = event.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer, id 0 is used. findPointerIndex gives -1 if that id is absent,
        // and the getters fall back in that case.
        int activePointerId = this.pointerId;
        if (activePointerId == -1) {
            activePointerId = 0;
        }
        this.pointerIndex = event.findPointerIndex(activePointerId);

        // The event is always consumed.
        return true;
    }
}
