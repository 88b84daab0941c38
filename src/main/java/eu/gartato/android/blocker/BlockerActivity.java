/*
 * Screen that shows the activity_blocker layout on top of the shared base activity and adds no
 * other behaviour.
 */
package eu.gartato.android.blocker;

import android.os.Bundle;

import com.brivara.R;

import eu.gartato.android.BrivaRaAppCompactActivity;

public class BlockerActivity extends BrivaRaAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocker);
    }
}
