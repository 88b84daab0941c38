/*
 * Builds nineoldandroids AnimatorSet objects that move, scale and fade views, and plays groups of
 * them under one parent set. Most methods only build sets, and nothing runs until playAnimations
 * or playEmptyAnimations wraps an array and starts it. The duration field is shared state: call
 * setDuration just before a playAnimations call, because every play resets it to
 * STANDARD_ANIMATION_DURATION. The activity-finish helpers return a map that pairs an AnimatorSet
 * array with its views. activityChangeScaleAnimation consumes that map, plays the sets and hands
 * the views to the ScaleAnimationEnd callback when they finish.
 */
package eu.gartato.android.utils.animation;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;

import eu.gartato.android.VideoActivity;
import eu.gartato.android.utils.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimationUtils {

    /**
     * Used only to pass to UtilityFunctions.dpToPx when computing slide-down offsets.
     */
    private Activity activity;
    /**
     * Duration given to the parent set by the next playAnimations call; because each play resets
     * it, a custom value lasts for exactly one call.
     */
    private long duration = STANDARD_ANIMATION_DURATION;

    /**
     * Stagger step in milliseconds used by calculateDelay, so index 2 is aimed at 200 ms after its
     * loop began.
     */
    public static final int STANDARD_ANIMATION_DELAY = 100;
    public static final int STANDARD_ANIMATION_START_DELAY = 300;
    /**
     * Default for the duration field, for the swing and translateX sets, and for the translateY
     * helpers that take no duration.
     */
    public static final int STANDARD_ANIMATION_DURATION = 300;

    /**
     * Autoboxed Integer keys of the activity-finish maps: key 0 holds an AnimatorSet[] and key 1 a
     * View[] of the same length, where sets[i] belongs to views[i].
     */
    public static final int INDEX_OF_ANIMATOR_SET = 0;
    public static final int INDEX_OF_VIEWS = 1;

    /**
     * Notified from the end listener built in activityChangeScaleAnimation; when null, the end of
     * the animation is not reported.
     */
    private ScaleAnimationEnd scaleAnimationEnd;

    /**
     * Receives every view that took part in the combined animation, in the order they were
     * collected.
     */
    public interface ScaleAnimationEnd {
        public void onScaleAnimationEnd(View[] views);
    }

    public ScaleAnimationEnd getScaleAnimationEnd() {
        return scaleAnimationEnd;
    }

    public void setScaleAnimationEnd(ScaleAnimationEnd scaleAnimationEnd) {
        this.scaleAnimationEnd = scaleAnimationEnd;
    }

    public AnimationUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * For each view, builds a set that runs scale(scale, alpha, view) together with a 1 to 0 fade.
     * The raw map lets activityChangeScaleAnimation accept it directly or nested inside an outer
     * map.
     */
    public Map scaleOutOnActivityFinish(float scale, float alpha, View... views) {
        Map animatorSetsWithViews = new HashMap();
        AnimatorSet sets[] = new AnimatorSet[views.length];
        for (int i = 0; i < views.length; i++) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    scale(scale, alpha, views[i]),
                    getAlphaObjectAnimatorFadeOut(views[i])
            );
            sets[i] = set;
        }
        animatorSetsWithViews.put(INDEX_OF_ANIMATOR_SET, sets);
        animatorSetsWithViews.put(INDEX_OF_VIEWS, views);
        return animatorSetsWithViews;
    }

    /**
     * Same shape as scaleOutOnActivityFinish, but both ranges are explicit; the "fade out" helper
     * animates fromAlpha to toAlpha, so passing 0 and 1 fades in.
     */
    public Map<Integer, ?> scaleInOnActivityFinish(float fromScale, float toScale, float fromAlpha, float toAlpha, View... views) {
        Map animatorSetsWithViews = new HashMap();
        AnimatorSet sets[] = new AnimatorSet[views.length];
        for (int i = 0; i < views.length; i++) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    scale(fromScale, toScale, views[i]),
                    getAlphaObjectAnimatorFadeOut(views[i], fromAlpha, toAlpha)
            );
            sets[i] = set;
        }
        animatorSetsWithViews.put(INDEX_OF_ANIMATOR_SET, sets);
        animatorSetsWithViews.put(INDEX_OF_VIEWS, views);
        return animatorSetsWithViews;
    }

    /**
     * Single-view form that returns the set itself instead of a map.
     */
    public AnimatorSet scaleInWithAlpha(float fromScale, float toScale, float fromAlpha, float toAlpha, View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                scale(fromScale, toScale, view),
                getAlphaObjectAnimatorFadeOut(view, fromAlpha, toAlpha)
        );
        return set;
    }

    /**
     * Flattens one or more result maps into one AnimatorSet[] and one View[] and plays all sets
     * together with no start delay. The expected input is an outer map keyed 0 to size-1, whose
     * values are HashMaps from the activity-finish helpers; each inner entry is sorted by its
     * runtime type, not by its key.
     */
    public void activityChangeScaleAnimation(Map<Integer, ?> animatorSetMap) {
        final Map animatorSetsFinal = new HashMap();
        try {
            List<View> viewsList = new ArrayList<View>();
            List<AnimatorSet> animatorSetList = new ArrayList<AnimatorSet>();
            for (int i = 0; i < animatorSetMap.size(); i++) {
                // Outer keys must run consecutively from 0 because the loop counter is the lookup
                // key. If the argument is a single result map, get(0) returns an AnimatorSet[],
                // and the HashMap cast throws ClassCastException into the catch below.
                HashMap signleAnimMap = (HashMap) animatorSetMap.get(i);
                for (int j = 0; j < signleAnimMap.size(); j++) {
                    // find animation
                    if (signleAnimMap.get(j) instanceof AnimatorSet[]) {
                        //animations are in this array
                        for (int k = 0; k < ((AnimatorSet[]) signleAnimMap.get(j)).length; k++) {
                            animatorSetList.add(((AnimatorSet[]) signleAnimMap.get(j))[k]);
                        }
                        continue;
                    }
                    if (signleAnimMap.get(j) instanceof View[]) {
                        for (int l = 0; l < ((View[]) signleAnimMap.get(j)).length; l++) {
                            viewsList.add(((View[]) signleAnimMap.get(j))[l]);
                        }
                    }
                }
            }
            final AnimatorSet[] animators = new AnimatorSet[(animatorSetList.size())];
            for (int i = 0; i < animatorSetList.size(); i++) {
                animators[i] = animatorSetList.get(i);
            }
            final View[] views = new View[viewsList.size()];
            for (int i = 0; i < viewsList.size(); i++) {
                views[i] = viewsList.get(i);
            }
            animatorSetsFinal.put(INDEX_OF_ANIMATOR_SET, animators);
            animatorSetsFinal.put(INDEX_OF_VIEWS, views);
        } catch (Exception ex) {
            animatorSetsFinal.put(INDEX_OF_ANIMATOR_SET, animatorSetMap.get(INDEX_OF_ANIMATOR_SET));
            animatorSetsFinal.put(INDEX_OF_VIEWS, animatorSetMap.get(INDEX_OF_VIEWS));
        }

        AnimatorListener animatorListener = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Runs once, when the whole parent set ends, and passes the flattened view array.
                if (scaleAnimationEnd != null) {
                    scaleAnimationEnd.onScaleAnimationEnd(((View[]) animatorSetsFinal.get(INDEX_OF_VIEWS)));
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        };
        playAnimations(((AnimatorSet[]) animatorSetsFinal.get(INDEX_OF_ANIMATOR_SET)), animatorListener, 0, true);
    }

    /**
     * The parent's setDuration and setInterpolator are pushed onto every child, so per-child
     * values such as the 300 ms of swingViewsFromRight are overridden. Per-child start delays are
     * kept, and that is what lets the staggered arrays work.
     */
    public void playAnimations(AnimatorSet[] animatorSet, AnimatorListener animatorListener, int startDelay, boolean playTogether) {
        AnimatorSet set = new AnimatorSet();
        if (playTogether) {
            set.playTogether(animatorSet);
        } else {
            set.playSequentially(animatorSet);
        }
        set.setDuration(getDuration());
        set.setStartDelay(startDelay);
        set.setInterpolator(VideoActivity.DECELERATE);
        if (animatorListener != null) {
            set.addListener(animatorListener);
        }
        set.start();
        // The reset happens after start, so setDuration(600) followed by playAnimations runs at
        // 600 ms, and the next call runs at 300 ms again.
        setDuration(STANDARD_ANIMATION_DURATION);
    }

    public void playAnimations(AnimatorSet animatorSet[], int startDelay) {
        playAnimations(animatorSet, null, startDelay, true);
    }

    /**
     * Zero duration and zero delay make each animation jump straight to its end values, which
     * places views in their final state at once; the duration field is reset here too.
     */
    public void playEmptyAnimations(AnimatorSet animatorSet[]) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorSet);
        set.setDuration(0);
        set.setStartDelay(0);
        set.setInterpolator(VideoActivity.ACCELERATE);
        set.start();

        setDuration(STANDARD_ANIMATION_DURATION);
    }

    /**
     * One slide-down-with-fade set per view, starting above the current top by an offset scaled
     * from that top. For example, top 200 and delayMultiplier 0.5 pass (int) 100 to
     * UtilityFunctions.dpToPx, and the view slides from 200 minus that result down to 200. No
     * start delays are set.
     */
    public AnimatorSet[] getSlideDownWithAlphaAnimatorSets(float delayMultiplier, View... elements) {
        AnimatorSet[] sets = new AnimatorSet[elements.length];
        long startTime = SystemClock.uptimeMillis();
        for (int i = 0; i < elements.length; i++) {
            View v = elements[i];
            float finalPosition = v.getTop();
            float initialPosition = v.getTop() - UtilityFunctions.dpToPx((int) (delayMultiplier * finalPosition), activity);
            final View view = v;
            sets[i] = getSlideDownWithAlphaAnimatorSet(view, initialPosition, finalPosition);
        }
        return sets;
    }

    /**
     * The visibility change sits in onAnimationStart, so a hidden view appears when the set
     * actually begins and not when it is built. The interpolator set here is replaced if the set
     * is played through playAnimations.
     */
    public AnimatorSet getSlideDownWithAlphaAnimatorSet(final View view, float initialPosition, float finalPosition) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "y", initialPosition, finalPosition),
                getAlphaObjectAnimatorFadeIn(view)
        );
        set.setInterpolator(VideoActivity.DECELERATE);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        return set;
    }

    public AnimatorSet getAlphaAnimator(View view) {
        return getAlphaAnimator(view, null);
    }

    /**
     * Fade-in from 0 to 1; the listener is optional, and null adds none.
     */
    public AnimatorSet getAlphaAnimator(View view, AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                getAlphaObjectAnimatorFadeIn(view)
        );
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    public ObjectAnimator getAlphaObjectAnimatorFadeIn(View view) {
        return getAlphaObjectAnimatorFadeValues(view, 0, 1);
    }

    public ObjectAnimator getAlphaObjectAnimatorFadeIn(View view, float fromAlpha, float toAlpha) {
        return getAlphaObjectAnimatorFadeValues(view, fromAlpha, toAlpha);
    }

    /**
     * Every alpha helper funnels here; the values are passed through unchanged, with no clamping
     * to the 0 to 1 range.
     */
    public ObjectAnimator getAlphaObjectAnimatorFadeValues(View view, float fromAlpha, float toAlpha) {
        return ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
    }

    /**
     * Fixed 1 to 0 fade.
     */
    public ObjectAnimator getAlphaObjectAnimatorFadeOut(View view) {
        return getAlphaObjectAnimatorFadeValues(view, 1, 0);
    }

    public ObjectAnimator getAlphaObjectAnimatorFadeOut(View view, float fromAlpha, float toAlpha) {
        return getAlphaObjectAnimatorFadeValues(view, fromAlpha, toAlpha);
    }

    /**
     * Fade-out counterpart of getAlphaAnimator; the listener is optional.
     */
    public AnimatorSet getAlphaAnimatorFadeOut(View view, AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                getAlphaObjectAnimatorFadeOut(view)
        );
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    public AnimatorSet getAlphaAnimatorFadeOut(View view) {
        return getAlphaAnimatorFadeOut(view, null);
    }

    /**
     * Each view starts translated half the container width to the right (720 px wide gives 360)
     * and moves to translationX 0 while fading in. setAlpha forces opacity 1 first, but the fade
     * animator restarts it from 0 once the set runs.
     */
    public AnimatorSet[] swingViewsFromRight(ViewGroup container, View... views) {
        AnimatorSet[] sets = new AnimatorSet[views.length];
        long startTime = SystemClock.uptimeMillis();
        int i = 0;
        for (View v : views) {
            setAlpha(v, 1);
            AnimatorSet set = swingViewsFromRight(container.getWidth() / 2, 0, v);
            // Post-increment: the delay uses the current index, then sets[i - 1] stores the set at
            // that same index. Index 3 with 4 ms already elapsed gets 296 ms.
            long delay = calculateDelay(i++, startTime);
            set.setStartDelay(delay);
            sets[i - 1] = set;
        }
        return sets;
    }

    /**
     * Translation runs from 0 to 0 with no delay, so only the 0 to 1 fade and the visibility
     * change remain.
     */
    public AnimatorSet[] noAnimation(ViewGroup container,View... views){
        AnimatorSet[] sets = new AnimatorSet[views.length];
        long startTime = SystemClock.uptimeMillis();
        int i = 0;
        for (View v : views) {
            AnimatorSet set = swingViewsFromRight(0, 0, v);
            long delay = 0;
            set.setStartDelay(delay);
            sets[i++] = set;
        }
        return sets;

    }

    /**
     * The 300 ms duration and the ACCELERATE interpolator apply only when the set is started on
     * its own; playAnimations overrides both.
     */
    public AnimatorSet swingViewsFromRight(int containerWidth, int startPosition, final View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(
                        view,
                        "translationX",
                        containerWidth,
                        startPosition
                ),
                getAlphaObjectAnimatorFadeIn(view)
        );
        set.setInterpolator(VideoActivity.ACCELERATE);
        set.setDuration(STANDARD_ANIMATION_DURATION);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        return set;
    }

    /**
     * Same as the swing set, but with explicit start and end translations.
     */
    public AnimatorSet translateX(int startPosition, int finalPosition, final View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(
                        view,
                        "translationX",
                        startPosition,
                        finalPosition
                ),
                getAlphaObjectAnimatorFadeIn(view)
        );
        set.setInterpolator(VideoActivity.ACCELERATE);
        set.setDuration(STANDARD_ANIMATION_DURATION);
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });
        return set;
    }


    /**
     * One scale set per view, with no fade and no delay.
     */
    public AnimatorSet[] scaleUpAnimations(float scale, float alpha, View... views) {
        AnimatorSet sets[] = new AnimatorSet[views.length];
        for (int i = 0; i < views.length; i++) {
            AnimatorSet set = new AnimatorSet();
            set.playTogether(
                    scale(scale, alpha, views[i])
            );
            sets[i] = set;
        }
        return sets;
    }

    /**
     * Animates scaleX and scaleY from the first argument to the second; the parameter named alpha
     * is used as the end scale. Each pivot animator has equal start and end values, pinning the
     * pivot at the centre. Sizes are read when the set is built, using integer division, so a 101
     * px wide view pivots at 50, and an unmeasured view pivots at 0.
     */
    public AnimatorSet scale(float scale, float alpha, View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "pivotX", view.getWidth() / 2, view.getWidth() / 2),
                ObjectAnimator.ofFloat(view, "pivotY", view.getHeight() / 2, view.getHeight() / 2),
                ObjectAnimator.ofFloat(view, "scaleX", scale, alpha),
                ObjectAnimator.ofFloat(view, "scaleY", scale, alpha)

        );
        return set;
    }

    /**
     * A single value makes scaling start from the view's current scale at start time.
     */
    public AnimatorSet scaleOut(float scale, View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "pivotX", view.getWidth() / 2, view.getWidth() / 2),
                ObjectAnimator.ofFloat(view, "pivotY", view.getHeight() / 2, view.getHeight() / 2),
                ObjectAnimator.ofFloat(view, "scaleX", scale),
                ObjectAnimator.ofFloat(view, "scaleY", scale)
        );
        return set;
    }

    /**
     * Sets opacity immediately through AnimatorProxy, with no animation.
     */
    public static void setAlpha(View view, float alpha) {
        final AnimatorProxy proxy = AnimatorProxy.wrap(view);
        proxy.setAlpha(alpha);
    }

    public AnimatorSet[] translateYtoLocation(float toY, View... views) {
        return translateYtoLocation(toY, new DecelerateInterpolator(), STANDARD_ANIMATION_DURATION, views);
    }

    /**
     * Each set gets its own interpolator and duration, and both are replaced if the array goes
     * through playAnimations.
     */
    public AnimatorSet[] translateYtoLocation(float toY, Interpolator interpolator, long duration, View... views) {
        AnimatorSet[] sets = new AnimatorSet[views.length];
        int i = 0;
        for (View view : views) {
            sets[i] = translateYtoLocation(view, toY);
            sets[i].setInterpolator(interpolator);
            sets[i].setDuration(duration);
            i++;
        }
        return sets;
    }

    /**
     * A single value means the y animation starts from the view's current y when the set starts.
     */
    public AnimatorSet translateYtoLocation(View view, float toY) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "y", toY)
        );
        return set;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public AnimatorSet[] translateY(float fromY, float toY, View... views) {
        return translateY(fromY, toY, new DecelerateInterpolator(), STANDARD_ANIMATION_DURATION, views);
    }

    public AnimatorSet[] translateY(float fromY, float toY, Interpolator interpolator, long duration, View... views) {
        AnimatorSet[] sets = new AnimatorSet[views.length];
        int i = 0;
        for (View view : views) {
            sets[i] = translateY(view, fromY, toY);
            sets[i].setInterpolator(interpolator);
            sets[i].setDuration(duration);
            i++;
        }
        return sets;
    }

    /**
     * Explicit start value, so the view jumps to fromY when the set starts.
     */
    public AnimatorSet translateY(View view, float fromY, float toY) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "y", fromY, toY)
        );
        return set;
    }

    /**
     * Returns the time left until index i's slot: if 5 ms have passed since currentTime, index 3
     * gets 300 - 5 = 295 ms. Slots already passed clamp to 0.
     */
    public int calculateDelay(int i, long currentTime) {
        return Math.max(0, (int) (-SystemClock.uptimeMillis() + currentTime + STANDARD_ANIMATION_DELAY * i));
    }

}
