/*
 * Runs the launch screen, which decides where the app goes next: straight to the home screen when
 * offline with a saved user, to language selection, to device registration, or to the video screen
 * after a version check. init starts the flow. When the install has been recorded before,
 * FetchCategoriesFromDb checks the local database first and then continues through
 * continueToBrivaRa. Otherwise the language id is resolved and used to register the device with
 * installDevice. For users with a linked external account, goToVideoScreen first confirms or
 * refreshes that account's session through a chain of HTTP callbacks, and putToLogout is the
 * fallback when any step fails. Error toasts clear isFlowRunning, and onRestart uses that flag to
 * decide whether to run init again.
 */
package eu.gartato.android;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.async_tasks.VersionChecker;
import eu.gartato.android.async_tasks.VersionCheckerListener;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.LanguageData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.downloader.SyncDataFromServerToLocalDB;
import eu.gartato.android.listeners.LogoutListener;
import eu.gartato.android.listeners.YouSeeListener;
import eu.gartato.android.receiver.UpdatingAlarmManager;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.DeviceUtils;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.NetworkUtils;
import eu.gartato.android.utils.SDUtils;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.YouSeePopup;
import eu.gartato.android.web_services.APIResponseListener;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the NetworkUtils connection listener and error-dialog listener. continueToBrivaRa
 * is called again when a connection succeeds or the user retries from the dialog.
 */
public class SplashScreenActivity extends BrivaRaAppCompactActivity implements NetworkUtils.OnNetworkConnectionListener, NetworkUtils.OnNetworkErrorDialogListener {
    /**
     * Toast container that slides in on errors; it is hidden in init and shown by showToast.
     */
    public FrameLayout toastLayout;
    /**
     * Container for the external login popup; doYouSeeLogin makes it visible and the popup's
     * dismiss callback hides it.
     */
    public FrameLayout yousee_popup_view;
    public GibsonTextView toastMessageTv;
    LinearLayout preparingLayout;
    /**
     * True when a non-empty user id was stored at the time init ran. It chooses between going to
     * the video screen and registering the device.
     */
    boolean userAvailable = false;
    // Set by init and cleared where the flow stops on an error, so that onRestart starts the
    // flow again only when the first one is no longer running.
    boolean isFlowRunning = false;
    String languageId;
    NetworkUtils mNetworkUtils;
    /**
     * Resources captured in init and later passed to SessionManager.getAppLanguage in
     * continueToBrivaRa.
     */
    Resources res;
    UpdatingAlarmManager updatingAlarmManager;
    private String language = "", region = "";
    private static UploadDebugLogs logs;

