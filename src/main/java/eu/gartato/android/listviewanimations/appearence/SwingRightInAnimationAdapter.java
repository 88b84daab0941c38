/*
 * Gives AnimationsAdapter one animator per row, which slides the row in from the right edge of its
 * parent to its own place over 300 ms.
 */
package eu.gartato.android.listviewanimations.appearence;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.gartato.android.listviewanimations.core.AnimationsAdapter;

/** Rows swing in from the right, one after another. */
public class SwingRightInAnimationAdapter extends AnimationsAdapter {
    public SwingRightInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected Animator[] getAnimators(ViewGroup parent, View view) {
        // A starting translationX equal to the parent's width puts the row just past the right
        // edge, e.g. 1080 px in a 1080 px wide list; AnimationsAdapter adds the start delay.
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", parent.getWidth(), 0).setDuration(300)};
    }
}
