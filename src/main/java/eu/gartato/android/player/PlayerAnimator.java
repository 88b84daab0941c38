/*
 * Animates a view's size by rewriting its layout params on every animation frame: each frame moves
 * the width, the height or both in a straight line from the size captured at construction toward a
 * target, then asks the view to lay itself out again.
 */
package eu.gartato.android.player;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PlayerAnimator extends Animation {

    // type, which dimension of view will be changed by this animation
    private Type type;
    // fromDimension and toDimension are original and target dimension of changed view
    private int fromDimension;
    private int toDimension;

    /**
     * Start and end sizes used only by the BOTH case; only the five-argument constructor fills
     * them.
     */
    private int widthFromDimension, widthToDimension;
    private int heightFromDimension, heightToDimension;
    // view to change
    private View view;

    /**
     * Start sizes are read from the layout params here, so the animation begins from the size the
     * view had when the animator was built, not when it starts.
     */
    public PlayerAnimator(View v, int width, int height, Type type, long duration) {
        this.view=v;
        widthFromDimension =v.getLayoutParams().width;
        heightFromDimension=v.getLayoutParams().height;
        widthToDimension = width;
        heightToDimension = height;
        this.type=type;
        setDuration(duration);
    }

    public PlayerAnimator(View v, int toDimension, Type type, long duration) {
        this.view=v;
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        fromDimension= type==Type.WIDTH ? layoutParams.width : layoutParams.height;
        this.toDimension = toDimension;
        this.type=type;
        setDuration(duration);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime runs from 0 to 1. Going from 100 to 300 at 0.5 gives 100 + (int)(200 *
        // 0.5) = 200, and the cast truncates toward zero.
        int size = fromDimension + (int)((toDimension-fromDimension)*interpolatedTime);
        Log.d("PRINTLN", "size: "+size);
        switch (type) {
            case WIDTH:
                this.view.getLayoutParams().width=size;
                break;
            case HEIGHT:
                this.view.getLayoutParams().height = size;
                break;
            case BOTH:
                int widthSize = widthFromDimension + (int)((widthToDimension-widthFromDimension)*interpolatedTime);
                int heightSize = heightFromDimension + (int)((heightToDimension-heightFromDimension)*interpolatedTime);
                this.view.getLayoutParams().height = heightSize;
                this.view.getLayoutParams().width = widthSize;
                break;
        }
        // Changing the layout params alone does not redraw the view, so a layout pass is requested
        // on each frame.
        this.view.requestLayout();
    }

    public enum Type{
        WIDTH,
        HEIGHT,
        BOTH
    }

}
