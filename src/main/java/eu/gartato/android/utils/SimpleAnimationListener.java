package eu.gartato.android.utils;

import com.nineoldandroids.animation.Animator;

/** An AnimatorListener that does nothing, for callers that need only some callbacks. */
public class SimpleAnimationListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
