/*
 * Callback reporting a tap on an ImageView, with no position.
 */
package app.ui.zoom;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView imageView);
}
