/*
 * Hosts a CustomPager as its first child, forwards touches that land outside the pager to it, and
 * listens to its page changes. onFinishInflate binds the pager and registers this container as its
 * listener, so that step must run before any touch or page event arrives. onSizeChanged stores the
 * container centre, which onTouchEvent uses to shift forwarded events. Scroll-state changes switch
 * redraws on while the pager moves. When overlap is enabled, selecting a page raises its view
 * above its immediate neighbours.
 */
package eu.gartato.android.pagerscaleviewlibrary.pager;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.CustomPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

/**
 * PagerContainer: A container widget that hosts a CustomPager and forwards
 * touches made outside the pager to it.
 */
public class PagerContainer extends RelativeLayout implements CustomPager.OnPageChangeListener {
    private CustomPager mPager;
    /**
     * True while the pager is dragging or settling; onPageScrolled only invalidates when this is
     * set.
     */
    boolean mNeedsRedraw = false;
    boolean isOverlapEnabled = false;
    private Point mCenter = new Point();
    /**
     * Position of the latest ACTION_DOWN, reused unchanged for every later event of the same
     * gesture.
     */
    private Point mInitialTouch = new Point();
    private Point bindingTouch = new Point();


    public PagerContainer(Context context) {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Children may draw beyond their own bounds, so pages scaled or translated past the
        // pager's edges stay visible inside this container.
        setClipChildren(false);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setOverlapEnabled(boolean isSet) {
        isOverlapEnabled = isSet;
    }

    @Override
    protected void onFinishInflate() {
        // A missing first child gives null and a NullPointerException, and a wrong type gives a
        // ClassCastException; both surface as this IllegalStateException.
        try {
            mPager = (CustomPager) getChildAt(0);
            mPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    public CustomPager getViewPager() {
        return mPager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("@@@", "w:" + w + "\nh: " + h);
        // The centre is the point that forwarded touches are moved onto, e.g. a 1080x600 container
        // gives (540,300).
        mCenter.x = w / 2;
        mCenter.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        //We capture any touches not already handled by the ViewPager
        // to implement scrolling from a touch outside the pager bounds.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mInitialTouch.x = (int) ev.getX();
            mInitialTouch.y = (int) ev.getY();
        }
        // Every event of a gesture gets the same shift, so the down lands on the centre and later
        // moves keep their distance from it: a down at (100,300) with centre (540,300) shifts by
        // (440,0), and a move to (60,300) reaches the pager at (500,300).
        ev.offsetLocation(mCenter.x - mInitialTouch.x, mCenter.y - mInitialTouch.y);

        return mPager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws the container during scrolling so pages drawn outside the pager's bounds follow
        // the motion.
        if (mNeedsRedraw) invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (isOverlapEnabled) {
            // The window covers position-1 through position+1, clamped at 0. Position 5 touches
            // 4..6, position 0 touches 0..1.
            int startIndex = 0;

            if (position >= 1)
                startIndex = position - 1;

            // The adapter's startUpdate and finishUpdate calls enclose all the instantiateItem
            // calls used here to reach each page's object.
            mPager.getAdapter().startUpdate(mPager);
            for (int index = startIndex; index < (position + 2); index++) {

                // Indices past the last page are skipped, so selecting the last page only touches
                // it and the one before it.
                if (index < mPager.getAdapter().getCount()) {
                    Object fragment = mPager.getAdapter().instantiateItem(mPager, index);
                    // Adapter items must be either Fragments, whose root view is used, or Views
                    // themselves, because every other item is cast to View.
                    if (fragment instanceof Fragment) {
                        if (index == position) {
                            // The selected page gets elevation 8 and its neighbours 0, so where
                            // pages overlap the selected one draws on top.
                            ViewCompat.setElevation(((Fragment) fragment).getView(), 8);
                        } else {
                            ViewCompat.setElevation(((Fragment) fragment).getView(), 0);
                        }
                    } else {
                        if (index == position) {
                            ViewCompat.setElevation(((View) fragment), 8);
                        } else {
                            ViewCompat.setElevation(((View) fragment), 0);
                        }
                    }
                }

            }
            mPager.getAdapter().finishUpdate(mPager);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state other than idle, i.e. dragging or settling, turns redraws on.
        mNeedsRedraw = (state != CustomPager.SCROLL_STATE_IDLE);
    }
}
