/*
 * Re-arms the update alarm through UpdatingAlarmManager whenever this receiver gets any broadcast.
 */
package eu.gartato.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootAutoStartRecever extends BroadcastReceiver {
    UpdatingAlarmManager updatingAlarmManager;
    @Override
    public void onReceive(Context context, Intent intent) {
        updatingAlarmManager = new UpdatingAlarmManager(context);
        updatingAlarmManager.updateAlarms();
    }
}
