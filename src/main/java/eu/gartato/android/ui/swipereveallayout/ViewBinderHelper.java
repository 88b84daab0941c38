/*
 * Tracks which row id each SwipeRevealLayout is bound to, plus the set of open ids. Each bind
 * stores the outgoing id's state and then sets the view to the incoming id's state. The open set
 * can be saved to a Bundle and restored from one.
 */
package eu.gartato.android.ui.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps which list rows are open, by the id each row is bound with, so that a recycled view shows
 * its own row's state.
 */
public class ViewBinderHelper {
    private static final String BUNDLE_OPEN = "ViewBinderHelper_open";
    /**
     * Maps each id to the view that currently shows it; an id drops out when its view is bound to
     * another id.
     */
    private final Map<String, SwipeRevealLayout> mLayouts = new HashMap<>();
    /**
     * Open ids stay here even after their view has moved on, so a row scrolled back into view
     * opens again.
     */
    private final Set<String> mOpen = new HashSet<>();
    private boolean mOpenOnlyOne;

    public void bind(final SwipeRevealLayout layout, final String id) {
        // Before reuse, the view's current state is recorded under its old id: if the view showing
        // open row "a" is now bound to "b", "a" is added to mOpen.
        for (Map.Entry<String, SwipeRevealLayout> entry : mLayouts.entrySet()) {
            if (entry.getValue() != layout) continue;
            if (layout.isOpened()) mOpen.add(entry.getKey());
            else mOpen.remove(entry.getKey());
        }
        mLayouts.values().remove(layout);
        mLayouts.put(id, layout);
        // Applied without animation, so the swipe listener hears nothing while rows are being
        // bound.
        if (mOpen.contains(id)) layout.open(false);
        else layout.close(false);
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    public void saveStates(Bundle outState) {
        // Refreshes the set from the views still bound before saving; a null bundle still gets the
        // refresh.
        for (Map.Entry<String, SwipeRevealLayout> entry : mLayouts.entrySet()) {
            if (entry.getValue().isOpened()) mOpen.add(entry.getKey());
            else mOpen.remove(entry.getKey());
        }
        if (outState != null) outState.putStringArrayList(BUNDLE_OPEN, new ArrayList<>(mOpen));
    }

    public void restoreStates(Bundle inState) {
        // Replaces the set only when the bundle holds it; views bound later take on the restored
        // states, while views already bound keep their current state.
        if (inState != null && inState.getStringArrayList(BUNDLE_OPEN) != null) {
            mOpen.clear();
            mOpen.addAll(inState.getStringArrayList(BUNDLE_OPEN));
        }
    }
}
