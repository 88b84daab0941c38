/*
 * Runs one screen in two modes: email sign-up when SessionManager reports neither a non-logged-in
 * nor a logged-in session, and a profile editor otherwise. onCreate wires a RegisterLoginAsyncTask
 * whose register, update, delete and GDPR replies all come back to this activity, then builds the
 * form and a SessionPurchaseHelper whose purchase and price callbacks also land here. The register
 * button checks the fields and sends either a register or an update request. The three bottom
 * dialogs share mSignInDialog, and a purchase is tracked through mSubscriptionPlan, mPrice and
 * mCountryCode until the success dialog reports it. Logout and account deletion end the same way:
 * SessionManager.logoutUser, a one-second delay, then ClosingActivity on a cleared task.
 */
package eu.gartato.android.myprofile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.brivara.R;
import com.cytara.utils.Inventory;
import com.cytara.utils.Purchase;
import com.cytara.utils.SkuDetails;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.ClosingActivity;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.inapphelper.InventoryListener;
import eu.gartato.android.inapphelper.PurchaseListener;
import eu.gartato.android.inapphelper.SessionPurchaseHelper;
import eu.gartato.android.inapphelper.SkuDetailsListener;
import eu.gartato.android.listeners.LogoutListener;
import eu.gartato.android.listeners.MoreOptionClickListener;
import eu.gartato.android.subscription_sharing.MyInvitesActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.GibsonEditTextView;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.NetworkUtils;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.ResponseStatus;

import im.crisp.sdk.Crisp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Implements the callback interfaces of the register task, the purchase helper, the animation
 * helper and the network utilities, so this instance receives the result of every request it
 * starts. The screen mode is not kept in a field; each decision re-reads the session flags from
 * SessionManager.
 */
