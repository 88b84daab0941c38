/*
 * Shows a long toast reading App Finished whenever this receiver gets a broadcast, and does
 * nothing else.
 */
package eu.gartato.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class UploaderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, "App  Finished.",
                Toast.LENGTH_LONG).show();
    }
}
