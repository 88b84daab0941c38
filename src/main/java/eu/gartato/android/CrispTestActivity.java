/*
 * Shows a support layout whose close region acts like the back button, and logs a support_chat
 * screen view.
 */
package eu.gartato.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivara.R;

public class CrispTestActivity extends Activity {
    RelativeLayout cross_rela1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crisp_test);

        cross_rela1 = findViewById(R.id.cross_rela1);

        // Analytics errors are swallowed, so the close listener below is still attached.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("term", "screen_view");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("support_chat", bundle);
            BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, "support_chat", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cross_rela1.setOnClickListener(v -> {
            onBackPressed();
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This call follows super.onBackPressed, so the top_to_bottom exit animation applies to
        // that finish, with no enter animation.
        overridePendingTransition(0, R.anim.top_to_bottom);
        finish();
    }
}
