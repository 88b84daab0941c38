/*
 * Downloads sync data from a remote API and passes the JSON data object to a ParseFetchData task
 * for parsing. callFetchData builds request parameters from the session (language, user and a
 * timestamp) and posts them with headers from UtilityFunctions. A response with code "200" is
 * stored on the application instance, and parsing then starts on the thread pool executor. Any
 * other code, a JSON error or an API failure goes to fetchDataParserListener.onParsingFail.
 * parseData runs the same parse step on a response the caller already has. Call
 * setProgressUpdateListener first, or the parse task gets no progress listener.
 */
package eu.gartato.android.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.OnFetchDataProgress;
import eu.gartato.android.listeners.FetchDataParserListener;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.web_services.APIResponseListener;

import org.json.JSONObject;

public class FetchData {

    private static final int MAX_PROGRESS_PART = 1;
    private static final int PREVIOUS_EVENT_PROGRESS = 0;
    private static final float EACH_PART_PROGRESS = 0f ;
    private Context context;
    private FetchDataParserListener fetchDataParserListener;

    OnFetchDataProgress mOnFetchDataProgress;
    private int mCurrentProgress = 0;
    private int mCurrentInterval = 0;

    public FetchData(Context context, FetchDataParserListener FetchDataParserListener) {
        this.context = context;
        this.fetchDataParserListener = FetchDataParserListener;
    }

    public void setProgressUpdateListener(OnFetchDataProgress mOnFetchDataProgress) {
        this.mOnFetchDataProgress = mOnFetchDataProgress;
    }

    public void callFetchData() {

        String timestamp;
        // When the setDBsync preference is on, the stored fetch timestamp is sent; when it is off,
        // or when nothing is stored, a fixed default timestamp is used.
        boolean isRedownloadEnable = LocalPreferences.getBooleanPreferences(context, "setDBsync");
        if (isRedownloadEnable) {
            timestamp = SessionManager.getFetchDataTimeStamp(context);
            System.out.println("FetchData.callFetchData"+timestamp);
            if (timestamp == null) {
                timestamp = "2021-01-01 00:00:00";
            }
        } else {
            timestamp = "2021-01-01 00:00:00";
        }

        RequestParams params = new RequestParams();
        params.add("idlanguage", SessionManager.getLanguageId(context));
        params.add("idusers", SessionManager.getUserId(context));
        params.add("ver", "7");
        params.add("timestamp", timestamp);
        System.out.println("LanguageID:::"+SessionManager.getLanguageId(context)+"---"+"UserID:::"+SessionManager.getUserId(context)+"---"+"Timestamp:::"+timestamp);
        // Results arrive through APIResponseListener callbacks, and onApiStart does nothing.
        AsyncTaskCreator.post("https://app.example/app_32q/public/index.php/api/fetchdata", params, new APIResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                // Byte counts are not forwarded: each progress event makes the same fixed call on
                // the listener.
                if (mOnFetchDataProgress != null) {
                    mOnFetchDataProgress.onProgressUpdate(0, 0, 0);
                }
            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {
                try {
                    // getString throws when the response has no code, which leads to the catch and
                    // a parse failure; the code is compared as text, so only "200" counts as
                    // success.
                    String code = jsonResponse.getString("code");
                    if (code.equalsIgnoreCase("200")) {

                        // Keeps the response on the application instance
                        BrivaRaApplication.getInstance().appData = jsonResponse;

                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                        ParseFetchData parseFetchData = new ParseFetchData(context, dataObject);
                        parseFetchData.setFetchDataParserListener(fetchDataParserListener);
                        parseFetchData.setProgressUpdateListener(mOnFetchDataProgress);
                        // THREAD_POOL_EXECUTOR lets the parse run alongside other AsyncTasks
                        // instead of waiting on the default serial executor.
                        parseFetchData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        onParsingFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onParsingFail();
                }

            }

            @Override
            public void onApiFail() {
                // A network or API failure is reported through the same path as a bad response.
                onParsingFail();
            }
        }, UtilityFunctions.getHeaders(context));
    }

    /**
     * Shared failure path for bad codes, JSON errors and API failures; it does nothing when no
     * parser listener was given.
     */
    private void onParsingFail() {
        if (fetchDataParserListener != null) {
            fetchDataParserListener.onParsingFail();
        }
    }

    /**
     * Unlike callFetchData, this skips the code check, and an exception is only printed, so
     * fetchDataParserListener is not told of the failure.
     */
    public void parseData(JSONObject response) {
        JSONObject dataObject = null;
        try {
            dataObject = response.getJSONObject("data");
            ParseFetchData parseFetchData = new ParseFetchData(context, dataObject);
            parseFetchData.setFetchDataParserListener(fetchDataParserListener);
            parseFetchData.setProgressUpdateListener(mOnFetchDataProgress);
            parseFetchData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
