/*
 * Static helpers that keep per-user and per-install state in LocalPreferences, plus a few
 * decisions built on that state and on the local database. Access checks such as
 * isSessionAvailableForPlay combine preference flags (subscription, special access) with
 * DataBaseAccess lookups, and each lookup opens and closes the database around one query. Language
 * helpers map the device locale to a stored language id and apply a chosen locale to a context's
 * resources. logoutUser wipes the database, the MY_PREFS, MY_PREFS_LOG and LANG_PREFS stores, the
 * external BrivaRa folder and the Facebook login, so the next sync starts over from
 * DEFAULT_TIMESTAMP. Some values are kept as JSON text, built with JSONArray or Gson and decoded
 * again on read.
 */
package eu.gartato.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.free_universe.UniverseSessionsStatus;
import eu.gartato.android.listeners.LogoutListener;
import eu.gartato.android.login_subscription_offer.MoreJoyInfo;
import eu.gartato.android.subscription_sharing.SubOwner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and is used without an instance. Most methods take a Context because
 * every read and write goes through preferences or the database.
 */
public class SessionManager {

    /**
     * Ids are kept as strings because they are stored and compared as preference strings.
     * getAppLanguage and getAppLanguages write ENGLISH_LANGUAGE_ID or DANISH_LANGUAGE_ID under
     * "idlanguage".
     */
    public static final String DANISH_LANGUAGE_ID = "1012";
    public static final String DANISH_LISTON_VARIANT_ID = "1717";
    public static final String DANISH_PREVIEW_PART_ID = "1745";
    public static final String ENGLISH_LANGUAGE_ID = "1008";
    public static final String ENGLISH_LISTON_VARIANT_ID = "1632";
    public static final String ENGLISH_PREVIEW_PART_ID = "1746";

    public static final String SWEDISH_LANGUAGE_ID = "1008";

    /**
     * Compared case-insensitively with Locale display names in getAppLanguage. getDisplayLanguage
     * and getDisplayCountry render names in the default locale's language, so "dansk" and
     * "Danmark" match only when that default is Danish, and "English" and "United States" only
     * when it is English.
     */
    public static final String ENGLISH = "English";
    public static final String DANSK = "dansk";
    public static final String SWEDISH = "Swedish";
    public static final String DANMARK = "Danmark";
    public static final String US = "United States";
    public static final String IS_AUTO_RENEW = "isautorenew";

    public static final String PURCHASED_ARRAY = "purchased_array";


    /**
     * Preference key strings. Renaming one leaves values saved under the old key unread, so
     * existing installs would look as if the value had never been set.
     */
    private static final String MAGIC_LINK_EMAIL = "magic_link_email";
    public static final String TERMS = "terms";
    public static final String IS_APP_RUNNING_FIRST_TIME = "firstTime";
    public static final String IS_TUTORIAL_SHOWN = "tutorialShown";
    public static final String RATING = "rating";
    public static final String VIDEO_TO_PLAY = "videoToPlay";
    public static final String IS_STRIPE = "isstripe";
    public static final String TOT_STAR = "star";
    private static final String APP_FIRST_NAME = "App_firstName";
    private static final String SUB_OWNER_POPUP = "sub_owner_popup";

    /**
     * LAST_SYNC_DATE holds the time of the last sync. IS_NOT_GETTING_TIME_STAMP_FIRST decides
     * whether getTimeStamp returns that time or DEFAULT_TIMESTAMP.
     */
    public static final String LAST_SYNC_DATE = "lastsyncdate";
    public static final String IS_NOT_GETTING_TIME_STAMP_FIRST = "isNotGettingTimeStampFirstTime";

    /**
     * Uses the same "yyyy-MM-dd HH:mm:ss" layout that setLastSyncedDate writes, so both kinds of
     * value can be sent wherever getTimeStamp's result goes.
     */
    public static final String DEFAULT_TIMESTAMP = "2019-09-01 00:00:00";

    public static final String VOLUME = "volume";

    public static final String YES = "yes";
    public static final String NO = "no";

    /**
     * Two-letter codes compared with Locale.getLanguage() and getCountry() in getAppLanguages.
     * Unlike display names, these do not depend on the default locale.
     */
    public static final String DANMARK_CODE = "DK";
    public static final String US_CODE = "US";
    public static final String SV = "sv";
    public static final String EN = "en";
    public static final String DA = "da";

    /**
     * Turns a missing key into "" so callers can compare or concatenate the key without a null
     * check. Several getters below use the same pattern, but getUserId and some others return the
     * raw value, which may be null.
     */
    public static String getApiKey(Context context) {
        String apiKey = LocalPreferences.getStringPreferences(context, "apikey");
        if (apiKey == null) {
            apiKey = "";
        }
        return apiKey;
    }

    public static void setApiKey(Context context, String apiKey) {
        LocalPreferences.saveStringPreferences(context, "apikey", apiKey);
    }

    /**
     * Returns the stored value unchanged, possibly null. getUserFreeSession and isSpecialUser pass
     * it straight to getUserDetailsByUserID.
     */
    public static String getUserId(Context context) {
        return LocalPreferences.getStringPreferences(context, "idusers");
    }

    /**
     * Reduces the user's free-session count to a flag string, "1" if the count is above zero and
     * "0" otherwise. For example "3" gives "1", "0" gives "0", and no user row or an empty field
     * also gives "0".
     */
    public static String getUserFreeSession(Context context) {

        String freeSession = "0";

        // The database is closed straight after the single query, before the result is examined,
        // so no connection stays open whichever branch follows.
        DataBaseAccess dataBaseAcess = new DataBaseAccess(context);
        dataBaseAcess.openDataBase();
        UserDetails userDetails = dataBaseAcess.getUserDetailsByUserID(getUserId(context));
        dataBaseAcess.closeDataBase();

        if (userDetails != null) {
            String free_sessions = userDetails.getFreeSessions();

            if (free_sessions != null && !free_sessions.isEmpty()) {
                int value = Integer.parseInt(free_sessions);
                if (value > 0)
                    freeSession = "1";
            }
        }

        return freeSession;
    }

