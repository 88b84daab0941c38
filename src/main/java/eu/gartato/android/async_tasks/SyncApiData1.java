/*
 * Runs a foreground service that pulls app data into the local database once per service instance.
 * onStartCommand posts a "Syncing" notification, moves the service to the foreground, then calls
 * syncApiDataToLocalDB. That method chooses between a full network fetch through
 * FetchData.callFetchData and re-parsing the JSON already held in the application object. Parsed
 * results go to a PutDataInDataBase task on the thread-pool executor; when it completes, it
 * records a GMT timestamp, marks the application as synced and stops the service. The "setDBsync"
 * preference records that a full fetch was started, so later runs parse cached data unless a
 * forced sync is required.
 */
package eu.gartato.android.async_tasks;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.VideoActivity;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseListener;
import eu.gartato.android.listeners.FetchDataParserListener;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Binding gives no interface because onBind returns null, so the service is driven only by start
 * commands.
 */
public class SyncApiData1 extends Service {
    /**
     * Shared by createNotificationChannel and the API 26+ builder; both must use the same string
     * for the notification to land in the registered channel.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Set on the first sync attempt of this instance; a later onStartCommand on the same instance
     * sees it and only stops the service.
     */
    private boolean isSyncApiDataCalled = false;

    public SyncApiData1() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Done before the notification is built, because on API 26 and above a notification must
        // name an existing channel.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, VideoActivity.class);
        // Tapping the notification opens VideoActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Syncing")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Older versions have no channels, so priority, silence and vibration are set directly
            // on the notification.
            notification = new NotificationCompat.Builder(this)
                    .setContentTitle("Syncing")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    // Automatically dismiss the notification when it is touched.
                    .setAutoCancel(true).setPriority(Notification.PRIORITY_HIGH)
                    .setSound(null)
                    .setVibrate(new long[]{0})

                    .build();
        }

        // Moves the service to the foreground with notification id 1 before any sync work starts.
        startForeground(1, notification);
        // run() executes the sync synchronously on the calling thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : onStartCommand : thread-run : syncApiDataToLocalDB called");
                syncApiDataToLocalDB();
            }

        }).run();
        // If the process is killed, the system does not recreate the service to repeat the sync.
        return Service.START_NOT_STICKY;
    }

    /**
     * Sets up the fetch/parse chain; an exception thrown during setup is logged and stops the
     * service, while later failures are handled by the listeners.
     */
    private void syncApiDataToLocalDB() {
        try {
            if (isSyncApiDataCalled) {
                System.out.println("sync api data = Db called");
                stopSelf();
                return;
            }
            // Set before any fetching, so even an attempt that fails counts as this instance's one
            // sync.
            isSyncApiDataCalled = true;
            // Results flow from parsing, to PutDataInDataBase, to onInsertionComplete. That last
            // step or a parse failure stops the service, so a database failure leaves it running.
            FetchData fetchData = new FetchData(SyncApiData1.this, new FetchDataParserListener() {
                @Override
                public void onParsingComplete(Object... objects) {
                    System.out.println("SyncApiData.onParsingComplete hhhh nnn..." + objects.length);

                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PutDataInDataBase : called from SyncApiDAta");
                    PutDataInDataBase putDataInDataBase = new PutDataInDataBase(SyncApiData1.this, new DataBaseListener() {
                        @Override
                        public void onInsertionComplete() {
                            System.out.println("insertion commmmmmmm");
                            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : STOPING THE SERVICE");
                            BrivaRaApplication.getInstance().isDataSyncd = true;

                            // GMT and a fixed US locale keep the stored string independent of the
                            // device's time zone and language, in the form year-month-day
                            // hours:minutes:seconds.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                            String fetchDataTimeStamp = sdf.format(new Date());
                            SessionManager.setFetchDataTimeStamp(BrivaRaApplication.getInstance(), fetchDataTimeStamp);
                            stopSelf();
                        }

                        @Override
                        public void onFetchComplete(Object data) {
                            System.out.println("sync api data = FetchCompleted");
                        }

                        @Override
                        public void onDataBaseActionFail() {
                            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : DATABASE ACTION FAILED");
                            System.out.println("sync api data = DB failed");
                        }
                    });
                    // The parser's result array is read by position: 0 user details, 1 categories,
                    // 2 sessions, 3 parts; fewer than four entries or other types would throw
                    // here.
                    putDataInDataBase.setUserDetails((UserDetails) objects[0]);
                    // Categories are also saved to preferences under "category_array_list" before
                    // the database insert starts.
                    LocalPreferences.saveCategoryArrayList(getApplicationContext(), "category_array_list", (ArrayList) objects[1]);
                    putDataInDataBase.setCategoryDataArrayList((ArrayList) objects[1]);
                    putDataInDataBase.setSessionDataArrayList((ArrayList) objects[2]);
                    putDataInDataBase.setPartsDataArrayList((ArrayList) objects[3]);
                    // Runs on the shared thread pool instead of the serial AsyncTask executor, so
                    // it does not queue behind other serial tasks.
                    putDataInDataBase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

                @Override
                public void onParsingFail() {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PARSING FAILED");
                    System.out.println("sync api data = ParsingFail");
                    stopSelf();
                }
            });

            // Three cases: no cached app data gives a full fetch; cached data with no recorded
            // full fetch gives a full fetch; otherwise the cached data is parsed unless force_sync
            // requires a fetch.
            if (BrivaRaApplication.getInstance().appData != null) {
                if (!LocalPreferences.getBooleanPreferences(SyncApiData1.this, "setDBsync")) {
                    System.out.println("db boolean excuted");
                    fetchData.callFetchData();
                    // Set right after starting the fetch, not on success, so a failed fetch still
                    // sends later runs down the cached path when app data exists.
                    LocalPreferences.saveBooleanPreferences(this, "setDBsync", true);

                } else {
                    System.out.println("app data there");
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : syncApiDataToLocalDB : thread-run : parseData called");
                    // Reads data.force_sync from the cached JSON; a missing key throws
                    // JSONException, which the catch below turns into a stopped service.
                    JSONObject jsonObject = BrivaRaApplication.getInstance().appData.getJSONObject("data");

                    if (SessionManager.isForceSyncRequire(BrivaRaApplication.getInstance(), jsonObject.getString("force_sync"))) {
                        System.out.println("force_sync triggered");
                        // Cleared and then set again around the fetch, so the preference ends true
                        // either way.
                        LocalPreferences.saveBooleanPreferences(this, "setDBsync", false);
                        fetchData.callFetchData();
                        LocalPreferences.saveBooleanPreferences(this, "setDBsync", true);
                    } else
                        fetchData.parseData(BrivaRaApplication.getInstance().appData);

                }
            } else {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : syncApiDataToLocalDB : tFetchData called");
                System.out.println("app data there not");
                fetchData.callFetchData();
                LocalPreferences.saveBooleanPreferences(this, "setDBsync", true);
            }

        } catch (Exception exception) {
            // Exceptions raised while choosing and starting the data source end up here and stop
            // the service.
            exception.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : syncApiDataToLocalDB : ERROR : " + exception.toString());
            this.stopSelf();
        }
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to the service.
        return null;
    }
}
