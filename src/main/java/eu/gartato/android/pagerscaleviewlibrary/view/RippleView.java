/*
 * Draws expanding, fading circles over a RelativeLayout's children as a frame-by-frame animation.
 * createAnimation picks the centre and maximum radius and sets animationRunning. Each draw call
 * then paints one circle, advances timer and posts a runnable that invalidates again, until timer
 * * frameRate reaches rippleDuration. While the focused flag is set, draw and animationRunnable
 * trade the isSet flag so that a new ripple starts each time one ends. removeCallbacks drops both
 * pending runnables.
 */
package eu.gartato.android.pagerscaleviewlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import eu.gartato.android.pagerscaleviewlibrary.R;

public class RippleView extends RelativeLayout {

    private Paint paint;
    /**
     * Time per frame in the same unit as rippleDuration; draw measures progress as timer *
     * frameRate against rippleDuration.
     */
    private int frameRate = 10;
    private int rippleDuration = 1000;
    private int rippleColor;
    private int rippleAlpha = 90;

    private Handler canvasHandler;
    private Handler infiniteHandler;
    private float radiusMax = 0.0f;
    /**
     * A positive value caps the ripple radius in place of the size-based maximum; set through
     * setRippleMaxRadius.
     */
    private float radius = 0.0f;
    private float innerMostRadius = 0.0f;
    private float radiusMin = 0.0f;
    private int WIDTH;
    private int HEIGHT;

    private boolean animationRunning = false;
    /**
     * Frames drawn so far in the current ripple.
     */
    private int timer = 0;

    private static final int DELAY_IN_CONSECUTIVE_RIPPLES = 0;

    private Boolean isCentered;
    private float x = -1;
    private float y = -1;

    private boolean isViewFocused = false;
    /**
     * Handshake with animationRunnable: draw sets it when a focused ripple ends, and the runnable
     * clears it when it starts the next ripple.
     */
    boolean isSet = false;

    public RippleView(Context context) {
        super(context);
        init(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);

        rippleColor = a.getColor(2, getResources().getColor(com.brivara.R.color.rippelColor));
        isCentered = a.getBoolean(1, false);
        rippleDuration = a.getInteger(4, rippleDuration);
        frameRate = a.getInteger(3, frameRate);
        rippleAlpha = a.getInteger(0, rippleAlpha);

        canvasHandler = new Handler();
        infiniteHandler = new Handler();

        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        paint.setAlpha(rippleAlpha);

        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        setClickable(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (animationRunning) {
            canvas.save();

            // With the defaults of 1000 and 10, a ripple lasts 100 frames and ends when timer
            // reaches 100.
            if (rippleDuration <= timer * frameRate) {
                animationRunning = false;

                if (isViewFocused) {
                    isSet = true;
                    // While focused, finishing sets isSet and posts animationRunnable. It finds no
                    // animation running and starts the next ripple, so ripples repeat with no gap.
                    infiniteHandler.postDelayed(animationRunnable, 0);
                }

                timer = 0;

                if (Build.VERSION.SDK_INT != 23)
                    canvas.restore();

                invalidate();
                return;
            }

            // Posting runnable requests another draw, so frames keep coming while animationRunning
            // is true.
            canvasHandler.postDelayed(runnable, 0);

            if (timer == 0)
                canvas.save();

            // Radius grows linearly with progress, e.g. timer 50 with the defaults gives half of
            // radiusMax.
            canvas.drawCircle(x, y, (radiusMax * (((float) timer * frameRate) / rippleDuration)), paint);

            // setColor also replaces the alpha, so the fade must be applied after it, and it takes
            // effect on the next frame's circle. At timer 50 the alpha becomes 90 - 45 = 45.
            paint.setColor(rippleColor);

            paint.setAlpha((int) (rippleAlpha - ((rippleAlpha * (((float) timer * frameRate) / rippleDuration)))));
            timer++;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        WIDTH = w;
        HEIGHT = h;
    }

    /**
     * The paint picks up a new alpha or colour only when draw reapplies them after a ripple frame.
     */
    public void setRippleAlpha(int rippleAlpha) {
        this.rippleAlpha = rippleAlpha;
        invalidate();
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        invalidate();
    }

    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
        invalidate();
    }

    public void setRippleMaxRadius(int rippleDuration) {
        this.radius = rippleDuration;
        invalidate();
    }

    private Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {

            // The first focused run starts a ripple, queues itself again and sets isSet. The
            // queued call then finds isSet true and the ripple running, so it does nothing.
            if (isViewFocused && !isSet) {
                createAnimation(x, y);
                infiniteHandler.postDelayed(animationRunnable, DELAY_IN_CONSECUTIVE_RIPPLES);
                isSet = true;
            } else if (!animationRunning) {
                if (isSet) {
                    createAnimation(x, y);
                    isSet = false;
                }
            }
        }
    };

    private final Runnable runnable = new Runnable() {
        public void run() {
            invalidate();
        }
    };

    public void animateRipple(float x, float y) {
        createAnimation(x, y);
    }

    private int calculateTimer() {
        float radius = radiusMin / radiusMax;
        // Starts a centred ripple at the frame where its radius equals radiusMin, so it grows out
        // from the inner circle. For example, radiusMin 20 and radiusMax 100 with the defaults
        // give 0.2 * 100 = frame 20. rippleDuration / frameRate is integer division.
        return (int) (radius * (rippleDuration / frameRate));
    }

    private void createAnimation(float x, float y) {
        // A call while the view is disabled or a ripple is running is ignored.
        if (isEnabled() && !animationRunning) {
            radiusMax = radius > 0 ? radius : Math.max(WIDTH, HEIGHT);

            // A centred ripple ignores the given point and grows to half the longer side, unless a
            // maximum radius is set.
            if (isCentered) {
                radiusMax = radius > 0 ? radius : radiusMax / 2f;
                this.x = getMeasuredWidth() / 2;
                this.y = getMeasuredHeight() / 2;
                // convert Dp to pixel
                radiusMin = getResources().getDimensionPixelSize(com.brivara.R.dimen.inner_most_circle_size) / 2;
                timer = calculateTimer();
            } else {
                // An off-centre ripple starts at timer 0 and grows to the longer side unless
                // radius caps it.
                this.x = x;
                this.y = y;
            }

            animationRunning = true;
            invalidate();
        }
    }

    /**
     * draw queues a new ripple at the end of each one only while the focused flag is set.
     */
    private void animateInfinitely() {
        setViewFocused(true);
        infiniteHandler.post(animationRunnable);
    }

    public void animateInfinitely(float x, float y) {
        this.x = x;
        this.y = y;
        animateInfinitely();
    }

    public boolean isViewFocused() {
        return isViewFocused;
    }

    public void setViewFocused(boolean viewFocused) {
        isViewFocused = viewFocused;
    }

    @Override
    public boolean removeCallbacks(Runnable action) {
        // The handlers are null when init did not run, as in edit mode. The catch keeps that from
        // throwing.
        try {
            canvasHandler.removeCallbacks(runnable);
            infiniteHandler.removeCallbacks(animationRunnable);
        } catch (Exception e) {
        }
        // Both internal runnables are removed whatever action is passed, before the normal
        // removal.
        return super.removeCallbacks(action);
    }

}