    public static void setVolume(Context context, int volume) {
        LocalPreferences.saveIntPreferences(context, VOLUME, volume);
    }

    /**
     * Returns the int exactly as LocalPreferences supplies it. Any default for a missing key comes
     * from that helper.
     */
    public static int getVolume(Context context) {
        return LocalPreferences.getIntPreferences(context, VOLUME);
    }

    public static void setPassword(Context context, String password) {
        LocalPreferences.saveStringPreferences(context, "password", password);
    }

    public static String getPassword(Context context) {
        String password = LocalPreferences.getStringPreferences(context, "password");
        if (password == null) {
            password = "";
        }
        return password;
    }

    public static void setAndTransactionId(Context context, String andTransactionId) {
        LocalPreferences.saveStringPreferences(context, "andtransactionid", andTransactionId);
    }

    /**
     * Returns "" when no transaction id has been stored, matching the other string getters.
     */
    public static String getAndTransactionId(Context context) {
        String andTransactionIdId = LocalPreferences.getStringPreferences(context, "andtransactionid");
        if (andTransactionIdId == null) {
            andTransactionIdId = "";
        }
        return andTransactionIdId;
    }

    public static void setIsStripe(Context context, boolean value) {
        LocalPreferences.saveBooleanPreferences(context, IS_STRIPE, value);
    }

    public static boolean getIsStripe(Context context) {
        return LocalPreferences.getBooleanPreferences(context, IS_STRIPE);
    }

    /**
     * The star value is stored as text under TOT_STAR, and getStar returns "" when it is absent.
     */
    public static void setStar(Context context, String star) {
        LocalPreferences.saveStringPreferences(context, TOT_STAR, star);
    }

    public static String getStar(Context context) {
        String tot_star = LocalPreferences.getStringPreferences(context, TOT_STAR);
        if (tot_star == null) {
            tot_star = "";
        }
        return tot_star;
    }

    public static void setUserId(Context context, String userId) {
        LocalPreferences.saveStringPreferences(context, "idusers", userId);
    }

