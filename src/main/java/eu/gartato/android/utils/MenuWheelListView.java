/*
 * Shows the menu's labels on the shared wheel and puts an icon glyph before each label that has
 * one in the label-to-code map. Taps, value changes and scroll states come up from ValueWheelView
 * through its three hooks. Each hook is passed to the matching listener of this class only when
 * one is set, so any listener may be left null.
 */
package eu.gartato.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The menu's wheel: like WheelListView, with an icon glyph before each label whose code the menu
 * gives per label.
 */
public class MenuWheelListView extends ValueWheelView {

    public interface OnScrollListener {
        void onScrollStateChange(MenuWheelListView view, int scrollState);
    }

    public interface OnValueChangeListener {
        void onValueChange(MenuWheelListView view, int oldValue, int newValue);
    }

    /** Told the index of the displayed value that was tapped. */
    public interface OnValueClickListenerRelativeToRaw {
        void onValueClick(int position);
    }

    /**
     * Keyed by the displayed label text, not by position; a label that is not in the map is drawn
     * without a glyph.
     */
    private HashMap<String, String> iconTextCode = new HashMap<>();
    private OnScrollListener onScrollListener;
    private OnValueChangeListener onValueChangeListener;
    private OnValueClickListenerRelativeToRaw onValueClickListener;

    public MenuWheelListView(Context context) {
        this(context, null);
    }

    public MenuWheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconTextCode(HashMap<String, String> codes) {
        // A null map becomes an empty one, so bindRow can look labels up without a null check. The
        // redraw makes rows already on screen pick up the new glyphs.
        iconTextCode = codes == null ? new HashMap<String, String>() : codes;
        refresh();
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
        String label = displayedValues[position];
        String icon = iconTextCode.get(label);
        row.setTextColor(0xFFFFFFFF);
        // A code is used only when it is exactly one character: code "x" on label "Home" gives "x
        // Home", while a code of any other length leaves just "Home". Every row gets the same
        // colour, chosen or not.
        row.setText(icon != null && icon.length() == 1 ? icon + "  " + label : label);
    }
}
