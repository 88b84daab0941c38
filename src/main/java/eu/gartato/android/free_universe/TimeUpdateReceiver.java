/*
 * Handles a broadcast carrying a session id by logging it, briefly showing a toast and rewriting
 * the stored free-universe unlock count.
 */
package eu.gartato.android.free_universe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.utils.SessionManager;

public class TimeUpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        BrivaRaApplication.getInstance().logHelper.writeMessage("TimeUpdateReceiver.onReceive : Intent = " + intent);
        Toast.makeText(context, "RECEIVED", Toast.LENGTH_SHORT).show();
        String mSessionId = intent.getStringExtra("mSessionId");
        BrivaRaApplication.getInstance().logHelper.writeMessage("TimeUpdateReceiver.onReceive : Session Id = " + mSessionId);
        // Broadcasts without a non-empty "mSessionId" extra leave the count untouched.
        if(mSessionId == null || mSessionId.isEmpty()) return;
        int freeUniverseSessionsUnlockCount = SessionManager.getFreeUniverseSessionsUnlockCount(context);
        // Stores one minus the current count. A count of 0 becomes 1, 1 becomes 0, and 3 becomes
        // -2.
        SessionManager.setFreeUniverseSessionsUnlockCount(context, -freeUniverseSessionsUnlockCount + 1);
    }
}
