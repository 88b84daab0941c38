/*
 * Captures the device's logcat output into a file under the app's files directory and uploads it
 * when a mobile or Wi-Fi connection is up. uploadLog builds the folder and file paths. If a
 * capture file exists, it clears the logcat buffer, renames the file with the user id and current
 * time, and posts it as the multipart field file. Whether the post succeeds or fails, the file is
 * moved back and deleted, and writeLog starts a new capture. With no existing file, uploadLog only
 * starts a capture. logcatProcess is static, so all instances share it.
 */
package eu.gartato.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hypertrack.hyperlog.utils.HLDateTimeUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import eu.gartato.android.utils.LocalPreferences;

import java.io.File;

public class UploadDebugLogs {

    private Context context;

    // The running logcat capture process, stopped before a new capture starts.
    private static Process logcatProcess;

    /**
     * Package-private. A null context makes uploadLog return without doing anything.
     */
    UploadDebugLogs(Context context) {
        this.context = context;
    }

    /**
     * Delegates straight to uploadLog.
     */
    public void checkPermissionAndUploadLog() {
        uploadLog();
    }

    /**
     * True when the mobile or the Wi-Fi NetworkInfo exists and is CONNECTED. A null info for
     * either type counts as not connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    private void uploadLog() {
        try {
            if (context == null)
                return;
            if (!isNetworkAvailable(context))
                return;
            // The log file lives at filesDir/BrivaraLogFolder/log/hm_logcat.txt.
            File file = new File(context.getFilesDir() + "/BrivaraLogFolder");
            File logFolderFile = new File(file + "/log");
            final File logFile =
                    new File(logFolderFile,
                            "hm_logcat" + ".txt");

            System.out.println("UploadDebugLogs.uploadLog user id = " + LocalPreferences.getStringPreferences(context, "idusers"));
            // Example: user id 42 gives hm_logcat_42_ followed by the HLDateTimeUtility
            // current-time string and .txt, in the same log folder.
            final File renamedLogFile =
                    new File(logFolderFile, "hm_logcat_" + LocalPreferences.getStringPreferences(context, "idusers") + "_" + HLDateTimeUtility.getCurrentTime() + ".txt");

            // The parent folder is created first because mkdir makes only one level, so the log
            // subfolder could not be created without it.
            if (!file.exists())
                file.mkdir();

            if (!logFolderFile.exists())
                logFolderFile.mkdir();

            if (logFile.exists()) {
                clearExistingLog();
                try {
                    // Upload the current log under a user/time specific name, then start a fresh log
                    logFile.renameTo(renamedLogFile);
                    // The post is asynchronous, so uploadLog returns at once and the handlers
                    // below finish the cycle.
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    RequestParams params = new RequestParams();
                    params.put("file", renamedLogFile);
                    System.out.println(params);
                    System.out.println("************************************* UPLOADING LOGS *************************************");

                    asyncHttpClient.post("https://logs.example/HM_LOG/upload.php", params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            try {
                                String str = new String(response);
                                System.out.println("*************************************LOG UPLOADED SUCCESSFULLY | PROCESS CALLED TO GENERATE NEW LOG*************************************");
                                // Moving the file back to hm_logcat.txt and deleting it removes
                                // the uploaded copy; writeLog then restarts the capture at the
                                // original path.
                                renamedLogFile.renameTo(logFile);
                                logFile.delete();
                                writeLog(logFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            try {
                                e.printStackTrace();
                                String str = errorResponse != null ? new String(errorResponse) : "";
                                System.out.println(str);
                                System.out.println("*************************************LOG UPLOADED FAILED | PROCESS CALLED TO GENERATE NEW LOG*************************************");
                                // Failure runs the same steps as success: the captured log is
                                // removed and a new capture starts.
                                renamedLogFile.renameTo(logFile);
                                logFile.delete();
                                writeLog(logFile);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("LOG FILE NOT EXIST");
                System.out.println("*************************************PROCESS CALLED TO GENERATE LOG*************************************");
                // With no file yet, a capture starts and no upload takes place.
                writeLog(logFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearExistingLog() {
        try {
            ProcessBuilder processBuilder = new ProcessBuilder().command("logcat", "-c").redirectErrorStream(true);
            // start returns without waiting for logcat to finish, so waitFor lets the clear complete.
            Process process = processBuilder.start();
            process.waitFor();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Clears the logcat buffer and starts writing logcat output into the given file
    private void writeLog(File logFile) {
        try {
            if (logcatProcess != null)
                logcatProcess.destroy();
            // Clearing the buffer and waiting for the clear first means the new file starts with
            // only lines logged from here on.
            Process clearProcess = Runtime.getRuntime().exec("logcat -c");
            clearProcess.waitFor();
            clearProcess.destroy();
            // logcat -f keeps running in the background and writes to the file until the next
            // writeLog call destroys it.
            logcatProcess = Runtime.getRuntime().exec("logcat -f " + logFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
