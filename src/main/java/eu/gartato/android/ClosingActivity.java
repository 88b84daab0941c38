/*
 * Runs the base setup that refreshes the user id, logs, and then finishes at once without showing
 * a layout.
 */
package eu.gartato.android;

import android.os.Bundle;
import android.util.Log;

public class ClosingActivity extends BrivaRaAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("PRINTLN", "closing the app");
        this.finish();
    }
}
