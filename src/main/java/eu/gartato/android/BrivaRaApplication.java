/*
 * Sets itself as the static instance and starts local preferences, the logging helpers, Firebase,
 * the Facebook SDK and CrispHelper, so the static helpers below can reach them through
 * getInstance. The helpers fall into three kinds: AppsFlyer calls that go straight to that SDK,
 * pyze helpers that become a Firebase Analytics event or user properties, and a share action
 * handed to the system. Each pyze helper reads the analytics instance through the static instance,
 * so it needs onCreate to have run first.
 */
package eu.gartato.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.LogHelper;
import eu.gartato.android.utils.SessionListenCountLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's Application: the process-wide state that screens and services share, and the start of
 * the SDKs that no screen starts. The "pyze" events go to Firebase Analytics.
 */
public class BrivaRaApplication extends Application {

    /**
     * Set in onCreate and never cleared; null until the Application has been created.
     */
    private static BrivaRaApplication instance;
    public LogHelper logHelper;
    public SessionListenCountLog sessionListenCountLog;
    /**
     * This class never reads or writes appData or isDataSyncd itself; they are shared fields for
     * the rest of the app.
     */
    public JSONObject appData;
    public boolean isDataSyncd;
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookEventLogger;

    public static BrivaRaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance already returns this object while the rest of onCreate
        // runs.
        instance = this;
        LocalPreferences.setDefaultContext(this);
        logHelper = new LogHelper(this);
        sessionListenCountLog = new SessionListenCountLog(this);
        // Firebase is initialised before its analytics instance is requested, and the Facebook SDK
        // before its logger is created.
        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(this);
        facebookEventLogger = AppEventsLogger.newLogger(this);
        CrispHelper.getInstance().init(this);
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public AppEventsLogger getFacebookEventLogger() {
        return facebookEventLogger;
    }

    /** Session ids in deep links are taken as the link carries them. */
    public static String getDecryptedSessionId(String sessionId) {
        return sessionId;
    }

    public static void appsFlyerUserInfo(String userId, String email) {
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        AppsFlyerLib.getInstance().setUserEmails(email);
    }

    public static void sendAppsFlyerPurchaseEvent(Context context, String price, String contentType, String sku, String currency) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.REVENUE, price);
        values.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        values.put(AFInAppEventParameterName.CONTENT_ID, sku);
        values.put(AFInAppEventParameterName.CURRENCY, currency);
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, values);
    }

    /**
     * Pairs keyValues as key, value, key, value. An odd count drops the last key, and no pairs
     * gives an empty bundle; for example ("a", "1", "b") puts only a=1.
     */
    private static void pyzeEvent(String name, String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        getInstance().getFirebaseAnalytics().logEvent(name, bundle);
    }

    public static void pyzePurchaseCustomEvent(Context context, String sku) {
        pyzeEvent("pyze_purchase", "sku", sku);
    }

    public static void pyzeProfileCustomEvent(Context context, String name, String email, String isSubscribed) {
        pyzeEvent("pyze_profile", "name", name, "email", email, "is_subscribed", isSubscribed);
    }

    /**
     * Sets user properties rather than logging an event, so they apply to later events from this
     * install.
     */
    public static void postPyzeUserTraits(Context context, String email, String name, String language, String isSubscribed) {
        FirebaseAnalytics analytics = getInstance().getFirebaseAnalytics();
        analytics.setUserProperty("email", email);
        analytics.setUserProperty("name", name);
        analytics.setUserProperty("app_language", language);
        analytics.setUserProperty("is_subscribed", isSubscribed);
    }

    public static void pyzeAppOpenCustomEvent(Context context) {
        pyzeEvent("pyze_app_open");
    }

    public static void pyzeLastEventBeforeQuit(Context context, String className) {
        pyzeEvent("pyze_last_event_before_quit", "screen", className);
    }

    public static void pyzeSessionStartEvent(Context context, String subType) {
        pyzeEvent("pyze_session_start", "sub_type", subType);
    }

    public static void pyzeSessionAbortEvent(Context context, String subType) {
        pyzeEvent("pyze_session_abort", "sub_type", subType);
    }

    public static void pyzeSessionCompletedEvent(Context context, String subType) {
        pyzeEvent("pyze_session_completed", "sub_type", subType);
    }

    /** Opens the system share sheet with the given text. */
    public static void shareSession(Activity activity, Object session, String text, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // With chooser true the system shows its picker even when a default app is set; the null
        // title gives the picker its default title.
        activity.startActivity(chooser ? Intent.createChooser(intent, null) : intent);
    }
}
