/*
 * Gives HyperLog a custom format that turns each log entry into a single pipe-separated line.
 */
package eu.gartato.android;

import android.content.Context;
import android.os.Build;

import com.hypertrack.hyperlog.LogFormat;

public class CustomLogIntercepter extends LogFormat {

    public CustomLogIntercepter(Context context) {
        super(context);
    }

    @Override
    public String getFormattedLogMessage(String timestamp, String priority, String message, String tag, String threadName, String deviceModel, String deviceManufacturer) {
        // Overrides and formats every log message
        super.getFormattedLogMessage(timestamp, priority, message, tag, threadName, deviceModel, deviceManufacturer);
        // The superclass result is ignored. Build.MODEL and Build.MANUFACTURER are read at format
        // time and come after the model and manufacturer that were passed in, e.g. "t | D | tag |
        // main | m | mf | M | MF | msg".
        return timestamp + " | " + priority + " | " + tag + " | " + threadName + " | " + deviceModel + " | " + deviceManufacturer + " | " + Build.MODEL + " | " + Build.MANUFACTURER + " | " +message;
    }

}
