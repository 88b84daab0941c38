/*
 * Draws a faint full ring with a solid arc over it whose sweep is progress as a share of the
 * maximum. Every setter redraws the view, and the animated setter just feeds animated values into
 * setProgress.
 */
package eu.gartato.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top as progress goes from 0 to its maximum. */
public class CircularProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    /**
     * Progress values are measured against this maximum; the default of 100 makes progress a
     * percentage.
     */
    private int maxProgress = 100;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(6f);
        track.setColor(0x33FFFFFF);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(6f);
        bar.setColor(0xFFFFFFFF);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressWithAnimation(float target) {
        setProgressWithAnimation(target, 500);
    }

    public void setProgressWithAnimation(float target, int duration) {
        // Starts from the current progress, so each frame passes through setProgress and triggers
        // a redraw.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, target).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is pulled in by the full stroke width on each side, so the stroke, which is
        // centred on the path, stays inside the view.
        float inset = bar.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, track);
        // Starting at -90 degrees puts the start at the top: progress 25 of 100 sweeps 90 degrees,
        // to three o'clock. Math.max keeps a maximum of 0 from dividing by zero.
        canvas.drawArc(oval, -90, 360f * progress / Math.max(1, maxProgress), false, bar);
    }
}
