/*
 * Uploads the app's accumulated log to a backend once a minute while running, and stops itself
 * when there is nothing to send. onStartCommand starts a fixed-rate timer whose first run is
 * immediate. Each run checks the application's log string, writes it to a file through the log
 * helper, and posts that file with the user's id, token and API headers. A successful upload
 * clears the log, resets the session's upload-log flag and stops the service; onDestroy cancels
 * the timer so no further runs happen.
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

public class ExitService extends Service {
    /**
     * Runs generateLog on the timer's background thread, away from the main thread, so the
     * blocking HTTP call below does not freeze the UI.
     */
    Timer t = new Timer();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A delay of 0 and a period of 60000 ms give a first run at once, then one each minute
        // until the timer is cancelled.
        t.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                generateLog();
            }
        }, 0, 60000);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return Service.START_NOT_STICKY;
    }

    private void generateLog() {
        File file = null;
        // An empty log string means nothing is pending, so the service stops instead of uploading.
        if (!BrivaRaApplication.getInstance().logHelper.getLogString().equalsIgnoreCase("")) {


            try {
                // On IOException, file stays null and uploadLog skips the request.
                file = BrivaRaApplication.getInstance().logHelper.createFileAndSave(true);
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
        // Uploads only with a file and a non-empty stored user id; otherwise this tick does
        // nothing and the timer tries again next minute.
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
            // callbacks there. Timer tasks never run concurrently, so later fixed-rate runs wait
            // rather than overlap.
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
                        // The log is cleared only after a successful upload; on failure it stays
                        // and is sent again on the next tick.
                        BrivaRaApplication.getInstance().logHelper.clearLogs();
                        SessionManager.setUploadLog(ExitService.this, false);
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
     * Cancelling the timer here stops scheduled runs from firing after the service is destroyed.
     */
    @Override
    public void onDestroy() {
        if (t != null) {
            t.cancel();
            t = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
