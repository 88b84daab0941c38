/*
 * Builds circular reveal animations by animating the radius of the target's CircularFrameLayout
 * parent. createCircularTransform configures that parent with target, source, centre and animated
 * flag, and returns an 800 ms AnimatorSet that drives its radius. A RevealListener makes the
 * target visible when the set starts. The array form staggers views 250 ms apart, and
 * playAnimations runs the sets together under a decelerate interpolator.
 */
package eu.gartato.android.utils.animation;

import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.gartato.android.utils.views.CircularFrameLayout;

import java.lang.ref.WeakReference;

public class RevealAnimator {

    /**
     * ObjectAnimator turns this name into calls to setRadius(float) on the parent, a method
     * declared by CircularAnimator.
     */
    private static final String RADIUS = "Radius";

    public static DecelerateInterpolator ACCELERATE_DECELERATE = new DecelerateInterpolator();

    /**
     * Reveal animation on views with delay depending on index.
     * @param views views to reveal
     * @return Array of AnimatorSets
     */
    public static AnimatorSet[] createCircularReveal(View... views){
        // Centre and end radius come from the view's current size: a 200x100 view gets centre
        // (100, 50) and grows from 0 to 100, the larger half-dimension.
        AnimatorSet[] sets = new AnimatorSet[views.length];
        long currentTime = SystemClock.uptimeMillis();
        int i = 0;
        for(View v : views){
            int cx = (v.getWidth() / 2);
            int cy = (v.getHeight() / 2);
            sets[i] = createCircularReveal(v, cx, cy, 0, (float) Math.max(cy, cx));
            // Aims view i at 250*i ms after the loop began, minus elapsed time, clamped at 0, so
            // index 2 gets about 500 ms.
            int delay = Math.max(0, (int) (-SystemClock.uptimeMillis() + currentTime + (250 * i)));
            sets[i].setStartDelay(delay);
            i++;
        }
        return sets;
    }

    public static AnimatorSet createCircularReveal(View target, int cx, int cy, float startRadius,
                                     float endRadius) {
        return createCircularTransform(target, null, cx, cy, startRadius, endRadius);
    }

    public static boolean isHWAsupported(){
        return (Build.VERSION.SDK_INT >= 18);
    }

    public static AnimatorSet createCircularTransform(View target, View source, int cx, int cy, float startRadius,
                                     float endRadius) {
        // Validation runs before any state changes: a target is required, an optional source must
        // share the target's parent, and that parent must implement CircularAnimator. Each failure
        // throws IllegalArgumentException.
        if (target == null) {
            throw new IllegalArgumentException("Target can't be null!");
        }
        if (source != null && target.getParent() != source.getParent()) {
            throw new IllegalArgumentException("Target and source parent must be the same!");
        }
        if (!(target.getParent() instanceof CircularAnimator)) {
            throw new IllegalArgumentException("View must be inside CircularFrameLayout");
        }

        // Parent state is written when the set is built, not when it starts, so building another
        // transform in the same parent overwrites its target, source and centre.
        final CircularFrameLayout parent = (CircularFrameLayout) target.getParent();
        parent.setTarget(target);
        parent.setAnimated(true);
        parent.setSource(source);
        parent.setCenter(cx, cy);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
            ObjectAnimator.ofFloat(
                parent,
                RADIUS,
                startRadius,
                endRadius
    		)
    	);
        set.addListener(new RevealListener(target));
        // Fixed 800 ms; the static playAnimations sets no duration, so this value survives there.
        set.setDuration(800);
        return set;
    }

    /**
     * The parent set gets no duration, so each child keeps its 800 ms and its own start delay.
     */
    public static void playAnimations(AnimatorSet[] sets, Animator.AnimatorListener listener){
        AnimatorSet set = new AnimatorSet();
        set.playTogether(sets);
        set.setInterpolator(new DecelerateInterpolator());
        if(listener != null){
            set.addListener(listener);
        }
        set.start();
    }

    /**
     * Weak references keep a pending animation from holding the views alive. The layer type is
     * read when the listener is created, which is when the set is built.
     */
    static class RevealListener implements Animator.AnimatorListener{
        WeakReference<CircularFrameLayout> parentReference;
        WeakReference<View> targetReference;
        int originalLayerType;

        RevealListener(View target){
            this.targetReference = new WeakReference<View>(target);
            this.parentReference = new WeakReference<CircularFrameLayout>((CircularFrameLayout)targetReference.get().getParent());
            this.originalLayerType = ((CircularFrameLayout)target.getParent()).getLayerType();

        }

        @Override
        public void onAnimationStart(Animator animator) {
            targetReference.get().setVisibility(View.VISIBLE);

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // The recorded layer type is restored only below API 18, and only on cancel;
            // onAnimationEnd does nothing.
            if(!isHWAsupported()){
                parentReference.get().setLayerType(originalLayerType, null);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }


}
