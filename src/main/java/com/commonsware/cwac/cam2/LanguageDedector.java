/*
 * Records a language choice by keeping it in a process-wide static field and saving it under the
 * "languages" key of the app's default shared preferences.
 */
package com.commonsware.cwac.cam2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LanguageDedector
{
    public static String pass;

    public LanguageDedector(Context context, String pass)
    {
        LanguageDedector.pass = pass;

        String languageToLoad  = pass;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("languages", languageToLoad);
        editor.apply();
    }
}
