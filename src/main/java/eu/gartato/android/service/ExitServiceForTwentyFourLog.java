/*
 * Uploads the separately kept twenty-four-hour log to the log backend once a minute while running,
 * and stops when that log is empty. The timer runs generateLog immediately and then every 60
 * seconds. Each run writes the twenty-four-hour log to a file through the application's log
 * helper, but only when the "logdirtwentyfour" directory already exists in the app's files
 * directory. The file is posted with the user's id, token and API key headers. Success clears only
 * the twenty-four-hour log and stops the service without touching the session's upload-log flag,
 * and onDestroy cancels the timer.
 */
package eu.gartato.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.utils.SessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ExitServiceForTwentyFourLog extends Service {
    /**
     * Background timer thread that runs each upload, so the blocking HTTP call stays off the main
     * thread.
     */
    Timer t = new Timer();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // First run at once, then every 60000 ms until onDestroy cancels the timer.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                generateLog();
            }
        }, 0, 60000);


        // START_NOT_STICKY: the service is not recreated after its process is killed.
        return Service.START_NOT_STICKY;
    }

    private void generateLog() {
        File file = null;
        // Empty twenty-four-hour log text means nothing to upload, so the service stops.
        if (!BrivaRaApplication.getInstance().logHelper.getLogStringForTwentyFourHours().equalsIgnoreCase("")) {

            try {
                File dir = new File(getApplicationContext().getFilesDir(), "logdirtwentyfour");
                // No file is created unless the directory is already there; file then stays null
                // and the upload is skipped for this tick.
                if (dir.exists()) {
                    file = BrivaRaApplication.getInstance().logHelper.createFileAndSaveForTwentyFourHours(true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadLog(file);

        } else {
            stopSelf();
        }

    }

    private void uploadLog(final File file) {
        Log.d("Block", "uploadfile");
        // Skips the request unless a file exists and a non-empty user id is stored.
        if (file != null && !SessionManager.getUserId(this).equalsIgnoreCase("")) {
            Log.d("Block", "if");
            RequestParams requestParams = new RequestParams();
            requestParams.put("idusers", SessionManager.getUserId(this));
            requestParams.put("token", SessionManager.getProxyToken(this));
            try {
                requestParams.put("logfile", file);
                Log.d("Block", "filefound");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            // SyncHttpClient blocks the timer thread until the response arrives and runs the
            // callbacks on that thread, so timer runs queue instead of overlapping.
            final SyncHttpClient httpClient = new SyncHttpClient();
            httpClient.removeAllHeaders();
            httpClient.addHeader("X-API-KEY", SessionManager.getApiKey(this));
            httpClient.addHeader("X-USER-KEY", SessionManager.getUserKey(this));

            httpClient.post("https://logs-backend.example/app_32q/public/index.php/api/uploadlog", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("ExitService.onSuccess");
                    try {
                        String response = new String(responseBody, "UTF-8");
                        System.out.println("ExitService.onSuccess : " + response);
                        // Clears the twenty-four-hour log only after success; a failed upload
                        // keeps it for the next tick.
                        BrivaRaApplication.getInstance().logHelper.clearLogsForTwentyFour();
                        stopSelf();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    System.out.println("ExitService.onFailure : " + responseBody);
                    if (responseBody != null) {
                        Log.d("", responseBody.toString());
                    }
                }

            });
        }

    }

    /**
     * Cancels the timer so no run fires after the service is destroyed.
     */
    @Override
    public void onDestroy() {
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    /**
     * Started, not bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