    /**
     * Runs in two independent try blocks. A failure while deleting the database is only printed,
     * so preferences and login state are still cleared afterwards. onSuccess is called only after
     * every later step completes, and an exception in any of them goes to onFail with its message.
     * A null listener is allowed and simply gets no callback.
     */
    public static void logoutUser(Context context, LogoutListener logoutListener) {
        try {
            DataBaseAccess dataAccess = new DataBaseAccess(context);
            dataAccess.openDataBase();
            // The open/close pair runs before deleteDatabase, so the database is closed at the
            // moment it is deleted.
            dataAccess.closeDataBase();
            dataAccess.deleteDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            // Clearing a store removes every key in it, including the login, subscription and sync
            // flags read elsewhere in this class. After logout, each of those getters returns
            // whatever LocalPreferences gives for a missing key.
            LocalPreferences.clearSharedPreferences(context, "MY_PREFS");
            LocalPreferences.clearSharedPreferences(context, "MY_PREFS_LOG");
            LocalPreferences.clearSharedPreferences(context, "LANG_PREFS");
            // The wiped database is filled again by the next sync.
            BrivaRaApplication.getInstance().isDataSyncd = false;

            //on logout the next sync starts again from the default timestamp
            LocalPreferences.saveBooleanPreferences(context, IS_NOT_GETTING_TIME_STAMP_FIRST, false);

            //default language english
            setDefaultLocalization(context, EN);

            // Initializes the Facebook SDK with the application context before LoginManager is
            // used, so the logout works even if nothing has initialized the SDK earlier in this
            // process.
            FacebookSdk.sdkInitialize(context.getApplicationContext());
            LoginManager.getInstance().logOut();

            //Delete the local BrivaRa folder too.
            try {
                // The folder sits at the root of external storage. Its own try block keeps a
                // failed delete from turning the whole logout into onFail.
                File dir = new File(Environment.getExternalStorageDirectory(), "BrivaRa");
                deleteBrivaRaFolder(dir);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (logoutListener != null) {
                logoutListener.onSuccess();
            }
        } catch (Exception e) {
            if (logoutListener != null) {
                logoutListener.onFail(e.getLocalizedMessage());
            }
        }


    }

    /**
     * Deletes depth-first, children before their parent, because File.delete does not remove a
     * directory that still has entries. Plain files skip the loop and are deleted directly. The
     * boolean returned by delete is ignored.
     */
    public static void deleteBrivaRaFolder(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child : children) {
                deleteBrivaRaFolder(child);
            }
        }
        dir.delete();
    }

    /**
     * Grants special status when the user's database row has is_special equal to "yes" in any
     * letter case, such as "YES" or "Yes". The isYouSee preference flag grants it as well.
     */
    public static boolean isSpecialUser(Context context) {
        boolean isSpecialSession = false;

        DataBaseAccess dataBaseAccess = new DataBaseAccess(context);
        dataBaseAccess.openDataBase();

        UserDetails userDetails = dataBaseAccess.getUserDetailsByUserID(getUserId(context));
        dataBaseAccess.closeDataBase();

        if (userDetails != null) {
            String is_special = userDetails.getIsSpecial();

            if (is_special != null && !is_special.isEmpty()) {

                if (is_special.equalsIgnoreCase("yes")) {
                    isSpecialSession = true;
                }
            }
        }

        // Applied after the database check, so the isYouSee flag grants special status whatever
        // the database row says, including when there is no row.
        if (isYouSee(context)) {
            isSpecialSession = true;
        }

        return isSpecialSession;
    }

    /**
     * Tries each way to gain access in turn and stops at the first that succeeds: an active
     * subscription, a purchase, a free price category, then special-user status. Because of the
     * short-circuit, a subscribed user triggers no database query, while a user who passes none of
     * the checks triggers up to three.
     */
    public static boolean isSessionAvailableForPlay(Context context, SessionData mSession) {

        boolean isSessionPlayable;

        if (SessionManager.isSubscribed(context)) {
            isSessionPlayable = true;
        } else if (SessionManager.isSessionPurchased(context, mSession.getSessionId())) {
            isSessionPlayable = true;
        } else if (SessionManager.isSessionFree(mSession)) {
            isSessionPlayable = true;
        } else if (SessionManager.isSpecialUser(context)) {
            isSessionPlayable = true;
        } else {
            isSessionPlayable = false;
        }

        return isSessionPlayable;
    }

    /**
     * Sessions that MoreJoyInfo recognizes count as purchased without any database read. A null
     * sessionId skips that check and goes straight to the database lookup.
     */
    public static boolean isSessionPurchased(Context context, String sessionId) {

        if (sessionId != null && MoreJoyInfo.getInstance().isItMoreJoySession(sessionId))
            return true;

        boolean value = false;

        DataBaseAccess accessDAta = new DataBaseAccess(context);
        accessDAta.openDataBase();
        value = accessDAta.isSessionPurchased(sessionId);
        accessDAta.closeDataBase();

        return value;
    }

    /**
     * Compares the price category as a string. "0" means free here, and isSessionQuickFix treats
     * "3" as quick fix.
     */
    public static boolean isSessionFree(SessionData sessionData) {
        return sessionData.getPriceCategory().equals("0");
    }

    public static boolean isSessionQuickFix(SessionData sessionData) {
        return sessionData.getPriceCategory().equals("3");
    }

    public static void setTermsAgree(Context context, boolean terms) {
        LocalPreferences.saveBooleanPreferences(context, TERMS, terms);
    }

    /**
     * Reads the TERMS flag written by setTermsAgree.
     */
    public static boolean isTermsAgreed(Context context) {
        return LocalPreferences.getBooleanPreferences(context, TERMS);
    }

    public static void setSubscribed(Context context, boolean isSubscribed) {
        LocalPreferences.saveBooleanPreferences(context, "issubscribed", isSubscribed);
    }

    /**
     * Read first in isSessionAvailableForPlay, and also by isShareSubscriptionActivated, so this
     * flag alone unlocks every session.
     */
    public static boolean isSubscribed(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "issubscribed");
    }

    public static void set14DaysGiven(Context context, boolean isSet) {
        LocalPreferences.saveBooleanPreferences(context, "IS_14_DAYS_GIVEN", isSet);
    }

    /**
     * Reads the IS_14_DAYS_GIVEN flag. isShareSubscriptionActivated requires this to be false.
     */
    public static boolean is14Days(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "IS_14_DAYS_GIVEN");
    }

    /**
     * Writes under "idlanguage", the key read by getLanguageId. getAppLanguage and getAppLanguages
     * call this with the language-id constants.
     */
    public static void setLanguageId(Context context, String userId) {
        LocalPreferences.saveStringPreferences(context, "idlanguage", userId);
    }

    public static String getLanguageId(Context context) {
        String languageId = LocalPreferences.getStringPreferences(context, "idlanguage");
        if (languageId == null) {
            languageId = "";
        }
        return languageId;
    }


    public static boolean isPasswordSet(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isPassword");
    }

    /**
     * get the app language
     *
     * @param context  : context
     * @param resource : resources
     * @return : return language of app, "English", "dansk" or empty
     */
    public static String getAppLanguage(Context context, final Resources resource) {
        // Recognizes only two pairs of display names, English with United States and dansk with
        // Danmark. It returns the matching name and records the matching language id. Any other
        // locale returns "" and leaves the stored id as it was. For example, an en_GB device shows
        // "English"/"United Kingdom" and gets "".
        String appLanguage = "";
        String devicesLanguage = getDeviceLanguage(resource);
        String devicesRegion = getRegion(resource);

        if (devicesLanguage.equalsIgnoreCase(ENGLISH) && devicesRegion.equalsIgnoreCase(US)) {
            appLanguage = ENGLISH;
            setLanguageId(context, ENGLISH_LANGUAGE_ID);
        } else if (devicesLanguage.equalsIgnoreCase(DANSK) && devicesRegion.equalsIgnoreCase(DANMARK)) {
            appLanguage = DANSK;
            setLanguageId(context, DANISH_LANGUAGE_ID);
        }

        return appLanguage;
    }

    /**
     * get the app language
     *
     * @param context : context
     * @return : return language of app, "English", "dansk" or empty
     */
    public static String getAppLanguages(Context context) {
        String appLanguage = "";

        Locale devicesLanguage;
        // Configuration.locale is deprecated from Android N onward, where the first entry of
        // getLocales() is the user's primary locale. Resources.getSystem() gives the system
        // configuration, so an app-level locale set by setDefaultLocalization does not change the
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            devicesLanguage = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            devicesLanguage = Resources.getSystem().getConfiguration().locale;
        }
        // Writes the detected language and country to standard output on every call.
        System.out.println("LocalLanguage===" + devicesLanguage.getLanguage() + ":::::CountryRegion===" + devicesLanguage.getCountry());
        String clientLanguage = devicesLanguage.getLanguage();
        String clientRegion = devicesLanguage.getCountry();

        // Uses ISO codes rather than display names, so the result does not depend on the default
        // locale. For example en-US gives ENGLISH with ENGLISH_LANGUAGE_ID, da-DK gives DANSK with
        // DANISH_LANGUAGE_ID, and en-GB or sv-SE gives "" with no id written.
        if (clientLanguage.equalsIgnoreCase(EN) && clientRegion.equalsIgnoreCase(US_CODE)) {
            appLanguage = ENGLISH;
            setLanguageId(context, ENGLISH_LANGUAGE_ID);
        } else if (clientLanguage.equalsIgnoreCase(DA) && clientRegion.equalsIgnoreCase(DANMARK_CODE)) {
            appLanguage = DANSK;
            setLanguageId(context, DANISH_LANGUAGE_ID);
        }

        return appLanguage;
    }

    /**
     * @param resource : resources
     * @return return langauge used in device
     */
    public static String getDeviceLanguage(final Resources resource) {
        // CommonHelper.sDevicesLocal takes precedence when it is non-null. Otherwise the locale of
        // the given resources' configuration is used, which setDefaultLocalization may already
        // have changed.
        Locale locale = CommonHelper.sDevicesLocal == null ? resource.getConfiguration().locale : CommonHelper.sDevicesLocal;
        return locale.getDisplayLanguage();
    }

    /**
     * @param resource : resources
     * @return return region from device
     */
    public static String getRegion(final Resources resource) {
        // Uses the same locale choice as getDeviceLanguage, so the language and the region always
        // come from one locale.
        Locale locale = CommonHelper.sDevicesLocal == null ? resource.getConfiguration().locale : CommonHelper.sDevicesLocal;
        return locale.getDisplayCountry();
    }

    /**
     * Stored as an int, not a boolean, so callers can record more than two states under
     * IS_APP_RUNNING_FIRST_TIME.
     */
    public static int isAppRunningFirstTime(Context context) {
        return LocalPreferences.getIntPreferences(context, IS_APP_RUNNING_FIRST_TIME);
    }

    public static void setAppRunningForFirstTime(Context context, int value) {
        LocalPreferences.saveIntPreferences(context, IS_APP_RUNNING_FIRST_TIME, value);
    }

    public static boolean isTutorialShown(Context context) {
        return LocalPreferences.getBooleanPreferences(context, IS_TUTORIAL_SHOWN);
    }

    public static void setTutorialShown(Context context, boolean value) {
        LocalPreferences.saveBooleanPreferences(context, IS_TUTORIAL_SHOWN, value);
    }

    public static void setIdDevices(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "iddevices", value);
    }

    public static String getIdDevices(Context context) {
        String iddevices = LocalPreferences.getStringPreferences(context, "iddevices");
        if (iddevices == null) {
            iddevices = "";
        }
        return iddevices;
    }

    public static void setUserKey(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "userkey", value);
    }

    public static String getUserKey(Context context) {
        String pref = LocalPreferences.getStringPreferences(context, "userkey");
        if (pref == null) {
            pref = "";
        }
        return pref;
    }

    public static void setFirstFb(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "firstfb", value);
    }

    public static String getFirstFb(Context context) {
        String pref = LocalPreferences.getStringPreferences(context, "firstfb");
        if (pref == null) {
            pref = "";
        }
        return pref;
    }

    public static void setPurchasedDate(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "purchased_date_from_server", value);
    }

    public static String getPurchasedDate(Context context) {
        String pref = LocalPreferences.getStringPreferences(context, "purchased_date_from_server");
        if (pref == null) {
            pref = "";
        }
        return pref;
    }

    public static void setLastLoginDate(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "last_login_date", value);
    }

    public static String getLastLoginDate(Context context) {
        String pref = LocalPreferences.getStringPreferences(context, "last_login_date");
        if (pref == null) {
            pref = "";
        }
        return pref;
    }

    public static void setFailedPurchasedDate(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "failed_purchased_date", value);
    }

    public static String getFailedPurchasedDate(Context context) {
        String pref = LocalPreferences.getStringPreferences(context, "failed_purchased_date");
        if (pref == null) {
            pref = "";
        }
        return pref;
    }

    /**
     * The rating is kept as an int under RATING and returned as stored.
     */
    public static void setRating(Context context, int value) {
        LocalPreferences.saveIntPreferences(context, RATING, value);
    }

    public static int getRating(Context context) {
        return LocalPreferences.getIntPreferences(context, RATING);
    }

    /**
     * Flips between 0 and 1 on each call and saves the new value before returning it. Stored 0
     * becomes 1 and 1 becomes 0. A stored -1 is first treated as 0, so it returns 1.
     */
    public static int getWhichVideoToPlay(Context context) {
        int value = LocalPreferences.getIntPreferences(context, VIDEO_TO_PLAY);
        if (value == -1) {
            value = 0;
        }
        value += 1;
        int remain = (value) % 2;
        LocalPreferences.saveIntPreferences(context, VIDEO_TO_PLAY, remain);
        return remain;
    }

    /**
     * Returns DEFAULT_TIMESTAMP until the IS_NOT_GETTING_TIME_STAMP_FIRST flag is true, then the
     * last sync time. logoutUser sets that flag back to false.
     */
    public static String getTimeStamp(Context context) {
        if (LocalPreferences.getBooleanPreferences(context, IS_NOT_GETTING_TIME_STAMP_FIRST)) {
            return getLastSyncedDate(context);
        } else {
            return DEFAULT_TIMESTAMP;
        }
    }

    /**
     * Formats the current time in GMT with Locale.US, which fixes the zone and keeps the digits
     * ASCII whatever the device settings. If formatting throws, DEFAULT_TIMESTAMP is stored
     * instead.
     */
    public static void setLastSyncedDate(Context context) {

        String value;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            value = dateFormat.format(new Date());
        } catch (Exception e) {
            value = DEFAULT_TIMESTAMP;
        }

        LocalPreferences.saveStringPreferences(context, LAST_SYNC_DATE, value);
    }

    public static String getLastSyncedDate(Context context) {
        String value = LocalPreferences.getStringPreferences(context, LAST_SYNC_DATE);
        if (value == null) {
            value = "";
        }

        return value;
    }

    public static void setIsLoggedIn(Context context, boolean isLogin) {
        LocalPreferences.saveBooleanPreferences(context, "isLoggedIn", isLogin);
    }

    public static boolean getIsLoggedIn(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isLoggedIn");
    }

    /**
     * Builds a fresh Configuration holding only the locale and applies it to this context's
     * resources. Locale.getDefault() is not changed, so code that reads the JVM default locale is
     * unaffected.
     */
    public static void setDefaultLocalization(Context context, String languageToLoad) {

        Locale locale = new Locale(languageToLoad);
        Configuration config = new Configuration();
        config.locale = locale;

        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Unlike setDefaultLocalization, also sets the JVM default locale and updates the activity's
     * base-context resources. It returns the configuration so the caller can apply it elsewhere.
     */
    public static Configuration setDefaultLocalizationInstatnt(Activity context, String languageToLoad) {

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;

        context.getBaseContext().getResources().updateConfiguration(config, context.getBaseContext().getResources().getDisplayMetrics());

        return config;
    }

    /**
     * Treats any version name containing ".dev" as a test build, for example "2.1.dev3". If the
     * package lookup fails, the method returns false.
     */
    public static boolean isTestApp(Context context) {
        boolean isTest = false;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            if (version.contains(".dev")) {
                isTest = true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isTest;
    }

    /**
     * Stores today's date as dd-MM-yyyy in the device's default time zone, the format
     * isTestAppExpired parses back. If formatting throws, an empty string is stored.
     */
    public static void setInstalledDate(Context context) {
        String currentDate = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date date = new Date();
            currentDate = formatter.format(date);
        } catch (Exception e) {
            //ignore it
        }


        LocalPreferences.saveStringPreferences(context, "test_install", currentDate);
    }

    public static String getInstalledDate(Context context) {
        return LocalPreferences.getStringPreferences(context, "test_install");
    }

    /**
     * Counts whole days since the stored install date, which parses to midnight local time, and
     * truncates any remainder. It returns true once two full days have passed. For example, an
     * install on day D checked at 09:00 on day D+2 gives 2 days 9 hours, then 2, so the result is
     * true. At 23:00 on day D+1 the count is 1, so the result is false. A missing or unparseable
     * date is caught and gives false.
     */
    public static boolean isTestAppExpired(Context context) {
        boolean temp = false;
        String last = getInstalledDate(context);


        try {
            Date myDate = new Date();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            Date date2 = simpleDateFormat.parse(last);

            long difference = myDate.getTime() - date2.getTime();
            int daysdiff = (int) (difference / (1000 * 60 * 60 * 24));

            if (daysdiff > 1) {
                temp = true;
            }
        } catch (Exception e) {

        }

        return temp;
    }

    /**
     * Bypasses LocalPreferences and writes to the default SharedPreferences as a JSON array
     * string. For an empty list it puts null, which SharedPreferences.Editor treats as removing
     * the key. commit() writes synchronously before the method returns.
     */
    public static void setPurchasedSessionPref(Context context, ArrayList<String> purchasedSessionArray) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray jArray = new JSONArray();
        for (int i = 0; i < purchasedSessionArray.size(); i++) {
            jArray.put(purchasedSessionArray.get(i));
        }
        if (!purchasedSessionArray.isEmpty()) {

            editor.putString(PURCHASED_ARRAY, jArray.toString());
        } else {
            editor.putString(PURCHASED_ARRAY, null);
        }
        editor.commit();
    }

    /**
     * Returns a new list every time, empty when the key is absent or the text is not a valid JSON
     * array. optString returns the text form of each element, so numeric ids come back as strings.
     */
    public static ArrayList<String> getPurchasedSessionArrayPref(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String purchased_session_array = prefs.getString(PURCHASED_ARRAY, null);
        ArrayList<String> srcList = new ArrayList<>();

        if (purchased_session_array != null) {
            try {
                JSONArray jArray = new JSONArray(purchased_session_array);
                for (int i = 0; i < jArray.length(); i++) {
                    srcList.add(jArray.optString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return srcList;
    }


    public static String getMagicLinkEmail(Context context) {
        return LocalPreferences.getStringPreferences(context, MAGIC_LINK_EMAIL);
    }

    public static void saveMagicEmail(Context context, String email) {
        LocalPreferences.saveStringPreferences(context, MAGIC_LINK_EMAIL, email);
    }

    /**
     * Returns "" in place of null, matching the other string getters.
     */
    public static String getFirstName(Context context) {
        String firstName = LocalPreferences.getStringPreferences(context, APP_FIRST_NAME);
        return firstName == null ? "" : firstName;
    }

    public static void setFirstName(Context context, String firstName) {
        LocalPreferences.saveStringPreferences(context, APP_FIRST_NAME, firstName);
    }

    public static void setSubOwnerPopup(Context context, String show) {
        LocalPreferences.saveStringPreferences(context, SUB_OWNER_POPUP, show);
    }

    /**
     * Returns "" when no popup value has been stored.
     */
    public static String getSubOwnerPopup(Context context) {
        String show = LocalPreferences.getStringPreferences(context, SUB_OWNER_POPUP);
        return show == null ? "" : show;
    }

    public static void setYouSee(Context context, boolean isYouSee) {
        LocalPreferences.saveBooleanPreferences(context, "is_yousee", isYouSee);
    }

    /**
     * Also checked by isSpecialUser, where a true value grants special access.
     */
    public static boolean isYouSee(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "is_yousee");
    }

    public static boolean isMagicLinkSent() {
        return false;
    }

    public static void setEmail(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "email", value);
    }

    /**
     * Returns "" in place of null.
     */
    public static String getEmail(Context context) {
        String val = LocalPreferences.getStringPreferences(context, "email");
        return val == null ? "" : val;
    }

    public static void settestimonialCount(Context context, String value) {
        LocalPreferences.saveStringPreferences(context, "testimonialCount", value);
    }

    public static String getTestimonialcount(Context context) {
        String val = LocalPreferences.getStringPreferences(context, "testimonialCount");
        return val == null ? "" : val;
    }

    /**
     * Stored under "non_logged_in_user" and written by setNonLoggedInUser.
     */
    public static boolean isNonLoggedInUser(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "non_logged_in_user");
    }

    public static void setNonLoggedInUser(Context context, boolean isNonLoggedInUser) {
        LocalPreferences.saveBooleanPreferences(context, "non_logged_in_user", isNonLoggedInUser);
    }

    public static void saveMonthlyPrice(Context context, String monthlyPrice) {
        LocalPreferences.saveStringPreferences(context, "monthly_price", monthlyPrice);
    }

    /**
     * Prices are kept as plain strings with no null substitution, so the getters may return null.
     */
    public static String getMonthlyPrice(Context context) {
        return LocalPreferences.getStringPreferences(context, "monthly_price");
    }

    public static void saveYearlyPrice(Context context, String yearlyPrice) {
        LocalPreferences.saveStringPreferences(context, "yearly_price", yearlyPrice);
    }

    public static void saveSingleUserYearlyPrice(Context context, String subscriptionPrice) {
        LocalPreferences.saveStringPreferences(context, "single_user_yearly_price", subscriptionPrice);
    }

    public static String getSingleUserYearlyPrice(Context context) {
        return LocalPreferences.getStringPreferences(context, "single_user_yearly_price");
    }

    public static String getYearlyPrice(Context context) {
        return LocalPreferences.getStringPreferences(context, "yearly_price");
    }

    public static void setFailedYousee(Context context, boolean isYouSeeFailed) {
        LocalPreferences.saveBooleanPreferences(context, "setFailedYousee", isYouSeeFailed);
    }

    public static boolean getFailedYousee(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "setFailedYousee");
    }

    public static void setHasPurchasedSession(Context context, boolean hasPurchasedSession) {
        LocalPreferences.saveBooleanPreferences(context, "set_purchase_session", hasPurchasedSession);
    }

    public static boolean getHasPurchasedSession(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "set_purchase_session");
    }

    public static void setFreesInserted(Context context, boolean status) {
        LocalPreferences.saveBooleanPreferences(context, "free_sessions_inserted", status);
    }

    public static boolean getFreesInserted(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "free_sessions_inserted");
    }

    /**
     * Stores the long as its decimal text.
     */
    public static void setYouSeeExpired(Context context, long expiredTimeStamp) {
        LocalPreferences.saveStringPreferences(context,"yousee_expiry", String.valueOf(expiredTimeStamp));
    }

    /**
     * Returns "0" in place of a null or empty value, so callers can parse the result as a number.
     */
    public static String getYouSeeExpired(Context context){
        String expiredTimeStamp = LocalPreferences.getStringPreferences(context, "yousee_expiry");
        if(TextUtils.isEmpty(expiredTimeStamp)){
            return "0";
        }
        return expiredTimeStamp;
    }

    public static void setProxyToken(Context context, String token) {
        LocalPreferences.saveStringPreferences(context, "proxy_token", token);

    }

    public static String getProxyToken(Context context) {
        return LocalPreferences.getStringPreferences(context, "proxy_token");
    }

    /**
     * Keeps the timestamp as text and parses it with Long.parseLong. A missing or empty value
     * gives 0.
     */
    public static long getLastShownTimeMinkkis(Context context) {
        String lastShownTimeMinkkis = LocalPreferences.getStringPreferences(context, "getLastShownTimeMinkkis");
        if(TextUtils.isEmpty(lastShownTimeMinkkis)) {
            return 0;
        }
        return Long.parseLong(lastShownTimeMinkkis);
    }

    public static void setLastShownTimeMinkkis(Context context, long lastShownMinkkisTimeStamp) {
        LocalPreferences.saveStringPreferences(context, "getLastShownTimeMinkkis", Long.toString(lastShownMinkkisTimeStamp));
    }

    public static String getFetchDataTimeStamp(Context context) {
        return LocalPreferences.getStringPreferences(context, "fetch_data_timestamp");
    }

    public static void setFetchDataTimeStamp(Context context, String timeStamp) {
        LocalPreferences.saveStringPreferences(context, "fetch_data_timestamp", timeStamp);
    }

    /**
     * Stored under "installation_date", separate from the "test_install" key used by
     * setInstalledDate.
     */
    public static String getInstallationDate(Context context) {
        return LocalPreferences.getStringPreferences(context, "installation_date");
    }

    public static void setInstallationDate(Context context, String installationDate) {
        LocalPreferences.saveStringPreferences(context, "installation_date", installationDate);
    }

    public static void setAutorenewSubscription(Context context, boolean isAutoRenew) {
        LocalPreferences.saveBooleanPreferences(context, IS_AUTO_RENEW, isAutoRenew);
    }

    /**
     * Reads the IS_AUTO_RENEW flag written by setAutorenewSubscription.
     */
    public static boolean isAutorenewSubscription(Context context) {
        return LocalPreferences.getBooleanPreferences(context, IS_AUTO_RENEW);
    }

    public static void setOfferScreenShown(Context context, boolean isOfferShown) {
        LocalPreferences.saveBooleanPreferences(context, "isOfferScreenShown", isOfferShown);
    }

    public static boolean isOfferScreenShown(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isOfferScreenShown");
    }

    public static void setMoreJoySessionsProvided(Context context, boolean isMoreJoyProvided) {
        LocalPreferences.saveBooleanPreferences(context, "isMoreJoySessionsProvided", isMoreJoyProvided);
    }

    public static boolean isMoreJoySessionsProvided(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isMoreJoySessionsProvided");
    }

    public static void setUploadLog(Context context, boolean isUploadable) {
        LocalPreferences.saveBooleanPreferences(context, "toUploadLog", isUploadable);
    }

    public static boolean toUploadLog(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "toUploadLog");
    }

    public static void setBlockerShownBefore(Context context, boolean isBlockerShownAlready) {
        LocalPreferences.saveBooleanPreferences(context, "isBlockerShownBefore", isBlockerShownAlready);
    }

    public static boolean isBlockerShownBefore(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isBlockerShownBefore");
    }

    /**
     * Each screen has its own key, so marking one popup as shown does not affect the others.
     */
    public static void setIsIntercomPopupShown(Context context, boolean showpopup) {
        LocalPreferences.saveBooleanPreferences(context, "isIntercomPopupShown", showpopup);
    }

    public static boolean isIntercomPopupShown(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isIntercomPopupShown");
    }

    public static void setIsIntercomPopupShownForHomeScreen(Context context, boolean showpopup) {
        LocalPreferences.saveBooleanPreferences(context, "isIntercomPopupShownForHome", showpopup);
    }

    public static boolean isIntercomPopupShownForHomeScreen(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isIntercomPopupShownForHome");
    }

    public static void setIsIntercomPopupShownForQuestionScreen(Context context, boolean showpopup) {
        LocalPreferences.saveBooleanPreferences(context, "isIntercomPopupShownForQuestion", showpopup);
    }

    public static boolean isIntercomPopupShownForQuestionScreen(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isIntercomPopupShownForQuestion");
    }

    public static void setIsIntercomPopupShownForSearchScreen(Context context, boolean showpopup) {
        LocalPreferences.saveBooleanPreferences(context, "isIntercomPopupShownForSearch", showpopup);
    }

    public static boolean isIntercomPopupShownForSearchScreen(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isIntercomPopupShownForSearch");
    }

    public static void setIsIntercomPopupShownForAbort(Context context, boolean showpopup) {
        LocalPreferences.saveBooleanPreferences(context, "isIntercomPopupShownForAbort", showpopup);
    }

    public static boolean isIntercomPopupShownForAbort(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isIntercomPopupShownForAbort");
    }

    public static void setIsIntercomPopupShownForTutorial(Context context, boolean showpopup) {
        LocalPreferences.saveBooleanPreferences(context, "isIntercomPopupShownForTutorial", showpopup);
    }

    public static boolean isIntercomPopupShownForTutorial(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isIntercomPopupShownForTutorial");
    }

    public static void setIsIntercomPopupShownForSubs(Context context, boolean showpopup) {
        LocalPreferences.saveBooleanPreferences(context, "isIntercomPopupShownForSubs", showpopup);
    }

    public static boolean isIntercomPopupShownForSubs(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isIntercomPopupShownForSubs");
    }

    public static void setIsPushAllowed(Context context, boolean isPushAllowed) {
        LocalPreferences.saveBooleanPreferences(context, "isPushAllowed", isPushAllowed);
    }

    /**
     * Reads the "isPushAllowed" flag written by setIsPushAllowed.
     */
    public static boolean isPushAllowed(Context context) {
        return LocalPreferences.getBooleanPreferences(context, "isPushAllowed");
    }

    /**
     * Prints the stored log to standard output on every read and returns "" when none is stored.
     */
    public static String getPrevLogs(Context context) {
        String log = LocalPreferences.getStringPreferences(context, "logs");
        System.out.println("log ---> session--->" + log);
        return log == null ? "" : log;
    }

    public static void setLogs(Context context, String logs){
        LocalPreferences.saveStringPreferences(context, "logs", logs);
    }

    /**
     * Uses the separate "logstwentyfour" key, so it is independent of getPrevLogs and setLogs.
     */
    public static String getPrevLogsTwentryFour(Context context) {
        String log = LocalPreferences.getStringPreferences(context, "logstwentyfour");
        return log == null ? "" : log;
    }

    public static void setLogsTwentyFour(Context context, String logs){
        LocalPreferences.saveStringPreferences(context, "logstwentyfour", logs);
    }

    public static void setEnterToSubscriptionScreen(Context context, boolean isset){
        LocalPreferences.saveBooleanPreferences(context, "setsubs", isset);
    }

    public static boolean isEnterToSubscriptionScreen(Context context){
        return LocalPreferences.getBooleanPreferences(context, "setsubs");
    }

    /**
     * Returns "" when no current session id is stored.
     */
    public static String getFreeUniverseCurrentSessionId(Context context){
        String id = LocalPreferences.getStringPreferences(context, "freeUniverseCurrentSessionId");
        return id == null ? "" : id;
    }

    public static void setFreeUniverseCurrentSessionId(Context context, String id){
        LocalPreferences.saveStringPreferences(context, "freeUniverseCurrentSessionId", id);
    }

    /**
     * The count is saved as an int under "freeUniverseSessionsUnlockCount".
     */
    public static void setFreeUniverseSessionsUnlockCount(Context context, int unlocklog){
        LocalPreferences.saveIntPreferences(context, "freeUniverseSessionsUnlockCount", unlocklog);
    }

    public static int getFreeUniverseSessionsUnlockCount(Context context){
        return LocalPreferences.getIntPreferences(context,"freeUniverseSessionsUnlockCount");
    }

    /**
     * The first call with nothing stored only records the given date and returns false. A later
     * call with a different date clears the fetch-data timestamp, stores the new date and returns
     * true. The same date again returns false. For example, stored "A" and incoming "B" gives
     * true, and the next call with "B" gives false.
     */
    public static boolean isForceSyncRequire(Context context, String forceSyncDate) {

        boolean toSync = false;
        String forceSyncDateFromPrefer = LocalPreferences.getStringPreferences(context, "forceSyncDate");

        if (forceSyncDateFromPrefer != null) {
            if (!forceSyncDateFromPrefer.equals(forceSyncDate)) {
                // Clears the fetch-data timestamp before the new force date is saved, so
                // getFetchDataTimeStamp no longer returns the previous value.
                SessionManager.setFetchDataTimeStamp(context, null);
                LocalPreferences.saveStringPreferences(context, "forceSyncDate", forceSyncDate);
                toSync = true;
            }
        } else {
            // Records the first date seen as the baseline, so an app that has just been installed
            // or logged out does not report a forced sync.
            LocalPreferences.saveStringPreferences(context, "forceSyncDate", forceSyncDate);
        }

        return toSync;
    }

    /**
     * True only while the subscription flag is set and the 14-day flag is not.
     */
    public static boolean isShareSubscriptionActivated(Context context) {
        return isSubscribed(context) && !is14Days(context);
    }

    /**
     * Stores "" when sharing is not active. Combined with the check in getInviteFriends, the
     * invite list is readable only while isShareSubscriptionActivated holds.
     */
    public static void setInviteFriends(Context context, String friends){
        LocalPreferences.saveStringPreferences(context, "inviteFriends", isShareSubscriptionActivated(context) ? friends : "");
    }

    public static String getInviteFriends(Context context){

        String friends = "";

        // A stored list is hidden, not erased, while sharing is inactive. If sharing becomes
        // active again, the previously saved value is returned.
        if(isShareSubscriptionActivated(context)) {
            friends = LocalPreferences.getStringPreferences(context, "inviteFriends");
        }

        return friends == null ? "" : friends;
    }

    /**
     * The stored text is read by getPartType as a JSON array of objects with "idpart" and
     * "parttype" fields.
     */
    public static void setPartIdAndType(Context context, String partIdAndType) {
        LocalPreferences.saveStringPreferences(context, "partIdAndType", partIdAndType);
    }

    /**
     * Scans the stored array in order and returns the "parttype" of the first object whose
     * "idpart" equals partId. An absent field gives "". No match, no stored text or malformed JSON
     * returns "". An element that is not an object throws inside the loop, so the catch returns ""
     * even if a later element would match.
     */
    public static String getPartType(Context context, String partId){

        String partType = "";

        try {
            String partIdAndType = LocalPreferences.getStringPreferences(context, "partIdAndType");

            // Prints the whole stored mapping to standard output on every lookup.
            System.out.println("SessionManager.getPartType = " + partIdAndType);

            if(partIdAndType != null && !partIdAndType.isEmpty()) {
                JSONArray array = new JSONArray(partIdAndType);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++){
                        JSONObject jsonObject = array.getJSONObject(i);
                        String id_part = jsonObject.optString("idpart");

                        if(id_part != null && !id_part.isEmpty()){
                            if(id_part.equals(partId)){
                                return jsonObject.optString("parttype");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return partType;
    }

    /**
     * Serializes with Gson and stores "" for null, so a later read builds a fresh default
     * UniverseSessionsStatus and does not fail.
     */
    public static void setUniverseSessionsStatus(Context context, UniverseSessionsStatus universeSessionsStatus){
        Gson gson = new GsonBuilder().create();

        String str = "";
        if(universeSessionsStatus != null){
            str = gson.toJson(universeSessionsStatus);
        }
        LocalPreferences.saveStringPreferences(context, "universeSessionsStatus", str);
    }

    /**
     * Never returns null. With nothing stored, the result is a newly constructed
     * UniverseSessionsStatus, not a saved one.
     */
    public static UniverseSessionsStatus getUniverseSessionsStatus(Context context){

        UniverseSessionsStatus sessionsStatus;
        String str = LocalPreferences.getStringPreferences(context, "universeSessionsStatus");

        if(str != null && !str.isEmpty()){
            sessionsStatus = new GsonBuilder().create().fromJson(str, UniverseSessionsStatus.class);
        }else {
            sessionsStatus = new UniverseSessionsStatus();
        }

        return sessionsStatus;
    }

    /**
     * Stores "" for null, which getSubOwner reads back as null.
     */
    public static void setSubOwner(Context context, SubOwner subOwner){
        Gson gson = new GsonBuilder().create();

        String str = "";
        if(subOwner != null){
            str = gson.toJson(subOwner);
        }
        LocalPreferences.saveStringPreferences(context, "subOwner", str);
    }

    /**
     * Unlike getUniverseSessionsStatus, this returns null when no owner is stored, so callers must
     * check for it.
     */
    public static SubOwner getSubOwner(Context context){

        SubOwner sessionsStatus = null;
        String str = LocalPreferences.getStringPreferences(context, "subOwner");

        if(str != null && !str.isEmpty()){
            sessionsStatus = new GsonBuilder().create().fromJson(str, SubOwner.class);
        }

        return sessionsStatus;
    }
}
