/*
 * Listens to its own seek events and acts only when the finger lifts; progress changes while
 * dragging are ignored.
 */
package eu.gartato.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A slider that reports an unlock when dragged to its end; let go earlier, it slides back. */
public class SlideToUnlock extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnUnlockListener {
        void onUnlock();
    }

    private OnUnlockListener listener;

    public SlideToUnlock(Context context) {
        this(context, null);
    }

    public SlideToUnlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    public void reset() {
        setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Integer math on a max of 100 gives 95. Let go at 94 and the bar resets to 0; at 95 or
        // more the listener is told and the bar stays where it is.
        if (getProgress() >= getMax() * 95 / 100) {
            if (listener != null) listener.onUnlock();
        } else {
            reset();
        }
    }
}
