/*
 * Sends the app's HTTP requests through two static clients, one asynchronous and one blocking,
 * adding the stored proxy token and, on the listener-based posts, app and OS version fields plus
 * caller headers. Callers get results through their own handler, a raw byte listener or a JSON
 * APIResponseListener. The two listener paths check each reply for token errors, by a 403 status
 * or by validateToken, and then call the refresh endpoint. A successful refresh stores the new
 * token in SessionManager and replays the request; failed refreshes retry, network failures after
 * three seconds, until a shared count gives up on its tenth attempt. Connection failures on the
 * JSON paths become a fixed 408 JSON reply, not an error callback, and headers, timeouts, the
 * retry count and the refreshing flag live in static fields, so they carry over between calls.
 */
package eu.gartato.android.async_tasks;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

import eu.gartato.android.BrivaRaAppCompactActivity;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.RawResponseListener;
import eu.gartato.android.utils.Header;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.web_services.APIResponseListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so nothing creates instances, and all callers share one pair
 * of clients and one refresh state.
 */
public class AsyncTaskCreator {

    /**
     * Timeout in milliseconds, 45000 ms or 45 seconds, passed to setTimeout on whichever shared
     * client a post is about to use. refreshToken, get and the three-argument post set none
     * themselves, so they run with whatever value the client already holds.
     */
    public static final int CONNECTION_TIMEOUT = 45000;

    /**
     * One asynchronous client for every non-blocking call in the class. Headers added to it stay
     * for later requests until a refresh calls removeAllHeaders, so headers passed to one post
     * remain on later requests made through this client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Blocking client: its post and get run the request and the handler callbacks on the calling
     * thread and return only when the exchange is over. Headers added to it also stay until a
     * refresh removes them.
     */
    private static SyncHttpClient syncHttpClient = new SyncHttpClient();

