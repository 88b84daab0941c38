/*
 * Interpolator that maps 0 to 0, 0.5 to 0.5 and 1 to 1 with a cubic curve that is fast at both
 * ends and flat at the middle.
 */
package eu.gartato.android.interpolators;

import android.view.animation.Interpolator;

public class DemoCustomInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Let t = 2x - 1, giving 0.5 * (t³ + 1). The slope is 3(2x - 1)², so it is 3 at the ends
        // and 0 at x = 0.5; for example, x = 0.25 gives 0.5 * (-0.125 + 1) = 0.4375.
        return 0.5f * ((2.f * input - 1.f) * (2.f * input - 1.f) * (2.f * input - 1.f) + 1.f);
    }
}
