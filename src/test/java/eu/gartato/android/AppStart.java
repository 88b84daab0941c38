package eu.gartato.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's start, with Robolectric as its host: the Application from the manifest, then the
 * MAIN/LAUNCHER activity from its launcher intent, then every activity that the app starts, for
 * as long as -Dstart.seconds says (30 by default), and every service that it starts. Each activity that comes to the front is named
 * on the output and drawn to target/screens/NN-Name.png. The stand-in backend is started first
 * unless it already runs, and the store's billing stand-in is put on the device. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, Integer> senderCodes = new HashMap<>();
    private final Set<ShadowActivity.IntentSenderRequest> sent = new HashSet<>();
    private int screens, services;

    /** Creates the manifest's content providers, as a device does when the app's process starts. */
    @SuppressWarnings("unchecked")
    static void installProviders() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        StandInBackend.ensureRunning();
        StoreBilling.install(com.android.vending.billing.BillingStandInService.class);
        // A device grants the manifest's normal (install-time) permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE);
        installProviders();
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 30) * 1000;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(launcher);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!stack.isEmpty()) {
                frame(stack.peek().get());
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next == null && !stack.isEmpty()) {
                next = shadowOf(stack.peek().get()).getNextStartedActivity();
                if (next == null) break;
            }
            if (next != null && next.getComponent() != null) {
                start(next);
            } else if (!stack.isEmpty()) {
                startIntentSender(stack.peek().get());
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                System.out.println("START: service: " + service.getComponent().getClassName());
                Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()), service)
                        .create().startCommand(0, ++services);
            }
            // A device removes a finished activity wherever it stands, not only at the front.
            for (Iterator<ActivityController<? extends Activity>> below = stack.iterator(); below.hasNext(); ) {
                ActivityController<? extends Activity> controller = below.next();
                if (controller != stack.peek() && controller.get().isFinishing()) {
                    below.remove();
                    callers.remove(controller.get());
                    senderCodes.remove(controller.get());
                    controller.destroy();
                }
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity finished = stack.pop().pause().stop().destroy().get();
                Activity caller = callers.remove(finished);
                Integer senderCode = senderCodes.remove(finished);
                if (caller != null && !stack.isEmpty() && stack.peek().get() == caller) {
                    if (senderCode != null) {
                        shadowOf(caller).callOnActivityResult(senderCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    } else {
                        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                    }
                }
                if (!stack.isEmpty()) {
                    stack.peek().restart().start().resume();
                    shown(stack.peek().get());
                }
            }
            Thread.sleep(100);
        }
        System.out.println("START: ran " + Long.getLong("start.seconds", 30) + " s; " + screens + " screens drawn to target/screens");
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Started for a result: the new screen knows its caller, and the caller gets the result.
        ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(stack.peek().get()).getNextStartedActivityForResult();
        Activity caller = forResult != null && forResult.intent.filterEquals(intent) ? stack.peek().get() : null;
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        if (caller != null) {
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
            callers.put(controller.get(), caller);
        }
        controller.setup();
        stack.push(controller);
        if (!controller.get().isFinishing()) {
            shown(controller.get());
        }
    }

    /**
     * An activity started from an intent sender for a result (the store's purchase screen, handed
     * out by the billing service as a pending intent) is started as the system would, and its
     * result goes back with the request code.
     */
    private void startIntentSender(Activity top) throws Exception {
        ShadowActivity.IntentSenderRequest request = shadowOf(top).getLastIntentSenderRequest();
        if (request == null || !sent.add(request)) return;
        Intent intent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        start(intent);
        shadowOf(stack.peek().get()).setCallingActivity(top.getComponentName());
        callers.put(stack.peek().get(), top);
        senderCodes.put(stack.peek().get(), request.requestCode);
    }

    /** Draws the activity's window, as the screen would each frame; view animations advance by it. */
    static Bitmap frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        drawingTimeNow(decor);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A display stamps each frame with its time; view animations are drawn at that time. */
    static void drawingTimeNow(View root) {
        try {
            java.lang.reflect.Field attach = View.class.getDeclaredField("mAttachInfo");
            attach.setAccessible(true);
            Object info = attach.get(root);
            if (info == null) return;
            java.lang.reflect.Field time = info.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(info, android.os.SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void shown(Activity activity) throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            frame(activity);
        }
        Bitmap bitmap = frame(activity);
        File dir = new File("target/screens");
        dir.mkdirs();
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: front: " + activity.getClass().getName() + " -> target/screens/" + name + ".png");
    }
}
