package eu.gartato.android;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brivara.R;

import eu.gartato.android.data.Question2Session;
import eu.gartato.android.feedback.FeedbackActivity;
import eu.gartato.android.feedback.RateActivity;
import eu.gartato.android.feedback.VideoActivity;
import eu.gartato.android.feedback.WriteFeedbackActivity;
import eu.gartato.android.learnmore.LearnMoreActivity;
import eu.gartato.android.myprofile.MyProfileActivity;
import eu.gartato.android.myprofile.SignupActivity;
import eu.gartato.android.package_sessions.PackageSessionsListActivity;
import eu.gartato.android.search.SearchActivity;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import eu.gartato.android.subscription.SubscriptionActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.GibsonEditTextView;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.utils.animation.HeaderButtonAnimation;

import im.crisp.sdk.Crisp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Activity which having common code which
 * should be present in base and should be
 * reused in child classes.
 */

@SuppressWarnings("deprecation")
public class BrivaRaBaseActivity extends BrivaRaAppCompactActivity implements View.OnClickListener {

    /**
     * Set in initViews, so subclasses can use it once super.onCreate has returned; the separate
     * resources field below holds the same object for the permission methods.
     */
    protected Resources res;
    protected RelativeLayout mBaseParentLayout, mBaseChildLayout;
    /**
     * Longer side of the display in pixels, written by onStart of every instance; being static, it
     * holds the value from whichever instance started last and is read by getVerticalRatio.
     */
    public static int DEVICE_SCREEN_HEIGHT;
    /**
     * Shorter side of the display in pixels, written by onStart; getHorizontalRatio and
     * getTextRatio scale against it, so both return 1 or a tiny value until some instance has
     * started.
     */
    public static int DEVICE_SCREEN_WIDTH;

    /**
     * Request codes passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult; any other code is handed to the superclass there.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_AUDIO = 4;
    /**
     * True while a camera-then-microphone request chain is under way on Android 6.0 or later;
     * askPermission does nothing while it is set, and each end of the chain, granted or denied,
     * clears it so a later call can start over.
     */
    public boolean isPermissionAsked = false;
    /**
     * Becomes true only when the microphone step finds permission granted, either directly in
     * checkPermissionProvided or through onRequestPermissionsResult; nothing in this class sets it
     * back to false.
     */
    public boolean isPermissionAccepted = false;
    /**
     * Invoked from onRequestPermissionsResult after a granted microphone request; the path in
     * checkPermissionProvided where both permissions were already granted sets the flags without
     * calling it.
     */
    public OnPermissionsAccepted mOnPermissionsAccepted;
    public boolean isInit;

    /**
     * Its clicks are sent to onClick, whose switch has no case for this view, so a tap on it is
     * consumed and nothing else happens.
     */
    FrameLayout mSuccessParentLayout;
    protected FrameLayout successPopupView, contentsContainer, subHeadingFrame;
    public FrameLayout toastLayout, statusBarDummyLayout;
    /**
     * hudView is the loading overlay toggled by showLoading and dismissLoading; sideBarContainer
     * is driven by setSideBarVisibility and headerRootLayout by the header fade helpers.
     */
    protected RelativeLayout headerContentContainer, sideBarContainer, hudView, contentWithSideBar, headerRootLayout;
    /**
     * rlSupportChat starts GONE in initViews and is made visible only by showSupportChatIcon; taps
     * on rlChatIcon are routed by onClick to openChatPopup.
     */
    private RelativeLayout rlSupportChat, rlChatCount, rlChatIcon;
    protected LinearLayout topContainerGreen, headerTextRootLayout;
    public LinearLayout toastRootLayout;


    protected GibsonTextView topFragHeadingTextView, topFragSubHeadingTextView;
    protected GibsonTextView sideBarTextView;
    protected GibsonTextView menuIcon;
    protected GibsonTextView searchIcon;
    protected GibsonTextView navigationIcon;
    protected GibsonTextView headerTitle;
    /**
     * Logo block that changeHeaderLogoLayout shows in place of headerTextRootLayout; the text view
     * below is filled by the setHeaderLogoText overloads.
     */
    private LinearLayout its_time_to_header_logo;
    private GibsonTextView its_time_to_header_text;

    protected GibsonEditTextView topSearchEdt;
    protected Toolbar toolbar;

    public GibsonTextView successMsgTv, successIconTv, pleaseWaitTv, toastMessageTv,login_btn;

    /**
     * Filled with the views passed to onScaleAnimationEnd just before SearchActivity is launched
     * from the search button; stays null until that button has been used.
     */
    public View[] views;

    /**
     * Fades the header buttons and the header root in and out for the show/hide-with-animation
     * helpers; this class only picks the view to fade.
     */
    public HeaderButtonAnimation mHeaderButtonAnimation;

    /**
     * Built in onCreate with this activity and used only by onSearchButtonClick to scale out the
     * heading and content before search opens.
     */
    AnimationUtils baseAnimationUtils;

    /**
     * Activity registered through setCurrentActivity; each drawer navigation method compares its
     * class with the target class and skips the launch when they are equal. When it is null no
     * check is done and the target is always started.
     */
    Activity mCurrentActivity = null;

    private TextView tvChatCount;


    /**
     * The order matters: setContentView must run before initViews because the lookups search the
     * inflated layout, and initViews must run before the listener calls below, which use the views
     * it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilityFunctions.changeStatusBarColor(this,R.color.profile_header_bg);

        setContentView(R.layout.activity_hello_mind_base);

        UtilityFunctions.setStatusBarColor(this);

        /**
         * Passing context of current activity to constructor
         */
        baseAnimationUtils = new AnimationUtils(this);
        mHeaderButtonAnimation = new HeaderButtonAnimation();

        /**
         * Initiating views.
         */
        initViews();

        // These defaults route header taps to onClick; subclasses can swap in their own listener
        // through the setXxxOnClick overloads that take one, or route back to onClick with the
        // no-argument versions.
        menuIcon.setOnClickListener(this);
        navigationIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        rlChatIcon.setOnClickListener(this);

        mSuccessParentLayout.setOnClickListener(this);

        // The permission methods read string resources through this field, so askPermission must
        // not be called before onCreate has reached this line.
        resources = getResources();

