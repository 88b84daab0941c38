/*
 * Shows the home screen's labels on the shared wheel and passes the three hooks from
 * ValueWheelView to its own listeners, each only when one is set, so any listener may be left
 * null. Row text is the label itself; only the colour marks the chosen row.
 */
package eu.gartato.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The home screen's wheel of category names; a tap selects a row and reports its index.
 */
public class WheelListView extends ValueWheelView {

    public interface OnScrollListener {
        void onScrollStateChange(WheelListView view, int scrollState);
    }

    public interface OnValueChangeListener {
        void onValueChange(WheelListView view, int oldValue, int newValue);
    }

    /** Told the index of the displayed value that was tapped. */
    public interface OnValueClickListenerRelativeToRaw {
        void onValueClick(int position);
    }

    private OnScrollListener onScrollListener;
    private OnValueChangeListener onValueChangeListener;
    private OnValueClickListenerRelativeToRaw onValueClickListener;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueClickListener(OnValueClickListenerRelativeToRaw listener) {
        onValueClickListener = listener;
    }

    @Override
    void valueChanged(int oldValue, int newValue) {
        if (onValueChangeListener != null) onValueChangeListener.onValueChange(this, oldValue, newValue);
    }

    @Override
    void valueClicked(int position) {
        if (onValueClickListener != null) onValueClickListener.onValueClick(position);
    }

    @Override
    void scrollStateChanged(int scrollState) {
        if (onScrollListener != null) onScrollListener.onScrollStateChange(this, scrollState);
    }

    @Override
    void bindRow(TextView row, int position, boolean chosen) {
        // chosen comes from ValueWheelView comparing the position with its current value. After
        // setValue redraws the rows, only the new row takes the highlight colour, and the old one
        // goes back to the plain colour.
        row.setTextColor(chosen ? 0xFF2E9E6B : 0xFF505050);
        row.setText(displayedValues[position]);
    }
}
