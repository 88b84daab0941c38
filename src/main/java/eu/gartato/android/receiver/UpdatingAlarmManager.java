/*
 * Schedules a one-shot alarm that broadcasts to AlarmReceiver at a randomized future time.
 * AlarmReceiver calls updateAlarms again each time it fires, which makes the alarm recur.
 */
package eu.gartato.android.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class UpdatingAlarmManager {
    private static final String TAG = "UpdatingAlarmManager";
    private Context context;
    private    int ALARM_ID = 100001;
    private static final long TIME_DIFFERENCE = 20000000;
    public UpdatingAlarmManager(Context context) {
        this.context = context;
    }

    public void updateAlarms() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent AlaramIntent = new Intent(context, AlarmReceiver.class);
        AlaramIntent.putExtra("toUpdatingAlarmManager", true);
        AlaramIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each call,
        // so a new alarm replaces the pending one instead of adding another.
        PendingIntent sender = PendingIntent.getBroadcast(context, ALARM_ID, AlaramIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 20,000,000 ms (about 5.6 hours) plus a random 0 to 20,000,000 ms, so the alarm lands
        // roughly 5.6 to 11.1 hours ahead.
        long alarmTime = System.currentTimeMillis() + TIME_DIFFERENCE + Math.round(Math.random() *20000000);
        Log.d(TAG, "updateAlarms: alarmTime : " + alarmTime );

        // API 23+ uses setExactAndAllowWhileIdle so it can fire during Doze, API 19+ uses setExact
        // to avoid batching, and older releases use plain set.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, alarmTime, sender);
            } else {
                alarmManager.setExact(AlarmManager.RTC, alarmTime, sender);
            }
        } else {
            alarmManager.set(AlarmManager.RTC, alarmTime, sender);
        }

    }
}
