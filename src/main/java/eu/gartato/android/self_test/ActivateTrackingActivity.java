/*
 * Shows the screen where the user switches on weekly wellness tracking, built inside the base
 * activity's content container. onCreate builds and hands over the layout, then hides the base
 * header, search, menu and sidebar and logs a screen event. Tapping the activate frame logs an
 * analytics event and marks tracking active through the ProgressTracker singleton. It then opens
 * ScaleActivity and finishes this screen with no transition animation.
 */
package eu.gartato.android.self_test;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;

public class ActivateTrackingActivity extends BrivaRaBaseActivity {
    private static final String TAG = "ActivateTrackingActivity";
    private FrameLayout frActivate;
    private GibsonTextView tvSetActivate, tvCopyRight, tvDesLink;
    private LinearLayout llMoreDescHero;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        contentsContainer.setBackgroundColor(res.getColor(R.color.colorPrimary));
        setBaseViewVisibility();
        firebaseTrackWithScreen("", "track_wellness_progress");
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_activate_tracking, null, false);
        frActivate = view.findViewById(R.id.frActivate);
        tvSetActivate = view.findViewById(R.id.tvSetActivate);
        llMoreDescHero = view.findViewById(R.id.llMoreDescHero);
        if(getString(R.string.lang).equals("da")) {
            llMoreDescHero.setVisibility(View.GONE);
        }
        // The label is uppercased at runtime in the default locale, not taken uppercase from
        // resources.
        tvSetActivate.setText(getString(R.string.activate).toUpperCase());
        frActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics errors are caught here so that activation and navigation below still
                // run if logging fails.
                try {
                    Bundle analyticsBundle = new Bundle();
                    String idlanguage = LocalPreferences.getStringPreferences(getApplicationContext(),
                            "idlanguage");

                    // The type parameter is "who5" only when the stored idlanguage preference is
                    // exactly "1012"; null, empty or any other value logs "hero".
                    if(idlanguage != null && !idlanguage.isEmpty() && idlanguage.equals("1012")) {
                        analyticsBundle.putString("type", "who5");
                    } else {
                        analyticsBundle.putString("type", "hero");
                    }

                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("track_wellness_activated", analyticsBundle);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Tracking is activated before ScaleActivity starts, so the next screen already
                // sees it active; finish drops this screen from the back stack, and the zero
                // transition after finish suppresses the closing animation.
                ProgressTracker.getInstance().activateProgressTracking(ActivateTrackingActivity.this);
                startActivity(new Intent(ActivateTrackingActivity.this, ScaleActivity.class));
                ActivateTrackingActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        tvCopyRight = view.findViewById(R.id.tvCopyRight);
        tvDesLink = view.findViewById(R.id.tvDesLink);
        // Only reached when the block was left visible, that is when lang is not "da".
        if(llMoreDescHero.getVisibility() == View.VISIBLE) {
            String clickbable = "Read more about the scale\n"
                    + "Go to website";

            SpannableString ss = new SpannableString(clickbable);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.scale-info.example"));
                    startActivity(i);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Adds an underline on top of the default link drawing from the superclass.
                    ds.setUnderlineText(true);
                }
            };
            // The span covers the whole two-line text, so a tap anywhere on it opens the site with
            // ACTION_VIEW; LinkMovementMethod is what lets the span receive taps.
            ss.setSpan(clickableSpan, 0, ss.length(), 0);
            tvDesLink.setText(ss);
            tvDesLink.setMovementMethod(LinkMovementMethod.getInstance());

            tvCopyRight.setText("© Copyright 2019 Jane Doe & John Roe. All Rights Reserved.");
        }

        // The view is handed to the base activity only after all its children are configured.
        inflateContent(view);
    }

    /**
     * Each header view is null-checked because the base layout may not provide it, and the try
     * keeps any other failure from stopping onCreate.
     */
    private void setBaseViewVisibility() {
        try {
            setSearchIconVisibility(View.INVISIBLE);
            setMenuIconVisibility(View.INVISIBLE);
            setSideBarVisibility(View.GONE);
            if (headerTitle != null) headerTitle.setVisibility(View.INVISIBLE);
            if (headerTextRootLayout != null) headerTextRootLayout.setVisibility(View.GONE);
            if (topFragHeadingTextView != null)
                topFragHeadingTextView.setVisibility(View.INVISIBLE);
            if (subHeadingFrame != null) subHeadingFrame.setVisibility(View.INVISIBLE);

            if (contentsContainer != null) {
                contentsContainer.setVisibility(View.VISIBLE);
                // The first child of the content container is forced visible together with the
                // container itself.
                View view = contentsContainer.getChildAt(0);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            // topContainerGreen is reset to full width and wrap-content height.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (topContainerGreen != null) topContainerGreen.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
