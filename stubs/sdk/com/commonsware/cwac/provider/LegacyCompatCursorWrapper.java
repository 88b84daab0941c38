/*
 * Stand-in for CWAC-Provider's LegacyCompatCursorWrapper (not served here): a cursor that also
 * offers the _data and mime-type columns that older apps ask a content provider for.
 */
package com.commonsware.cwac.provider;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.MediaStore;

import java.util.Arrays;

public class LegacyCompatCursorWrapper extends CursorWrapper {
    private final String[] columns;
    private final int dataIndex, mimeIndex;

    public LegacyCompatCursorWrapper(Cursor cursor) {
        super(cursor);
        String[] own = cursor.getColumnNames();
        int extra = 0;
        int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        int mime = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
        if (data < 0) data = own.length + extra++;
        if (mime < 0) mime = own.length + extra++;
        columns = Arrays.copyOf(own, own.length + extra);
        if (data >= own.length) columns[data] = MediaStore.MediaColumns.DATA;
        if (mime >= own.length) columns[mime] = MediaStore.MediaColumns.MIME_TYPE;
        dataIndex = data >= own.length ? data : -1;
        mimeIndex = mime >= own.length ? mime : -1;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String[] getColumnNames() {
        return columns;
    }

    @Override
    public int getColumnIndex(String name) {
        return Arrays.asList(columns).indexOf(name);
    }

    @Override
    public String getString(int column) {
        if (column == dataIndex) return null;
        if (column == mimeIndex) return "application/octet-stream";
        return super.getString(column);
    }

    @Override
    public int getType(int column) {
        if (column == dataIndex) return FIELD_TYPE_NULL;
        if (column == mimeIndex) return FIELD_TYPE_STRING;
        return super.getType(column);
    }
}
