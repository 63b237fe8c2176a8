package app.ui.zoom;

import android.view.MotionEvent;

/**
 * Returns a boolean, unlike the other listener interfaces here, which return void.
 */
public interface OnFlingListener {
    boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2);
}
