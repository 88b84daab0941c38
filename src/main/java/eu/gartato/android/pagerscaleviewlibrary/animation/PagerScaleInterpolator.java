/*
 * Quintic ease-out: (input-1)^5+1 maps 0 to 0 and 1 to 1, starting fast and finishing slowly.
 */
package eu.gartato.android.pagerscaleviewlibrary.animation;

import android.view.animation.Interpolator;

public class PagerScaleInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float f = input - 1.0f;
        return ((((f * f) * f) * f) * f) + 1.0f;
    }
}
