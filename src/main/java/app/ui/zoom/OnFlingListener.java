/*
 * Fling callback taking both motion events and x and y velocities, returning a boolean.
 */
package app.ui.zoom;

import android.view.MotionEvent;

public interface OnFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
