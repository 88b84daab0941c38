/*
 * Shown when a session is abandoned; it offers to go back or to start the session over, with a
 * description that depends on the booster extra. Unless SessionManager reports that the help popup
 * for aborts was already shown, a help dialog opens through CrispHelper three seconds after
 * creation.
 */
package eu.gartato.android.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.brivara.R;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.BrivaRaAppCompactActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

public class SessionAbortActivity extends BrivaRaAppCompactActivity {

    String mSessionId;
    GibsonTextView mBackTv, mStartOverTv, mAbortDescTv;
    /**
     * Stays false when there are no extras or the extras lack the flag.
     */
    boolean isBooster = false;
    Bundle bundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.changeStatusBarColor(this, R.color.profile_header_bg);
        setContentView(R.layout.session_listen_abort_layout);
        // Extras are read before initView because isBooster picks the description text.
        getBundleData();
        initView();
        if (!SessionManager.isIntercomPopupShownForAbort(this)) {

            // Posted on a Handler created on the main thread, so the dialog opens on the UI thread
            // 3000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CrispHelper.getInstance().showIntercomDialog(SessionAbortActivity.this, getString(R.string.need_any_help), "abort");
                }
            }, 3000);

        }
    }

    private void initView() {
        mBackTv = findViewById(R.id.session_abort_back_tv);
        mStartOverTv = findViewById(R.id.start_over_tv);
        mAbortDescTv = findViewById(R.id.abort_desc_tv);

        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mStartOverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayerScreen();
            }
        });

        if (isBooster) {
            mAbortDescTv.setText(getString(R.string.session_abort_booster_desc));
        } else {
            mAbortDescTv.setText(getString(R.string.session_abort_desc));
        }
    }

    private void getBundleData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mSessionId = bundle.getString("idsession");
            isBooster = bundle.getBoolean("booster");
        }


    }

    private void startPlayerScreen() {
        // Forwards the incoming extras when present, including the booster flag; otherwise it
        // sends only the session id. finish removes this screen from the back stack.
        Intent playerScreenActivity = new Intent(this, PlayScreen.class);
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("idsession", mSessionId);

        }
        playerScreenActivity.putExtras(bundle);
        startActivity(playerScreenActivity);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling, then finishes with a slide-right exit animation and no
        // enter animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }
}
