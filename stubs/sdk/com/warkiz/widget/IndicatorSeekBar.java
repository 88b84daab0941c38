/*
 * Stand-in for the IndicatorSeekBar library (not served here): a SeekBar over a float range
 * [min, max] in whole steps, reporting to an OnSeekChangeListener.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private float min = 0f;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = getProgress();
                    // progressFloat is only the whole-number progress here, so fractions never
                    // reach the listener, whereas the library's progressFloat carries the
                    // fractional value.
                    params.progressFloat = getProgress();
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setMax(float max) {
        // The SeekBar counts whole steps from min, so a max of 10.4 with min 2 gives round(8.4) =
        // 8 steps.
        super.setMax(Math.round(max - min));
    }

    public void setMin(float min) {
        int max = super.getMax() + Math.round(this.min);
        this.min = min;
        super.setMax(Math.round(max - min));
    }

    public void setProgress(float progress) {
        super.setProgress(Math.round(progress - min));
    }

    /** The value on the range's own scale (min added back). */
    @Override
    public synchronized int getProgress() {
        return super.getProgress() + Math.round(min);
    }

    public void setThumbDrawable(android.graphics.drawable.Drawable drawable) {
        setThumb(drawable);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