    /**
     * Plain GET with no token, logging or timeout change. It is also the replay path refreshToken
     * takes when isGet is true, reusing the caller's handler.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * Logs the call and posts on the async client as given. Unlike the other posts it adds no
     * token, no version fields and no headers, and the caller's handler gets no token-refresh
     * handling.
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : METHOD : POST");
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : URL : " + url);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : PARAMS : " + params.toString());
        client.post(url, params, responseHandler);
    }

    /**
     * Delegates to the handler-based post with sync fixed to true, so this overload blocks on the
     * shared SyncHttpClient and adds the headers to that client only.
     */
    public static void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler, final ArrayList<Header> headerArrayList) {
        post(true, url, params, responseHandler, headerArrayList);
    }

    /**
     * Shared by both refresh paths, so failed attempts from either one count toward the same
     * limit. It goes back to 0 when a refresh returns "success" or when it reaches 10, which ends
     * the retries with a failure callback.
     */
    private static int REFRESH_RETRY_COUNT = 0;

    /**
     * Raw-body POST: success hands the undecoded response bytes to the listener, and failures are
     * checked for token errors and sent to refreshTokenWithRawResponseListener, which calls this
     * same method again once a new token is stored.
     */
    public static void post(final boolean sync, final String url, final RequestParams params, final RawResponseListener rawResponseListener, final ArrayList<Header> headerArrayList) {

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : URL : " + url);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : PARAMS : " + params.toString());
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : IS_SYNC : " + sync);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : HEADERS..");

        System.out.println("URL : "+url+"\n"+"PARAMS : "+params.toString()+"IS_SYNC : "+sync);

        // The token is put for every URL here, with no isTokenNeeded check. A replay after a
        // refresh passes the same params object back in, and put replaces the old token entry with
        // the newly stored one.
        params.put("token", SessionManager.getProxyToken(BrivaRaApplication.getInstance()));

        if (headerArrayList != null) {
            for (int i = 0; i < headerArrayList.size(); i++) {
                Header header = headerArrayList.get(i);
                System.out.println("HEADER: KEY: " + header.getKey() + " VALUE: " + header.getValue());
                BrivaRaApplication.getInstance().logHelper.writeMessage("HEADER: KEY: " + header.getKey() + " VALUE: " + header.getValue());
                if (sync) {
                    syncHttpClient.addHeader(header.getKey(), header.getValue());
                }
                // This line runs on both branches, so in sync mode each header lands on both
                // shared clients, while async mode adds it to client alone.
                client.addHeader(header.getKey(), header.getValue());
            }
        }

        // Redirect and timeout settings go only on the client that will send this request.
        if (sync) {
            syncHttpClient.setEnableRedirects(true);
            syncHttpClient.setTimeout(CONNECTION_TIMEOUT);
        } else {
            client.setEnableRedirects(true);
            client.setTimeout(CONNECTION_TIMEOUT);
        }

        // Byte handler, so the body is not parsed on success; on failure it is parsed here to look
        // for token errors.
        AsyncHttpResponseHandler jsonHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // Success bodies on this path are not checked for token errors, unlike the
                // JSON-listener posts.
                rawResponseListener.onApiResponse(responseBody);
                System.out.println("OnSuccess post");
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                // Everything below sits in one try. A null error body makes new String throw, and
                // a body that is not a JSON object makes the JSONObject constructor throw; both
                // end in onApiFail with the exception text instead of a refresh.
                try {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : errorResponse : " + new String(errorResponse));

                    // A 403 goes to a refresh without parsing the body as JSON.
                    if (statusCode == 403) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                        System.out.println("LOG_API_CALL : onFailure : errorResponse : " + new String(errorResponse) + "\n" + "LOG_API_CALL : onFailure : refreshToken called");
                        refreshTokenWithRawResponseListener(sync, url, params, rawResponseListener, headerArrayList);
                    } else {

                        String stringResponse = new String(errorResponse);

                        JSONObject responseObject = new JSONObject(stringResponse);

                        // validateToken is false when the parsed body names a token error, for
                        // example {"description":"TOKEN_EXPIRED"}, and that starts a refresh. Any
                        // other JSON error body is passed on unchanged as the fail string.
                        if (!validateToken(responseObject)) {

                            refreshTokenWithRawResponseListener(sync, url, params, rawResponseListener, headerArrayList);

                        } else {

                            rawResponseListener.onApiFail(stringResponse);

                        }

                    }
                } catch (Exception ex) {
                    rawResponseListener.onApiFail(ex.toString());
                    ex.printStackTrace();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                rawResponseListener.onProgress(bytesWritten, totalSize);
            }
        };

        // With sync true this call returns only after the handler above has run; with false it
        // returns at once and the handler runs later.
        if (sync) {
            syncHttpClient.post(url, params, jsonHandler);
        } else {
            client.post(url, params, jsonHandler);
        }

    }

    /**
     * Handler-based POST: the caller's handler gets the result directly, so this path has no token
     * check, no refresh and no 408 substitution.
     */
    public static void post(final boolean sync, final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler, final ArrayList<Header> headerArrayList) {

        Log.d("PRINTLN", "URL: " + url);

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : METHOD POST");
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : URL : " + url);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : PARAMS : " + params.toString());
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : IS_SYNC : " + sync);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : HEADERS..");

        // The token is left out only for the two endpoints isTokenNeeded excludes.
        if (isTokenNeeded(url)) {
            params.put("token", SessionManager.getProxyToken(BrivaRaApplication.getInstance()));
        }

        if (sync) {
            syncHttpClient.setEnableRedirects(true);
            syncHttpClient.setTimeout(CONNECTION_TIMEOUT);
        } else {
            client.setEnableRedirects(true);
            client.setTimeout(CONNECTION_TIMEOUT);
        }

        // Unlike the raw post, each header goes to the chosen client only.
        if (headerArrayList != null) {
            for (int i = 0; i < headerArrayList.size(); i++) {
                Header header = headerArrayList.get(i);
                BrivaRaApplication.getInstance().logHelper.writeMessage("HEADER: KEY: " + header.getKey() + " VALUE: " + header.getValue());
                if (sync) {
                    syncHttpClient.addHeader(header.getKey(), header.getValue());
                } else {
                    client.addHeader(header.getKey(), header.getValue());
                }
            }
        }

        if (sync) {
            syncHttpClient.post(url, params, responseHandler);
        } else {
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Async JSON-listener POST, and the replay target refreshToken uses when both isGet and isSync
     * are false.
     */
    public static void post(final String url, final RequestParams params, final APIResponseListener apiResponseListener, final ArrayList<Header> headerArrayList) {

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : METHOD POST");
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : URL : " + url);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : PARAMS : " + params.toString());


        System.out.println("URL : "+url+"\n"+"PARAMS : "+params.toString());

        // The token and a log line are added only when isTokenNeeded allows; the log and console
        // lines print a placeholder instead of the value.
        if (isTokenNeeded(url)) {
            params.put("token", SessionManager.getProxyToken(BrivaRaApplication.getInstance()));
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : TOKEN : [hidden]");
            System.out.println("token called :[hidden]");
        }

        // Version fields go on every call of this overload whatever the URL, with the OS version
        // taken from the device's SDK level.
        params.put("appver", "and_4.2.21");

        params.put("osver", Build.VERSION.SDK_INT);

        BrivaRaApplication.getInstance().logHelper.writeMessage(" LOG_API_CALL : HEADERS..");

        // headerArrayList must not be null, since its size is read without a check. Each header is
        // added to the shared async client and stays there for later async calls.
        for (int i = 0; i < headerArrayList.size(); i++) {
            Header header = headerArrayList.get(i);

            BrivaRaApplication.getInstance().logHelper.writeMessage("HEADER: KEY: " + header.getKey() + " VALUE: " + header.getValue());

            client.addHeader(header.getKey(), header.getValue());
        }

        // JSON handler: onSuccess and each onFailure overload send token errors into refreshToken
        // with isSync false, turn connection failures into the fixed 408 reply, and otherwise pass
        // the result on.
        JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {
            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                super.onPreProcessResponse(instance, response);
                for (cz.msebera.android.httpclient.Header header : response.getAllHeaders()) {
                    if (header.getName().equalsIgnoreCase("content-length")) {
                        final String value = header.getValue();
                        Log.d("PRINTLN", "value = " + value + ":" + Integer.parseInt(value));
                    }
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (apiResponseListener != null) {
                    apiResponseListener.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (apiResponseListener != null) {
                    apiResponseListener.onApiStart();
                }
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onSuccess -> Response : " + response.toString());


                // A success reply can still carry a token error in its body, so it is checked
                // before delivery: {"description":"TOKEN_INVALID"} starts a refresh, while a body
                // with no description key is delivered as it is.
                try {
                    if (validateToken(response)) {

                        apiResponseListener.onApiResponse(response);

                    } else {
                        refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                    }
                } catch (Exception e) {

                    // validateToken throws JSONException when a description is present but the
                    // code key is absent, and that case ends here in onApiFail.
                    apiResponseListener.onApiFail();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] errors, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, errors, e, errorResponse);

                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);
                if (errorResponse != null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : responseString = " + errorResponse.toString());
                }
                // A 403 refreshes whatever the body says; the body is only logged.
                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                } else {
                    // Only the throwable's cause is tested, not the throwable itself. The cause is
                    // matched against IOException and three of its subclasses, and a match hands
                    // the listener the fixed 408 JSON through onApiResponse instead of onApiFail.
                    if (e.getCause() instanceof ConnectTimeoutException
                            || e.getCause() instanceof SocketTimeoutException
                            || e.getCause() instanceof UnknownHostException
                            || e.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                            }
                        } catch (Exception ex) {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiFail();
                            }
                            ex.printStackTrace();
                        }
                        // Returning here means no token check follows a connection failure.
                        return;
                    } else {
                        try {
                            // Other failures: a body without a token error gives
                            // onApiResponse(null), so callers see a null object, not onApiFail. A
                            // null body makes validateToken return false and starts a refresh. An
                            // exception in this block is only printed, and the listener gets no
                            // callback.
                            if (validateToken(errorResponse)) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);


                System.out.println("error array ---> " + statusCode + " --- ");

                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);

                if (errorResponse != null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : responseString = " + errorResponse.toString());
                }

                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                } else {

                    if (throwable.getCause() instanceof ConnectTimeoutException
                            || throwable.getCause() instanceof SocketTimeoutException
                            || throwable.getCause() instanceof UnknownHostException
                            || throwable.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                            }
                        } catch (Exception ex) {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiFail();
                            }
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            // An array body is judged by its first element; an empty array passes
                            // null, which validateToken treats as a token error, so a refresh
                            // follows. A null array throws inside the try, and only its stack
                            // trace is printed.
                            if (validateToken(errorResponse.length() > 0 ? errorResponse.getJSONObject(0) : null)) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);

                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : responseString = " + errorResponse);

                System.out.println("error array ---> " + statusCode + " --- " + errorResponse);

                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                } else {

                    if (throwable.getCause() instanceof ConnectTimeoutException
                            || throwable.getCause() instanceof SocketTimeoutException
                            || throwable.getCause() instanceof UnknownHostException
                            || throwable.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                            }
                        } catch (Exception ex) {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiFail();
                            }
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            // The text body is parsed as JSON first. Text that is not a JSON
                            // object throws JSONException here, which is printed, and the listener
                            // gets no callback.
                            if (validateToken(new JSONObject(errorResponse))) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // The timeout is set just before sending, so this overload always runs with 45 seconds;
        // redirects stay as earlier calls left them on the client.
        client.setTimeout(CONNECTION_TIMEOUT);
        client.post(url, params, jsonHandler);
    }

    // Returns false when the response reports an invalid, expired or unauthorized token.
    private static boolean validateToken(JSONObject responseObject) throws JSONException {
        boolean result = false;

        // null counts as a token error, so a null error body or an empty error array leads its
        // caller into a refresh.
        if (responseObject == null) {
            return false;
        }

        // && binds tighter than ||, so the test reads: no description key, or a description that
        // is none of the three token errors together with a code that is not 403. Traces:
        // {"msg":"ok"} gives true; {"description":"TOKEN_EXPIRED"} gives false;
        // {"description":"done","code":"403"} gives false; {"description":"done"} throws
        // JSONException, because code is read once all three description checks pass.
        // {"code":"403"} with no description gives true.
        if (!responseObject.has("description") || !responseObject.getString("description").equalsIgnoreCase("TOKEN_INVALID")
                && !responseObject.getString("description").equalsIgnoreCase("TOKEN_EXPIRED")
                && !responseObject.getString("description").equalsIgnoreCase("UNAUTHORIZED_REQUEST")
                && !responseObject.getString("code").equalsIgnoreCase("403")) {
            result = true;
        }
        return result;
    }


    /**
     * Blocking JSON-listener POST: every request and header goes to syncHttpClient whatever sync
     * says. sync only decides which client refreshToken and its replay use; with true they stay on
     * the blocking client and replay through this method.
     */
    public static void post(final String url, final RequestParams params, final APIResponseListener apiResponseListener, final ArrayList<Header> headerArrayList, final boolean sync) {

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : METHOD POST");
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : URL : " + url);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : PARAMS : " + params.toString());

        if (isTokenNeeded(url)) {
            params.put("token", SessionManager.getProxyToken(BrivaRaApplication.getInstance()));
        }
        params.put("appver", "and_4.2.21");
        params.put("osver", Build.VERSION.SDK_INT);

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : HEADERS..");

        // headerArrayList must not be null here either, and this overload does not switch
        // redirects on.
        for (int i = 0; i < headerArrayList.size(); i++) {
            Header header = headerArrayList.get(i);
            syncHttpClient.addHeader(header.getKey(), header.getValue());
            BrivaRaApplication.getInstance().logHelper.writeMessage("key : " + header.getKey() + " value: " + header.getValue());
        }

        // Same routing as the async JSON handler, with refreshes carrying the caller's sync flag.
        // onStart and the connection-failure branches call the listener without a null check, so
        // apiResponseListener must not be null on this path.
        JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {

            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                super.onPreProcessResponse(instance, response);
                for (cz.msebera.android.httpclient.Header header : response.getAllHeaders()) {
                    if (header.getName().equalsIgnoreCase("content-length")) {
                        final String value = header.getValue();
                        Log.d("PRINTLN", "value = " + value + ":" + Integer.valueOf(value));
                    }
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (apiResponseListener != null) {
                    apiResponseListener.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onStart");
                apiResponseListener.onApiStart();
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onSuccess -> Response : " + response.toString());


                try {
                    if (validateToken(response)) {
                        apiResponseListener.onApiResponse(response);
                    } else {
                        refreshToken(false, url, params, apiResponseListener, headerArrayList, sync, null);
                    }
                } catch (Exception e) {
                    apiResponseListener.onApiFail();
                    e.printStackTrace();
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : Exception : " + e.toString());

                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);

                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : responseString = " + errorResponse);

                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, sync, null);
                } else {
                    if (throwable.getCause() instanceof ConnectTimeoutException
                            || throwable.getCause() instanceof SocketTimeoutException
                            || throwable.getCause() instanceof UnknownHostException
                            || throwable.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            if (validateToken(new JSONObject(errorResponse))) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                refreshToken(false, url, params, apiResponseListener, headerArrayList, sync, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);
                if (errorResponse != null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : errorResponse = " + errorResponse.toString());
                }

                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, sync, null);
                } else {
                    if (throwable.getCause() instanceof ConnectTimeoutException
                            || throwable.getCause() instanceof SocketTimeoutException
                            || throwable.getCause() instanceof UnknownHostException
                            || throwable.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            if (validateToken(errorResponse)) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                refreshToken(false, url, params, apiResponseListener, headerArrayList, sync, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);
                if (errorResponse != null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : errorResponse = " + errorResponse.toString());
                }

                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, sync, null);
                } else {
                    if (throwable.getCause() instanceof ConnectTimeoutException
                            || throwable.getCause() instanceof SocketTimeoutException
                            || throwable.getCause() instanceof UnknownHostException
                            || throwable.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            if (validateToken(errorResponse.length() > 0 ? errorResponse.getJSONObject(0) : null)) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                refreshToken(false, url, params, apiResponseListener, headerArrayList, sync, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };

        // Sending on syncHttpClient holds this thread until one of the handler methods above has
        // finished. That includes a refresh and its replay when sync is true, since those also run
        // on syncHttpClient inside the handler.
        syncHttpClient.setTimeout(CONNECTION_TIMEOUT);
        syncHttpClient.post(url, params, jsonHandler);
    }

    /**
     * Exposes the shared async client; headers or settings changed through it apply to every later
     * async call in this class.
     */
    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Asks the refresh endpoint for a new proxy token and, on success, stores it and replays the
     * request: a GET with the caller's handler when isGet is true, or else the blocking or async
     * JSON-listener post chosen by isSync. Every call in this class passes false for isGet and
     * null for the handler.
     */
    public static void refreshToken(final boolean isGet, final String url, final RequestParams params, final APIResponseListener apiResponseListener, final ArrayList<Header> headerArrayList, final boolean isSync, final AsyncHttpResponseHandler asyncHttpResponseHandler) {

        // A call made while another refresh is in flight fails at once. Its request is not
        // queued or replayed.
        if (isRefreshing) {
            failSkippedRefresh(apiResponseListener, asyncHttpResponseHandler);
            return;
        }

        // Without a user id no refresh is attempted and the request fails.
        if (BrivaRaAppCompactActivity.USER_ID == null || BrivaRaAppCompactActivity.USER_ID.isEmpty()) {
            failSkippedRefresh(apiResponseListener, asyncHttpResponseHandler);
            return;
        }

        // Set before the limit check. The limit branch clears it again, and the response handler
        // clears it on success or failure, so between a sent refresh and its reply any other
        // refreshToken call takes the skipped-refresh path.
        isRefreshing = true;

        // Raw-listener refreshes raise the same count. For example, four raw refresh attempts
        // followed by six calls here reach 10 on the sixth call, which then sends nothing.
        ++REFRESH_RETRY_COUNT;

        // The tenth call since the last success or limit sends nothing, reports onApiFail and
        // starts the count again.
        if (REFRESH_RETRY_COUNT >= 10) {
            REFRESH_RETRY_COUNT = 0;
            isRefreshing = false;
            apiResponseListener.onApiFail();
            return;
        }

        Log.d("PRINTLN", "REFRESHING TOKEN");


        // The chosen client loses every header, including ones callers added, and gets only the
        // user and API keys from SessionManager. Those keys stay on it after the refresh, and the
        // replayed post adds the caller's headers back.
        if (isSync) {
            syncHttpClient.removeAllHeaders();
            syncHttpClient.addHeader("X-USER-KEY", SessionManager.getUserKey(BrivaRaApplication.getInstance()));
            syncHttpClient.addHeader("X-API-KEY", SessionManager.getApiKey(BrivaRaApplication.getInstance()));
        } else {

            client.removeAllHeaders();

            client.addHeader("X-USER-KEY", SessionManager.getUserKey(BrivaRaApplication.getInstance()));
            client.addHeader("X-API-KEY", SessionManager.getApiKey(BrivaRaApplication.getInstance()));
        }

        RequestParams refreshParams = new RequestParams();

        final String token = SessionManager.getProxyToken(BrivaRaApplication.getInstance());



        // A null stored token is still sent under the token key and not left out.
        if (token == null) {
            refreshParams.put("token", "");
        } else {
            refreshParams.put("token", token);
        }

        // The user id sent comes from SessionManager, not from the activity's USER_ID checked
        // above.
        refreshParams.put("idusers", SessionManager.getUserId(BrivaRaApplication.getInstance()));
        refreshParams.put("appver","and_4.2.21");
        refreshParams.put("osver",Build.VERSION.SDK_INT);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    // Cleared first so that the replay below, or a retry, can start a new refresh
                    // if its own request hits a token error.
                    isRefreshing = false;

                    String strResponse = new String(responseBody);

                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : REFRESH SUCCESS RESPONSE RECEIVED");

                    JSONObject responseObj = new JSONObject(strResponse);
                    if (responseObj.getString("msg").equalsIgnoreCase("success")) {

                        // Reset here and at the limit, so the count spans consecutive failures across
                        // different requests.
                        REFRESH_RETRY_COUNT = 0;

                        String token = responseObj.getString("token");

                        SessionManager.setProxyToken(BrivaRaApplication.getInstance(), token);

                        // isGet takes the GET replay with the caller's handler. The POST replay
                        // picks the blocking or async overload by isSync and passes the same
                        // params object, whose token entry the post replaces with the stored one
                        // where isTokenNeeded allows.
                        if (isGet) {

                            get(url, params, asyncHttpResponseHandler);

                        } else {
                            if (isSync) {
                                post(url, params, apiResponseListener, headerArrayList, isSync);
                            } else {
                                post(url, params, apiResponseListener, headerArrayList);
                            }
                        }

                    } else {
                        // Any reply other than msg success retries at once, with no delay, and
                        // counts toward the limit. A server answering with a non-success msg every
                        // time gets nine refresh requests before the tenth call reports onApiFail.
                        refreshToken(isGet, url, params, apiResponseListener, headerArrayList, isSync, asyncHttpResponseHandler);
                    }
                } catch (Exception e) {
                    // An absent msg or token key, or a null body, throws and is retried the same
                    // way as a non-success reply.
                    e.printStackTrace();
                    refreshToken(isGet, url, params, apiResponseListener, headerArrayList, isSync, asyncHttpResponseHandler);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                // Cleared before the delay, so during the three-second wait other requests can
                // start their own refresh.
                isRefreshing = false;

                if (errorResponse != null) {
                    String strResponse = new String(errorResponse);
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : REFRESH ERROR RESPONSE: " + strResponse);
                }

                // Retries after 3000 ms, that is 3 seconds.
                retryAfterThreeSeconds(new Runnable() {
                    // Each retry re-enters refreshToken with the same arguments, so it passes the
                    // guards and counts again. A refresh that fails at network level every time
                    // sends nine requests with a three-second wait after each, so at least 27
                    // seconds pass before the tenth call reports onApiFail.
                    @Override
                    public void run() {
                        refreshToken(isGet, url, params, apiResponseListener, headerArrayList, isSync, asyncHttpResponseHandler);
                    }
                });
            }
        };

        // The refresh goes on the client matching isSync. With isSync true this call returns only
        // after the handler above, and any immediate retry or replay it starts, has run.
        if (isSync) {
            syncHttpClient.post("https://api.service.example/app_32q/public/index.php/api/refreshtoken", refreshParams, responseHandler);
        } else {
            client.post("https://api.service.example/app_32q/public/index.php/api/refreshtoken", refreshParams, responseHandler);
        }

    }

    /**
     * Written only by refreshToken and its handler, and read only by refreshToken;
     * refreshTokenWithRawResponseListener neither reads nor writes it.
     */
    private static boolean isRefreshing = false;

    /**
     * On a thread with a looper, new Handler() binds to it and the retry runs there; otherwise the
     * thread waits and retries itself.
     */
    private static void retryAfterThreeSeconds(Runnable retry) {
        if (Looper.myLooper() != null) {
            new Handler().postDelayed(retry, 3000L);
        } else {
            // Without a looper the calling thread is held for the full 3000 ms. An interrupt ends
            // the wait early, restores the interrupt flag and still runs the retry at once.
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
            }
            retry.run();
        }
    }

    /**
     * Tells either kind of caller that no refresh was sent: the listener through onApiFail, and
     * the handler through sendFailureMessage with status 0, no headers and no body, so its
     * onFailure receives an IllegalStateException.
     */
    private static void failSkippedRefresh(APIResponseListener apiResponseListener, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        if (apiResponseListener != null) {
            apiResponseListener.onApiFail();
        }
        if (asyncHttpResponseHandler != null) {
            asyncHttpResponseHandler.sendFailureMessage(0, null, null, new IllegalStateException("Token refresh not started"));
        }
    }

    /**
     * Exact, case-insensitive match against the two full endpoint addresses ending in
     * installdevice and fetchlanguages. Any other string, including one of those with a query
     * string or trailing slash added, gets a token. A null url throws NullPointerException.
     */
    private static boolean isTokenNeeded(String url) {

        return !(url.equalsIgnoreCase("https://api.service.example/app_32q/public/index.php/api/installdevice") ||
                url.equalsIgnoreCase("https://api.service.example/app_32q/public/index.php/api/fetchlanguages"));
    }

    /**
     * Blocking GET: the handler runs on the calling thread before this returns, and any headers
     * that earlier sync posts or refreshes left on syncHttpClient go out with it.
     */
    public static void get_sync(String url, AsyncHttpResponseHandler responseHandler) {

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : METHOD GET, URL = : " + url);

        if (syncHttpClient == null) {
            syncHttpClient = new SyncHttpClient();
        }

        syncHttpClient.setTimeout(CONNECTION_TIMEOUT);
        syncHttpClient.get(url, responseHandler);
    }

    /**
     * Refresh for the raw-listener post. It has no isRefreshing guard and does not check
     * BrivaRaAppCompactActivity.USER_ID, so overlapping calls each send their own refresh.
     */
    private static void refreshTokenWithRawResponseListener(boolean isSync, String url, RequestParams params, RawResponseListener rawResponseListener, ArrayList<Header> headerArrayList) {

        // The count is raised before the token and user id check and before the headers are
        // swapped. A call that returns for lack of credentials therefore still uses up one shared
        // attempt and leaves the client with only the two key headers.
        ++REFRESH_RETRY_COUNT;

        if (REFRESH_RETRY_COUNT >= 10) {
            REFRESH_RETRY_COUNT = 0;
            rawResponseListener.onApiFail("TOKEN INVALID : REFRESH_RETRY_COUNT EXCEEDED");
            return;
        }

        Log.d("PRINTLN", "REFRESHING TOKEN");


        if (isSync) {
            syncHttpClient.removeAllHeaders();
            syncHttpClient.addHeader("X-USER-KEY", SessionManager.getUserKey(BrivaRaApplication.getInstance()));
            syncHttpClient.addHeader("X-API-KEY", SessionManager.getApiKey(BrivaRaApplication.getInstance()));
        } else {

            client.removeAllHeaders();

            client.addHeader("X-USER-KEY", SessionManager.getUserKey(BrivaRaApplication.getInstance()));
            client.addHeader("X-API-KEY", SessionManager.getApiKey(BrivaRaApplication.getInstance()));
        }

        RequestParams refreshParams = new RequestParams();

        final String token = SessionManager.getProxyToken(BrivaRaApplication.getInstance());
        final String userId = SessionManager.getUserId(BrivaRaApplication.getInstance());

        // An absent or empty token or user id ends in onApiFail with no request; unlike
        // refreshToken, this path never sends a refresh without a stored token.
        if (token == null || token.isEmpty() || userId == null || userId.isEmpty()) {
            rawResponseListener.onApiFail("TOKEN INVALID : NO TOKEN OR USER ID");
            return;
        }

        if (token == null) {
            refreshParams.put("token", "");
        } else {
            refreshParams.put("token", token);
        }

        refreshParams.put("idusers", userId);
        refreshParams.put("appver", "and_4.2.21");

        refreshParams.put("osver", Build.VERSION.SDK_INT);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                try {
                    String strResponse = new String(responseBody);

                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : REFRESH SUCCESS RESPONSE RECEIVED");

                    JSONObject responseObj = new JSONObject(strResponse);
                    // On success the new token is stored and the raw post runs again; that post
                    // always puts the token afresh, so the replay carries the new value. Other
                    // replies and parse errors retry at once, with no delay.
                    if (responseObj.getString("msg").equalsIgnoreCase("success")) {

                        REFRESH_RETRY_COUNT = 0;

                        String token = responseObj.getString("token");

                        SessionManager.setProxyToken(BrivaRaApplication.getInstance(), token);

                        post(isSync, url, params, rawResponseListener, headerArrayList);

                    } else {
                        refreshTokenWithRawResponseListener(isSync, url, params, rawResponseListener, headerArrayList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshTokenWithRawResponseListener(isSync, url, params, rawResponseListener, headerArrayList);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] errorResponse, Throwable e) {
                // There is no flag to clear here. The delayed retry goes back through the count,
                // so a network failure on every attempt ends in the limit message after nine
                // requests.
                if (errorResponse != null) {
                    String strResponse = new String(errorResponse);
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : REFRESH ERROR RESPONSE: " + strResponse);
                }

                // The same 3-second delayed retry as refreshToken.
                retryAfterThreeSeconds(new Runnable() {
                    @Override
                    public void run() {
                        refreshTokenWithRawResponseListener(isSync, url, params, rawResponseListener, headerArrayList);
                    }
                });
            }
        };

        if (isSync) {
            syncHttpClient.post("https://api.service.example/app_32q/public/index.php/api/refreshtoken", refreshParams, responseHandler);
        } else {
            client.post("https://api.service.example/app_32q/public/index.php/api/refreshtoken", refreshParams, responseHandler);
        }

    }

    /**
     * Async JSON-listener POST like the async post overload, except that failures other than a 403
     * or a connection error always end in onApiResponse(null), with no refresh. A 403, or a token
     * error in a success reply, still calls refreshToken, and its replay goes through the async
     * post overload, not this method, so the retried request gets that overload's failure
     * handling.
     */
    public static void postVideoFeedBack(final String url, final RequestParams params, final APIResponseListener apiResponseListener, final ArrayList<Header> headerArrayList) {

        BrivaRaApplication.getInstance().logHelper.writeMessage("VIDEO FEEDBACK : METHOD POST");
        BrivaRaApplication.getInstance().logHelper.writeMessage("VIDEO FEEDBACK : URL : " + url);
        BrivaRaApplication.getInstance().logHelper.writeMessage("VIDEO FEEDBACK : PARAMS : " + params.toString());

        System.out.println("URL : "+url+"\n"+"PARAMS : "+params.toString());

        if (isTokenNeeded(url)) {
            params.put("token", SessionManager.getProxyToken(BrivaRaApplication.getInstance()));
            BrivaRaApplication.getInstance().logHelper.writeMessage("VIDEO FEEDBACK : TOKEN : [hidden]");
            System.out.println("token called :[hidden]");
        }

        params.put("appver", "and_4.2.21");

        params.put("osver", Build.VERSION.SDK_INT);

        BrivaRaApplication.getInstance().logHelper.writeMessage(" VIDEO FEEDBACK : HEADERS..");

        for (int i = 0; i < headerArrayList.size(); i++) {
            Header header = headerArrayList.get(i);

            BrivaRaApplication.getInstance().logHelper.writeMessage("HEADER: KEY: " + header.getKey() + " VALUE: " + header.getValue());

            client.addHeader(header.getKey(), header.getValue());

        }

        JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {

            @Override
            public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
                super.onPreProcessResponse(instance, response);
                for (cz.msebera.android.httpclient.Header header : response.getAllHeaders()) {
                    if (header.getName().equalsIgnoreCase("content-length")) {
                        final String value = header.getValue();
                        Log.d("PRINTLN", "value = " + value + ":" + Integer.valueOf(value));
                    }
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (apiResponseListener != null) {
                    apiResponseListener.onProgress(bytesWritten, totalSize);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (apiResponseListener != null) {
                    apiResponseListener.onApiStart();
                }
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                System.out.println("video feedback response ---> "+response.toString());


                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onSuccess -> Response : " + response.toString());
                try {

                   if (validateToken(response)) {

                       System.out.println("api response called");

                       apiResponseListener.onApiResponse(response);

                    } else {

                        refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                    }
                } catch (Exception e) {
                    apiResponseListener.onApiFail();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] errors, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, errors, e, errorResponse);

                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);

                System.out.println("1 Video feed back failure status code = "+statusCode);

                if (errorResponse != null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : responseString = " + errorResponse.toString());
                }
                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                } else {
                    if (e.getCause() instanceof ConnectTimeoutException
                            || e.getCause() instanceof SocketTimeoutException
                            || e.getCause() instanceof UnknownHostException
                            || e.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                            }
                        } catch (Exception ex) {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiFail();
                            }
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            // Both outcomes of validateToken deliver onApiResponse(null). A
                            // JSONException it throws, such as for a description without a code
                            // key, is only printed, and the listener gets no callback.
                            if (validateToken(errorResponse)) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                apiResponseListener.onApiResponse(null);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);

                System.out.println("2 Video feed back failure status code = "+statusCode );

                if (errorResponse != null) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : responseString = " + errorResponse.toString());
                }

                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                } else {
                    if (throwable.getCause() instanceof ConnectTimeoutException
                            || throwable.getCause() instanceof SocketTimeoutException
                            || throwable.getCause() instanceof UnknownHostException
                            || throwable.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                            }
                        } catch (Exception ex) {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiFail();
                            }
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            // An empty array passes null, which still ends in onApiResponse(null);
                            // a null array throws, and its stack trace is only printed.
                            if (validateToken(errorResponse.length() > 0 ? errorResponse.getJSONObject(0) : null)) {
                                apiResponseListener.onApiResponse(null);
                            } else {
                                apiResponseListener.onApiResponse(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String errorResponse, Throwable throwable) {
                super.onFailure(statusCode, headers, errorResponse, throwable);

                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : STATUS CODE = " + statusCode);
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : responseString = " + errorResponse);

                if (statusCode == 403) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : refreshToken called");
                    refreshToken(false, url, params, apiResponseListener, headerArrayList, false, null);
                } else {

                    if (throwable.getCause() instanceof ConnectTimeoutException
                            || throwable.getCause() instanceof SocketTimeoutException
                            || throwable.getCause() instanceof UnknownHostException
                            || throwable.getCause() instanceof IOException) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : onFailure : Connection timeout !");
                        try {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiResponse(new JSONObject(requestTimeOutResponse()));
                            }
                        } catch (Exception ex) {
                            if (apiResponseListener != null) {
                                apiResponseListener.onApiFail();
                            }
                            ex.printStackTrace();
                        }
                        return;
                    } else {
                        try {
                            // Text that is not a JSON object throws before any callback, and the
                            // exception is only printed.
                            if (validateToken(new JSONObject(errorResponse))) {

                                apiResponseListener.onApiResponse(null);
                            } else {
                                apiResponseListener.onApiResponse(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // Sent on the async client, so this returns at once and the handler methods run later.
        client.setTimeout(CONNECTION_TIMEOUT);
        client.post(url, params, jsonHandler);
    }

    /**
     * Fixed body for connection failures, with error "408" and message "Request Timeout". Each
     * caller parses it into a JSONObject and hands it to onApiResponse, so listeners can tell it
     * from a server reply only by its content.
     */
    private static String requestTimeOutResponse() {
        return "{\"error\":\"408\",\"message\":\"Request Timeout\"}";
    }

}
