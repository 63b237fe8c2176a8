/*
 * Single callback that receives a display rectangle when notified of a matrix change.
 */
package app.ui.zoom;

import android.graphics.RectF;

public interface MatrixChangeListener {
    void onMatrixChanged(RectF displayRect);
}
