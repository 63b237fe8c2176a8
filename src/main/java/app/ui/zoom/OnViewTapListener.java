/*
 * Callback reporting a tap on a View together with its x and y coordinates.
 */
package app.ui.zoom;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
