/*
 * Shows the user's wellness results since tracking was last activated. onCreate turns each stored
 * record into one total score, keeps the scores in list behind a leading placeholder and sets avg,
 * then sets up the base header, inflates the layout and gives list to ProgressAdapter. After the
 * view is posted, the heading and subheading slide in, followed by the list swinging in from the
 * right. The deactivate button logs an analytics event and opens a bottom dialog whose confirm
 * action stops tracking through ProgressTracker and leaves the screen.
 */
package eu.gartato.android.self_test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ResultActivity extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd {
    private RecyclerView rvWeeklyProgress;
    private RelativeLayout rlDeActivate;
    private AlertDialog deactivateDialog;
    /**
     * Scores in record order, with a -1 placeholder put at index 0 for the adapter's header row.
     */
    ArrayList<Integer> list = new ArrayList<>();
    private ProgressAdapter progressAdapter;
    /**
     * Public because ProgressAdapter reads it for its header; it holds the first record's total
     * and stays 0 if loading fails.
     */
    public int avg = 0;
    private static final String TAG = "ResultActivity";
    AnimationUtils mAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.changeStatusBarColor(this, R.color.app_green);
        // Must exist before setBaseViewVisibility, which registers this activity as its
        // scale-animation callback.
        mAnimationUtils = new AnimationUtils(this);
        // setData runs before initView so list is already filled when the adapter is created.
        setData();
        setBaseViewVisibility();

        initView();

        setCurrentActivity(this);
        firebaseTrackWithScreen("", "track_wellness_result");
    }

    private void setData() {
        try {
            for (OneWeekRecord oneWeekRecord : ProgressTracker.getInstance().getDataAfterLastActivationDate(this)) {
                // scaledata must be a JSON object with integer values under the keys "1" to "5"; a
                // missing key or invalid JSON throws, stopping the loop with only the scores read
                // so far and no placeholder.
                JSONObject object = new JSONObject(oneWeekRecord.getScaledata());
                int total = 0;
                // For example values 3, 4, 2, 5 and 1 total 15, which a who5 record turns into 60.
                for (int i = 1; i <= 5; i++) {
                    total += object.getInt(i + "");
                }

                if(oneWeekRecord.getScaletype()
                        .equals((ProgressTracker.WELLNESS_SCALE.who5.name()))) {
                    // WHO-5 -Total is a raw score(0-25), we need to multiply by 4
                    total = total * 4;
                }
                list.add(total);
            }

            // With no records this get throws and is caught, so avg stays 0 and list stays empty.
            avg = list.get(0);
            // Inserted only after avg is read, so avg takes the first real score; every score
            // shifts up one to line up with the adapter's header at position 0.
            list.add(0, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_result, null, false);
        inflateContent(view);

        rvWeeklyProgress = view.findViewById(R.id.rvWeeklyProgress);
        rlDeActivate = view.findViewById(R.id.rlDeActivate);

        rlDeActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Bundle analyticsBundle = new Bundle();
                    String idlanguage = LocalPreferences.getStringPreferences(getApplicationContext(),
                            "idlanguage");

                    // Same rule as on the activation screen: "1012" logs "who5", anything else
                    // logs "hero".
                    if(idlanguage != null && !idlanguage.isEmpty() && idlanguage.equals("1012")) {
                        analyticsBundle.putString("type", "who5");
                    } else {
                        analyticsBundle.putString("type", "hero");
                    }
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("track_wellness_deactivated", analyticsBundle);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The dialog opens even when the analytics call fails.
                deactivateDialog(ResultActivity.this);
            }
        });

        setRecyclerView();

        // Deferred to the view's message queue so the animation starts after onCreate's setup, and
        // the container is made visible in the same step.
        view.post(new Runnable() {
            @Override
            public void run() {
                prepareAnimation();
                contentsContainer.setVisibility(View.VISIBLE);
            }
        });

    }

    public void setRecyclerView() {
        try {
            // A full bar means 100 points when lang is "da" and 50 otherwise.
            progressAdapter = new ProgressAdapter(this, list,
                    getString(R.string.lang).equals("da") ? 100 : 50);

            rvWeeklyProgress.setAdapter(progressAdapter);

            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.VERTICAL);
            rvWeeklyProgress.setLayoutManager(manager);

            RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
            rvWeeklyProgress.setItemAnimator(animator);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setBaseViewVisibility() {
        try {
            setNavigationIconVisibility(View.VISIBLE);
            setSideBarVisibility(View.GONE);
            setSearchIconVisibility(View.GONE);
            setMenuIconVisibility(View.GONE);

            setHeadingText(getString(R.string.health_score));
            setSubHeadingText(getString(R.string.personal_health_score));
            setSubHeadingTextColor(res.getColor(android.R.color.white));
            // Makes this activity receive onScaleAnimationEnd from mAnimationUtils.
            mAnimationUtils.setScaleAnimationEnd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prepareAnimation() {
        try {
            // Heading, subheading and list start transparent and are brought in by the animations.
            topFragHeadingTextView.setAlpha(0);
            subHeadingFrame.setAlpha(0);
            rvWeeklyProgress.setAlpha(0);

            // Only the first set of each returned array is used; the heading runs 400 ms and the
            // subheading 300 ms after a 200 ms delay, so the two overlap.
            AnimatorSet headingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
            headingSet.setDuration(400);

            AnimatorSet desSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
            desSet.setDuration(300);
            desSet.setStartDelay(200);

            AnimatorSet[] animatorSet = new AnimatorSet[]{headingSet, desSet};
            mAnimationUtils.playAnimations(animatorSet, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the header animations end, the content's first child is shown and the
                    // list swings in from the right.
                    contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                    mAnimationUtils.playAnimations(mAnimationUtils
                            .swingViewsFromRight(contentsContainer, rvWeeklyProgress), 0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }, 0, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onScaleAnimationEnd(View[] views) {
        // Keeps the views reported by AnimationUtils in the inherited views field.
        this.views = views;
    }

    private void deactivateDialog(Context context) {
        try {
            // Returns at once if the dialog is already showing, so repeated taps never stack
            // dialogs.
            if (deactivateDialog != null && deactivateDialog.isShowing()) return;

            View view = LayoutInflater.from(context).inflate(R.layout.progress_measure_dialog, null);
            GibsonTextView yesTv = view.findViewById(R.id.dialog_sign_in_tv);
            GibsonTextView cancelTv = view.findViewById(R.id.dialog_cancel_tv);
            GibsonTextView titleTv = view.findViewById(R.id.dialog_title_tv);
            titleTv.setText(context.getString(R.string.measure_progress_header).toUpperCase());
            GibsonTextView desTv = view.findViewById(R.id.dialog_des_tv);
            FrameLayout frame = view.findViewById(R.id.dialog_space_view_middle);

            cancelTv.setRobotoTypeface(1);
            titleTv.setRobotoTypeface(0);
            desTv.setRobotoTypeface(1);
            titleTv.setTextSize(16);
            titleTv.setText(getString(R.string.hello).toUpperCase());
            desTv.setText(getString(R.string.desc_deactivate));

            yesTv.setText(getString(R.string.yes_pls));
            cancelTv.setText(getString(R.string.CANCEL));

            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle analyticsBundle = new Bundle();
                        // Both buttons log popup_dismiss with the tapped button's text and the
                        // dialog's texts, so the event shows which choice was made.
                        analyticsBundle.putString("type", yesTv.getText().toString());
                        analyticsBundle.putString("header", titleTv.getText().toString());
                        analyticsBundle.putString("desc", desTv.getText().toString());

                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", analyticsBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Confirming dismisses the dialog, then switches tracking off, then leaves
                    // this screen through onBackPressed.
                    if (deactivateDialog != null && deactivateDialog.isShowing()) {

                        deactivateDialog.dismiss();
                    }
                    ProgressTracker.getInstance().deactivateProgressTracking(ResultActivity.this);
                    onBackPressed();
                }
            });

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle analyticsBundle = new Bundle();
                        analyticsBundle.putString("type", cancelTv.getText().toString());
                        analyticsBundle.putString("header", titleTv.getText().toString());
                        analyticsBundle.putString("desc", desTv.getText().toString());

                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", analyticsBundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (deactivateDialog != null && deactivateDialog.isShowing()) deactivateDialog.dismiss();
                }
            });

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(context, R.style.DialogNewTheme);
            builder.setView(view);
            deactivateDialog = builder.create();
            Window window = deactivateDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Anchored at the bottom with dimming cleared; as it is not cancelable, only its two
            // buttons close it.
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            deactivateDialog.setCancelable(false);
            // The dialog is not shown on an activity that is already finishing.
            if (!((Activity) context).isFinishing()) {
                deactivateDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
