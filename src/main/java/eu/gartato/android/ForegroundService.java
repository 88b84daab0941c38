/*
 * Promotes itself to a foreground service on each start, with a low-importance notification whose
 * title and text come from the start intent and whose tap opens the splash screen. The service
 * cannot be bound, and START_NOT_STICKY means the system does not restart it after killing it.
 */
package eu.gartato.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.brivara.R;

/**
 * Keeps the app in the foreground while a session plays, with a notification naming the session
 * ("inputExtra1") and its kind ("inputExtra"); a tap on it opens the app.
 */
public class ForegroundService extends Service {
    private static final String CHANNEL_ID = "ForegroundServiceChannel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent yields a notification with no title or text instead of a crash.
        String subType = intent == null ? null : intent.getStringExtra("inputExtra");
        String title = intent == null ? null : intent.getStringExtra("inputExtra1");
        // Channels exist only from API 26; creating one again under the same id is harmless, so
        // each start repeats it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreenActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(subType)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(open)
                .build();
        startForeground(1, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
