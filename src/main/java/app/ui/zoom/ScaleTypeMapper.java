package app.ui.zoom;

import android.widget.ImageView;

// Switch indices for ImageView scale types
public class ScaleTypeMapper {
    public static final int[] $SwitchMap$android$widget$ImageView$ScaleType;

    static {
        // Sized to every scale type, so unlisted types map to 0 and only MATRIX maps to 1. The
        // catch tolerates a missing enum constant at runtime.
        int[] ordinals = $SwitchMap$android$widget$ImageView$ScaleType = new int[ImageView.ScaleType.values().length];
        try {
            ordinals[ImageView.ScaleType.MATRIX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
