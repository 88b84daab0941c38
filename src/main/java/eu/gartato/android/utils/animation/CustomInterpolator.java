/*
 * Raises progress to the fourth power: 0.5 becomes 0.0625, a sharp ease-in.
 */
package eu.gartato.android.utils.animation;

import android.view.animation.Interpolator;

public class CustomInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		return input * input * input * input;
	}

}
