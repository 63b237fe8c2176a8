/*
 * Maps ImageView scale-type ordinals to switch case numbers for code that switches on the scale
 * type.
 */
package app.ui.zoom;

import android.widget.ImageView;

// Switch indices for ImageView scale types
public class ScaleTypeMapper {
    public static final int[] SWITCH_INDEX;

    static {
        SWITCH_INDEX = new int[ImageView.ScaleType.values().length];
        try {
            // Only MATRIX gets 1 and the rest stay 0; the catch keeps class loading going if that
            // constant is missing at runtime.
            SWITCH_INDEX[ImageView.ScaleType.MATRIX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
