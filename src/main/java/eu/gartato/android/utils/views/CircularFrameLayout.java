/*
 * Paints a circular reveal between two children: with clipping on, the target child shows only
 * inside a circle and the source child only outside it, so a growing radius uncovers the target
 * over the source. Callers set source, target, centre and the clipping flag, then animate by
 * calling setRadius, which redraws; drawChild reads that shared state on every frame.
 */
package eu.gartato.android.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import eu.gartato.android.utils.animation.CircularAnimator;

public class CircularFrameLayout extends FrameLayout implements CircularAnimator {

    /**
     * Reused for every clipped child draw and reset each time, so no path is allocated per frame.
     */
    Path mRevealPath = new Path();
    float mRadius;
    int mCenterX;
    int mCenterY;
    View mSource;
    View mTarget;
    boolean mClipOutlines;

    public CircularFrameLayout(Context context) {
        this(context, null);
    }

    public CircularFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    public void setTarget(View target) {
        this.mTarget = target;
    }

    public void setSource(View source) {
        this.mSource = source;
    }

    public void setCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }


    /**
     * Stores the flag without invalidating, so it takes effect on the next redraw.
     */
    public void setAnimated(boolean isClippingOutlines) {
        mClipOutlines = isClippingOutlines;
    }

    public void setRadius(float radius) {
        // Clamped to at least 1, so 0 or a negative value still yields a one-pixel circle.
        mRadius = Math.max(1, radius);
        invalidate();
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if(mClipOutlines && (child == mTarget || child == mSource)) {
            canvas.save();
            mRevealPath.reset();

            mRevealPath.addCircle(mCenterX, mCenterY, mRadius, Path.Direction.CW);

            final boolean drawTarget = (child == mTarget);
            if(drawTarget) {
                canvas.clipPath(mRevealPath, Region.Op.INTERSECT);
            } else {
                canvas.clipPath(mRevealPath, Region.Op.DIFFERENCE);
            }

            boolean more = super.drawChild(canvas, child, drawingTime);

            canvas.restore();

            return more;

        }
        return super.drawChild(canvas, child, drawingTime);
    }


}
