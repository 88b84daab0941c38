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

import java.util.HashMap;

/**
 * The menu's wheel: like WheelListView, with an icon glyph before each label whose code the menu gives per label.
 */
public class MenuWheelListView extends ListView {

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

    private String[] displayedValues = new String[0];
    private HashMap<String, String> iconTextCode = new HashMap<>();
    private Typeface textTypeface, iconTypeface;
    private int value;
    private OnValueChangeListener onValueChangeListener;
    private OnValueClickListenerRelativeToRaw onValueClickListener;

    public MenuWheelListView(Context context) {
        this(context, null);
    }

    public MenuWheelListView(Context context, AttributeSet attrs) {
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

    public void setIconTextCode(HashMap<String, String> codes) {
        iconTextCode = codes == null ? new HashMap<String, String>() : codes;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChange(MenuWheelListView.this, scrollState);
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
            row.setTextColor(0xFFFFFFFF);
            String label = displayedValues[position];
            String icon = iconTextCode.get(label);
            row.setTypeface(textTypeface);
            row.setText(icon != null && icon.length() == 1 ? icon + "  " + label : label);
            return row;
        }
    }
}