        pyzeInAppNotificationsInit();
    }

    /**
     * Read only by askPermission, checkPermissionProvided and onRequestPermissionsResult to
     * compare and look up the camera and microphone strings.
     */
    private Resources resources;


    /**
     * Sets the activity that the drawer navigation methods compare against, so a tap that targets
     * the screen already shown does not start a second copy.
     */
    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }


    /**
     * Each no-argument setter points its header view back at this activity so taps reach onClick;
     * the overloads below take the caller's listener instead and bypass onClick entirely.
     */
    public void setMenuOnClick() {
        menuIcon.setOnClickListener(this);
    }

    /**
     * login_btn is not given a listener in onCreate, so login taps reach onLoginActivity only
     * after a subclass calls this.
     */
    public void setLoginBtnClick(){
        login_btn.setOnClickListener(this);
    }

    public void setBackOnClick() {
        navigationIcon.setOnClickListener(this);
    }

    public void setSearchOnClick() {
        searchIcon.setOnClickListener(this);
    }

    public void setMenuOnClick(View.OnClickListener onClickListener) {
        menuIcon.setOnClickListener(onClickListener);
    }

    public void setBackOnClick(View.OnClickListener onClickListener) {
        navigationIcon.setOnClickListener(onClickListener);
    }

    public void setSearchOnClick(View.OnClickListener onClickListener) {
        searchIcon.setOnClickListener(onClickListener);
    }


    /**
     * Initialize views with findViewById
     */
    private void initViews() {
        // Every lookup here must find its view: later lines in this method call into toastLayout,
        // rlSupportChat, toolbar and topSearchEdt, and onCreate calls into the header views, so a
        // missing id throws NullPointerException.
        mBaseParentLayout = (RelativeLayout) findViewById(R.id.base_parent_layout);
        mBaseChildLayout = (RelativeLayout) findViewById(R.id.base_child_layout);
        successPopupView = (FrameLayout) findViewById(R.id.successpopupview);
        mSuccessParentLayout = (FrameLayout) findViewById(R.id.success_parent_layout);
        topFragHeadingTextView = (GibsonTextView) findViewById(R.id.top_frag_heading_text_view);
        topFragSubHeadingTextView = (GibsonTextView) findViewById(R.id.top_frag_sub_heading_text_view);
        sideBarTextView = (GibsonTextView) findViewById(R.id.side_bar_text_view);
        topSearchEdt = (GibsonEditTextView) findViewById(R.id.top_search_edt);
        headerTitle = (GibsonTextView) findViewById(R.id.toolbar_title);
        navigationIcon = (GibsonTextView) findViewById(R.id.navigation_button);
        // The search button id is taken from com.facebook.R, and the case in onClick uses that
        // same constant, so the two must stay in step.
        searchIcon = (GibsonTextView) findViewById(com.facebook.R.id.search_button);
        successMsgTv = (GibsonTextView) findViewById(R.id.success_msg_tv);
        successIconTv = (GibsonTextView) findViewById(R.id.success_msg_icon);
        pleaseWaitTv = (GibsonTextView) findViewById(R.id.please_wait_tv);
        login_btn = (GibsonTextView) findViewById(R.id.login_btn);
        menuIcon = (GibsonTextView) findViewById(R.id.menu_button);
        contentsContainer = (FrameLayout) findViewById(R.id.content_view_container);
        sideBarContainer = (RelativeLayout) findViewById(R.id.side_view_container);
        hudView = (RelativeLayout) findViewById(R.id.hudView);
        headerContentContainer = (RelativeLayout) findViewById(R.id.heading_content_container);
        topContainerGreen = (LinearLayout) findViewById(R.id.top_container_green);
        headerRootLayout = (RelativeLayout) findViewById(R.id.header_root_layout);
        headerTextRootLayout = (LinearLayout) findViewById(R.id.header_text_root_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        contentWithSideBar = (RelativeLayout) findViewById(R.id.content_with_sidebar);
        subHeadingFrame = (FrameLayout) findViewById(R.id.sub_heading_frame);
        toastLayout = (FrameLayout) findViewById(R.id.toast_layout);
        statusBarDummyLayout = (FrameLayout) findViewById(R.id.status_bar_dummy_layout);
        toastMessageTv = (GibsonTextView) findViewById(R.id.toast_msg_tv);
        toastRootLayout = (LinearLayout) findViewById(R.id.toast_layout_root);
        its_time_to_header_logo = (LinearLayout) findViewById(R.id.its_time_to_header_logo);
        its_time_to_header_text = (GibsonTextView) findViewById(R.id.its_time_to_header_text);
        // These four use the generic findViewById, which infers the target type, so no cast is
        // written.
        rlSupportChat = findViewById(R.id.rlSupportChat);
        rlChatCount = findViewById(R.id.rlChatCount);
        rlChatIcon = findViewById(R.id.rlChatIcon);
        tvChatCount = findViewById(R.id.tvChatCount);

        // The toast and the support chat block start hidden; showToast and showSupportChatIcon are
        // the only methods here that make them visible.
        toastLayout.setVisibility(View.GONE);

        rlSupportChat.setVisibility(View.GONE);


        res = getResources();

        /**
         * Make default toolbar padding 0
         */
        toolbar.setPadding(0, 0, 0, 0);
        // Clearing the content insets as well as the padding lets the toolbar's custom header
        // start at its very edge rather than after the default inset.
        toolbar.setContentInsetsAbsolute(0, 0);

        /**
         * UnSupport char for search
         */
        disableSpecialChar(topSearchEdt);

    }


    /**
     * The logo block and the heading text block are shown one at a time: true shows the logo and
     * hides the text block, false does the reverse.
     */
    public void changeHeaderLogoLayout(boolean showLogo) {
        its_time_to_header_logo.setVisibility(showLogo ? View.VISIBLE : View.GONE);
        headerTextRootLayout.setVisibility(showLogo ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes a string resource id; the String overload below sets literal text on the same view.
     */
    public void setHeaderLogoText(int textId) {
        its_time_to_header_text.setText(textId);
    }

    public void setHeaderLogoText(String stringText) {
        its_time_to_header_text.setText(stringText);
    }

    /**
     * Method to set top green container visibility
     *
     * @param visibility
     */
    protected void setTopGreenContainerVisibility(int visibility) {
        topContainerGreen.setVisibility(visibility);
    }

    /**
     * Show success layout with msg
     *
     * @param msg
     */
    protected void showSuccessLayout(String msg) {
        // Only shows the popup; nothing here hides it again, so hideSuccessLayout must be called
        // for that.
        successMsgTv.setText(msg);
        successPopupView.setVisibility(View.VISIBLE);
    }


    /**
     * Colours the bar by outcome, slides it in with R.anim.slide_in, and 1000 ms after the
     * slide-in ends calls hideToast, which sets the layout GONE at the end of its own 400 ms
     * animation. The toast therefore stays up for the slide-in time plus about 1.4 s.
     */
    protected void showToast(String msg, boolean isSuccess) {
        if (isSuccess) {
            toastRootLayout.setBackgroundColor(getResources().getColor(R.color.toast_bg_success));
        } else {
            toastRootLayout.setBackgroundColor(getResources().getColor(R.color.toast_bg_fail));
        }

        toastMessageTv.setText(msg);

        Animation anim = android.view.animation.AnimationUtils.loadAnimation(BrivaRaBaseActivity.this, R.anim.slide_in);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Handler() binds to the looper of the calling thread; animation callbacks run on
                // the main thread, so the delayed hide also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        hideToast();
                    }
                }, 1000);

            }
        });
        // A call made while a toast is still showing restarts the slide-in and queues another
        // delayed hide, so the earlier hide can cut the newer toast short.
        toastLayout.startAnimation(anim);
        toastLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Gives the placeholder view a full-width height equal to the status bar's height; the new
     * params are LinearLayout.LayoutParams, which assumes a LinearLayout parent.
     */
    public void setStatusBarHeight() {
        int statusBarHeight = UtilityFunctions.getStatusBarHeight(BrivaRaBaseActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarDummyLayout.setLayoutParams(layoutParams);

    }

    /**
     * Animates translationY back to 0 over 400 ms and then sets the layout GONE. The listener
     * stays attached to toastLayout's ViewPropertyAnimator, so any later animate() run on this
     * view also ends by hiding it.
     */
    protected void hideToast() {
        toastLayout.animate()
                .translationY(0)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toastLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

    }

    /**
     * Show Searc edt
     */
    protected void showSearchEdt() {
        topSearchEdt.setVisibility(View.VISIBLE);
    }

    /**
     * Hide success layout with msg
     */
    protected void hideSuccessLayout() {
        // The null check lets this be called before initViews has assigned the view without
        // throwing.
        if (successPopupView != null) {
            successPopupView.setVisibility(View.GONE);
        }
    }

    /**
     * Method to set header name in toolbar
     *
     * @param headerName
     */
    protected void setToolbarHeaderText(String headerName) {
        headerTitle.setText(headerName);
    }

    /**
     * Method to set Heading text
     *
     * @param text
     */
    protected void setHeadingText(String text) {
        topFragHeadingTextView.setText(text);
    }

    /**
     * Set heading visibility
     *
     * @param visibility
     */
    protected void setHeadingTextVisibility(int visibility) {
        topFragHeadingTextView.setVisibility(visibility);
    }

    /**
     * Method to set Sub Heading text
     *
     * @param text
     */
    protected void setSubHeadingText(String text) {
        topFragSubHeadingTextView.setText(text);
    }

    /**
     * Method to set Sub Heading color
     *
     * @param color
     */
    protected void setSubHeadingTextColor(int color) {
        topFragSubHeadingTextView.setTextColor(color);
    }

    /**
     * Method to set Heading color
     *
     * @param color
     */
    protected void setHeadingTextColor(int color) {
        topFragHeadingTextView.setTextColor(color);
    }

    /**
     * Method to set menu text
     *
     * @param text
     */
    protected void setSideBarText(String text) {
        sideBarTextView.setText(text);
    }

    /**
     * Method to set Back Icon Visibility
     *
     * @param visibility
     */
    protected void setNavigationIconVisibility(int visibility) {
        // Showing the back icon also hides the support chat block; any other visibility value
        // leaves the chat block as it is.
        if (visibility == View.VISIBLE) {
            rlSupportChat.setVisibility(View.GONE);
        }
        navigationIcon.setVisibility(visibility);
    }

    /**
     * The header layout depends on the runtime subclass: SearchActivity keeps the back icon and
     * hides chat; PackageSessionsListActivity shows both, with chat gravity left; every other
     * subclass hides the back icon and shows chat with gravity left.
     */
    protected void showSupportChatIcon() {
        navigationIcon.setVisibility(View.GONE);
        if (BrivaRaBaseActivity.this instanceof SearchActivity) {
            navigationIcon.setVisibility(View.VISIBLE);
            rlSupportChat.setGravity(Gravity.RIGHT);
            rlSupportChat.setVisibility(View.GONE);
        } else if (BrivaRaBaseActivity.this instanceof PackageSessionsListActivity) {
            navigationIcon.setVisibility(View.VISIBLE);
            rlSupportChat.setGravity(Gravity.LEFT);
            rlSupportChat.setVisibility(View.VISIBLE);
        } else {
            rlSupportChat.setGravity(Gravity.LEFT);
            rlSupportChat.setVisibility(View.VISIBLE);
        }
    }

    /**
     * XOR toggles each flag rather than setting it, so a flag already on is turned off and two
     * calls restore the first state. Each flag is only touched from the API level at which it
     * exists: 14, 16 and 18.
     */
    private void setNavigationButtonsVisibility() {
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 14) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    /**
     * Reapplies the localization on every resume: language id "1012" selects "da" and any other
     * non-empty id selects "en"; a missing id leaves the current localization untouched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String languageId = SessionManager.getLanguageId(BrivaRaBaseActivity.this);
        // Null is turned into the empty string so that the check below treats a missing id and an
        // empty one the same way.
        if (languageId == null) {
            languageId = "";
        }

        if (languageId != null && !languageId.isEmpty()) {
            if (languageId.equalsIgnoreCase("1012")) {
                SessionManager.setDefaultLocalization(BrivaRaBaseActivity.this, "da");
            } else {
                SessionManager.setDefaultLocalization(BrivaRaBaseActivity.this, "en");
            }
        }

    }

    /**
     * permissions here,like mic and camera.
     */
    public void askPermission() {
        // Starts the chain with the camera. isPermissionAsked is set to whether the device runs
        // 6.0 or later, so on older versions, where permissions are granted at install, nothing is
        // requested and isPermissionAccepted is left unchanged.
        if (!isPermissionAsked) {
            //here we can check if user accepted all permissions.
            isPermissionAsked = checkIfAndroidM();
            checkPermissionProvided(resources.getString(R.string.camera));
        }
    }

    /**
     * Maps the localized camera or microphone string, compared case-insensitively, to a manifest
     * permission. If it is denied, a request is made with REQUEST_CAMERA or REQUEST_AUDIO and
     * onRequestPermissionsResult continues the chain; if it is granted, the camera step moves
     * straight to the microphone and the microphone step ends the chain. Example: camera granted
     * and microphone denied gives one request, with REQUEST_AUDIO.
     */
    private void checkPermissionProvided(String permission) {
        //here we can check if user accepted all permissions.

        String permissionName = "";
        if (permission.equalsIgnoreCase(resources.getString(R.string.camera))) {
            permissionName = Manifest.permission.CAMERA;
        } else if (permission.equalsIgnoreCase(resources.getString(R.string.microphone))) {
            permissionName = Manifest.permission.RECORD_AUDIO;
        }

        if (checkIfAndroidM()) {
            final int permissionState = ContextCompat.checkSelfPermission(this, permissionName);
            if (permissionState == PackageManager.PERMISSION_DENIED) {
                final String[] PERMISSIONS = {permissionName};
                //Request permission if it is not granted.
                if (permission.equalsIgnoreCase(resources.getString(R.string.camera))) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS,
                            REQUEST_CAMERA);
                } else if (permission.equalsIgnoreCase(resources.getString(R.string.microphone))) {
                    ActivityCompat.requestPermissions(this, PERMISSIONS,
                            REQUEST_AUDIO);
                }

            } else {
                if (permission.equalsIgnoreCase(resources.getString(R.string.camera))) {
                    checkPermissionProvided(resources.getString(R.string.microphone));
                } else if (permission.equalsIgnoreCase(resources.getString(R.string.microphone))) {
                    isPermissionAsked = false;
                    isPermissionAccepted = true;
                }
            }
        }

    }


    /**
     * Continues the chain: a granted camera request moves on to the microphone, a granted
     * microphone request sets both flags and fires mOnPermissionsAccepted, and any denial clears
     * isPermissionAsked so the next askPermission starts again from the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            if (verifyPermissions(grantResults)) {
                //Permission granted.
                checkPermissionProvided(resources.getString(R.string.microphone));

            } else {
                isPermissionAsked = false;
            }
        } else if (requestCode == REQUEST_AUDIO) {
            if (verifyPermissions(grantResults)) {
                //Permission granted.
                isPermissionAsked = false;
                isPermissionAccepted = true;

                if (mOnPermissionsAccepted != null) {
                    mOnPermissionsAccepted.onAllPermissionsAccepted();
                }

            } else {
                isPermissionAsked = false;
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //Check if user provided permission.
    public boolean verifyPermissions(int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // denied; otherwise every entry must be granted, so {GRANTED, DENIED} gives false.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * FUNCTION to go to the Closing Screen
     */
    private void closeApplication() {
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing ClosingActivity in the
        // task and brings it to the front; this activity then finishes itself.
        Intent i = new Intent(this, ClosingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Function to check if android version is 6.0 or later
     *
     * @return
     */
    public boolean checkIfAndroidM() {
        // API 23 is the level at which runtime permission requests begin, so both askPermission
        // and checkPermissionProvided depend on this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /*********************************************************
     ************** Header Animation Methods *****************
     *********************************************************/


    /**
     * Method to make backIcon visibility to visible with animation
     */
    protected void showNavigationIconVisibilityWithAnimation() {
        // HeaderButtonAnimation performs the alpha fade; this method and its siblings below only
        // choose which header view it acts on.
        mHeaderButtonAnimation.showViewWithAlpha(this, navigationIcon);
    }

    /**
     * Method to make backIcon visibility to visible with animation with delay
     */
    protected void showNavigationIconWithDelayAnimation(int delay) {

        // delay is in milliseconds, as postDelayed expects; the fade-in starts only after it has
        // passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNavigationIconVisibilityWithAnimation();
            }
        }, delay);
    }

    /**
     * Method to make backIcon visibility to visible with delay
     */
    protected void showNavigationIconWithDelay(int delay) {

        // Plain visibility change after delay milliseconds, with no fade, unlike the method above.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationIcon.setVisibility(View.VISIBLE);
            }
        }, delay);
    }

    /**
     * Method to make backIcon visibility to gone with animation
     */
    protected void hideNavigationIconVisibilityWithAnimation() {
        mHeaderButtonAnimation.hideViewWithAlpha(this, navigationIcon);
    }

    /**
     * Method to make headerRoot visibility to visible with animation
     */
    protected void showHeaderRootLayoutWithAnimation() {
        mHeaderButtonAnimation.showViewWithAlpha(this, headerRootLayout);
    }

    /**
     * Method to make headerRoot visibility to gone with animation
     */
    protected void hideHeaderRootLayoutWithAnimation() {
        mHeaderButtonAnimation.hideViewWithAlpha(this, headerRootLayout);
    }

    /**
     * Method to make SearchIcon visibility to visible with animation
     */
    protected void showSearchIconVisibilityWithAnimation() {
        mHeaderButtonAnimation.showViewWithAlpha(this, searchIcon);
    }

    /**
     * Method to make SearchIcon visibility to gone with animation
     */
    protected void hideSearchIconVisibilityWithAnimation() {
        mHeaderButtonAnimation.hideViewWithAlpha(this, searchIcon);
    }

    /**
     * Method to make MenuIcon visibility to visible with animation
     */
    protected void showMenuIconVisibilityWithAnimation() {
        mHeaderButtonAnimation.showViewWithAlpha(this, menuIcon);
    }

    /**
     * Method to make MenuIcon visibility to gone with animation
     */
    protected void hideMenuIconVisibilityWithAnimation() {
        mHeaderButtonAnimation.hideViewWithAlpha(this, menuIcon);
    }

    /**
     * Method to show all header Icons.
     */
    protected void showAllHeaderIcons() {
        // Goes through setNavigationIconVisibility, so showing all icons also hides the support
        // chat block.
        setNavigationIconVisibility(View.VISIBLE);
        setMenuIconVisibility(View.VISIBLE);
        setSearchIconVisibility(View.VISIBLE);
    }

    /*********************************************************
     ************** Header Animation Methods END **************
     *********************************************************/


    /*********************************************************
     ************** Header Visibility Methods *****************
     *********************************************************/

    /**
     * Method to set Sub Heading visibility
     *
     * @param visibility
     */
    protected void setSubHeadingTextVisibility(int visibility) {
        topFragSubHeadingTextView.setVisibility(visibility);
    }

    /**
     * Method to set Search Icon Visibility
     *
     * @param visibility
     */
    protected void setSearchIconVisibility(int visibility) {
        searchIcon.setVisibility(visibility);
    }
    /**
     * Method to set login Icon Visibility
     *
     * @param visibility
     */
    protected void setLoginBtnVisibility(int visibility) {
        login_btn.setVisibility(visibility);
    }

    /**
     * Method to get login Icon Visibility
     */
    protected int getLoginBtnVisibility() {
        return login_btn.getVisibility();
    }

    /**
     * Method to set Menu Icon Visibility
     *
     * @param visibility
     */
    protected void setMenuIconVisibility(int visibility) {
        menuIcon.setVisibility(visibility);
    }

    /**
     * Method to set SideBar Visibility
     *
     * @param visibility
     */
    protected void setSideBarVisibility(int visibility) {
        sideBarContainer.setVisibility(visibility);
    }

    /*********************************************************
     ************ Header Visibility Methods End ***************
     *********************************************************/

    /**
     * Replaces the content container's views with the given view, initially invisible.
     */
    protected void inflateContent(View view) {
        // Clears the container first, so it holds only the new view; the view is added INVISIBLE
        // and stays hidden until a caller makes it visible.
        contentsContainer.removeAllViews();
        view.setVisibility(View.INVISIBLE);
        contentsContainer.addView(view);
    }

    /**
     * Same replacement as inflateContent, but the view is visible as soon as it is added.
     */
    protected void inflateContent1(View view) {
        contentsContainer.removeAllViews();
        view.setVisibility(View.VISIBLE);
        contentsContainer.addView(view);
    }

    /**
     * Method to set Top Green Container Color
     *
     * @param color
     */
    protected void setTopContainerColor(int color) {
        topContainerGreen.setBackgroundColor(color);
    }

    /**
     * Method to set Toolbar Background color.
     *
     * @param color
     */
    protected void setToolbarBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    /**
     * FUNCTION to Show loading screen
     *
     * @param marginTop
     */
    public void showLoading(int marginTop) {
        // The empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching the views beneath while loading is shown.
        hudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        hudView.setVisibility(View.VISIBLE);
    }

    /**
     * Looks only at the overlay's visibility; dismissLoading sets it INVISIBLE, which this reports
     * as not showing.
     */
    public boolean isLoaderShowing() {
        return hudView.getVisibility() == View.VISIBLE;
    }

    /**
     * FUNCTION to Dismiss the loading screen
     */
    public void dismissLoading() {
        // INVISIBLE rather than GONE: the overlay keeps its place in the layout but no longer
        // draws or receives touches.
        hudView.setVisibility(View.INVISIBLE);
    }


    /**
     * onClick Method to handle click on header
     * buttons
     *
     * @param view, Clicked view
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id to the header handlers; ids with no case, such as the success
        // parent layout, fall through and nothing happens.
        switch (view.getId()) {

            case R.id.menu_button:
                onMenuButtonClick();
                break;
            case com.facebook.R.id.search_button:
                onSearchButtonClick();
                break;
            case R.id.navigation_button:
                onNavigationButtonClick();
                break;
            case R.id.rlChatIcon:
                openChatPopup();
                break;
            case R.id.login_btn:
                onLoginActivity();
                break;
        }
    }



    /**
     * Starts LoginActivity with no transition animation; this activity stays on the back stack
     * beneath it.
     */
    private void onLoginActivity(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    /**
     * Builds the chat session from stored values and then opens the chat screen. The locale comes
     * from the "idlanguage" preference, "1012" giving "da" and anything else or nothing giving
     * "en". User id, email and first name are sent only when non-empty, the rating only when
     * non-zero and the failed-purchase date only when non-empty; the app version, OS release,
     * device maker and model, and subscription flag are always sent.
     */
    private void openChatPopup() {

        String idLanguage = LocalPreferences.getStringPreferences(BrivaRaApplication.getInstance(), "idlanguage");
        String locale = "en";
        if (idLanguage != null && !idLanguage.isEmpty()) {
            if (idLanguage.equals("1012")) {
                locale = "da";
            } else {
                locale = "en";
            }
        }
        Crisp.getInstance().setLocale(locale);


        if (SessionManager.getUserId(BrivaRaApplication.getInstance()) != null &&
                !SessionManager.getUserId(BrivaRaApplication.getInstance()).isEmpty()) {
            Crisp.Session.setData("userid", SessionManager.getUserId(BrivaRaApplication.getInstance()));
        }

        if (SessionManager.getEmail(BrivaRaApplication.getInstance()) != null &&
                !SessionManager.getEmail(BrivaRaApplication.getInstance()).isEmpty()) {
            Crisp.User.setEmail(SessionManager.getEmail(BrivaRaApplication.getInstance()));
        }

        if (SessionManager.getFirstName(BrivaRaApplication.getInstance()) != null &&
                !SessionManager.getFirstName(BrivaRaApplication.getInstance()).isEmpty()) {
            Crisp.User.setNickname(SessionManager.getFirstName(BrivaRaApplication.getInstance()));
        }

        if (SessionManager.getRating(BrivaRaApplication.getInstance()) != 0) {
            Crisp.Session.setData("ratingByUser",
                    String.valueOf(SessionManager.getRating(BrivaRaApplication.getInstance())));
        }

        if (!SessionManager.getFailedPurchasedDate(BrivaRaApplication.getInstance()).isEmpty()) {
            Crisp.Session.setData("lastFailedSubscription",
                    SessionManager.getFailedPurchasedDate(BrivaRaApplication.getInstance()));
        }

        Crisp.Session.setData("appVer", "4.2.21");
        Crisp.Session.setData("osversion", Build.VERSION.RELEASE);
        // Maker and model are joined with an underscore, so maker "X" and model "Y 5" give "X_Y
        // 5".
        Crisp.Session.setData("deviceModel", Build.MANUFACTURER + "_" + Build.MODEL);
        Crisp.Session.setData("issubscribed", String.valueOf(
                SessionManager.isSubscribed(BrivaRaApplication.getInstance())));

        // Static flags on CommonHelper are set according to the runtime subclass before leaving,
        // and they stay set for whatever code reads them afterwards.
        if (BrivaRaBaseActivity.this instanceof HomeScreenActivity) {
            CommonHelper.HOME_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof PackageSessionsListActivity) {
            CommonHelper.QUESTION_SCREEN_POPUP = true;
        }

        // The chat screen slides in from the bottom while this one fades out.
        Intent intent = new Intent(this, CrispTestActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.bottom_to_top_moreinfo, android.R.anim.fade_out);

    }

    /**
     * FUNCTION to handle search button click
     */
    private void onSearchButtonClick() {

        // Question1Screen and PackageSessionsListActivity both set QUESTION_SCREEN_POPUP and
        // HomeScreenActivity sets HOME_SCREEN_POPUP; the checks are separate ifs, so a class that
        // matches more than one sets each matching flag.
        if (BrivaRaBaseActivity.this instanceof Question1Screen) {
            CommonHelper.QUESTION_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof HomeScreenActivity) {
            CommonHelper.HOME_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof PackageSessionsListActivity) {
            CommonHelper.QUESTION_SCREEN_POPUP = true;
        }

        // The heading views and the content container are grouped separately, with arguments 1, 1
        // and 1, 0.9f; the outer map keys 0 and 1 keep the header group and the body group apart
        // when they are passed to activityChangeScaleAnimation.
        Map<Integer, View> headerAnimView = baseAnimationUtils.scaleOutOnActivityFinish(1, 1, topFragHeadingTextView, subHeadingFrame);

        Map<Integer, View> bodyAnimView = baseAnimationUtils.scaleOutOnActivityFinish(1, 0.9f, contentsContainer);

        Map<Integer, Map<Integer, View>> animationViews = new HashMap<>();
        animationViews.put(0, headerAnimView);
        animationViews.put(1, bodyAnimView);

        baseAnimationUtils.activityChangeScaleAnimation(animationViews);
        // SearchActivity is launched only from this callback, once the scale animation has ended,
        // and views is filled first so it is already set when openSearch runs.
        baseAnimationUtils.setScaleAnimationEnd(new AnimationUtils.ScaleAnimationEnd() {
            @Override
            public void onScaleAnimationEnd(View[] allViews) {
                views = allViews;
                openSearch();
            }
        });

    }


    /**
     * Request code 4 has the same value as REQUEST_AUDIO, but activity results arrive in
     * onActivityResult, not onRequestPermissionsResult, so the two never meet. There is no
     * transition animation because the scale-out has already played.
     */
    protected void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivityForResult(intent, 4);
        overridePendingTransition(0,0);

    }

    /**
     * FUNCTION to handle menu button click
     */
    protected void onMenuButtonClick() {

        if (BrivaRaBaseActivity.this instanceof Question1Screen) {
            CommonHelper.QUESTION_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof HomeScreenActivity) {
            CommonHelper.HOME_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof PackageSessionsListActivity) {
            CommonHelper.QUESTION_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof SubscriptionActivity) {
            CommonHelper.SUBSCRIPTION_POPUP = true;
        }

        // The menu is started with request code 800; onActivityResult here only calls super, so a
        // subclass that needs the menu's result must override it.
        Intent intent = new Intent(this, MenuListActivity.class);
        startActivityForResult(intent, 800);
        overridePendingTransition(R.anim.menuslidedown, R.anim.fade_out_alpha);
    }

    /**
     * FUNCTION to handle navigation button click
     */
    protected void onNavigationButtonClick() {

        // Sets the same popup flags as the menu handler, except HOME_SCREEN_POPUP, then runs
        // normal back handling, including any onBackPressed override in the subclass.
        if (BrivaRaBaseActivity.this instanceof Question1Screen) {
            CommonHelper.QUESTION_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof PackageSessionsListActivity) {
            CommonHelper.QUESTION_SCREEN_POPUP = true;
        }

        if (BrivaRaBaseActivity.this instanceof SubscriptionActivity) {
            CommonHelper.SUBSCRIPTION_POPUP = true;
        }

        onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Method to override on back pressed
     */
    @Override
    public void onBackPressed() {

        if (BrivaRaBaseActivity.this instanceof SubscriptionActivity) {
            super.onBackPressed();
        } else {
           super.onBackPressed();
        }
        // This log line runs after the superclass has handled back, which may already have
        // finished the activity.
        Log.d("PRINTLN", "came to base");
    }

    /**
     * Method to disable special char for Search edt
     */
    private void disableSpecialChar(EditText editText) {

        // The check asks whether the whole inserted text occurs inside the special-character
        // string, not each character: typing "!" is dropped, pasting ".," together is also dropped
        // because it appears in the string, but "a!" passes. Returning null keeps the input
        // unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null) {
                    String specialChars = "~`!^'';\".,";
                    if (specialChars.contains("" + source))
                        return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters the field already had, for example a length limit set in
        // the layout, with this single filter.
        editText.setFilters(new InputFilter[]{filter});
    }

    private void pyzeInAppNotificationsInit() {
    }





    /*
      *
      *
      *
      *   ***************************** DRAWER ACTIVITES *************************
      *
      *
      *
      * */

    private void subscriptionScreen() {
        // Launches only when mCurrentActivity is not already a SubscriptionActivity, and always
        // when it is null; the drawer methods below guard their targets in the same way.
        boolean same = false;
        if (mCurrentActivity != null) {
            same = mCurrentActivity.getClass().equals(SubscriptionActivity.class);
        }
        if (!same) {
            Intent settingsIntent = new Intent(BrivaRaBaseActivity.this, SubscriptionActivity.class);
            startActivity(settingsIntent);
            overridePendingTransition(0,0);
        }
    }

    private void rateAppScreen() {
        boolean same = false;
        if (mCurrentActivity != null) {
            same = mCurrentActivity.getClass().equals(RateActivity.class);
        }
        if (!same) {
            Intent settingsIntent = new Intent(BrivaRaBaseActivity.this, RateActivity.class);
            startActivity(settingsIntent);
            overridePendingTransition(0,0);
        }
    }

    private void videoFeedbackScreen() {
        if (SessionManager.isNonLoggedInUser(BrivaRaBaseActivity.this) || SessionManager.getIsLoggedIn(BrivaRaBaseActivity.this)) {
            if (mCurrentActivity != null) {
                mCurrentActivity.getClass().equals(VideoActivity.class);
            }
        } else {
            // Users who are neither non-logged-in nor logged-in are sent to FeedbackActivity,
            // unless that is already the current activity.
            boolean same = false;
            if (mCurrentActivity != null) {
                same = mCurrentActivity.getClass().equals(FeedbackActivity.class);
            }
            if (!same) {
                Intent settingsIntent = new Intent(BrivaRaBaseActivity.this, FeedbackActivity.class);
                startActivity(settingsIntent);
                overridePendingTransition(0,0);
            }
        }
    }

    private void feedBackScreen() {
        // Non-logged-in and logged-in users get WriteFeedbackActivity and everyone else gets
        // FeedbackActivity; either launch is skipped if that class is already current.
        if (SessionManager.isNonLoggedInUser(BrivaRaBaseActivity.this) || SessionManager.getIsLoggedIn(BrivaRaBaseActivity.this)) {
            boolean same = false;
            if (mCurrentActivity != null) {
                same = mCurrentActivity.getClass().equals(WriteFeedbackActivity.class);
            }
            if (!same) {
                Intent settingsIntent = new Intent(BrivaRaBaseActivity.this, WriteFeedbackActivity.class);
                startActivity(settingsIntent);
                overridePendingTransition(0,0);
            }
        } else {
            boolean same = false;
            if (mCurrentActivity != null) {
                same = mCurrentActivity.getClass().equals(FeedbackActivity.class);
            }
            if (!same) {
                Intent settingsIntent = new Intent(BrivaRaBaseActivity.this, FeedbackActivity.class);
                startActivity(settingsIntent);
                overridePendingTransition(0,0);
            }
        }
    }

    private void learnMoreScreen() {
        boolean same = false;
        if (mCurrentActivity != null) {
            same = mCurrentActivity.getClass().equals(
                    LearnMoreActivity.class);
        }

        if (!same) {
            Intent learnMoreIntent = new Intent(BrivaRaBaseActivity.this, LearnMoreActivity.class);
            startActivity(learnMoreIntent);
            overridePendingTransition(0,0);
        }
    }

    private void shareApp() {
        // Delegates to the application's shareSession with no session, an empty string and the
        // flag true.
        BrivaRaApplication.shareSession(BrivaRaBaseActivity.this, null, "", true);
    }


    private void searchScreen() {
        // Unlike openSearch, this starts SearchActivity without a request code and without the
        // scale-out animation, so no result comes back.
        boolean same = false;
        if (mCurrentActivity != null) {
            same = mCurrentActivity.getClass().equals(SearchActivity.class);
        }
        if (!same) {
            Intent searchIntent = new Intent(BrivaRaBaseActivity.this, SearchActivity.class);
            startActivity(searchIntent);
            overridePendingTransition(0,0);
        }
    }

    private void mySessionScreen() {
        if (SessionManager.isNonLoggedInUser(BrivaRaBaseActivity.this) || SessionManager.getIsLoggedIn(BrivaRaBaseActivity.this)) {
            // Opens session details only when there is at least one purchased item; a null or
            // empty list does nothing. The whole list goes into the bundle as Serializable under
            // "question2session", the same key that openSession uses.
            ArrayList<Question2Session> questions_list = CommonHelper.getPurchasedItemsList(BrivaRaBaseActivity.this);
            if (questions_list != null && questions_list.size() > 0) {
                Intent intent = new Intent(BrivaRaBaseActivity.this, SessionDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("question2session", questions_list);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        }
    }


    /**
     * Non-logged-in and logged-in users are sent to SignupActivity and all others to
     * MyProfileActivity, each skipped if it is already the current activity.
     */
    private void myProfileScreen() {
        if (SessionManager.isNonLoggedInUser(BrivaRaBaseActivity.this) || SessionManager.getIsLoggedIn(BrivaRaBaseActivity.this)) {
            boolean sameClass = false;
            if (mCurrentActivity != null) {
                sameClass = mCurrentActivity.getClass().equals(SignupActivity.class);
            }
            if (!sameClass) {
                Intent settingsIntent = new Intent(BrivaRaBaseActivity.this, SignupActivity.class);
                startActivity(settingsIntent);
                overridePendingTransition(0,0);
            }
        } else {
            boolean sameClass = false;
            if (mCurrentActivity != null) {
                sameClass = mCurrentActivity.getClass().equals(MyProfileActivity.class);
            }
            if (!sameClass) {
                Intent settingsIntent = new Intent(BrivaRaBaseActivity.this, MyProfileActivity.class);
                startActivity(settingsIntent);
                overridePendingTransition(0,0);
            }
        }
    }

    /**********************************************************
     **********************************************************
     * Alert dialog to show the not session not found in deep links
     ***********************************************************
     **********************************************************/
    AlertDialog mShowNoSessionNotFoundErrorDialog;

    /**
     * Dismisses any earlier instance that is still showing, so repeated calls leave only one
     * dialog on screen. The login dialog layout is reused with its sign-in button hidden; the
     * window is anchored at the bottom and FLAG_DIM_BEHIND is cleared so the screen behind is not
     * darkened.
     */
    public void showNoSessionNotFoundDialog() {
        if (mShowNoSessionNotFoundErrorDialog != null && mShowNoSessionNotFoundErrorDialog.isShowing()) {
            mShowNoSessionNotFoundErrorDialog.dismiss();
        }


        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View dialogView = layoutInflater.inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = dialogView.findViewById(R.id.dialog_cancel_tv);
        GibsonTextView signInTv = dialogView.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = dialogView.findViewById(R.id.dialog_title_tv);
        final GibsonTextView desTv = dialogView.findViewById(R.id.dialog_des_tv);

        signInTv.setVisibility(View.GONE);
        titleTv.setText(R.string.Error);
        desTv.setText(R.string.session_not_found);
        cancelTv.setText("Ok");

        cancelTv.setRobotoTypeface(Typeface.NORMAL);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An analytics failure is caught so that the dialog still closes and the static
                // deep-link flag and session id on CommonHelper are still reset below.
                try {
                    Bundle params = new Bundle();
                    params.putString("type", cancelTv.getText().toString());
                    params.putString("header", titleTv.getText().toString());
                    params.putString("desc", desTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mShowNoSessionNotFoundErrorDialog != null &&
                        mShowNoSessionNotFoundErrorDialog.isShowing()) {
                    mShowNoSessionNotFoundErrorDialog.dismiss();
                }
                CommonHelper.sISDeepLink = false;
                CommonHelper.sDeepLinkSessionId = "";
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,
                R.style.DialogNewTheme);

        alertDialogBuilder.setView(dialogView);
        mShowNoSessionNotFoundErrorDialog = alertDialogBuilder.create();

        Window window = mShowNoSessionNotFoundErrorDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        mShowNoSessionNotFoundErrorDialog.show();
    }


    /**
     * Wraps the id in a one-element list holding a Question2Session with only its session id set,
     * stored under the same "question2session" key as mySessionScreen, with type set to "Search".
     */
    public void openSession(String sessionId) {
        Intent newIntent = new Intent(BrivaRaBaseActivity.this, SessionDetailsActivity.class);

        Bundle bundle = new Bundle();
        ArrayList<Question2Session> temp = new ArrayList<>();
        Question2Session session = new Question2Session();
        session.setSessionId(sessionId);
        temp.add(session);
        bundle.putString("type", "Search");
        bundle.putSerializable("question2session", temp);
        newIntent.putExtras(bundle);
        startActivity(newIntent);
        overridePendingTransition(0,0);

    }



    /**
     * Permission Interface
     */
    public interface OnPermissionsAccepted {
        /**
         * Implement this and assign it to mOnPermissionsAccepted to hear when the microphone
         * request, the last step of the chain, has been granted.
         */
        void onAllPermissionsAccepted();
    }


    /**
     * Prints the exception and reports it to Crashlytics.
     *
     * @param e
     */
    public static void reportException(Exception e) {
        // Static, so it can be called without an activity; prints the stack trace locally and
        // records the exception in Crashlytics as a non-fatal.
        e.printStackTrace();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(e);
    }


    /**
     * Stores the display size in portrait order, the smaller side as width and the larger as
     * height, so a 1920 by 1080 landscape reading is stored as width 1080 and height 1920.
     */
    @Override
    protected void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DEVICE_SCREEN_WIDTH = metrics.widthPixels;
        DEVICE_SCREEN_HEIGHT = metrics.heightPixels;

        if (DEVICE_SCREEN_WIDTH > DEVICE_SCREEN_HEIGHT) {
            DEVICE_SCREEN_WIDTH = metrics.heightPixels;
            DEVICE_SCREEN_HEIGHT = metrics.widthPixels;
        }
    }

    /**
     * Scales a value from a 480-unit-tall design to this screen's height, truncating, with a floor
     * of 1: on a 1920 px tall screen, 24 gives 24 / 480 * 1920 = 96, and 0 gives 1. Before any
     * onStart has run the height is 0, so every call returns 1.
     */
    public int getVerticalRatio(int ratioValue) {
        double retValue = (double) ratioValue / 480;
        retValue *= DEVICE_SCREEN_HEIGHT;
        int intValue = (int) retValue;
        return intValue == 0 ? 1 : intValue;
    }

    /**
     * Same scaling against a 320-unit-wide design: with a width of 1080 px, 40 gives 40 / 320 *
     * 1080 = 135; a result that truncates to 0 becomes 1.
     */
    public int getHorizontalRatio(int ratioValue) {
        double retValue = (double) ratioValue / 320;
        retValue *= DEVICE_SCREEN_WIDTH;
        int intValue = (int) retValue;
        return intValue == 0 ? 1 : intValue;
    }

    /**
     * Like getHorizontalRatio but keeps the fraction: with a width of 1080 px, 15 gives 50.625.
     * Only an exact 0 becomes 1, so small results such as 0.3 are returned unchanged.
     */
    public float getTextRatio(int ratioValue) {
        double retValue = (double) ratioValue / 320;
        retValue *= DEVICE_SCREEN_WIDTH;
        retValue = retValue == 0 ? 1 : retValue;
        return (float) retValue;
    }


    /**
     * True only if the mobile or the Wi-Fi network reports CONNECTED; other transports, such as
     * Ethernet, are not checked and count as unavailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    public void addFirebaseAnalyticsEvent(String eventName) {
    }

    /**
     * Logs the event named by key with a language parameter, "da" for language id "1012" and "en"
     * otherwise. A null language id throws inside the try, so the event is skipped and the error
     * is logged under LOG_TAG.
     */
    public void firebaseTrack(String LOG_TAG, String key) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language",
                    SessionManager.getLanguageId(BrivaRaBaseActivity.this).equalsIgnoreCase("1012") ? "da" : "en");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent(key, bundle);
        } catch (Exception ee) {
            Log.d(LOG_TAG, "onPageSelected: mixpanel error", ee);
            ee.printStackTrace();
        }
    }


    /**
     * Logs the event with term "screen_view" and also records key as the current screen name for
     * this activity; any exception is logged and never thrown.
     */
    public void firebaseTrackWithScreen(String LOG_TAG, String key) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("term", "screen_view");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent(key, bundle);
            BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, key, null);

        } catch (Exception ee) {
            Log.d(LOG_TAG, "onPageSelected: mixpanel error", ee);
            ee.printStackTrace();
        }
    }

    /**
     * Starts at true and turns false only on a match. Above API 20, any foreground process whose
     * package list contains this package counts; on older versions, the check is whether the top
     * activity of the most recent task belongs to this package. A null process list or any other
     * error is caught, so the result stays true.
     */
    public boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        try {

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > 20) {
                try {
                    List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            for (String activeProcess : processInfo.pkgList) {
                                if (activeProcess.equals(context.getPackageName())) {
                                    isInBackground = false;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                    ComponentName componentInfo = taskInfo.get(0).topActivity;
                    if (componentInfo.getPackageName().equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return isInBackground;

    }
}
