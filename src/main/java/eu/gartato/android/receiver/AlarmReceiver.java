/*
 * Handles the scheduled alarm broadcast. When a connected network exists, it asks FetchUserDetails
 * to refresh user data from the server. It then always schedules the next alarm through
 * UpdatingAlarmManager, so the chain continues even when offline.
 */
package eu.gartato.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import eu.gartato.android.async_tasks.FetchUserDetails;

public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    UpdatingAlarmManager updatingAlarmManager;
    Context context;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Stored because isNetworkAvailable reads this field, so it must be set before that call.
        this.context = context;
        Log.d(TAG, "onReceive: alarm received and updated data");
        if (isNetworkAvailable()){
            FetchUserDetails fetchUserDetails = new FetchUserDetails(context);
            fetchUserDetails.fetchUserDetailsFromServer(context);
        }
        updatingAlarmManager = new UpdatingAlarmManager(context);
        updatingAlarmManager.updateAlarms();

    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so the null check comes
        // first.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
