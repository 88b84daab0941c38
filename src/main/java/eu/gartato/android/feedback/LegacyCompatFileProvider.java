/*
 * Serves files the way the androidx FileProvider does, but passes each query result through
 * LegacyCompatCursorWrapper before returning it; all other provider calls are inherited unchanged.
 */
package eu.gartato.android.feedback;

import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.commonsware.cwac.provider.LegacyCompatCursorWrapper;

/**
 * FileProvider whose query results are wrapped in a LegacyCompatCursorWrapper.
 */
public class LegacyCompatFileProvider extends FileProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return (new LegacyCompatCursorWrapper(super.query(uri, projection, selection,
                selectionArgs, sortOrder)));
    }
}
