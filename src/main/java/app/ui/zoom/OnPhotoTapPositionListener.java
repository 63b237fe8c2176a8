/*
 * Callback reporting a tap on an ImageView together with x and y coordinates.
 */
package app.ui.zoom;

import android.widget.ImageView;

public interface OnPhotoTapPositionListener {
    void onPhotoTapPosition(ImageView imageView, float x, float y);
}
