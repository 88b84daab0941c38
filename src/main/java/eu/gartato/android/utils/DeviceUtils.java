/*
 * Reads device facts: the Android id and the metrics of an activity's default display.
 */
package eu.gartato.android.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /** The device's Android id, sent to the server as "deviceuuid". */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs an activity that still has a window manager and fills a new DisplayMetrics for each
     * call.
     */
    public static DisplayMetrics getDeviceDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
