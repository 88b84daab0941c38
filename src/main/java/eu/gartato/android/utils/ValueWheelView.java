/*
 * Keeps an array of displayed strings and the index of the chosen one, and shows them as a
 * divider-less list. Its adapter is an inner class that reads that array straight from the outer
 * view. A tap goes through setValue, which redraws the rows and fires valueChanged only when the
 * index really changes, and then valueClicked; list scroll states go to scrollStateChanged.
 * Subclasses supply those three hooks and bindRow, which sets each row's text and colour after the
 * shared code has set gravity, padding, size and typeface.
 */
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
 * A vertical list of displayed values in which the chosen one is drawn larger; a tap selects a
 * row. The home and menu wheels build on it and tell their own listeners.
 */
abstract class ValueWheelView extends ListView {
    protected String[] displayedValues = new String[0];
    protected Typeface textTypeface, iconTypeface;
    /**
     * The chosen index; it is not bounded by the array length and is kept when new values are
     * loaded.
     */
    private int value;

    ValueWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(new ValuesAdapter());
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setValue runs before valueClicked, so a value-change listener hears about a tap
                // before the click listener does.
                setValue(position);
                valueClicked(position);
            }
        });
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                scrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    abstract void valueChanged(int oldValue, int newValue);

    abstract void valueClicked(int position);

    abstract void scrollStateChanged(int scrollState);

    /** The row's text and colour. */
    abstract void bindRow(TextView row, int position, boolean chosen);

    public void refreshByNewDisplayedValues(String[] values) {
        // A null array is stored as an empty one, so the adapter's count and lookups never
        // dereference null.
        displayedValues = values == null ? new String[0] : values;
        refresh();
    }

    void refresh() {
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setValue(int newValue) {
        int old = value;
        value = newValue;
        // The selection moves even when the index is unchanged; only the redraw and the change
        // hook wait for a real change.
        setSelection(newValue);
        if (old != newValue) {
            refresh();
            valueChanged(old, newValue);
        }
    }

    public int getValue() {
        return value;
    }

    /** Scrolls so that the given value comes into view, then selects it. */
    public void smoothScrollToValue(int newValue, int offset) {
        // Only the scroll target is clamped to a real row: 9 with five values scrolls to row 4,
        // and with no values to row 0. setValue still receives the unclamped 9.
        smoothScrollToPosition(Math.max(0, Math.min(newValue, displayedValues.length - 1)));
        setValue(newValue);
    }

    public void setTextTypeFace(Typeface typeface) {
        textTypeface = typeface;
    }

    public void setIconTypeFace(Typeface typeface) {
        iconTypeface = typeface;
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
            // A recycled row keeps whatever it showed last, so size, typeface, text and colour are
            // all set again on every call.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 24, 0, 24);
            // The chosen row is drawn at 24sp and the others at 18sp.
            row.setTextSize(position == value ? 24 : 18);
            row.setTypeface(textTypeface);
            bindRow(row, position, position == value);
            return row;
        }
    }
}
