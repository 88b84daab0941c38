/*
 * Feedback menu screen that offers three choices: written feedback, video feedback and rating.
 * onCreate wires the login task callbacks, builds the content and plays an entrance animation. A
 * tap on a choice stores a code in position and starts a scale-out animation, and
 * onScaleAnimationEnd then reads position and opens the matching screen, or the profile screen
 * after the sign-in prompt. onActivityResult restores the scaled-out views and records a promo
 * flag from the write screen in the static RESULT_CODE, which onBackPressed passes back to the
 * caller. onUpdate handles a profile update reply by refreshing the stored user details and
 * replaying the exit animation.
 */
package eu.gartato.android.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.commonsware.cwac.cam2.LanguageDedector;
import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.myprofile.MyProfileActivity;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.ResponseStatus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The register, login, delete-account and GDPR callbacks below are empty and only satisfy the
 * async task's listener interfaces; of those callbacks, only onUpdate acts.
 */
public class FeedbackActivity extends BrivaRaBaseActivity implements
        AnimationUtils.ScaleAnimationEnd,
        BrivaRaBaseActivity.OnPermissionsAccepted,
        RegisterLoginAsyncTask.RegisterLoginListener,
        RegisterLoginAsyncTask.UpdateUserListener,
        RegisterLoginAsyncTask.DeleteAccountListener,
        RegisterLoginAsyncTask.GdprListener {

    private LinearLayout writeFeedbackLayout;
    private LinearLayout videoFeedbackLayout;
    private LinearLayout rateBrivaRaLayout;
    /**
     * Selected choice: -1 none yet, 0 write, 1 video, 2 rate, 3 open profile after the sign-in
     * prompt. Both slideAnimation and onScaleAnimationEnd read it.
     */
    int position = -1;
    /**
     * Static, so it survives recreation of this screen. onCreate clears it when the screen is
     * opened fresh.
     */
    private static int RESULT_CODE;

    /**
     * Views handed back when the scale-out animation ends; onActivityResult resets their scale and
     * alpha so the menu shows again on return.
     */
    private View[] views;
    private Uri fileUri;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Request code for VideoActivity; its results fall into the empty branch of onActivityResult,
     * so only the view reset runs for them.
     */
    private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
    RegisterLoginAsyncTask mRegisterLoginAsyncTask;
    UserDetails mUserDetails;

    AnimationUtils mAnimationUtils;

    boolean isinit;
    boolean isVideoFeedBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the screen is being recreated, so a promo result already held in
        // the static RESULT_CODE is kept.
        if (savedInstanceState == null) {
            RESULT_CODE = RESULT_CANCELED;
        }
        mAnimationUtils = new AnimationUtils(this);
        firebaseTrackWithScreen("", "feedback_main");

        // One task object receives update, delete-account and GDPR callbacks, all routed to this
        // activity.
        mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(FeedbackActivity.this, this);
        mRegisterLoginAsyncTask.setUpdateListener(this);
        mRegisterLoginAsyncTask.setDeleteAccountListener(this);
        mRegisterLoginAsyncTask.setGdprListener(this);
        setNavigationIconVisibility(View.VISIBLE);
        setSideBarVisibility(View.VISIBLE);
        setSearchIconVisibility(View.GONE);
        setMenuIconVisibility(View.GONE);
        setHeadingText(res.getString(R.string.feedback));
        setSubHeadingText(res.getString(R.string.feedback_title));
        setSideBarText(res.getString(R.string.feedback));
        setSubHeadingTextColor(res.getColor(android.R.color.white));
        // Registers this activity as the scale-end callback, which is where the chosen position is
        // acted on.
        mAnimationUtils.setScaleAnimationEnd(this);
        initFeedback();
        PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        setCurrentActivity(this);
        // Installs onAllPermissionsAccepted as the handler for the camera and audio permission
        // request made from the video option.
        mOnPermissionsAccepted = this;
        // User details are loaded only for guest or logged-in sessions; otherwise mUserDetails
        // stays null.
        if (SessionManager.isNonLoggedInUser(this) || SessionManager.getIsLoggedIn(this)) {
            mUserDetails = getUserDetails();
        }
    }

    /*******
     * Creating file uri to store video
     **/
    private static Uri getOutputMediaFileUri(int type) {
        // Wraps the File from getOutputMediaFile in a file Uri; only MEDIA_TYPE_VIDEO produces a
        // file there.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /*******
     * returning video file, or null for other media types
     **/
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MyCameraVideo");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the MyCameraVideo folder under the public Pictures directory cannot be created,
            // no file is returned.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        Date mDate = new Date();
        // Locale.US keeps the timestamp in ASCII digits whatever the device language. The name is
        // VID_ plus yyyyMMdd_HHmmss plus .mp4, so two calls within the same second give the same
        // path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(mDate.getTime());

        File mediaFile;

        if (type == MEDIA_TYPE_VIDEO) {

            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_"
                    + timeStamp + ".mp4");

        } else {
            // Any type other than MEDIA_TYPE_VIDEO (2) yields null.
            return null;
        }
        return mediaFile;
    }


    /**
     * Inflates the menu, hands it to the base screen, schedules the entrance animation and
     * attaches click handlers to the three option rows.
     */
    private void initFeedback() {

        LayoutInflater layoutInflater = LayoutInflater.from(FeedbackActivity.this);
        View view = layoutInflater.inflate(R.layout.activity_feedback, null, false);

        inflateContent(view);
        writeFeedbackLayout = (LinearLayout) view.findViewById(R.id.write_feedback_layout);
        videoFeedbackLayout = (LinearLayout) view.findViewById(R.id.video_feedback_layout);
        rateBrivaRaLayout = (LinearLayout) view.findViewById(R.id.rate_brivara_layout);


        // Posting defers the animation setup until the UI thread next works through its queue,
        // after the content has been added to the screen.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Everything starts transparent so nothing flashes before its animation; the
                // option rows stay hidden until the swing-in at the end.
                topFragHeadingTextView.setAlpha(0);
                subHeadingFrame.setAlpha(0);
                writeFeedbackLayout.setAlpha(0);
                videoFeedbackLayout.setAlpha(0);
                rateBrivaRaLayout.setAlpha(0);

                final AnimatorSet[] headings = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView);
                AnimatorSet headingAnimator = headings[0];
                // Timing: the heading runs from 0 to 400 ms, and the sub-heading starts at 200 ms
                // and lasts 300 ms, so both finish around 500 ms, before the options appear.
                headingAnimator.setDuration(400);

                final AnimatorSet[] details = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame);
                AnimatorSet detailsAnimator = details[0];
                detailsAnimator.setDuration(300);
                detailsAnimator.setStartDelay(200);

                AnimatorSet[] animatorSets = new AnimatorSet[]{
                        headingAnimator, detailsAnimator
                };
                mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only once the headings finish are the content's first child shown and
                        // the three rows swung in from the right; isinit then marks the entrance
                        // as done.
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        mAnimationUtils.playAnimations(mAnimationUtils.swingViewsFromRight(contentsContainer, writeFeedbackLayout, videoFeedbackLayout, rateBrivaRaLayout), 0);
                        isinit = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 0, true);

                // The container becomes visible at once, but its rows are still at alpha 0, so
                // they do not show yet.
                contentsContainer.setVisibility(View.VISIBLE);

            }
        });


        writeFeedbackLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Guests and logged-in users may write feedback; anyone else gets the
                        // sign-in prompt.
                        if (SessionManager.isNonLoggedInUser(FeedbackActivity.this) || SessionManager.getIsLoggedIn(FeedbackActivity.this)) {
                            position = 0;
                            slideAnimation();
                        } else {
                            showLoginDialog(FeedbackActivity.this);
                        }
                    }
                }
        );

        videoFeedbackLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            final String languageCode = getResources().getString(R.string.language_set);
                            LanguageDedector dedector = new LanguageDedector(FeedbackActivity.this, languageCode);
                        } catch (Exception e) {

                        }

                        // This is the same sign-in gate as written feedback, and both outcomes of
                        // isYouSee then take the same steps.
                        if (SessionManager.isNonLoggedInUser(FeedbackActivity.this) || SessionManager.getIsLoggedIn(FeedbackActivity.this)) {
                            if (SessionManager.isYouSee(FeedbackActivity.this)) {
                                // When checkIfAndroidM is true, camera and microphone must both be
                                // granted, since -1 is PackageManager.PERMISSION_DENIED. Otherwise
                                // askPermission runs, and on acceptance onAllPermissionsAccepted
                                // opens the video screen.
                                if (checkIfAndroidM()) {
                                    if (ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.CAMERA) != -1
                                            && ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.RECORD_AUDIO) != -1) {
                                        position = 1;
                                        slideAnimation();
                                    } else {
                                        askPermission();
                                    }
                                } else {
                                    // When checkIfAndroidM is false, no runtime permission check
                                    // is made before the exit animation.
                                    position = 1;
                                    slideAnimation();
                                }
                            } else {
                                if (checkIfAndroidM()) {
                                    if (ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.CAMERA) != -1
                                            && ContextCompat.checkSelfPermission(FeedbackActivity.this, Manifest.permission.RECORD_AUDIO) != -1) {
                                        position = 1;
                                        slideAnimation();
                                    } else {
                                        askPermission();
                                    }
                                } else {
                                    position = 1;
                                    slideAnimation();
                                }
                            }
                        } else {
                            showLoginDialog(FeedbackActivity.this);
                        }
                    }
                }
        );

        rateBrivaRaLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rating needs no sign-in.
                        position = 2;
                        slideAnimation();
                    }
                }
        );
    }

    @Override
    public void onScaleAnimationEnd(View[] views) {
        this.views = views;
        if (position == 0) {
            try {
                Bundle params = new Bundle();
                params.putString("name", "write");
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_selected", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(FeedbackActivity.this, WriteFeedbackActivity.class);
            // Request code 1 is the one onActivityResult inspects for the promo flag and the
            // success toast.
            startActivityForResult(intent, 1);
            overridePendingTransition(0,0);
        } else if (position == 1) {
            try {
                Bundle params = new Bundle();
                params.putString("name", "video");
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_selected", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            showVideoFeedBack();

        } else if (position == 2) {
            try {
                Bundle params = new Bundle();
                params.putString("name", "star");
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_selected", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intentRate = new Intent(FeedbackActivity.this, RateActivity.class);
            startActivityForResult(intentRate, 2);
            overridePendingTransition(0,0);
        } else if (position == 3) {
            startProfileActivity();
        }
    }

    /**
     * Starts VideoActivity with request code 200. The tap path reaches it after the exit
     * animation; the permission callback reaches it with no animation and no analytics event.
     */
    private void showVideoFeedBack() {
        Intent intent = new Intent(FeedbackActivity.this, VideoActivity.class);
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
        overridePendingTransition(0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Video, rate (2) and profile (3) results are not inspected here; only request 1 from
        // WriteFeedbackActivity is.
        if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {

        } else if (requestCode == 1) {
            // RESULT_OK with a promo=true extra keeps the promo for onBackPressed. RESULT_OK with
            // no intent shows the sent toast, and RESULT_OK with an intent lacking promo does
            // neither.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    boolean promo = data.getBooleanExtra("promo", false);
                    if (promo) {
                        RESULT_CODE = RESULT_OK;
                    }
                } else {
                    showToast(getString(R.string.feedback_sent_successfully), true);
                }
            }
        }


        // For every request, the scale-out applied before leaving is undone so the menu is usable
        // on return; views stays null if no choice was made yet.
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].setScaleX(1.0f);
                views[i].setScaleY(1.0f);
                views[i].setAlpha(1.0f);
            }
        }


    }

    @Override
    public void onBackPressed() {
        // Only a recorded promo sets an explicit result with promo=true; otherwise no setResult
        // happens here, and the caller gets Android's default RESULT_CANCELED.
        if (RESULT_CODE == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("promo", true);
            setResult(RESULT_CODE, result);
        }
        super.onBackPressed();
    }


    /**
     * Single sign-in prompt, kept so that a new prompt first closes an open one and so the buttons
     * can dismiss it.
     */
    AlertDialog mSignInDialog;


    private void showLoginDialog(
            final Context context
    ) {

        // Dismissing the previous dialog keeps prompts from stacking when the user taps again.
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }

        final View loginDialog = LayoutInflater.from(context)
                .inflate(R.layout.login_dialog, null);


        final GibsonTextView cancelTv = (GibsonTextView) loginDialog.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = (GibsonTextView) loginDialog.findViewById(R.id.dialog_sign_in_tv);

        final GibsonTextView title = (GibsonTextView) loginDialog.findViewById(R.id.dialog_title_tv);
        final GibsonTextView desc = (GibsonTextView) loginDialog.findViewById(R.id.dialog_des_tv);
        desc.setText(getResources().getString(R.string.please_sign_in_to_send_feedback));
        title.setText(getResources().getString(R.string.feedback));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle params = new Bundle();
                    // Both buttons log a popup_dismiss event whose type is the tapped button's
                    // text, along with the dialog's title and description.
                    params.putString("type", cancelTv.getText().toString());
                    params.putString("header", title.getText().toString());
                    params.putString("desc", desc.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });
        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle params1 = new Bundle();
                    params1.putString("type", sigInTv.getText().toString());
                    params1.putString("header", title.getText().toString());
                    params1.putString("desc", desc.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", params1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                // Position 3 makes onScaleAnimationEnd open MyProfileActivity after the exit
                // animation.
                position = 3;
                slideAnimation();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(loginDialog);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog is anchored to the bottom of the screen, and masking out FLAG_DIM_BEHIND
        // stops the window behind it from dimming.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }


    /**
     * Opens the profile screen with request code 3; its result only triggers the view reset in
     * onActivityResult.
     */
    private void startProfileActivity() {
        Intent intent = new Intent(FeedbackActivity.this, MyProfileActivity.class);
        startActivityForResult(intent, 3);
        overridePendingTransition(0,0);
    }

    /**
     * Scales out the heading and sub-heading with arguments 1, 1 and the side-bar content with 1,
     * 0.9, keyed 0 and 1 in the map given to AnimationUtils. Every position builds these same two
     * groups. Because onCreate registered this activity as the scale-end callback, the follow-up
     * happens in onScaleAnimationEnd.
     */
    private void slideAnimation() {
        if (position == 1) {
            Map slidingViewAnimations = mAnimationUtils.scaleOutOnActivityFinish(1f, 1f, topFragHeadingTextView, subHeadingFrame);
            Map contentAnimations = mAnimationUtils.scaleOutOnActivityFinish(1f, 0.9f, contentWithSideBar);
            Map animations = new HashMap();
            animations.put(0, slidingViewAnimations);
            animations.put(1, contentAnimations);
            mAnimationUtils.activityChangeScaleAnimation(animations);
        } else if (position == 2) {
            Map slidingViewAnimations = mAnimationUtils.scaleOutOnActivityFinish(1f, 1f, topFragHeadingTextView, subHeadingFrame);
            Map contentAnimations = mAnimationUtils.scaleOutOnActivityFinish(1f, 0.9f, contentWithSideBar);
            Map animations = new HashMap();
            animations.put(0, slidingViewAnimations);
            animations.put(1, contentAnimations);
            mAnimationUtils.activityChangeScaleAnimation(animations);
        } else {
            Map slidingViewAnimations = mAnimationUtils.scaleOutOnActivityFinish(1f, 1f, topFragHeadingTextView, subHeadingFrame);
            Map contentAnimations = mAnimationUtils.scaleOutOnActivityFinish(1f, 0.9f, contentWithSideBar);
            Map animations = new HashMap();
            animations.put(0, slidingViewAnimations);
            animations.put(1, contentAnimations);
            mAnimationUtils.activityChangeScaleAnimation(animations);
        }
    }

    @Override
    public void onAllPermissionsAccepted() {
        showVideoFeedBack();
    }


    @Override
    public void onRegister(ResponseStatus responseStatus, JSONObject response) {

    }

    @Override
    public void onLogin(ResponseStatus responseStatus, JSONObject response) {

    }

    @Override
    public void onUpdate(ResponseStatus responseStatus, JSONObject response) {
        final ResponseStatus locResponseStatus = responseStatus;
        switch (locResponseStatus) {
            case SUCCESS: {
                Log.d("PRINTLN", response.toString());
                try {

                    if (response.getString("code").equalsIgnoreCase("200")) {
                        dismissLoading();
                        showSuccessLayout(getString(R.string.saved_successfully));

                        Log.d("PRINTLN", response.toString());
                        /*Parse and save updated user details*/
                        if (response != null) {
                            mRegisterLoginAsyncTask.fetchData(response);
                            mUserDetails = getUserDetails();
                            String transctionId = SessionManager.getAndTransactionId(getApplicationContext());

                            if (SessionManager.isNonLoggedInUser(FeedbackActivity.this) || SessionManager.getIsLoggedIn(getApplicationContext())) {
                                // Subscription details are refreshed only for guest or logged-in
                                // sessions whose transaction id exists, is non-empty and is not
                                // "0".
                                if (transctionId != null && !transctionId.isEmpty()) {
                                    if (!transctionId.equalsIgnoreCase("0")) {
                                        CommonHelper.updateSubscriptionDetails(FeedbackActivity.this, null, mUserDetails);
                                    }
                                }
                            }
                        }

                        if (mUserDetails != null) {

                            BrivaRaApplication.pyzeProfileCustomEvent(
                                    getApplicationContext(), mUserDetails.getFirstName() + " " + mUserDetails.getLastName(),
                                    mUserDetails.getEmail(), mUserDetails.getIsSubscribed());

                            BrivaRaApplication.appsFlyerUserInfo(SessionManager.getUserId(getApplicationContext()), mUserDetails.getEmail());

                            BrivaRaApplication.postPyzeUserTraits(
                                    FeedbackActivity.this, mUserDetails.getEmail(),
                                    mUserDetails.getFirstName() + " " + mUserDetails.getLastName(),
                                    SessionManager.getAppLanguage(FeedbackActivity.this, getResources()),
                                    mUserDetails.getIsSubscribed());
                        }


                        // The 500 ms delay leaves the saved message on screen before the screen
                        // animates away.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                hideSuccessLayout();
                                slideAnimation();
                            }
                        }, 500);

                    } else {
                        showToast(res.getString(R.string.check_your_details), false);
                        dismissLoading();
                    }

                } catch (Exception e) {

                    showToast(res.getString(R.string.check_your_details), false);
                    dismissLoading();
                    e.printStackTrace();
                }
                break;
            }
            case FAIL: {
                dismissLoading();
                break;
            }
        }
    }

    /**
     * Opens the database, reads the record for the session's user id and closes it again; callers
     * get whatever that lookup returns.
     */
    private UserDetails getUserDetails() {
        final DataBaseAccess mDataBaseAccess = new DataBaseAccess(FeedbackActivity.this);
        mDataBaseAccess.openDataBase();
        final UserDetails userDetails = mDataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(this));
        mDataBaseAccess.closeDataBase();
        return userDetails;

    }

    @Override
    public void onDeletedAccount(ResponseStatus responseStatus, JSONObject response) {

    }

    @Override
    public void onGdprDataSent(ResponseStatus responseStatus, JSONObject jsonObject) {

    }
}
