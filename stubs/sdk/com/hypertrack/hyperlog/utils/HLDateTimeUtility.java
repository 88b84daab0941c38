/* Stand-in for HyperLog's date utility (HyperLog is not served here). */
package com.hypertrack.hyperlog.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HLDateTimeUtility {
    /** The current time, UTC, as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
