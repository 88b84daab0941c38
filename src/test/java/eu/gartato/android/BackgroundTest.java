package eu.gartato.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import eu.gartato.android.FirebasePush.MyFirebaseMessagingService;
import eu.gartato.android.player.SessionScheduleReceiver;
import eu.gartato.android.service.ExitService;
import eu.gartato.android.utils.SessionManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The work the app does without a screen: alarms, boot, reminders, push and log upload. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    static long backendLines(String api) throws Exception {
        return Files.readAllLines(Paths.get("target/backend.log")).stream().filter(line -> line.contains("/api/" + api)).count();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theRefreshAlarmFetchesTheUserAndArmsItselfAgain() throws Exception {
        BackendTest.installDevice();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        long before = backendLines("fetchdata");
        ((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        alarm.operation.send();
        BackendTest.await(() -> {
            try {
                return backendLines("fetchdata") > before;
            } catch (Exception e) {
                return false;
            }
        });
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void afterABootTheAlarmIsArmedAgain() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theReminderPostsANotificationWithAReminderText() {
        Context app = RuntimeEnvironment.getApplication();
        new SessionScheduleReceiver().onReceive(app, new Intent(app, SessionScheduleReceiver.class));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        String text = String.valueOf(shadowOf(notification).getContentText());
        assertTrue(text, Arrays.asList(app.getString(com.brivara.R.string.alertBody_1), app.getString(com.brivara.R.string.alertBody_2),
                app.getString(com.brivara.R.string.alertBody_3), app.getString(com.brivara.R.string.alertBody_4),
                app.getString(com.brivara.R.string.alertBody_5)).contains(text));
    }

    @Test
    public void aPushMessageIsReceived() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Bundle message = new Bundle();
        message.putString("gcm.notification.title", "News");
        service.onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void withDebugOnTheLogIsUploaded() throws Exception {
        BackendTest.installDevice();
        SessionManager.setUploadLog(RuntimeEnvironment.getApplication(), true);
        BrivaRaApplication.getInstance().logHelper.writeMessage("something to report");
        long before = backendLines("uploadlog");
        Robolectric.buildService(ExitService.class).create().startCommand(0, 1);
        BackendTest.await(() -> {
            try {
                return backendLines("uploadlog") > before;
            } catch (Exception e) {
                return false;
            }
        });
        BackendTest.await(() -> !SessionManager.toUploadLog(RuntimeEnvironment.getApplication()));
        assertFalse(SessionManager.toUploadLog(RuntimeEnvironment.getApplication()));
    }
}
