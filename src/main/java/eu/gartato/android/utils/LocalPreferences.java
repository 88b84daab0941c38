/*
 * Routes each key by its prefix to one of three SharedPreferences files, stores lists as Gson JSON
 * strings, and gives typed getters with fixed defaults. The package-list helpers rely on a context
 * set once through setDefaultContext.
 */
package eu.gartato.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.PackageSessionData;

import java.util.ArrayList;

/**
 * Static access to the app's settings. Logs live in "MY_PREFS_LOG", the language choice in
 * "LANG_PREFS", everything else in "MY_PREFS", so that logout can clear all three.
 */
public class LocalPreferences {

    private static final String MY_PREFS = "MY_PREFS";
    private static final String MY_PREFS_LOG = "MY_PREFS_LOG";
    private static final String LANG_PREFS = "LANG_PREFS";
    private static Context defaultContext;

    public static void setDefaultContext(Context context) {
        // Keeps the application context, so the static field never holds an activity; this must
        // run before getPackagedList or savePackagedList, which otherwise receive a null context.
        defaultContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context, String key) {
        String file = MY_PREFS;
        // For example "logs_upload" goes to the log file, "languagecode" and "idlanguage" go to
        // the language file, and every other key goes to MY_PREFS; "idlanguage" needs its own
        // check because it does not start with "language".
        if (key.startsWith("logs")) {
            file = MY_PREFS_LOG;
        } else if (key.startsWith("language") || key.equals("idlanguage")) {
            file = LANG_PREFS;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getStringPreferences(Context context, String key) {
        // Missing keys give null here, false for booleans and 0 for ints, so a stored false or 0
        // looks the same as an unset key.
        return prefs(context, key).getString(key, null);
    }

    public static void saveStringPreferences(Context context, String key, String value) {
        // apply writes to disk asynchronously, while the in-memory value is readable right away.
        prefs(context, key).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreferences(Context context, String key) {
        return prefs(context, key).getBoolean(key, false);
    }

    public static void saveBooleanPreferences(Context context, String key, boolean value) {
        prefs(context, key).edit().putBoolean(key, value).apply();
    }

    public static int getIntPreferences(Context context, String key) {
        return prefs(context, key).getInt(key, 0);
    }

    public static void saveIntPreferences(Context context, String key, int value) {
        prefs(context, key).edit().putInt(key, value).apply();
    }

    public static ArrayList<CategoryData> getCategoryArrayList(Context context, String key) {
        String json = getStringPreferences(context, key);
        // The anonymous TypeToken keeps the generic element type, so Gson builds CategoryData
        // objects instead of generic maps.
        return json == null ? null : new Gson().<ArrayList<CategoryData>>fromJson(json, new TypeToken<ArrayList<CategoryData>>() {}.getType());
    }

    public static void saveCategoryArrayList(Context context, String key, ArrayList<CategoryData> list) {
        // A null list writes a null string, which SharedPreferences treats as removing the key, so
        // the getter returns null again.
        saveStringPreferences(context, key, list == null ? null : new Gson().toJson(list));
    }

    public static ArrayList<PackageSessionData> getPackagedList(String key) {
        String json = getStringPreferences(defaultContext, key);
        return json == null ? null : new Gson().<ArrayList<PackageSessionData>>fromJson(json, new TypeToken<ArrayList<PackageSessionData>>() {}.getType());
    }

    public static void savePackagedList(ArrayList<PackageSessionData> list, String key) {
        saveStringPreferences(defaultContext, key, list == null ? null : new Gson().toJson(list));
    }

    public static void clearSharedPreferences(Context context, String file) {
        // commit writes synchronously, so the file is already empty when this returns, unlike the
        // apply calls above.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
