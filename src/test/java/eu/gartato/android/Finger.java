package eu.gartato.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** A finger's tap: a down and an up event at the view's centre, given to its window, so a 0 px, hidden or covered view is missed. */
final class Finger {

    private Finger() {
    }

    /** Taps a list's row where it is drawn. */
    static void tapRow(AbsListView list, int row) {
        waitFor(list, () -> list.getChildCount() > 0);
        View shown = list.getChildAt(row - list.getFirstVisiblePosition());
        if ((shown == null || shown.getTop() < 0 || shown.getBottom() > list.getHeight()) && list instanceof ListView) {
            // Scrolled to, as a user scrolls a list until the row shows whole.
            ((ListView) list).setSelectionFromTop(row, shown == null ? list.getHeight() / 3 : Math.max(0, (list.getHeight() - shown.getHeight()) / 2));
            waitFor(list, () -> list.getChildAt(row - list.getFirstVisiblePosition()) != null);
        }
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        assertTrue("row " + row + " is not on screen (" + list.getChildCount() + " rows from " + list.getFirstVisiblePosition() + ", "
                + list.getWidth() + "x" + list.getHeight() + ", shown " + list.isShown() + ")", child != null);
        tap(child);
    }

    static void tap(View view) {
        float[] centre = centre(view);
        touch(view.getRootView(), centre[0], centre[1], centre[0]);
    }

    /** Drags along the view's middle from its left edge to its right edge. */
    static void slide(View view) {
        float[] centre = centre(view);
        touch(view.getRootView(), centre[0] - view.getWidth() / 2f + 1, centre[1], centre[0] + view.getWidth() / 2f - 1);
    }

    /** Drags along the view's middle from its right edge to its left edge. */
    static void swipeLeft(View view) {
        float[] centre = centre(view);
        touch(view.getRootView(), centre[0] + view.getWidth() / 2f - 1, centre[1], centre[0] - view.getWidth() / 2f + 1);
    }

    /** The view's centre in its window; the view must show with a size. */
    private static float[] centre(View view) {
        // A user waits until it shows and has come to rest.
        int[] last = {Integer.MIN_VALUE, Integer.MIN_VALUE};
        waitFor(view, () -> {
            int[] now = new int[2];
            view.getLocationOnScreen(now);
            boolean still = now[0] == last[0] && now[1] == last[1];
            last[0] = now[0];
            last[1] = now[1];
            return still && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && opaque(view);
        });
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        View hidden = view;
        while (hidden.getVisibility() == View.VISIBLE && hidden.getParent() instanceof View) hidden = (View) hidden.getParent();
        assertTrue(name + " can't be seen (" + view.getWidth() + "x" + view.getHeight() + ", hidden by " + hidden + ")",
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // Scrolled to, as a user scrolls to what lies below the screen's edge.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        view.getRootView().getLocationOnScreen(rootAt);
        float[] centre = {at[0] - rootAt[0] + view.getWidth() / 2f, at[1] - rootAt[1] + view.getHeight() / 2f};
        View[] cover = {null};
        coverAt(view.getRootView(), view, centre[0] + rootAt[0], centre[1] + rootAt[1], new boolean[1], cover);
        assertTrue(name + " is covered at its centre by " + cover[0], cover[0] == null);
        return centre;
    }

    /** Finds, in drawing order, a shown view with a background drawn over the target at (x, y) on screen. */
    private static void coverAt(View v, View target, float x, float y, boolean[] passed, View[] cover) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (cover[0] != null || v.getVisibility() != View.VISIBLE || v.getAlpha() == 0
                || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return;
        if (v == target) {
            passed[0] = true;
        } else if (passed[0] && v.getBackground() != null
                && !(v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() == 0)) {
            cover[0] = v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) coverAt(((ViewGroup) v).getChildAt(i), target, x, y, passed, cover);
        }
    }

    private static boolean opaque(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getAlpha() == 0) return false;
        }
        return true;
    }

    /** Looks at the screen for up to 3 s, as a user waits for it to show what they are to tap. */
    private static void waitFor(View view, BooleanSupplier shown) {
        for (int t = 0; t < 3000 && !shown.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View root = view.getRootView();
            AppStart.drawingTimeNow(root);
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /** A finger put down at (x, y), moved along to toX, and lifted there. */
    private static void touch(View root, float x, float y, float toX) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10 && toX != x; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, toX, y, 0));
        // A list's row click comes once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
    }
}