public class SignupActivity extends BrivaRaBaseActivity implements
        RegisterLoginAsyncTask.RegisterLoginListener, RegisterLoginAsyncTask.UpdateUserListener,
        MyProfileHelper.OnYearSelection, NetworkUtils.OnNetworkConnectionListener,RegisterLoginAsyncTask.DeleteAccountListener,
        RegisterLoginAsyncTask.GdprListener, PurchaseListener, AnimationUtils.ScaleAnimationEnd, SkuDetailsListener,
        InventoryListener {

    static final int YEAR_DIALOG_ID = 1;
    AnimationUtils mAnimationUtils;
    TextInputLayout mFirstNameLayout, mLastNameLayout, mEmailLayout, mPasswordLayout, mRepeatPasswordLayout;
    RegisterLoginAsyncTask mRegisterLoginAsyncTask;
    /**
     * These edit texts are read raw by the register click handler; setUserData fills them from the
     * session and the local database in profile mode.
     */
    GibsonEditTextView mFirstNameEdt, mEmailEdt, mPasswordEdt, mRepeatPasswordEdt,mLastNameEdt;
    LinearLayout
            mFirstNameParentLayout,  mEmailParentLayout, mPwdParentLayout,deleted_parent_layout, unsubscribe_parent_layout,
            send_brivara_data_parent_layout,
            mLastNameParentLayout, mRepPwdParentLayout, more_option_text_layout, mLogoutLayout,llAllowPush ;
    GibsonTextView mRegisterTv, doneTv, more_option_tv;
    UserDetails mUserDetails;
    NumberPicker picker;
    FrameLayout mRegisterTextLayout;
    FrameLayout mParentLayout, mPasswordDummyLayout, mKeyboardDummyLayout;
    /**
     * Set to true only in the entrance animation's end callback, after the form rows have been
     * told to swing in.
     */
    boolean isinit;
    /**
     * All three start empty. purchase() sets the plan, and onFetchMonthSkuDetails sets the price
     * text and the symbol. showPurchaseSuccessDialog sends all three to analytics, so if month
     * details never arrived the price and symbol go out as empty strings.
     */
    String mSubscriptionPlan = "", mPrice = "", mCountryCode = "";
    /**
     * Created in onCreate after initSignup. onActivityResult dereferences its mHelper, so it must
     * exist before any activity result is delivered.
     */
    public SessionPurchaseHelper mInAppHelper;
    /**
     * Defaults to "MALE" and is replaced only by a stored gender that is neither null nor the
     * literal text "null".
     */
    String mSelectedGender = "MALE";
    /**
     * Shared by the cancel-website, restore and delete dialogs. Each builder first dismisses
     * whatever this field is showing, then stores its own dialog here, so at most one of the three
     * is visible at a time.
     */
    AlertDialog mSignInDialog;
    private SwitchCompat switchNotification;


    /**
     * Becomes true when the edit-text click listener enlarges the keyboard spacer, and false again
     * on IME back or year selection.
     */
    private boolean isKeyboardOpen = false;
    /**
     * Becomes false in onResume and true in onDestroy. The delayed GDPR success runnable checks it
     * so onBackPressed is not called on an activity that is already destroyed.
     */
    boolean isStopped=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseTrackWithScreen("","my_profile");
         UtilityFunctions.changeStatusBarColor(SignupActivity.this, R.color.profile_header_bg);
        // The activity is passed both as context and as the register/login listener. The next
        // three setters route update, delete and GDPR replies here as well, so every
        // RegisterLoginAsyncTask response reaches one of the on* callbacks below.
        mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(this, this);
        mRegisterLoginAsyncTask.setUpdateListener(this);
        mRegisterLoginAsyncTask.setDeleteAccountListener(this);
        mRegisterLoginAsyncTask.setGdprListener(this);

        // User details are loaded from the local database only for an existing session. In sign-up
        // mode mUserDetails stays null until onRegister reloads it after a successful
        // registration.
        if (SessionManager.isNonLoggedInUser(this) || SessionManager.getIsLoggedIn(this)) {
            mUserDetails = getUserDetails();
        }
        // Must be created before initSignup, because the runnable posted there and slideAnimation
        // both use it. Registering this as the scale-end callback is what lets the password dummy
        // tap reach onScaleAnimationEnd.
        mAnimationUtils = new AnimationUtils(this);
        mAnimationUtils.setScaleAnimationEnd(this);


        initSignup();

        // The purchase helper also gets this activity as its inventory listener, so onPurchaseData
        // is delivered here.
        mInAppHelper = new SessionPurchaseHelper(this, this);
        mInAppHelper.setInventoryListener(this);
        setCurrentActivity(this);
    }

    /**
     * Inflates the form into the base activity's content area, picks sign-up or profile wording,
     * finds every view, attaches all click handlers, queues the entrance animation and finally
     * fills in stored data in profile mode.
     */
    private void initSignup() {
        View v = LayoutInflater.from(this).inflate(R.layout.activity_email_signup, null, false);
        inflateContent(v);
        mPasswordDummyLayout = (FrameLayout) v.findViewById(R.id.password_dummy_layout);
        mPasswordEdt = (GibsonEditTextView) v.findViewById(R.id.input_password_edt);
        switchNotification = (SwitchCompat) v.findViewById(R.id.switchNotification);
        //Navigation,sidebar and search visibility
        setNavigationIconVisibility(View.VISIBLE);
        setSideBarVisibility(View.GONE);
        setSearchIconVisibility(View.GONE);
        setMenuIconVisibility(View.GONE);
        // The password dummy starts hidden and becomes visible only in profile mode. There the
        // real password field is locked, and tapping the dummy starts slideAnimation, which leads
        // to PasswordUpdateActivity.
        mPasswordDummyLayout.setVisibility(View.GONE);
        // Sign-up mode requires both session flags to be false. If either flag is true the screen
        // is a profile editor.
        if ((!SessionManager.isNonLoggedInUser(this)) && (!SessionManager.getIsLoggedIn(this))) {
            setHeadingText(res.getString(R.string.create_profile));
            setSubHeadingText(res.getString(R.string.sign_up));
        } else {
            setHeadingText(res.getString(R.string.your_info));
            setSubHeadingText(res.getString(R.string.my_profile));
            mPasswordDummyLayout.setVisibility(View.VISIBLE);
            // The password field is disabled, made non-focusable in both senses and made
            // non-clickable, so it can take neither focus nor a keyboard. Password changes go only
            // through the dummy layout and PasswordUpdateActivity.
            mPasswordEdt.setEnabled(false);
            mPasswordEdt.setFocusable(false);
            mPasswordEdt.setFocusableInTouchMode(false);
            mPasswordEdt.setClickable(false);
        }
        setSubHeadingTextColor(res.getColor(android.R.color.white));
        setHeadingTextColor(res.getColor(R.color.menu_heading_color));
        contentsContainer.setBackgroundColor(res.getColor(R.color.menu_bg));
        contentWithSideBar.setBackgroundColor(res.getColor(R.color.menu_bg));
        mBaseParentLayout.setBackgroundColor(res.getColor(R.color.menu_bg));
        setTopContainerColor(res.getColor(R.color.profile_header_bg));
        setToolbarBackgroundColor(res.getColor(R.color.profile_header_bg));
        mFirstNameLayout = (TextInputLayout) v.findViewById(R.id.input_first_name_layout);
        mLastNameLayout = (TextInputLayout) v.findViewById(R.id.input_last_name_layout);
        mEmailLayout = (TextInputLayout) v.findViewById(R.id.input_email_layout);
        mPasswordLayout = (TextInputLayout) v.findViewById(R.id.input_password_layout);
        deleted_parent_layout =(LinearLayout)v.findViewById(R.id.deleted_parent_layout);
        send_brivara_data_parent_layout=(LinearLayout)v.findViewById(R.id.send_brivara_data_parent_layout);
        mRepeatPasswordLayout = (TextInputLayout) v.findViewById(R.id.input_repeat_password_layout);
        mLogoutLayout = (LinearLayout) v.findViewById(R.id.logout_layout);
        mFirstNameEdt = (GibsonEditTextView) v.findViewById(R.id.input_first_name_edt);
        mLastNameEdt = (GibsonEditTextView) v.findViewById(R.id.input_last_name_edt);
        mEmailEdt = (GibsonEditTextView) v.findViewById(R.id.input_email_edt);
        mRepeatPasswordEdt = (GibsonEditTextView) v.findViewById(R.id.input_repeat_password_edt);
        mKeyboardDummyLayout = (FrameLayout) v.findViewById(R.id.signup_keyboard_dummy_layout);
        mParentLayout = (FrameLayout) v.findViewById(R.id.signup_parent_layout);
        mFirstNameParentLayout = (LinearLayout) v.findViewById(R.id.firast_name_parent_layout);
        mLastNameParentLayout = (LinearLayout) v.findViewById(R.id.last_name_parent_layout);
        mEmailParentLayout = (LinearLayout) v.findViewById(R.id.email_parent_layout);
        mPwdParentLayout = (LinearLayout) v.findViewById(R.id.pwd_parent_layout);
        unsubscribe_parent_layout =(LinearLayout) v.findViewById(R.id.unsubscribe_parent_layout);
        mRepPwdParentLayout = (LinearLayout) v.findViewById(R.id.rep_pwd_parent_layout);
        mRegisterTv = (GibsonTextView) v.findViewById(R.id.register_tv);
        mRegisterTextLayout = (FrameLayout) v.findViewById(R.id.register_text_layout);
        doneTv = (GibsonTextView) v.findViewById(R.id.done_tv);
        picker = (NumberPicker) v.findViewById(R.id.year_picker);
        llAllowPush= (LinearLayout) v.findViewById(R.id.llAllowPush);
        more_option_text_layout = (LinearLayout) v.findViewById(R.id.more_option_text_layout);
        more_option_tv = (GibsonTextView) v.findViewById(R.id.more_option_tv);
        // Row visibility depends on three flags. A session user with isYouSee and no shared
        // subscription loses the email and first-name rows, and the option text reads "logout". A
        // session user with isYouSee and a shared subscription gets no change here, so the
        // layout's own visibility and label apply. All other users get both rows visible and "more
        // options".
        if (SessionManager.isNonLoggedInUser(this) || SessionManager.getIsLoggedIn(this)) {
            if (SessionManager.isYouSee(this)) {
                if (!SessionManager.isShareSubscriptionActivated(this)) {
                    more_option_tv.setText(R.string.logout);
                    mEmailParentLayout.setVisibility(View.GONE);
                    mFirstNameParentLayout.setVisibility(View.GONE);
                }
            } else {
                more_option_tv.setText(R.string.more_options);
                mEmailParentLayout.setVisibility(View.VISIBLE);
                mFirstNameParentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            more_option_tv.setText(R.string.more_options);
            mEmailParentLayout.setVisibility(View.VISIBLE);
            mFirstNameParentLayout.setVisibility(View.VISIBLE);
        }
        // Each toggle is written to SessionManager immediately; there is no save step for this
        // setting.
        switchNotification.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SessionManager.setIsPushAllowed(SignupActivity.this,isChecked);
                    }
                });
        // The analytics call sits in its own try block so a logging failure still lets
        // handleMoreOptionClick run.
        more_option_text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_profile_more_options", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handleMoreOptionClick();
            }
        });

        // Setting up the listeners for keyboard
        try {
            // Any exception from the keyboard setup is ignored, so the rest of the form is still
            // built. The back-pressed listener passed here collapses the keyboard spacer.
            UtilityFunctions.setupUI(mParentLayout, SignupActivity.this, new OnEditTextBackPressedListener());
        } catch (Exception ex) {

        }

        mPasswordDummyLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slideAnimation();
                    }
                }
        );

        mRegisterTextLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // Checks run in a fixed order: first name, then email (not for isYouSee
                        // users), then password and repeat (sign-up only). The first failing check
                        // shows its toast and returns before any loading overlay or request.
                        String firstName = mFirstNameEdt.getText().toString();
                        String lastName = mLastNameEdt.getText().toString();
                        String email = mEmailEdt.getText().toString();
                        String password = mPasswordEdt.getText().toString();
                        String repPassword = mRepeatPasswordEdt.getText().toString();

                        if (firstName.isEmpty()) {
                           showToast(getString(R.string.please_enter_your_first_name), false);
                            return;
                        }
                        // isYouSee users may have their email row hidden, so no email is demanded
                        // from them; an empty email is then sent as is.
                        if(!SessionManager.isYouSee(SignupActivity.this)) {
                            if (email.isEmpty()) {
                                showToast(getString(R.string.please_enter_your_email_address), false);
                                return;
                            }
                            if ((!UtilityFunctions.EmailValidator(email)) && (!SessionManager.isYouSee(SignupActivity.this))) {
                                showToast(getString(R.string.please_enter_a_valid_email_address), false);
                                return;
                            }
                        }

                        // The password pair is checked only in sign-up mode. In profile mode the
                        // repeat row is hidden by setUserData and the password field is locked.
                        if ((!SessionManager.isNonLoggedInUser(getApplicationContext())) &&
                                (!SessionManager.getIsLoggedIn(getApplicationContext()))) {
                            if (password.isEmpty()) {
                                showToast(getString(R.string.please_enter_your_password), false);
                                return;
                            }
                            if (!repPassword.equals(password)) {
                                showToast(getString(R.string.password_doesnt_match), false);
                                return;
                            }
                        }
                        // Every branch of onRegister and onUpdate calls dismissLoading, so this
                        // overlay is cleared whatever the server replies.
                        showLoading(getResources().getColor(R.color.pls_wait_black_color));
                        RequestParams params = new RequestParams();
                        params.put("idusers", SessionManager.getUserId(SignupActivity.this));
                        params.put("firstname", firstName);
                        params.put("lastname", lastName);
                        params.put("email", email);
                        // Birth year is always sent as an empty string from this form.
                        params.put("birthyear", "");
                        params.put("idpreferredlanguage", SessionManager.getLanguageId(SignupActivity.this));
                        // In profile mode the new first name is saved to the session before the
                        // request is sent, and setUserData prefers that session value over the
                        // database value. Sign-up adds the email type, an empty facebookid and the
                        // password instead, and the reply arrives in onRegister.
                        if ((SessionManager.isNonLoggedInUser(SignupActivity.this)) || (SessionManager.getIsLoggedIn(SignupActivity.this))) {
                             SessionManager.setFirstName(SignupActivity.this,firstName);
                            mRegisterLoginAsyncTask.updateUser(params);
                        } else {
                            params.put("type", "email");
                            params.put("facebookid", "");
                            params.put("password", password);
                            mRegisterLoginAsyncTask.registerUser(params);
                        }
                    }

                }
        );
        // The unsubscribe row and the more-options "restore subscription" entry share
        // onClickRestoreSubscribe.
        unsubscribe_parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRestoreSubscribe();
            }
        });
        deleted_parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirmationDialog();
            }
        });
        // Sends the GDPR request directly; unlike the more-options entry, no analytics event is
        // logged here.
        send_brivara_data_parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onClickSendGDPRData();


            }
        });

        mLogoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoutUser();
            }
        });

        Typeface.createFromAsset(getAssets(),
                "fonts/Gibson-Regular.otf");
        // The push-permission row is hidden for every user.
        llAllowPush.setVisibility(View.GONE);
        // Posting delays the animation setup until after the current pass, so the inflated view is
        // attached before alphas are set and animators start.
        v.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Heading, subheading and the form rows start fully transparent so the
                        // animations can reveal them. In isYouSee mode the email and first-name
                        // rows keep their alpha because they are not swung in later.
                        topFragHeadingTextView.setAlpha(0);
                        subHeadingFrame.setAlpha(0);
                        mLastNameParentLayout.setAlpha(0);
                        if(!SessionManager.isYouSee(SignupActivity.this)) {
                            mEmailParentLayout.setAlpha(0);
                            mFirstNameParentLayout.setAlpha(0);
                        }
                        mPwdParentLayout.setAlpha(0);
                        mRepPwdParentLayout.setAlpha(0);
                        // The heading slides for 400 ms. The subheading slides for 300 ms after a
                        // 200 ms delay, so both end at about 500 ms.
                        AnimatorSet[] headingAnimatorSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView);
                        headingAnimatorSet[0].setDuration(400);
                        AnimatorSet[] subHeadingAnimator = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame);
                        subHeadingAnimator[0].setDuration(300);
                        subHeadingAnimator[0].setStartDelay(200);
                        AnimatorSet[] animatorSetList = {headingAnimatorSet[0], subHeadingAnimator[0]};
                        mAnimationUtils.playAnimations(
                                animatorSetList,
                                new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        // The content container becomes visible only once the
                                        // heading animation starts, so the form does not show
                                        // before its rows have been faded out.
                                        contentsContainer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                                        // The rows swung in match the rows faded out above: five
                                        // rows normally, and only last name, password and repeat
                                        // in isYouSee mode.
                                        if (!SessionManager.isYouSee(SignupActivity.this)) {
                                            AnimatorSet[] swingAnimatorSets = mAnimationUtils.swingViewsFromRight(contentsContainer, mFirstNameParentLayout,
                                                    mLastNameParentLayout, mEmailParentLayout, mPwdParentLayout, mRepPwdParentLayout);
                                            mAnimationUtils.playAnimations(
                                                    swingAnimatorSets,
                                                    0
                                            );
                                        } else {
                                            AnimatorSet[] swingAnimatorSets = mAnimationUtils.swingViewsFromRight(contentsContainer,
                                                    mLastNameParentLayout, mPwdParentLayout, mRepPwdParentLayout);
                                             mAnimationUtils.playAnimations(
                                                    swingAnimatorSets,
                                                    0
                                            );
                                        }
                                        isinit = true;
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                },
                                0,
                                true
                        );
                    }
                }
        );
        // Stored data is applied last, after every view reference is set. setUserData also
        // relabels the register button and hides rows.
        if ((SessionManager.isNonLoggedInUser(this)) || (SessionManager.getIsLoggedIn(this))) {
            setUserData();
        }
    }

    /**
     * Sends only the user id. The result arrives in onGdprDataSent, which clears this loading
     * overlay.
     */
    private void onClickSendGDPRData() {
        showLoading(getResources().getColor(R.color.pls_wait_black_color));
        RequestParams params = new RequestParams();
        params.put("idusers", SessionManager.getUserId(getApplicationContext()));
        mRegisterLoginAsyncTask.sendGDPR(params);
    }

    /**
     * Opens the invites screen 100 ms later through a Handler on the current thread's looper, with
     * no transition animation.
     */
    private void onClickOpenMyInvites() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SignupActivity.this, MyInvitesActivity.class));
                overridePendingTransition(0, 0);
            }
        }, 100);
    }

    /**
     * Accounts flagged as Stripe get an information dialog about cancelling on the website. All
     * others get the monthly/yearly restore list that starts a store purchase.
     */
    private void onClickRestoreSubscribe() {
        if (SessionManager.getIsStripe(SignupActivity.this)) {
            showCancelSubscriptionWebsiteDialog();
        } else {
            showRestoreDialog();
        }
    }

    /**
     * The options dialog is used in sign-up mode, for any non-isYouSee user, or when a shared
     * subscription is active. The remaining case is an isYouSee session user without sharing,
     * which goes straight to the logout confirmation; that matches the "logout" label set in
     * initSignup.
     */
    private void handleMoreOptionClick() {
        if (((!SessionManager.isNonLoggedInUser(this)) && (!SessionManager.getIsLoggedIn(this)))
                || (!SessionManager.isYouSee(this)) || SessionManager.isShareSubscriptionActivated(this)) {
            NetworkUtils networkUtils = new NetworkUtils(this, this);
            // Each option first logs "my_profile_selected_option" with its name, then calls the
            // same handler as the matching row button. While the dialog is shown the more-options
            // row is hidden, and it comes back on dismiss.
            networkUtils.showMoreOptionDialog(
                    this,
                    SessionManager.isYouSee(this),
                    mUserDetails,
                    new MoreOptionClickListener() {
                        @Override
                        public void onClickLogout() {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("name", "logout");
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_profile_selected_option", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogoutUser();
                        }

                        @Override
                        public void onClickDeleteProfile() {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("name", "delete_user");
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_profile_selected_option", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showDeleteConfirmationDialog();
                        }

                        @Override
                        public void onClickGDPRData() {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("name", "gdpr");
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_profile_selected_option", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            onClickSendGDPRData();
                        }

                        @Override
                        public void onClickMyInvites() {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("name", "my_invites");
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_profile_selected_option", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            firebaseTrackWithScreen("","my_invites");
                            onClickOpenMyInvites();
                        }

                        @Override
                        public void onClickRestoreSubscription() {
                            onClickRestoreSubscribe();
                        }

                        @Override
                        public void onDialogDismiss() {
                            more_option_text_layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onDialogShown() {
                            more_option_text_layout.setVisibility(View.GONE);
                        }
                    }
            );
        } else {
            LogoutUser();
        }
    }

    /**
     * Reuses the login dialog layout with the sign-in button and the middle spacer hidden, so only
     * one acknowledgement button remains. That button logs its texts and closes the dialog.
     */
    void showCancelSubscriptionWebsiteDialog() {
        if ((mSignInDialog != null) && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView signInTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_title_tv);
        final GibsonTextView desTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_des_tv);
        FrameLayout spaceView = (FrameLayout) dialogView.findViewById(R.id.dialog_space_view_middle);
        spaceView.setVisibility(View.GONE);
        signInTv.setVisibility(View.GONE);
        titleTv.setText(R.string.cancel_subscription_website_title);
        titleTv.setAllCaps(true);
        desTv.setText(R.string.cancel_subscription_website_desc);
        desTv.setAllCaps(false);
        cancelTv.setText(R.string.cancel_subscription_website_okay);
        cancelTv.setRobotoTypeface(Typeface.NORMAL);
        titleTv.setRobotoTypeface(Typeface.NORMAL);
        desTv.setRobotoTypeface(Typeface.BOLD);
        cancelTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", cancelTv.getText().toString());
                            bundle.putString("header", titleTv.getText().toString());
                            bundle.putString("desc", desTv.getText().toString());
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if ((mSignInDialog != null) && mSignInDialog.isShowing()) {
                            mSignInDialog.dismiss();
                        }
                    }
                }
        );

        // Bottom gravity and the cleared FLAG_DIM_BEHIND bit place the dialog at the screen bottom
        // without darkening the activity behind it; every dialog in this class uses the same
        // window setup.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogNewTheme);
        dialogBuilder.setView(dialogView);
        mSignInDialog = dialogBuilder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }

    /**
     * An id of 1 starts the monthly flow and an id of 2 the yearly flow; any other id does nothing
     * and leaves mSubscriptionPlan unchanged. The plan string is recorded after the call only so
     * that showPurchaseSuccessDialog can report it later.
     */
    public void purchase(int id, String sku_month_id) {
        if (id == 1) {
            mInAppHelper.monthlySubscribe(
                    SessionPurchaseHelper.MONTH_SKU_ID,
                    sku_month_id,
                    this
            );
            mSubscriptionPlan = "monthly";
        } else if (id == 2) {
            mInAppHelper.yearlySubscribe(
                    SessionPurchaseHelper.YEAR_SKU_ID,
                    sku_month_id,
                    this
            );

            mSubscriptionPlan = "yearly";
        }

    }

    /**
     * Builds a plain list dialog: item 0 calls purchase(1, month SKU) and item 1 calls purchase(2,
     * year SKU).
     */
    private void showRestoreDialog() {
        if ((mSignInDialog != null) && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }

        final CharSequence[] items = {getString(R.string.restore_monthly_subscription), getString(R.string.restore_yearly_subscription)};

        AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
        builder.setTitle(getString(R.string.restore_subscription));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // When this runs, mSignInDialog already holds this list dialog, because it is
                // assigned before show() below.
                mSignInDialog.dismiss();

                if (item == 0) {
                    purchase(1, SessionPurchaseHelper.MONTH_SKU_ID);
                } else if (item == 1) {
                    purchase(2, SessionPurchaseHelper.YEAR_SKU_ID);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mSignInDialog.dismiss();
            }
        });
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSignInDialog.show();


    }

    /**
     * Asks for confirmation with the shared dialog layout, showing both buttons and the spacer.
     * Only the confirm button sends the delete request; both buttons log a "popup_dismiss" event
     * with the button, title and description texts.
     */
    void showDeleteConfirmationDialog() {
        if ((mSignInDialog != null) && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_title_tv);
        final GibsonTextView desTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_des_tv);
        FrameLayout spaceView = (FrameLayout) dialogView.findViewById(R.id.dialog_space_view_middle);
        spaceView.setVisibility(View.VISIBLE);
        sigInTv.setVisibility(View.VISIBLE);
        sigInTv.setText(R.string.yes_pls);

        titleTv.setText(R.string.delete_my_acc);
        titleTv.setAllCaps(true);
        desTv.setText(R.string.remove_account_confirm);
        desTv.setAllCaps(false);
        cancelTv.setText(R.string.cancel);
        cancelTv.setRobotoTypeface(Typeface.NORMAL);
        titleTv.setRobotoTypeface(Typeface.NORMAL);
        desTv.setRobotoTypeface(Typeface.BOLD);


        sigInTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", sigInTv.getText().toString());
                            bundle.putString("header", titleTv.getText().toString());
                            bundle.putString("desc", desTv.getText().toString());
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if ((mSignInDialog != null) && mSignInDialog.isShowing()) {
                            mSignInDialog.dismiss();
                        }
                        // Stores null under the "package" key before the delete request is sent,
                        // so the saved package list is cleared even if the server then fails.
                        LocalPreferences.savePackagedList(null, "package");
                        showLoading(getResources().getColor(R.color.pls_wait_black_color));
                        RequestParams params = new RequestParams();
                        params.put("idusers", SessionManager.getUserId(getApplicationContext()));
                        // The reply is handled in onDeletedAccount, which also clears this loading
                        // overlay.
                        mRegisterLoginAsyncTask.deleteMyAccount(params);
                    }
                }
        );

        cancelTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", cancelTv.getText().toString());
                            bundle.putString("header", titleTv.getText().toString());
                            bundle.putString("desc", desTv.getText().toString());
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if ((mSignInDialog != null) && mSignInDialog.isShowing()) {
                            mSignInDialog.dismiss();
                        }
                    }
                }
        );

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogNewTheme);
        dialogBuilder.setView(dialogView);
        mSignInDialog = dialogBuilder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }

    /**
     * Asks for confirmation through the NetworkUtils dialog; cancelling does nothing. On confirm,
     * the saved package list and the "isNotGettingTimeStampFirstTime" flag are reset before
     * SessionManager.logoutUser runs.
     */
    private void LogoutUser() {
        NetworkUtils networkUtils = new NetworkUtils(this, this);
        networkUtils.showConnectionErrorDialog(
                this,
                getString(R.string.logout_caps),
                getString(R.string.logout_desc),
                getString(R.string.cancel),
                getString(R.string.logout_caps),
                new NetworkUtils.OnNetworkErrorDialogListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        LocalPreferences.savePackagedList(null, "package");
                        showLoading(getResources().getColor(R.color.pls_wait_black_color));
                        RequestParams params = new RequestParams();
                        params.put("idusers", SessionManager.getUserId(SignupActivity.this));
                        LocalPreferences.saveBooleanPreferences(SignupActivity.this,"isNotGettingTimeStampFirstTime",false);
                        SessionManager.logoutUser(
                                SignupActivity.this,
                                new LogoutListener() {
                                    @Override
                                    public void onSuccess() {
                                        // The Crisp chat session is reset only after a successful
                                        // logout. After a one-second delay ClosingActivity starts
                                        // with NEW_TASK and CLEAR_TOP, and finishAffinity closes
                                        // this activity and the ones below it in the task.
                                        Crisp.Session.reset();
                                        Handler handler = new Handler();
                                        handler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoading();
                                                        Intent intent = new Intent(SignupActivity.this, ClosingActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        startActivity(intent);
                                                        finishAffinity();
                                                    }
                                                },
                                                1000
                                        );
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        dismissLoading();
                                        showToast(message, false);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                });

    }

    /**
     * Logs out without a confirmation dialog and without resetting the chat session. After success
     * it also opens ClosingActivity, but it finishes only this activity rather than the whole
     * affinity.
     */
    public void forceLogOut() {
        showLoading(getResources().getColor(R.color.pls_wait_black_color));
        SessionManager.logoutUser(
                SignupActivity.this,
                new LogoutListener() {
                    @Override
                    public void onSuccess() {
                        Handler handler = new Handler();
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        Intent intent = new Intent(SignupActivity.this, ClosingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                },
                                1000
                        );
                    }

                    @Override
                    public void onFail(String message) {
                        dismissLoading();
                        showToast(message, false);
                    }
                }
        );
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume and set in onDestroy; only the GDPR success runnable reads this
        // flag.
        isStopped=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isStopped=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The selected year is ignored; only the keyboard flag is cleared.
     */
    @Override
    public void onYearSelect(String year) {
        isKeyboardOpen = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // views holds the views scaled down before PasswordUpdateActivity opened; resetting scale
        // and alpha to 1 restores the form when this screen returns.
        if (views!=null) {
            for(int i=0;i<views.length;i++) {
                views[i].setScaleX(1.0f);
                views[i].setScaleY(1.0f);
                views[i].setAlpha(1.0f);
            }
        }
        // Results the billing helper does not claim go to the superclass. Claimed results are
        // examined only when data is present and resultCode is 0, which is
        // Activity.RESULT_CANCELED.
        if (!mInAppHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (data != null) {
                int responseCode = mInAppHelper.mHelper.getResponseCodeFromIntent(data);
                if (resultCode == 0) {
                    // 7: the item is already owned
                    if (responseCode == 7) {
                        showLoading(getResources().getColor(R.color.light_grey_35_alpha));
                        // The user's stored plan picks which price to reload. For example,
                        // "Yearly" matches case-insensitively and loads the year SKU. An empty or
                        // unrecognised plan shows the purchase-fail dialog instead.
                        String userPlan = mUserDetails.getSubscriptionPlan();
                        if ((userPlan == null) || userPlan.isEmpty()) {
                            dismissLoading();
                            showPurchaseFailDialog();
                        } else {
                            if ((userPlan != null) && (userPlan.equalsIgnoreCase("monthly"))) {
                                mInAppHelper.loadSubscriptionPrice(SessionPurchaseHelper.MONTH_SKU_ID);
                            } else if ((userPlan != null) && (userPlan.equalsIgnoreCase("yearly"))) {
                                mInAppHelper.loadSubscriptionPrice(SessionPurchaseHelper.YEAR_SKU_ID);
                            } else {
                                dismissLoading();
                                showPurchaseFailDialog();
                            }
                        }

                    } else {
                        // Any cancelled purchase other than the already-owned case is reported as
                        // cancelled by the user.
                        dismissLoading();
                        showSubscriptionCancelDialog();
                    }
                }
            }
        }
    }

    /**
     * Uses the framework AlertDialog through a local reference rather than mSignInDialog, so it
     * neither closes nor is closed by the three shared dialogs.
     */
    void showSubscriptionCancelDialog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.purchase_cancelled));
        dialogBuilder.setNeutralButton("OK", null);
        android.app.AlertDialog mNetworkDialog = dialogBuilder.create();
        Window window = mNetworkDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mNetworkDialog.show();
        mNetworkDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                }
        );

    }

    /**
     * Groups the heading views under key 0 and the content container under key 1 for the scale-out
     * animation. Completion comes back through onScaleAnimationEnd, the callback registered in
     * onCreate.
     */
    private void slideAnimation() {
        Map animatorSetMap = new HashMap<>();
        Map topViewAnimatorSetMap = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
        Map contentViewAnimatorSetMap = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentsContainer);
        animatorSetMap.put(0, topViewAnimatorSetMap);
        animatorSetMap.put(1, contentViewAnimatorSetMap);
        mAnimationUtils.activityChangeScaleAnimation(animatorSetMap);
    }

    @Override
    public void onScaleAnimationEnd(View[] views) {
        // The animated views are kept so onActivityResult can reset them. Request code 1 goes to
        // PasswordUpdateActivity, with the default transition suppressed.
        this.views = views;
        startActivityForResult(new Intent(SignupActivity.this, PasswordUpdateActivity.class), 1);
        overridePendingTransition(0, 0);
    }
    @Override
    public void onDeletedAccount(ResponseStatus responseStatus, JSONObject response) {
        // FAIL only clears the overlay and shows a generic error. For SUCCESS, the body's own
        // success flag decides between the deletion sequence and a "unable to proceed" toast.
        switch (responseStatus) {
            case FAIL:
                dismissLoading();
                showToast(getString(R.string.something_went_wrong), false);
                break;
            case SUCCESS:
                Log.d("PRINTLN", response.toString());
                if (response != null) {
                    if (mRegisterLoginAsyncTask.isSuccess(response)) {
                        // The sequence shows the success layout and resets the chat session. After
                        // 500 ms it hides the layout and logs out, and after another 1000 ms it
                        // opens ClosingActivity and closes the task, so the screen changes at
                        // least 1.5 s after the reply.
                        showSuccessLayout(getString(R.string.deleted_successfully));
                        Crisp.Session.reset();
                        Handler handler = new Handler();
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideSuccessLayout();
                                        LocalPreferences.saveBooleanPreferences(SignupActivity.this,"isNotGettingTimeStampFirstTime",false);
                                        SessionManager.logoutUser(
                                                SignupActivity.this,
                                                new LogoutListener() {
                                                    @Override
                                                    public void onSuccess() {
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        dismissLoading();
                                                                        Intent intent = new Intent(SignupActivity.this, ClosingActivity.class);
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                        startActivity(intent);
                                                                        finishAffinity();
                                                                    }
                                                                },
                                                                1000
                                                        );
                                                    }

                                                    @Override
                                                    public void onFail(String message) {
                                                        // If logout fails after deletion, only a toast
                                                        // appears and the user stays on this screen.
                                                        showToast(message, false);
                                                    }
                                                }
                                        );
                                    }
                                },
                                500
                        );

                    } else {
                        showToast(getString(R.string.sorry_we_are_unable_to_proceed), false);
                    }
                }
                // Runs right after the delayed steps are scheduled, so the loading overlay is gone
                // while the success layout is still showing.
                dismissLoading();
                break;
        }
    }
    @Override
    public void onGdprDataSent(ResponseStatus responseStatus, JSONObject response) {

        // On a successful reply the success layout shows for 500 ms, and then the screen closes
        // through onBackPressed unless the activity has been destroyed by then.
        switch (responseStatus) {
            case FAIL:
                dismissLoading();
                showToast(getString(R.string.something_went_wrong), false);
                break;
            case SUCCESS:
                Log.d("PRINTLN",response.toString());
                if (response != null) {
                    if (mRegisterLoginAsyncTask.isSuccess(response)) {
                        showSuccessLayout(getString(R.string.datasent));
                        Handler handler = new Handler();
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideSuccessLayout();
                                        if (!isStopped) {
                                            onBackPressed();
                                        }
                                    }
                                },
                                500
                        );

                    } else {
                        showToast(getString(R.string.sorry_we_are_unable_to_proceed), false);

                    }
                }
                dismissLoading();
                break;
        }
    }
    @Override
    public void onPurchaseStart() {
        showLoading(getResources().getColor(R.color.light_grey_35_alpha));
    }


    /**
     * A non-null purchase in a failure callback still produces the success dialog and its
     * analytics; only a null purchase produces the fail dialog.
     */
    @Override
    public void onPurchaseFailed(String sku, Purchase purchase) {
        dismissLoading();
        if (purchase != null) {
            showPurchaseSuccessDialog(sku, purchase);
        } else {
            dismissLoading();
            showPurchaseFailDialog();
        }
    }

    @Override
    public void onPurchaseSuccess(String sku, Purchase purchase, boolean isAlreadyPurchased) {
        // A purchase that was already owned gets the same success dialog and analytics as a new
        // one.
        dismissLoading();
        showPurchaseSuccessDialog(sku, purchase);
    }

    @Override
    public void onPurchaseEndTasks() {
        dismissLoading();
    }



    /**
     * Shows the "already purchased" renewal message. It is used both when a stored plan is missing
     * for an owned item and when a purchase fails with no purchase object.
     */
    void showPurchaseFailDialog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.sub_renew_already_purchased));
        dialogBuilder.setNeutralButton("OK", null);
        android.app.AlertDialog mNetworkDialog = dialogBuilder.create();
        Window window = mNetworkDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mNetworkDialog.show();
        mNetworkDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                }
        );

    }

    @Override
    public void onFetchMonthSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            skuDetails.getPrice();

            // Store prices arrive in micro-units and are rounded up to a whole amount. For
            // example, 4990000 micros becomes 4.99 and then 5, giving mPrice "<symbol> 5".
            long monthlyPrice = skuDetails.getPriceAmountMicros();
            String monthlyPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

            float newMonthlyPrice = monthlyPrice / 1000000f;
            int intValue = (int)Math.ceil(newMonthlyPrice);
            String monthlySymbol = UtilityFunctions.getCurrencySymbol(monthlyPriceCurrencyCode);
            mPrice = monthlySymbol + " " + intValue;
            // Despite the field name, it receives the currency symbol returned for the currency
            // code, not a country code.
            mCountryCode = monthlySymbol;
        }
    }

    @Override
    public void onFetchYearSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            skuDetails.getPrice();

            long yearlyPrice = skuDetails.getPriceAmountMicros();
            String yearlyPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

            yearlyPrice = yearlyPrice / 1000000;
            String yearSymbol = UtilityFunctions.getCurrencySymbol(yearlyPriceCurrencyCode);
        }
    }

    @Override
    public void onFetchSingleUserSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            skuDetails.getPrice();

            long singleUserPrice = skuDetails.getPriceAmountMicros();
            String singleUserPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

            singleUserPrice = singleUserPrice / 1000000;
            String singleUserSymbol = UtilityFunctions.getCurrencySymbol(singleUserPriceCurrencyCode);
        }
    }

    @Override
    public void onPurchaseData(Purchase purchase, Inventory inventory, SkuDetails skuDetails) {
        // Only the no-purchase case is handled here; it clears the overlay and tells the user
        // nothing has been bought yet. A non-null purchase triggers nothing in this method.
        if (purchase == null) {
            dismissLoading();
            showNoSubscriptionDialog();
        }
    }

    void showNoSubscriptionDialog() {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.not_purchased_subscription_yet));
        dialogBuilder.setNeutralButton("OK", null);
        android.app.AlertDialog mNetworkDialog = dialogBuilder.create();
        Window window = mNetworkDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mNetworkDialog.show();
        mNetworkDialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                }
        );

    }

    void showPurchaseSuccessDialog(String sku, Purchase purchase) {
        // The dialog cannot be cancelled by back or outside taps. Its OK button closes it, and a
        // posted runnable also dismisses it after 2000 ms.
        final android.app.AlertDialog dialog;
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Thanks");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Your purchase was successful");
        alertDialogBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        dialog = alertDialogBuilder.create();
        dialog.show();
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                }
        );
        Handler handle = new Handler();
        handle.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                },
                2000
        );
        // Reports the price text, a label such as "monthly subscription", the SKU and the stored
        // symbol. If no month price was fetched, the price and symbol are empty strings.
        BrivaRaApplication.sendAppsFlyerPurchaseEvent(getApplicationContext(), mPrice, mSubscriptionPlan + " subscription", sku, mCountryCode);
        BrivaRaApplication.pyzePurchaseCustomEvent(getApplicationContext(), sku);
    }

    /**
     * Grows the spacer view to the parent height divided by 2.5, so for a 1000 px parent it
     * becomes 400 px high. The change is posted so it happens after the click has been handled.
     */
    private class OnEditTextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            isKeyboardOpen = true;
            new Handler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            double scrollValue = mParentLayout.getHeight() / 2.5;
                            LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    (int) scrollValue
                            );
                            mKeyboardDummyLayout.setLayoutParams(lLayoutParams);
                        }
                    }
            );
        }
    }

    /**
     * Passed to UtilityFunctions.setupUI in initSignup. When the keyboard is closed with back, the
     * spacer collapses to zero height.
     */
    private class OnEditTextBackPressedListener implements GibsonEditTextView.BackPressedListener {

        @Override
        public void onImeBack(GibsonEditTextView ctrl) {
            isKeyboardOpen = false;
            new Handler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    0
                            );
                            mKeyboardDummyLayout.setLayoutParams(lLayoutParams);
                        }
                    }
            );
        }
    }

    /**
     * Opens the database, reads the row for the session user id and closes the database before
     * returning. Callers check the result for null before using it.
     */
    private UserDetails getUserDetails() {
        DataBaseAccess dbHelper = new DataBaseAccess(this);
        dbHelper.openDataBase();
        UserDetails userDetails = dbHelper.getUserDetailsByUserID(SessionManager.getUserId(this));
        dbHelper.closeDataBase();
        return userDetails;
    }

    /**
     * Applies session and database values to the form. In profile mode the password row either
     * shows the stored password in the locked field or, when none is stored, has all its children
     * hidden; the repeat row's children are always hidden there.
     */
    private void setUserData() {

        if ((SessionManager.isNonLoggedInUser(this)) ||
                (SessionManager.getIsLoggedIn(this))) {
            String pwd = SessionManager.getPassword(this);
            if ((pwd == null) || (pwd.isEmpty())) {
                for(int i=0;i<mPwdParentLayout.getChildCount();i++) {
                    mPwdParentLayout.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                mPasswordEdt.setText(pwd);
            }
            for(int i=0;i<mRepPwdParentLayout.getChildCount();i++) {
                mRepPwdParentLayout.getChildAt(i).setVisibility(View.GONE);
            }
            // The button keeps its sign-up label in sign-up mode and reads "update" for session
            // users.
            mRegisterTv.setText(R.string.update);
        }

        if (mUserDetails != null) {
            String email = mUserDetails.getEmail();
            String firstName = mUserDetails.getFirstName();
            String sessionFirstName = SessionManager.getFirstName(this);
            String lastName = mUserDetails.getLastName();
            String birthYear = mUserDetails.getBirthYear();
            String gender = mUserDetails.getGender();
            // The literal text "null" is treated like a missing value for every stored field, so
            // it is never shown in an input.
            if ((email != null) && (!email.equals("null"))) {
                mEmailEdt.setText(email);
            }
            // The first name saved in the session at the last update wins over the database copy.
            if ((sessionFirstName != null) && (!sessionFirstName.equals("null"))) {
                mFirstNameEdt.setText(sessionFirstName);
            } else if ((firstName != null) && (!firstName.equals("null"))) {
                mFirstNameEdt.setText(firstName);
            }
            if ((birthYear != null) && (!birthYear.equals("null"))) {
            }
            if ((lastName != null) && (!lastName.equals("null"))) {
                mLastNameEdt.setText(lastName);
            }
            if ((gender != null) && (!gender.equals("null"))) {
                mSelectedGender = gender;
            }
        }
    }

    @Override
    public void onRegister(ResponseStatus responseStatus, JSONObject response) {
        switch (responseStatus) {
            case FAIL:
                dismissLoading();
                showToast(getString(R.string.we_got_error_from_server_please_try_again), false);
                break;
            case SUCCESS:
                Log.d("PRINTLN", response.toString());
                if (response != null) {
                    // fetchData decides success. On success the typed password is saved to the
                    // session, which is where setUserData reads it later, and the user details are
                    // reloaded. After 500 ms the success layout hides and the screen closes.
                    if (mRegisterLoginAsyncTask.fetchData(response)) {
                        SessionManager.setPassword(SignupActivity.this, mPasswordEdt.getText().toString());
                        dismissLoading();
                        mUserDetails = getUserDetails();
                        showSuccessLayout(getString(R.string.registered_successfully));
                        Handler handler = new Handler();
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideSuccessLayout();
                                        mRegisterTv.setText(R.string.update);
                                        onBackPressed();

                                    }
                                },
                                500
                        );
                    } else {
                        // Any body that fetchData rejects is reported as an email that is already
                        // registered.
                        dismissLoading();
                        showToast(getString(R.string.sorry_this_email_is_already_registered_with_us), false);
                    }
                } else {
                    dismissLoading();
                    showToast(getString(R.string.we_got_error_from_server_please_try_again), false);
                }
        }
    }

    @Override
    public void onLogin(ResponseStatus responseStatus, JSONObject response) {
    }

    @Override
    public void onUpdate(ResponseStatus responseStatus, JSONObject response) {
        switch (responseStatus) {
            case FAIL:
                dismissLoading();
                break;
            case SUCCESS:
                Log.d("PRINTLN", response.toString());
                try {
                    // Success is the "code" field compared as text with "200". A missing field
                    // throws a JSON exception, which the catch below turns into the check-details
                    // toast.
                    if(response.getString("code").equalsIgnoreCase("200")){
                        try {
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_profile_updated", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissLoading();
                        showSuccessLayout(getString(R.string.saved_successfully));
                        Log.d("PRINTLN", response.toString());
                        if (response != null) {
                            mRegisterLoginAsyncTask.fetchData(response);
                            mUserDetails = getUserDetails();
                            // Subscription details are pushed only for a session user with a
                            // transaction id that is non-empty and not "0".
                            String transactionId = SessionManager.getAndTransactionId(getApplicationContext());
                            if (((SessionManager.isNonLoggedInUser(getApplicationContext())) || (SessionManager.getIsLoggedIn(getApplicationContext()))) &&
                                    (transactionId != null) && (!transactionId.isEmpty()) && (!transactionId.equalsIgnoreCase("0"))) {
                                CommonHelper.updateSubscriptionDetails(this, null, mUserDetails);
                            }
                        }
                        if(mUserDetails!=null) {
                            // The full name sent is the first and last name joined with one space,
                            // so an empty last name leaves a trailing space.
                            BrivaRaApplication.pyzeProfileCustomEvent(getApplicationContext(), mUserDetails.getFirstName() + " " + mUserDetails.getLastName(),
                                    mUserDetails.getEmail(), mUserDetails.getIsSubscribed());
                            BrivaRaApplication.appsFlyerUserInfo(SessionManager.getUserId(getApplicationContext()), mUserDetails.getEmail());
                            BrivaRaApplication.postPyzeUserTraits(this, mUserDetails.getEmail(), mUserDetails.getFirstName() + " " + mUserDetails.getLastName(), SessionManager.getAppLanguage(this, this.getResources()), mUserDetails.getIsSubscribed());
                        }
                        Handler handler = new Handler();
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        hideSuccessLayout();
                                        mRegisterTv.setText(R.string.update);

                                    }
                                },
                                500
                        );
                    }

                    else{
                        // An "Email already Exist" reply also clears the email field; both
                        // branches show the same check-details toast.
                        if(response.getString("desc").equalsIgnoreCase("Email already Exist")){
                            showToast(res.getString(R.string.check_your_details), false);
                            mEmailEdt.getText().clear();
                            mEmailLayout.clearFocus();
                        }
                        else {
                            showToast(res.getString(R.string.check_your_details), false);
                        }
                        dismissLoading();
                    }
                }
                catch(Exception e){
                    showToast(res.getString(R.string.check_your_details), false);
                    dismissLoading();
                    e.printStackTrace();
                }

                break;
        }
    }

    private void updateUser(Purchase purchase) {
        if (mUserDetails == null) {
            mUserDetails = getUserDetails();
        }
        if (mUserDetails != null) {
            // Purchase time is formatted in UTC with a fixed US-locale pattern, so the text does
            // not depend on the device's time zone or language.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            TimeZone tz = TimeZone.getTimeZone("UTC");
            Calendar c = Calendar.getInstance(tz);
            c.setTimeInMillis(purchase.getPurchaseTime());
            Date date = c.getTime();
            String dateOfSubscription = dateFormat.format(date);
            String currentExpiryDate = mUserDetails.getExpiryDate();
            if (mSubscriptionPlan.toLowerCase().equalsIgnoreCase("monthly".toLowerCase())) {
                c.add(Calendar.DATE, 30);
                Date expiryDate = c.getTime();
                boolean isExpired = true;
                try {
                    // The stored expiry is compared with the purchase time plus 30 days. For
                    // example, a stored expiry 40 days after the purchase is kept, while one 10
                    // days after is replaced. A null or unparsable stored expiry leaves isExpired
                    // true, so it is replaced.
                    isExpired = (dateFormat.parse(currentExpiryDate).getTime() > c.getTimeInMillis()) ? false : true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (isExpired) {
                    currentExpiryDate = dateFormat.format(expiryDate);
                }
            } else if (mSubscriptionPlan.toLowerCase().equalsIgnoreCase("yearly".toLowerCase())) {
                c.add(Calendar.DATE, 365);
                Date expiryDate = c.getTime();
                boolean isExpired = true;
                try {
                    isExpired = (dateFormat.parse(currentExpiryDate).getTime() > c.getTimeInMillis()) ? false : true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (isExpired) {
                    currentExpiryDate = dateFormat.format(expiryDate);
                }
            }
            String transactionId = purchase.getOrderId();
            String pToken = purchase.getToken();
            // When the purchase has an empty order id, the purchase token is sent as the
            // transaction id.
            if (transactionId.isEmpty()) {
                transactionId = pToken;
            }
            RequestParams params = new RequestParams();
            params.put("idusers", SessionManager.getUserId(this));
            params.put("susbcriptionplan", mSubscriptionPlan.toLowerCase());
            params.put("dateofsubcription", dateOfSubscription);
            params.put("andtransactionid", transactionId);
            params.put("andtoken", pToken);
            mRegisterLoginAsyncTask.updateUser(params);
        }
    }

    @Override
    public void onFetchSkuDetails(SkuDetails skuDetails) {
    }

    @Override
    public void onConnectionSuccess() {

    }

    @Override
    public void onConnectionFail() {

    }
    @Override
    public void onBackPressed() {
        // After the default back handling, the exit uses the slide-right animation; onRegister and
        // the GDPR success runnable also close the screen through this method.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_right_out);
        finish();

    }

}
