package eu.gartato.android.ui.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row whose front view (its last child) slides left to reveal the view behind it (its first
 * child). A swipe of more than half the back view's width opens the row; anything less closes it.
 */
public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    /** Set while a finger is on the row; the list clears it when the row settles. */
    public boolean mIsTouched;
    private SwipeListener mSwipeListener;
    private float mDownX;
    private boolean mOpen;
    private boolean mOpenAfterLayout;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    private View front() {
        return getChildAt(getChildCount() - 1);
    }

    private int range() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpened() {
        return mOpen;
    }

    /** Without animation the row is only put in place, as a list restores a row's state, and its listener hears nothing. */
    public void open(boolean animation) {
        settle(true, animation);
    }

    public void close(boolean animation) {
        settle(false, animation);
    }

    private void settle(boolean open, boolean report) {
        View front = front();
        if (front == null) return;
        front.setTranslationX(open ? -range() : 0);
        mOpen = open;
        mOpenAfterLayout = open && range() == 0;
        if (report && mSwipeListener != null) {
            if (open) mSwipeListener.onOpened(this);
            else mSwipeListener.onClosed(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View front = front();
        if (mOpenAfterLayout && front != null && range() > 0) {
            mOpenAfterLayout = false;
            if (mOpen) front.setTranslationX(-range());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mIsTouched = true;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View front = front();
        if (front == null || range() == 0) return super.onTouchEvent(event);
        float dx = event.getX() - mDownX + (mOpen ? -range() : 0);
        float x = Math.max(-range(), Math.min(0, dx));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mIsTouched = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                front.setTranslationX(x);
                if (mSwipeListener != null) mSwipeListener.onSlide(this, -x / range());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle(-x > range() / 2f, true);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