    /**
     * Computes a SHA digest of every signing certificate of the installed package and logs each as
     * Base64. A new digest is created for each signature, so every hash covers one certificate
     * only. All exceptions are printed and swallowed, so a failure here never stops the splash
     * flow.
     */
    public static void keyHash(Context context) {
        System.out.println("Check = keyHash");
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // GET_SIGNATURES is requested above so that info.signatures is populated for this
            // loop.
            for (final Signature signature : info.signatures) {
                final MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the background thread of FetchCategoriesFromDb. It opens the database, asks for
     * categories and reports whether at least one exists. A null list, an empty list or any
     * exception all yield false, which sends the caller down the network path.
     */
    private boolean fetchDataFromDb() {
        System.out.println("Check = fetchDataFromDb");
        boolean hasCategories = false;
        try {
            DataBaseAccess dbAccess = new DataBaseAccess(this);
            dbAccess.openDataBase();
            ArrayList<CategoryData> categories = dbAccess.isCategoryExisted();
            if (categories != null && categories.size() > 0) {
                hasCategories = true;
            }
            dbAccess.closeDataBase();
        } catch (Exception e) {
        }
        return hasCategories;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is launched from the launcher while the app's task already has other
        // activities, it closes itself. This returns the user to the existing screen instead of
        // stacking a second splash on top.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash_screen);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        String userId = SessionManager.getUserId(this);
        // A missing active network together with a saved user id skips the whole flow and opens
        // the home screen directly. No server check runs in that case.
        if (cm.getActiveNetworkInfo() == null && userId != null && !userId.isEmpty()) {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            startActivity(intent);
            System.out.println("offline triggered");
            overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : TOKEN : HomeScreenActivity Entering (4) Offline");
            // finish runs after startActivity so the splash is removed from the back stack and
            // Back does not return to it.
            finish();
        } else {
            try {
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("splash_to_onboard", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putString("term", "screen_view");
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("splash", bundle);
                BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, "splash", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // init runs before the log-directory upkeep. Its network calls are asynchronous, so
            // navigation may happen after the directory work below has finished.
            init();
            try {
                // The log directory is recreated once it is older than a day
                File tmmFileDirTwentyFour = new File(getApplicationContext().getFilesDir(), "logdirtwentyfour");
                try {
                    if (tmmFileDirTwentyFour.exists()) {
                        long diff = System.currentTimeMillis() - tmmFileDirTwentyFour.lastModified();
                        long seconds = diff / 1000;
                        // For example, a directory last modified 90000 s ago (diff 90000000 ms) is
                        // deleted and created empty. One modified 3600 s ago is kept unchanged.
                        if (seconds >= 86400) {
                            org.apache.commons.io.FileUtils.deleteDirectory(tmmFileDirTwentyFour);
                            tmmFileDirTwentyFour = new File(getApplicationContext().getFilesDir(), "logdirtwentyfour");
                            if (!tmmFileDirTwentyFour.exists()) {
                                tmmFileDirTwentyFour.mkdir();
                            }
                        } else {
                            System.out.println("SplashScreenActivity.onCreate tmemm exist but not expire");
                        }
                    } else {
                        tmmFileDirTwentyFour = new File(getApplicationContext().getFilesDir(), "logdirtwentyfour");
                        if (!tmmFileDirTwentyFour.exists()) {
                            tmmFileDirTwentyFour.mkdir();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the launch flow and marks it as running. Any exception thrown inside is swallowed
     * without clearing isFlowRunning, so onRestart will not run init again after such a failure.
     */
    private void init() {
        System.out.println("Check = init");
        isFlowRunning = true;
        try {
            BrivaRaApplication.getInstance().logHelper.writeMessage("************SPLASH SCREEN*************");

            updatingAlarmManager = new UpdatingAlarmManager(this);
            updatingAlarmManager.updateAlarms();
            CommonHelper.sDevicesLocal = Locale.getDefault();
            BrivaRaApplication.pyzeAppOpenCustomEvent(getApplicationContext());
            // Copies the playing-session flag into the relaunch flag before any screen is opened.
            UtilityFunctions.isRelaunched = UtilityFunctions.isPlayingSession;
            res = getResources();
            keyHash(this);
            UtilityFunctions.sIsMySessionOpened = false;

            String lastSyncdate = SessionManager.getLastSyncedDate(this);
            // A missing, empty or default stored sync timestamp resets the
            // isNotGettingTimeStampFirstTime preference to false.
            if (lastSyncdate == null || lastSyncdate.isEmpty() || lastSyncdate.equals("2019-09-01 00:00:00")) {
                LocalPreferences.saveBooleanPreferences(this, "isNotGettingTimeStampFirstTime", false);
            }

            toastLayout = (FrameLayout) findViewById(R.id.toast_layout);
            yousee_popup_view = (FrameLayout) findViewById(R.id.yousee_popup_view);

            preparingLayout = (LinearLayout) findViewById(R.id.preparing_lay);
            toastMessageTv = (GibsonTextView) findViewById(R.id.toast_msg_tv);
            // Both overlays start hidden. showToast later makes the toast visible, and
            // preparingLayout is not shown again in this activity.
            toastLayout.setVisibility(View.GONE);
            preparingLayout.setVisibility(View.GONE);
            UtilityFunctions.setStatusBarColor(this);

            String userId = SessionManager.getUserId(this);
            if (userId != null && !userId.isEmpty()) {
                userAvailable = true;
            }

            String languageId = SessionManager.getLanguageId(this);
            // The stored language id picks the localization before any branch runs: "1012" selects
            // "da" and any other non-empty id selects "en". An empty id leaves the localization
            // unchanged.
            if (!languageId.isEmpty()) {
                if (languageId.equalsIgnoreCase("1012")) {
                    SessionManager.setDefaultLocalization(this, "da");
                } else {
                    SessionManager.setDefaultLocalization(this, "en");
                }
            }
            mNetworkUtils = new NetworkUtils(this, this);
            // installDevice stores the value 1 after a successful registration, so this branch is
            // taken on later launches. It checks the local category table on a background thread
            // instead of calling the server immediately.
            if (SessionManager.isAppRunningFirstTime(this) == 1 && SessionManager.isAppRunningFirstTime(this) != -1) {
                System.out.println("SplashScreenActivity.init========" + " not    ---1");
                FetchCategoriesFromDb fetchCategoriesFromDb = new FetchCategoriesFromDb();
                fetchCategoriesFromDb.execute();
            } else {
                System.out.println("SplashScreenActivity.init========" + " ---1");
                // When no language id is stored, the saved app language name is mapped instead:
                // "dansk" gives "1012" and "English" gives "1008". Any other name leaves the id
                // empty, which leads to fetchLanguages.
                if (languageId.isEmpty()) {
                    String languages = SessionManager.getAppLanguages(this);
                    if (!languages.isEmpty() && languages.equalsIgnoreCase("dansk")) {
                        languageId = "1012";
                    } else if (!languages.isEmpty() && languages.equalsIgnoreCase("English")) {
                        languageId = "1008";
                    }
                }
                if (!languageId.isEmpty()) {
                    if (languageId.equalsIgnoreCase("1012")) {
                        SessionManager.setDefaultLocalization(this, "da");
                    } else {
                        SessionManager.setDefaultLocalization(this, "en");
                    }

                    // With a saved user the device is already registered, so only the session and
                    // version checks remain. Without one, the device is registered first under the
                    // resolved language id.
                    if (userAvailable) {
                        goToVideoScreen();
                    } else {
                        installDevice(languageId);
                    }
                } else {
                    fetchLanguages();
                }
            }
            try {
                // Internal sessions directory under getFilesDir. It is created first so the copy
                // below has a destination.
                final File sessionDir = new File(getFilesDir(), "BrivaRa");
                if (!sessionDir.exists()) {
                    Log.d("PRINTLN", String.valueOf(sessionDir.mkdir()));
                }

                // Move sessions from external storage into internal storage
                final File fileNew = new File(Environment.getExternalStorageDirectory(), "BrivaRa");
                if (fileNew.exists()) {
                    SDUtils.copyDirectoryOneLocationToAnotherLocation(fileNew, sessionDir);
                }
                // The external folder is deleted after the copy whether or not it existed. Any
                // failure in this block is printed without affecting the navigation already
                // started above.
                SDUtils.deleteAllFolders(fileNew);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the app server whether the linked external account still has a valid session for this
     * user. If it does, the flow goes to the version check. If not, the server's refresh token and
     * customer id are used to request new tokens. Any parse error or request failure goes to
     * putToLogout.
     */
    private void checkIfSessionExists() {
        System.out.println("Check = checkIfSessionExists");
        RequestParams params = new RequestParams();
        params.put("idusers", SessionManager.getUserId(this));
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/issessionexist", params, new APIResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {

                try {
                    JSONObject resultObj = jsonResponse.getJSONObject("result");
                    // Boolean.parseBoolean is true only for "true" in any letter case. A missing
                    // or differently spelled flag counts as no session and starts a refresh.
                    if (!Boolean.parseBoolean(resultObj.getString("issessionExist"))) {
                        String refreshToken = resultObj.getString("refreshtoken");
                        String customerId = resultObj.getString("customerid");
                        // The stored expiry is reset to 0 before the refresh. If the refresh then
                        // fails, putToLogout shows the logout popup instead of continuing on an
                        // old expiry.
                        SessionManager.setYouSeeExpired(SplashScreenActivity.this, 0);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("grant_type", "refresh_token");
                        jsonObject.put("refresh_token", refreshToken);
                        updateYouSeeSessionToken(new StringEntity(jsonObject.toString()), customerId);
                    } else {
                        goToVideoScreenActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    putToLogout();
                }

            }

            @Override
            public void onApiFail() {
                putToLogout();
            }
        }, UtilityFunctions.getHeaders(this));
    }

    /**
     * Posts a JSON token grant to the provider's token endpoint with a 45 s timeout. On HTTP 200
     * it stores the new expiry and continues. If customerId is empty, the customer id is fetched
     * first; otherwise the tokens are registered with the app server. A non-200 status, a parse
     * error or a failure ends in putToLogout.
     */
    private void updateYouSeeSessionToken(StringEntity entity, String customerId) {
        System.out.println("Check = updateYouSeeSessionToken");
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        mHttpClient.addHeader("Content-Type", "application/json");
        mHttpClient.setTimeout(45000);
        mHttpClient.post(getApplicationContext(), YouSeePopup.YOU_SEE_TOKEN_URL, entity, "application/json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {

                try {
                    if (statusCode == 200) {

                        String responseString = new String(result);
                        JSONObject jsonObject = new JSONObject(responseString);
                        String accessToken = jsonObject.getString("access_token");
                        String refreshToken = jsonObject.getString("refresh_token");
                        String expires_in = jsonObject.getString("expires_in");

                        // expires_in is in seconds and the stored expiry is absolute milliseconds.
                        // For example, "3600" at now = 1000000 ms stores 1000000 + 3600000 =
                        // 4600000.
                        SessionManager.setYouSeeExpired(SplashScreenActivity.this, System.currentTimeMillis() + 1000 * Long.parseLong(expires_in));

                        // The login path passes "" here. The refresh path passes the customer id
                        // returned by the app server.
                        if (customerId.isEmpty()) {
                            getYouSeeCustomerId(accessToken, refreshToken, expires_in);
                        } else {
                            updateRefreshTokenToServer(accessToken, refreshToken, expires_in, customerId);
                        }
                    } else {
                        putToLogout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    putToLogout();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable arg3) {
                try {
                    // A null body makes this String constructor throw. That exception is caught
                    // and only printed, and putToLogout still runs.
                    String responseString = new String(result);
                    Log.d("PRINTLN", "error String: " + responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                putToLogout();
            }
        });

    }

    /**
     * Fallback for every failed step of the external session flow. A stored expiry that is
     * non-zero and still in the future lets the user continue to the video screen anyway.
     * Otherwise the logout popup is shown. The stored value must be a numeric string, or parseLong
     * throws.
     */
    private void putToLogout() {
        System.out.println("Check = putToLogout");
        long expired = Long.parseLong(SessionManager.getYouSeeExpired(SplashScreenActivity.this));

        // A token refreshed successfully on this run has a future expiry. A later failure, such as
        // in the registration with the app server, therefore still proceeds to the video screen.
        if (expired != 0 && expired > System.currentTimeMillis()) {
            goToVideoScreenActivity();
        } else {
            YouSeePopup popup = new YouSeePopup(SplashScreenActivity.this);
            popup.handleYouseeLogoutPopup(SplashScreenActivity.this, new LogoutListener() {
                @Override
                public void onFail(String type) {
                    // "login" starts a new provider login. "ok" unlinks the external account,
                    // clears the logged-in flag and registers the device again under the stored
                    // language id.
                    if (type.equalsIgnoreCase("login")) {
                        doYouSeeLogin();
                    } else if (type.equalsIgnoreCase("ok")) {
                        SessionManager.setYouSee(SplashScreenActivity.this, false);
                        SessionManager.setIsLoggedIn(SplashScreenActivity.this, false);
                        installDevice(SessionManager.getLanguageId(SplashScreenActivity.this));
                    }


                }

                @Override
                public void onSuccess() {

                }
            });
        }
    }

    /**
     * Shows the provider login popup inside yousee_popup_view. A successful login hands the auth
     * code to the token exchange as an authorization_code grant. A failed login is only logged to
     * analytics, with no navigation.
     */
    private void doYouSeeLogin() {
        System.out.println("Check = doYouSeeLogin");
        try {
            YouSeePopup youSeePopup = new YouSeePopup(SplashScreenActivity.this);
            yousee_popup_view.setVisibility(View.VISIBLE);
            youSeePopup.handleYouSeePopup(null, yousee_popup_view, new YouSeeListener() {
                @Override
                public void onShowPopup() {

                }

                @Override
                public void onDismissPopup() {
                    yousee_popup_view.setVisibility(View.GONE);
                }

                @Override
                public void onLoginSuccess(String authCode) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("grant_type", "authorization_code");
                        jsonObject.put("code", authCode);
                        jsonObject.put("redirect_uri", "https://app.example/youseeoauth/callback.php");
                        // The customer id is passed as "" so the token handler fetches it from the
                        // user-info endpoint before registering.
                        updateYouSeeSessionToken(new StringEntity(jsonObject.toString()), "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLoginError() {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("result", "failed");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("yousee_login", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the provider's user info using the new access token. The "sub" field is passed on as
     * the customer id for registration with the app server. A request failure goes to putToLogout.
     * A parse error in a successful response is only printed, and the flow stops there.
     */
    private void getYouSeeCustomerId(final String auth_token, final String refreshToken, final String expires_in) {
        System.out.println("Check = getYouSeeCustomerId");
        AsyncHttpClient mHttpClient = new AsyncHttpClient();
        mHttpClient.addHeader("Content-Type", "application/json");
        mHttpClient.addHeader("Authorization", "Bearer " + auth_token);
        mHttpClient.get(YouSeePopup.YOU_SEE_USER_INFO, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {

                try {
                    String responseString = new String(result);
                    Log.d("PRINTLN", "responseString: " + responseString);
                    JSONObject jsonObject = new JSONObject(responseString);
                    String sub = jsonObject.getString("sub");
                    updateRefreshTokenToServer(auth_token, refreshToken, expires_in, sub);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] result, Throwable arg3) {
                try {
                    String responseString = new String(result);
                    Log.d("PRINTLN", "errorString: " + responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                putToLogout();
            }
        });

    }

    /**
     * Registers the provider tokens with the app server under the current user. expires_in is sent
     * in seconds as received. A response code of "200" logs a successful login and continues to
     * the version check. Any other code, parse error or request failure goes to putToLogout.
     */
    private void updateRefreshTokenToServer(final String authToken, final String refreshToken, final String expires_in, final String customerId) {
        System.out.println("Check = updateRefreshTokenToServer");
        RequestParams params = new RequestParams();
        params.add("type", "yousee");
        params.add("customerid", customerId);
        params.add("idusers", SessionManager.getUserId(this));
        params.add("youseetoken", authToken);
        params.add("expiredon", expires_in);
        params.add("refreshtoken", refreshToken);
        params.add("idusers", SessionManager.getUserId(this));
        params.add("token", SessionManager.getProxyToken(this));
        params.add("appver", "and_4.2.21");
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/registeryouseeuser", params, new APIResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {

                try {
                    if (jsonResponse.has("code") && jsonResponse.getString("code").equalsIgnoreCase("200")) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", "success");
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("yousee_login", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        goToVideoScreenActivity();
                    } else {
                        putToLogout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    putToLogout();
                }

            }

            @Override
            public void onApiFail() {
                putToLogout();
            }
        }, UtilityFunctions.getHeaders(this));
    }

    /**
     * Final step before leaving the splash. VersionChecker reports whether a store update is
     * needed. If so, the updater screen opens with the store version. Otherwise the video screen
     * opens. Both paths finish this activity.
     */
    private void goToVideoScreenActivity() {
        System.out.println("Check = goToVideoScreenActivity");
        new VersionChecker(SplashScreenActivity.this, new VersionCheckerListener() {
            @Override
            public void onVersionCheck(boolean isUpdateNeeded, String storeVersion) {
                BrivaRaApplication.getInstance().logHelper.writeMessage("************VERSION CHECKER************* " + isUpdateNeeded);
                if (isUpdateNeeded) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("store_version", storeVersion);
                        bundle.putString("current_version", "4.2.21");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("update_app", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("SplashScreenActivity.onVersionCheck=======neeed update");
                    Intent intent = new Intent(SplashScreenActivity.this, AppUpdaterActivity.class);
                    intent.putExtra("latest_version_text", storeVersion);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    System.out.println("SplashScreenActivity.onVersionCheck=======no update");
                    Intent i = new Intent(SplashScreenActivity.this, VideoActivity.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("<------SPLASH RESUMED-------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************SPLASH RESUMED*************");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        String userId = SessionManager.getUserId(this);
        if (cm.getActiveNetworkInfo() == null && userId != null && !userId.isEmpty()) {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            startActivity(intent);
            System.out.println("offline triggered");
            overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_API_CALL : TOKEN : HomeScreenActivity Entering (4) Offline");
            finish();
        } else {
            try {
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("splash_to_onboard", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Bundle bundle = new Bundle();
                bundle.putString("term", "screen_view");
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("splash", bundle);
                BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, "splash", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A flow that is still waiting on a callback is not started twice. After an error
            // toast has cleared the flag, returning to the screen retries from the start.
            if (!isFlowRunning)
                init();
            try {
                File tmmFileDirTwentyFour = new File(getApplicationContext().getFilesDir(), "logdirtwentyfour");
                try {
                    if (tmmFileDirTwentyFour.exists()) {
                        long diff = System.currentTimeMillis() - tmmFileDirTwentyFour.lastModified();
                        long seconds = diff / 1000;

                        if (seconds >= 86400) {
                            org.apache.commons.io.FileUtils.deleteDirectory(tmmFileDirTwentyFour);
                            tmmFileDirTwentyFour = new File(getApplicationContext().getFilesDir(), "logdirtwentyfour");
                            if (!tmmFileDirTwentyFour.exists()) {
                                tmmFileDirTwentyFour.mkdir();
                            }
                        } else {
                            System.out.println("SplashScreenActivity.onCreate tmemm exist but not expire");
                        }
                    } else {
                        tmmFileDirTwentyFour = new File(getApplicationContext().getFilesDir(), "logdirtwentyfour");
                        if (!tmmFileDirTwentyFour.exists()) {
                            tmmFileDirTwentyFour.mkdir();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Resumes the flow after a connection check or from FetchCategoriesFromDb. A null language id
     * goes to language selection. A stored id together with a recorded install prepares the
     * learn-more data and goes to the session check. Any other case registers the device.
     */
    private void continueToBrivaRa() {
        System.out.println("Check = continueToBrivaRa");
        // The language name is kept in the language field; the branch below reads the id again
        // from SessionManager.
        language = SessionManager.getAppLanguage(this, res);
        String languageId = SessionManager.getLanguageId(this);
        if (languageId == null) {
            fetchLanguages();
        } else if (SessionManager.getLanguageId(this) != null && SessionManager.isAppRunningFirstTime(this) == 1) {
            try {
                CommonHelper.setLearnMoreData(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            goToVideoScreen();
        } else {
            installDevice(languageId);
        }
    }

    /**
     * Offline, it shows the offline toast and returns null. Online, it returns at once while the
     * request runs. The response callback builds the language list and moves to the selection
     * screen. A non-"200" code, a null response or a failure only shows the server error toast,
     * which also stops the flow.
     */
    private ArrayList<LanguageData> fetchLanguages() {
        System.out.println("Check = fetchLanguages");
        if (!mNetworkUtils.isConnectingToInternet()) {
            showToast(getString(R.string.you_are_offline));
            return null;
        }
        final ArrayList<LanguageData> languageList = new ArrayList<>();

        RequestParams params = new RequestParams("key", "YOUR_API_KEY");

        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/fetchlanguages", params, new APIResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {
                System.out.println("Check = response fetchlanguage");
                try {
                    if (jsonResponse != null) {
                        String code = jsonResponse.getString("code");
                        String desc = jsonResponse.getString("desc");

                        if (code.equalsIgnoreCase("200")) {
                            JSONArray array = jsonResponse.getJSONArray("result");
                            int length = array.length();
                            // Every entry must have the four fields read here. A single missing
                            // key throws and turns the whole response into the error toast.
                            for (int i = 0; i < length; i++) {
                                LanguageData data = new LanguageData();
                                JSONObject obj = array.getJSONObject(i);
                                data.setLanguageId(obj.getString("idlanguage"));
                                data.setLanguageName(obj.getString("languagename"));
                                data.setLanguageShortName(obj.getString("languageshortname"));
                                data.setLanguageOrder(obj.getString("languageorder"));
                                languageList.add(data);
                            }
                            int size = languageList.size();
                            Bundle bundle = new Bundle();
                            // The list travels to LanguageSelectionActivity under the
                            // "languagename" extra, so that screen must read the same key.
                            bundle.putSerializable("languagename", languageList);
                            goToLanguageScreen(bundle);
                        } else {
                            showToast(getString(R.string.we_got_error_from_server_please_try_again));
                        }

                    } else {
                        showToast(getString(R.string.we_got_error_from_server_please_try_again));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.we_got_error_from_server_please_try_again));
                }

            }

            @Override
            public void onApiFail() {
                showToast(getString(R.string.we_got_error_from_server_please_try_again));
            }
        }, UtilityFunctions.getHeaders(this));
        return languageList;
    }

    private void goToLanguageScreen(Bundle bundle) {
        System.out.println("Check = goToLanguageScreen");
        Intent i = new Intent(this, LanguageSelectionActivity.class);
        i.putExtras(bundle);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * A linked external account needs its session confirmed before leaving the splash. Otherwise
     * the version check runs directly.
     */
    private void goToVideoScreen() {
        System.out.println("Check = goToVideoScreen");
        if (SessionManager.isYouSee(SplashScreenActivity.this)) {
            System.out.println("SessionIsYouSee====>yes");
            checkIfSessionExists();
        } else {
            System.out.println("GoToVideoScreen====>yes");
            goToVideoScreenActivity();
        }
    }

    private void goToSyncFetchDataScreen() {
        Intent i = new Intent(this, SyncDataFromServerToLocalDB.class);
        startActivity(i);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Registers this device with the app server for the given language. On code "200" it stores
     * the returned user id, API key, device id, user key and optional token. It also records the
     * install flag and sets the localization, then goes on to the session check.
     */
    private void installDevice(final String languageId) {
        System.out.println("Check = installDevice");
        RequestParams params = new RequestParams();
        params.add("key", "YOUR_API_KEY");
        params.add("idlanguage", languageId);
        params.add("deviceuuid", DeviceUtils.getDeviceID(this));
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/installdevice", params, new APIResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {
                String token = "";
                try {
                    String code = jsonResponse.getString("code");
                    String desc = jsonResponse.getString("desc");

                    if (code.equalsIgnoreCase("200")) {
                        JSONObject obj = jsonResponse.getJSONObject("result");
                        String idusers = obj.getString("idusers");
                        String apiKey = obj.getString("apikey");
                        String iddevices = obj.getString("iddevices");
                        String userkey = obj.getString("userkey");
                        // The token is optional in the result; without it an empty proxy token is
                        // stored.
                        if (obj.has("token")) {
                            token = obj.getString("token");
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("idusers", idusers);
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("device_install", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SessionManager.setLanguageId(SplashScreenActivity.this, languageId);
                        SessionManager.setUserId(SplashScreenActivity.this, idusers);
                        SessionManager.setApiKey(SplashScreenActivity.this, apiKey);
                        SessionManager.setIdDevices(SplashScreenActivity.this, iddevices);
                        SessionManager.setUserKey(SplashScreenActivity.this, userkey);
                        // Storing 1 here makes the next launch take the database branch in init
                        // instead of registering again.
                        SessionManager.setAppRunningForFirstTime(SplashScreenActivity.this, 1);
                        SessionManager.setProxyToken(SplashScreenActivity.this, token);
                        if (languageId.equalsIgnoreCase("1012")) {
                            SessionManager.setDefaultLocalization(SplashScreenActivity.this, "da");
                        } else {
                            SessionManager.setDefaultLocalization(SplashScreenActivity.this, "en");
                        }
                        goToVideoScreen();
                    } else {
                        // A non-"200" code or a parse error clears the running flag without a
                        // toast, so nothing is shown until the user leaves and returns to the
                        // splash.
                        isFlowRunning = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isFlowRunning = false;
                }

            }

            @Override
            public void onApiFail() {
                // A failed install request shows the server error toast, and returning to the
                // splash tries again. A response with a code other than "200" ends
                // the flow with no further navigation.
                showToast(getString(R.string.we_got_error_from_server_please_try_again));
            }
        }, UtilityFunctions.getHeaders(SplashScreenActivity.this));
    }

    @Override
    public void onConnectionSuccess() {
        continueToBrivaRa();
    }

    /**
     * Reshows the connection error dialog with empty texts. Its buttons call back into
     * onNegativeButtonClick and onPositiveButtonClick below.
     */
    @Override
    public void onConnectionFail() {
        mNetworkUtils.showConnectionErrorDialog(this, "", "", "", "", this);
    }

    @Override
    public void onNegativeButtonClick() {
        finish();
    }

    /**
     * The retry button checks connectivity again. While still offline, the dialog is shown again
     * instead of continuing.
     */
    @Override
    public void onPositiveButtonClick() {
        if (mNetworkUtils.isConnectingToInternet()) {
            continueToBrivaRa();
        } else {
            mNetworkUtils.showConnectionErrorDialog(this, "", "", "", "", this);
        }
    }

    /**
     * Shows an error message and marks the flow as stopped. Every error path that uses it allows
     * onRestart to run init again. The toast slides in, stays 1000 ms after the enter animation
     * ends, and then hideToast removes it.
     */
    protected void showToast(String message) {
        isFlowRunning = false;
        toastMessageTv.setText(message);
        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideToast();
                    }
                }, 1000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toastLayout.startAnimation(enterAnimation);
        toastLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Animates the toast to translationY 0 over 400 ms and only then sets it to GONE, so it
     * disappears after the animation instead of at once.
     */
    protected void hideToast() {
        toastLayout.animate().translationY(0).setDuration(400).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toastLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Checks the local category table off the main thread, then chooses the next step on the main
     * thread in onPostExecute.
     */
    private class FetchCategoriesFromDb extends AsyncTask<Void, Void, Void> {
        boolean available;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                available = fetchDataFromDb();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stored categories and a saved user are enough to skip the server calls and go to the
            // session check. Otherwise, when online, continueToBrivaRa decides between language
            // selection, registration and the video screen. When offline, the offline toast is
            // shown and the flow stops.
            if (available && userAvailable) {
                System.out.println("FetchCategoriesFromDb.onPostExecute=====go to video");
                goToVideoScreen();
            } else {
                if (mNetworkUtils.isConnectingToInternet()) {
                    System.out.println("FetchCategoriesFromDb.onPostExecute=====continiue to video");
                    continueToBrivaRa();
                } else if (mNetworkUtils.isConnectingToInternet() && !available) {
                    showToast(getString(R.string.we_got_error_from_server_please_try_again));
                } else {
                    showToast(getString(R.string.offline));
                }
            }
        }
    }

    public boolean checkTestApp() {
        if (SessionManager.isTestApp(SplashScreenActivity.this)) {
            if (SessionManager.getInstalledDate(SplashScreenActivity.this) != null && !SessionManager.getInstalledDate(SplashScreenActivity.this).isEmpty()) {

                return SessionManager.isTestAppExpired(SplashScreenActivity.this);
            } else {
                SessionManager.setInstalledDate(SplashScreenActivity.this);
            }
        }
        return false;
    }

    private void showCrash() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Test App Expired!!");
        builder.setMessage("This is a test application. Please use the live application from the play store. Please Uninstall this application from the Settings>Apps, Download a fresh application from the play store.");
        builder.setCancelable(false);
        builder.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        builder.show();
    }
}
