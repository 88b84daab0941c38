/*
 * Exercises work the app does with no screen in front, including its refresh alarm, re-arming
 * after boot, the reminder notification, push messages and log upload. Where the only visible
 * effect is a request, tests count matching lines in the backend's log before and after and then
 * wait for the count to grow. The shared helpers await and installDevice come from BackendTest.
 * Alarms and notifications are inspected through Robolectric's shadow managers.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;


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
        // Counts log lines that contain "/api/" plus the endpoint name. The log keeps growing
        // across tests, so only the difference between two counts means anything. If the file does
        // not exist yet, reading it throws, and the waiting lambdas below treat that as "not yet".
        return Files.readAllLines(Paths.get("target/backend.log")).stream().filter(line -> line.contains("/api/" + api)).count();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theRefreshAlarmFetchesTheUserAndArmsItselfAgain() throws Exception {
        BackendTest.installDevice();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Building the splash screen is what schedules the alarm examined here.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        long before = backendLines("fetchdata");
        ((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // Sending the PendingIntent delivers exactly what the alarm would have delivered at its
        // time.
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
        // setPackage limits delivery to this app's receivers. Idling the main looper then runs
        // them before the assertion.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theReminderPostsANotificationWithAReminderText() {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is called directly, not through a broadcast, so the notification exists as
        // soon as this returns.
        new SessionScheduleReceiver().onReceive(app, new Intent(app, SessionScheduleReceiver.class));
        // The reminder is expected under notification id 0, and its text must be one of the five
        // alert bodies.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        String text = String.valueOf(shadowOf(notification).getContentText());
        assertTrue(text, Arrays.asList(app.getString(com.brivara.R.string.alertBody_1), app.getString(com.brivara.R.string.alertBody_2),
                app.getString(com.brivara.R.string.alertBody_3), app.getString(com.brivara.R.string.alertBody_4),
                app.getString(com.brivara.R.string.alertBody_5)).contains(text));
    }

    @Test
    public void aPushBroadcastReachesTheMessagingServiceAndItsNotificationShows() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // As the device delivers a message while the app is in the background: the store's services hold the
        // permission to send it, and the app holds its install-time wake lock permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND", android.Manifest.permission.WAKE_LOCK);
        // The app's only process is reported as cached, so the push is handled as a background
        // arrival.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(java.util.List.of(process));
        // The message id is unique for each run. The title and body extras are the values the test
        // later reads back from the shown notification.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("from", app.getString(com.brivara.R.string.gcm_defaultSenderId))
                .putExtra("google.message_id", "m-" + System.nanoTime()).putExtra("gcm.n.e", "1")
                .putExtra("gcm.notification.title", "Time for you").putExtra("gcm.notification.body", "A new session is out");
        app.sendBroadcast(push);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BackendTest.await(() -> {
            try {
                // Each poll runs services started since the last poll, which carries the broadcast
                // through the messaging service until it posts a notification.
                NewUserTest.runStartedServices();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return !shadowOf(notifications).getAllNotifications().isEmpty();
        });
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Time for you", String.valueOf(shadowOf(shown).getContentTitle()));
        assertEquals("A new session is out", String.valueOf(shadowOf(shown).getContentText()));
    }

    @Test
    public void withDebugOnTheLogIsUploaded() throws Exception {
        BackendTest.installDevice();
        // The upload flag and a logged message are the preconditions for the exit service to send
        // the log.
        SessionManager.setUploadLog(RuntimeEnvironment.getApplication(), true);
        BrivaRaApplication.getInstance().logHelper.writeMessage("something to report");
        long before = backendLines("uploadlog");
        // Created and then started with flags 0 and start id 1, as the system would start it.
        Robolectric.buildService(ExitService.class).create().startCommand(0, 1);
        BackendTest.await(() -> {
            try {
                return backendLines("uploadlog") > before;
            } catch (Exception e) {
                return false;
            }
        });
        // After the request is seen, the test also waits for the flag to clear, so a second upload
        // would not be triggered.
        BackendTest.await(() -> !SessionManager.toUploadLog(RuntimeEnvironment.getApplication()));
        assertFalse(SessionManager.toUploadLog(RuntimeEnvironment.getApplication()));
    }
}
