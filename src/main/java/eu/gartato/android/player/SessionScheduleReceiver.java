/*
 * Posts a local notification when a broadcast arrives: tapping it opens the splash screen over its
 * declared parent stack, and its title and body are drawn at random from five string resources
 * each. The notification is built once, then on Android 8.0 and later the channel is created and
 * the builder rebuilt before posting. An exception anywhere is printed rather than thrown back to
 * the system.
 */
package eu.gartato.android.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brivara.R;

import eu.gartato.android.SplashScreenActivity;

import java.util.Random;

public class SessionScheduleReceiver extends BroadcastReceiver {
    /**
     * Channel ID shared by setChannelId and the NotificationChannel created below; the two must
     * match for the notification to show on Android 8.0 and later.
     */
    private static final String CHANNEL_ID = "eu.hyonosis.android.channelId";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
            // The stack places the splash screen's declared parents beneath it, so Back from the
            // opened screen walks up that hierarchy.
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addParentStack(SplashScreenActivity.class);
            taskStackBuilder.addNextIntent(notificationIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every broadcast reuse and refresh one
            // pending intent.
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


            Notification.Builder builder = new Notification.Builder(context);

            String[] arrayTitle={context.getResources().getString(R.string.alertTitle_1),context.getResources().getString(R.string.alertTitle_2),context.getResources().getString(R.string.alertTitle_3),context.getResources().getString(R.string.alertTitle_4),context.getResources().getString(R.string.alertTitle_5)};
            String[] arrayBody={context.getResources().getString(R.string.alertBody_1),context.getResources().getString(R.string.alertBody_2),context.getResources().getString(R.string.alertBody_3),context.getResources().getString(R.string.alertBody_4),context.getResources().getString(R.string.alertBody_5)};

            // Title and body use separate random draws, so any title can pair with any body, 25
            // combinations in all.
            String alertTitle=arrayTitle[new Random().nextInt(arrayTitle.length)];
            String alertBody=arrayBody[new Random().nextInt(arrayBody.length)];

            Notification notification = builder.setContentTitle(alertTitle)
                    .setContentText(alertBody)
                    .setTicker(context.getResources().getString(R.string.app_name))
                    .setStyle(new Notification.BigTextStyle().bigText(alertBody))
                    .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
                    .setVibrate(new long[]{500, 1000}).setContentIntent(pendingIntent).build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID);
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "localpush", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                // rebuild so the notification carries the channel
                notification = builder.build();
            }
            // Fixed ID 0 makes each new notification replace the previous one instead of stacking.
            notificationManager.notify(0, notification);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
