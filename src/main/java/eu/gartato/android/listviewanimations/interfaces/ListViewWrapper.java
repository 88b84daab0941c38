package eu.gartato.android.listviewanimations.interfaces;

import android.widget.ListAdapter;

/** A list-like view, as the animation adapters see it. */
public interface ListViewWrapper {
    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    ListAdapter getAdapter();
}
