/*
 * Decorates another BaseAdapter. Counts, items, ids, view types, enabled state and observer calls
 * all go straight to the wrapped adapter, and getView adds an entrance animation that a subclass
 * supplies. Only a position higher than every one animated before gets the animation, so rows
 * scrolling back into view stay still. Each row's start is delayed by its distance from the first
 * visible row.
 */
package eu.gartato.android.listviewanimations.core;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

/**
 * Wraps a list's adapter and plays an animation on each row the first time it is shown.
 */
public abstract class AnimationsAdapter extends BaseAdapter {
    protected final BaseAdapter mDecoratedBaseAdapter;
    private AbsListView mAbsListView;
    /**
     * Starts at -1 so position 0 counts as new on the first getView; it only grows, and nothing
     * here resets it when the data changes.
     */
    private int mLastAnimatedPosition = -1;

    public AnimationsAdapter(BaseAdapter baseAdapter) {
        mDecoratedBaseAdapter = baseAdapter;
    }

    public void setAbsListView(AbsListView absListView) {
        mAbsListView = absListView;
    }

    /** The animators to play on a row that appears. */
    protected abstract Animator[] getAnimators(ViewGroup parent, View view);

    @Override
    public int getCount() {
        return mDecoratedBaseAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedBaseAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedBaseAdapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedBaseAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedBaseAdapter.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedBaseAdapter.isEnabled(position);
    }

    /** The list observes the wrapped adapter, so it hears of the wrapped adapter's changes as well as of this one's. */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDecoratedBaseAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifies the wrapped adapter's observers, which are the list's own, since registration
        // goes there too.
        mDecoratedBaseAdapter.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mDecoratedBaseAdapter.getView(position, convertView, parent);
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            // A list given to setAbsListView takes precedence; otherwise the parent is used when
            // it is a list, and with neither the delay is 0.
            AbsListView list = mAbsListView != null ? mAbsListView : parent instanceof AbsListView ? (AbsListView) parent : null;
            // e.g. first visible 3 and position 5 give offset 2 and a 200 ms delay; a position
            // before the first visible one is clamped to 0.
            int offset = list != null ? Math.max(0, position - list.getFirstVisiblePosition()) : 0;
            for (Animator animator : getAnimators(parent, view)) {
                animator.setStartDelay(offset * 100L);
                animator.start();
            }
        }
        return view;
    }
}
