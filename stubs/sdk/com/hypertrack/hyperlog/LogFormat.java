/* Stand-in for HyperLog's LogFormat (HyperLog is not served here): formats one log line. */
package com.hypertrack.hyperlog;

import android.content.Context;

public class LogFormat {
    public LogFormat(Context context) {
    }

    public String getFormattedLogMessage(String timestamp, String priority, String message, String tag, String threadName, String deviceModel, String deviceManufacturer) {
        return timestamp + " | " + priority + " | " + tag + " | " + threadName + " | " + message;
    }
}
