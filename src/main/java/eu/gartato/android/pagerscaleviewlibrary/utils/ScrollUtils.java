package eu.gartato.android.pagerscaleviewlibrary.utils;

public class ScrollUtils {
    /** The value, kept within [min, max]. */
    public static float getFloat(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
}
