/*
 * Runs a foreground Android service that fills the local database with app content. onStartCommand
 * posts a "Syncing" notification. syncApiDataToLocalDB then either fetches fresh data through
 * FetchData or parses the appData cached on the application object, guided by the setDBsync
 * preference and the server's force_sync value. The parsed user details, categories, sessions and
 * parts go to PutDataInDataBase. The service stops itself after a successful insert, a parsing
 * failure or a caught exception.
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

public class SyncApiData extends Service {
    /**
     * The channel created in createNotificationChannel and the Oreo-and-later notification builder
     * must use this same id.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Set by the first sync call on a service instance. A second onStartCommand on the same
     * running instance sees true and stops the service instead of syncing again.
     */
    private boolean isSyncApiDataCalled = false;

    public SyncApiData() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only; returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The channel must exist before the Oreo-and-later builder refers to CHANNEL_ID.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, VideoActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            System.out.println("Greater than Oreo call====>Hmm");
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle("Syncing")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();

            // Both branches use notification id 1, so a repeated start replaces the notification
            // instead of adding another.
            startForeground(1, notification);


        } else {
            System.out.println("Less than Oreo call====>Hmm");
            // The pre-Oreo builder has no channel. A null sound and a zero-length vibration
            // pattern keep the high-priority notification silent.
            Notification notification = new NotificationCompat.Builder(this)
                    .setContentTitle("Syncing")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSound(null)
                    .setVibrate(new long[]{0L})
                    .build();

            startForeground(1, notification);

        }
        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : onStartCommand : thread-run : syncApiDataToLocalDB called");
                syncApiDataToLocalDB();
            }
        });
        // Calling run() executes the sync on the thread that called onStartCommand; no separate
        // thread is started.
        backgroundThread.run();
        // START_NOT_STICKY means the system does not recreate the service after killing it until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }

    private void syncApiDataToLocalDB() {
        try {
        if (isSyncApiDataCalled) {
            System.out.println("sync api data = Db called");
            stopSelf();
            return;
        }
        isSyncApiDataCalled = true;
        // These callbacks decide the service's end: parsed data moves on to the database insert,
        // and a parsing failure stops the service.
        final FetchData mFetchData = new FetchData(this, new FetchDataParserListener() {
            @Override
            public void onParsingComplete(Object... objects) {
                System.out.println("SyncApiData.onParsingComplete hhhh nnn..." + objects.length);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PutDataInDataBase : called from SyncApiDAta");
                PutDataInDataBase mPutDataInDataBase = new PutDataInDataBase(SyncApiData.this, new DataBaseListener() {
                    @Override
                    public void onInsertionComplete() {
                        System.out.println("insertion commmmmmmm");

                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : STOPING THE SERVICE");
                        // isDataSyncd and the fetch timestamp are set only after a successful
                        // insert, so a failed database write leaves both unchanged.
                        BrivaRaApplication.getInstance().isDataSyncd = true;

                        // Locale.US and GMT give a fixed yyyy-MM-dd HH:mm:ss string, whatever the
                        // device's locale and time zone.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String result = formatter.format(new Date());
                        SessionManager.setFetchDataTimeStamp(BrivaRaApplication.getInstance(), result);

                        stopSelf();
                    }

                    @Override
                    public void onFetchComplete(Object response) {
                        System.out.println("sync api data = FetchCompleted");
                    }

                    // A database failure does not stop the service. It stops only after successful
                    // insertion, a parsing failure, or when an exception is caught below.
                    @Override
                    public void onDataBaseActionFail() {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : DATABASE ACTION FAILED");
                        System.out.println("sync api data = DB failed");
                    }
                });
                // objects is positional: index 0 holds UserDetails, 1 the categories, 2 the
                // sessions and 3 the parts. The casts throw if the order or the types differ.
                UserDetails userDetails = (UserDetails) objects[0];
                ArrayList categoriesDataArrayList = (ArrayList) objects[1];

                // Categories are also cached in LocalPreferences under category_array_list before
                // the database insert runs.
                LocalPreferences.saveCategoryArrayList(getApplicationContext(), "category_array_list", categoriesDataArrayList);


                ArrayList sessionDataArrayList = (ArrayList) objects[2];
                ArrayList partsDataArrayList = (ArrayList) objects[3];
                mPutDataInDataBase.setUserDetails(userDetails);
                mPutDataInDataBase.setCategoryDataArrayList(categoriesDataArrayList);
                mPutDataInDataBase.setSessionDataArrayList(sessionDataArrayList);
                mPutDataInDataBase.setPartsDataArrayList(partsDataArrayList);
                // The insert runs on the shared AsyncTask thread pool; the service keeps running
                // until onInsertionComplete calls stopSelf.
                mPutDataInDataBase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            }

            @Override
            public void onParsingFail() {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : PARSING FAILED");
                System.out.println("sync api data = ParsingFail");
                stopSelf();
            }
        });
        JSONObject appData;

            // There are three paths: with no cached appData, a fetch runs; with cached appData but
            // setDBsync false, a fetch runs; otherwise force_sync decides between a fresh fetch
            // and parsing the cache.
            if (BrivaRaApplication.getInstance().appData != null) {
                // "setDBsync" records whether a full fetch from the API has been started
                if (!LocalPreferences.getBooleanPreferences(SyncApiData.this, "setDBsync")) {
                    System.out.println("db boolean excuted");
                    //Call this method is used for fetching data from API
                    mFetchData.callFetchData();
                    LocalPreferences.saveBooleanPreferences(SyncApiData.this, "setDBsync", true);


                } else {
                    System.out.println("app data there");
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : syncApiDataToLocalDB : thread-run : parseData called");
                    appData = BrivaRaApplication.getInstance().appData;
                    // The cached appData must contain a data object with a force_sync value. A
                    // missing key throws into the catch below, which stops the service.
                    appData = appData.getJSONObject("data");
                    // When force_sync requires it, the cache is ignored and a fresh fetch runs,
                    // with setDBsync cleared and then set again around it. Otherwise the whole
                    // cached appData object, not its data member, goes to parseData.
                    if (SessionManager.isForceSyncRequire(BrivaRaApplication.getInstance(),appData.getString("force_sync"))) {
                        System.out.println("force_sync triggered");
                        LocalPreferences.saveBooleanPreferences(SyncApiData.this, "setDBsync", false);
                        mFetchData.callFetchData();
                        LocalPreferences.saveBooleanPreferences(SyncApiData.this, "setDBsync", true);
                    } else {
                        //Call this method is used for parsing data
                        mFetchData.parseData(BrivaRaApplication.getInstance().appData);
                    }
                }

            } else {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : syncApiDataToLocalDB : tFetchData called");
                //Call this method is used for fetching data from API
                System.out.println("app data there not");
                mFetchData.callFetchData();
                LocalPreferences.saveBooleanPreferences(SyncApiData.this, "setDBsync", true);
            }
        } catch(Exception e) {
        e.printStackTrace();
        // Any exception while choosing or starting the sync is logged and ends the service.
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_SYNC_DATA : syncApiDataToLocalDB : ERROR : " + e.toString());
        stopSelf();
    }

    }

    /**
     * Channels exist only on Oreo and later. Creating a channel whose id already exists adds no
     * duplicate, so this runs on every start.
     */
    private void createNotificationChannel() {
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
}
