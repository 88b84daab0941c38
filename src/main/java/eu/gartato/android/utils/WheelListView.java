package eu.gartato.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The home screen's wheel of category names: a vertical list of displayed values in which the chosen one is drawn larger. A tap selects a row and reports its index.
 */
public class WheelListView extends ListView {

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

    private String[] displayedValues = new String[0];
    private Typeface textTypeface, iconTypeface;
    private int value;
    private OnValueChangeListener onValueChangeListener;
    private OnValueClickListenerRelativeToRaw onValueClickListener;

    public WheelListView(Context context) {
        this(context, null);
    }

    public WheelListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(new ValuesAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setValue(position);
                if (onValueClickListener != null) {
                    onValueClickListener.onValueClick(position);
                }
            }
        });
    }

    public void refreshByNewDisplayedValues(String[] values) {
        displayedValues = values == null ? new String[0] : values;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setValue(int newValue) {
        int old = value;
        value = newValue;
        setSelection(newValue);
        if (old != newValue && onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, old, newValue);
        }
    }

    public int getValue() {
        return value;
    }

    /** Scrolls so that the given value comes into view, then selects it. */
    public void smoothScrollToValue(int newValue, int offset) {
        smoothScrollToPosition(Math.max(0, Math.min(newValue, displayedValues.length - 1)));
        setValue(newValue);
    }

    public void setTextTypeFace(Typeface typeface) {
        textTypeface = typeface;
    }

    public void setIconTypeFace(Typeface typeface) {
        iconTypeface = typeface;
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChange(WheelListView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public void setOnValueClickListener(OnValueClickListenerRelativeToRaw listener) {
        onValueClickListener = listener;
    }

    private class ValuesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return displayedValues.length;
        }

        @Override
        public Object getItem(int position) {
            return displayedValues[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 24, 0, 24);
            row.setTextSize(position == value ? 24 : 18);
            row.setTextColor(position == value ? 0xFF2E9E6B : 0xFF505050);
            row.setTypeface(textTypeface);
            row.setText(displayedValues[position]);
            return row;
        }
    }
}
