/*
 * Shows an update prompt and logs an analytics screen view on creation. initViews then fills in
 * the version labels, sends both a tapped region and the update button to the store listing, and
 * makes "later" move on to VideoActivity and close this screen.
 */
package eu.gartato.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.brivara.R;

import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;

public class AppUpdaterActivity extends AppCompatActivity {

    private GibsonTextView current_version_text, latest_version_text, update_now_btn, later_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_updater);

        // Analytics errors are caught and printed, so a missing or failing analytics instance does
        // not stop initViews from running.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("term", "screen_view");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("app_update", bundle);
            BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, "app_update", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
    }

    private void initViews() {
        current_version_text = findViewById(R.id.current_version_text);
        latest_version_text = findViewById(R.id.latest_version_text);
        update_now_btn = findViewById(R.id.update_now_btn);
        later_btn = findViewById(R.id.later_btn);
        View view = findViewById(R.id.id_taker);
        // Opens the listing through the market scheme, and opens the web listing when no installed
        // app handles that scheme. Unlike the update button, this path leaves the upload-log flag
        // unchanged.
        view.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.brivara")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.brivara")));

            }
        });


        Intent intent = getIntent();
        // Without this extra, the label keeps the text the layout gives it.
        if (intent.hasExtra("latest_version_text")) {
            latest_version_text.setText(intent.getStringExtra("latest_version_text"));
        }
        // The version is a fixed string added to the localised label, not read from the package.
        current_version_text.setText(getResources().getString(R.string.current_app_version) + " 4.2.21");

        update_now_btn.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.brivara")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.brivara")));

            } finally {
                // The finally block clears the upload-log flag after either launch attempt, even
                // if the web fallback throws.
                SessionManager.setUploadLog(AppUpdaterActivity.this, false);
            }
        });

        later_btn.setOnClickListener(v -> {
            startActivity(new Intent(AppUpdaterActivity.this, VideoActivity.class));
            // Passing 0, 0 removes the transition animation, and finish drops this prompt so that
            // back does not return to it.
            overridePendingTransition(0, 0);
            finish();
        });
    }
}
