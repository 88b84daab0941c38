/*
 * Base activity that, on each creation, sets LocalPreferences' default context and reloads the
 * stored "idusers" value into a static field shared by all subclasses.
 */
package eu.gartato.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import eu.gartato.android.utils.LocalPreferences;

public class BrivaRaAppCompactActivity extends AppCompatActivity {

    public static String USER_ID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalPreferences.setDefaultContext(this);
        USER_ID = LocalPreferences.getStringPreferences(this, "idusers");


        System.out.println("USER ID = " + USER_ID);
    }
}
