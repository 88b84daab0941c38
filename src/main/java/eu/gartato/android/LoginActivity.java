/*
 * Runs the sign-in screen, which offers Facebook, email magic-link and YouSee login, and sends
 * each choice through a terms-acceptance activity first (request code 19901). The step field picks
 * which of four stacked panels onShowPopup fades in: 0 is the options, 1 the email entry, 2 the
 * wait-for-magic-link panel and 3 the first-name entry. Every successful path ends in onRegister,
 * which stores session data through SessionManager, waits briefly, loads categories from the local
 * database and hands off to goToHomeScreenActivity to choose the next activity. While panel 2 is
 * shown, a single-thread scheduled executor polls the server every ten seconds; onShowPopup,
 * onRegister, onBackPressed and onDestroy all shut it down.
 */
package eu.gartato.android;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brivara.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.async_tasks.FetchCategoryDetailFromDataBase;
import eu.gartato.android.async_tasks.FetchUserDetails;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.database_helper.DataBaseListener;
import eu.gartato.android.listeners.LogoutListener;
import eu.gartato.android.listeners.YouSeeListener;
import eu.gartato.android.subscription_sharing.SubOwner;
import eu.gartato.android.terms.TermsAndConditionsFullActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.DeviceUtils;
import eu.gartato.android.utils.GibsonEditTextView;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.YouSeePopup;
import eu.gartato.android.web_services.APIResponseListener;
import eu.gartato.android.web_services.ResponseStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements both register-task listener interfaces, but only onRegister does work here. The
 * magic-link, YouSee and first-name flows also call it directly with their own server responses,
 * so it is the single place where a login is finished.
 */
public class LoginActivity extends BrivaRaBaseActivity implements RegisterLoginAsyncTask.RegisterLoginListener, RegisterLoginAsyncTask.UpdateUserListener {
    /**
     * FROM_LOGIN is set true on the VideoActivity intent when a non-YouSee login comes back
     * without a first name. FROM_VIDEO is read in getViewToOpen to open directly on the first-name
     * panel.
     */
    public static final String FROM_LOGIN = "from_login";
    public static final String FROM_VIDEO = "from_video";
    private LinearLayout facebook_button, email_button, yousee_button;
    private RelativeLayout first_screen, second_screen, third_screen, fourth_screen;
    private GibsonEditTextView email_second, fourth_name;
    private GibsonTextView account_chooser_tv, second_go, fourth_go, third_email, toast_msg_tv;
    /**
     * Panel index 0 to 3 read by onShowPopup, which forces it back to 0 unless isActivityResult or
     * the onChange argument is true.
     */
    private int step = 0;
    /**
     * Receives Facebook login results, which onActivityResult forwards for every request code
     * other than 19901.
     */
    private CallbackManager callbackManager;
    private AccessToken accessToken;
    /**
     * Records which login button was pressed before the terms activity opens, so onActivityResult
     * knows which flow to start and onRegister knows whether to tag the login as email. It stays
     * empty until a button is pressed, and in that case no branch in onActivityResult matches.
     */
    private String selection_state = "";
    private RelativeLayout hudView;
    private ImageView close_popup;
    private FrameLayout popup_view, toast_layout;
    private RelativeLayout rlLoginBox;
    private LinearLayout try_again;
    private FrameLayout yousee_popup_view;
    /**
     * Mirrors the toAddMoreJoySessions intent extra from initView, and is read again in the
     * delayed part of onRegister to set the deep-login flags.
     */
    boolean isNeedToaddFressSession = false;
    /**
     * Becomes true once the terms are accepted. From then on onShowPopup(false) keeps the step it
     * was given instead of resetting to 0, and the magic-link and first-name transitions depend on
     * that.
     */
    boolean isActivityResult = false;
    /**
     * Created once in onCreate with this activity as both the register and the update listener,
     * and reused for every registerUser and fetchData call.
     */
    RegisterLoginAsyncTask mRegisterLoginAsyncTask;
    private String accessTokenString = "";
    private String fbId = "";
    /**
     * Holds the address typed on panel 1, assigned only after it passes validation in
     * onClickGoButton. Magic-link creation and polling send it, and panel 2 displays it. The
     * Facebook callback declares its own local email and does not touch this field.
     */
    private String email = "";
    /**
     * True from startTimer until stopTimer. callMagicLinkCreationApi reads it to avoid starting a
     * second poller, and goToHomeScreenActivity reads it to stop a running one.
     */
    private boolean isTimerRunning = false;
    /**
     * Non-null only while polling is scheduled. stopTimer sets it back to null, so a later
     * startTimer builds a fresh executor.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Category list passed in by a caller that used FROM_VIDEO. When it is non-null,
     * goToHomeScreenActivity forwards it to the home screen instead of the list loaded from the
     * database.
     */
    private ArrayList<CategoryData> categoryDataArrayList;
    private ProgressBar magicLinkIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The task receives this activity twice, once as the register listener in the constructor
        // and once as the update listener through setUpdateListener.
        mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(this, this);
        mRegisterLoginAsyncTask.setUpdateListener(this);
        firebaseTrackWithScreen("", "login_options");
        initView();
        // The Facebook callback is registered after the views exist because its handlers hide
        // hudView. onActivityResult forwards results only when callbackManager is non-null, so
        // Facebook results are ignored if this setup threw.
        prepareFBCallback();
    }

    /**
     * Registers the one callback on the shared LoginManager. Login itself is not started here but
     * in onActivityResult after the terms are accepted, and each outcome lands in one of the three
     * overrides below.
     */
    private void prepareFBCallback() {
        try {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d("PRINTLN", loginResult.toString());
                    // The token object and its string are kept in fields; the string is logged as
                    // received but not printed.
                    accessToken = loginResult.getAccessToken();
                    accessTokenString = accessToken.getToken();
                    Log.d("PRINTLN", "accessTokenString received");
                    // Asks the Graph API for the current user's profile with the token just
                    // received. The field list is attached below, before executeAsync sends the
                    // request, and the resulting JSON arrives in onCompleted.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    Log.d("PRINTLN", String.valueOf(object));
                                    try {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fb_registration_method", "facebook");
                                        BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("fb_mobile_complete_registration", bundle);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    /**Analytics*/
                                    try {
                                        // The login time is formatted as weekday, day, month, year
                                        // and 24-hour time in the default locale. The same string
                                        // goes into SessionManager and into a Firebase user
                                        // property.
                                        String lastLoginDate = new SimpleDateFormat("EEE, dd MMM yyyy, HH:mm:ss").format(Calendar.getInstance().getTime());
                                        SessionManager.setLastLoginDate(LoginActivity.this, lastLoginDate);
                                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("login_last_date", lastLoginDate);
                                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("login_type", "facebook");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    RequestParams params = new RequestParams();
                                    try {
                                        // fbId is reset first so an id from an earlier attempt is
                                        // never sent. Every missing profile key becomes an empty
                                        // string rather than an error.
                                        fbId = "";
                                        if (object.has("id")) {
                                            fbId = object.getString("id");
                                        }
                                        params.put("facebookid", fbId);
                                        params.put("firstname", object.has("first_name") ? object.getString("first_name") : "");
                                        params.put("lastname", object.has("last_name") ? object.getString("last_name") : "");
                                        String email = "";
                                        if (object.has("email")) {
                                            email = object.getString("email");
                                        }
                                        params.put("email", email);
                                        // An email address is required. With one, the user is
                                        // registered as type facebook with an empty password;
                                        // without one, the Facebook session is ended and a dialog
                                        // explains why.
                                        if (!TextUtils.isEmpty(email)) {
                                            params.put("gender", "");
                                            params.put("type", "facebook");

                                            params.put("password", "");
                                            params.put("idpreferredlanguage", SessionManager.getLanguageId(getApplicationContext()));

                                            // For a YouSee-flagged session,
                                            // callInstallDeviceWrapper first registers a new
                                            // device, stores the new user id and keys, and then
                                            // calls registerUser with that id. Otherwise the
                                            // currently stored user id is attached right away.
                                            if (SessionManager.isYouSee(LoginActivity.this)) {
                                                callInstallDeviceWrapper("facebook", params);
                                            } else {
                                                params.put("idusers", SessionManager.getUserId(getApplicationContext()));
                                                mRegisterLoginAsyncTask.registerUser(params);
                                            }
                                        } else {
                                            try {
                                                // The progress overlay is hidden and the Facebook
                                                // session is logged out before the dialog is shown,
                                                // so the next Facebook attempt begins without the
                                                // token that lacked email access.
                                                hudView.setVisibility(View.GONE);
                                                FacebookSdk.sdkInitialize(getApplicationContext());
                                                LoginManager.getInstance().logOut();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            showFacebookNoEmailAccessDialog();
                                        }
                                    } catch (Exception e) {
                                        // Any JSON or request failure hides the overlay and logs
                                        // out of Facebook without showing a message to the user.
                                        e.printStackTrace();
                                        hudView.setVisibility(View.GONE);
                                        try {
                                            FacebookSdk.sdkInitialize(getApplicationContext());
                                            LoginManager.getInstance().logOut();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                            });
                    Bundle parameters = new Bundle();
                    // These are the profile fields requested from the Graph API; the handler reads
                    // only id, first_name, last_name and email.
                    parameters.putString("fields", "id,name,gender,first_name,email,last_name");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    Log.d("PRINTLN", "on cancel");
                    hudView.setVisibility(View.GONE);
                    showToast(getResources().getString(R.string.fb_login_cancel));
                    try {
                        FacebookSdk.sdkInitialize(getApplicationContext());
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d("PRINTLN", "on error");
                    hudView.setVisibility(View.GONE);
                    try {
                        FacebookSdk.sdkInitialize(getApplicationContext());
                        LoginManager.getInstance().logOut();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getApplicationContext(), exception.getLocalizedMessage(),
                            Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    AlertDialog mFbNoEmailDialog;

    /**
     * Reuses the shared login_dialog layout with the sign-in button and its middle spacer hidden,
     * leaving one acknowledge button. Any earlier instance is dismissed first, so only one of
     * these dialogs is shown at a time.
     */
    void showFacebookNoEmailAccessDialog() {
        if (mFbNoEmailDialog != null && mFbNoEmailDialog.isShowing()) {
            mFbNoEmailDialog.dismiss();
        }
        View customLayout = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = customLayout.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView signInTv = customLayout.findViewById(R.id.dialog_sign_in_tv);

        final GibsonTextView titleTv = customLayout.findViewById(R.id.dialog_title_tv);
        final GibsonTextView desTv = customLayout.findViewById(R.id.dialog_des_tv);

        FrameLayout spaceMid = customLayout.findViewById(R.id.dialog_space_view_middle);
        spaceMid.setVisibility(View.GONE);
        signInTv.setVisibility(View.GONE);
        titleTv.setText(R.string.fb_email_login_error_title);
        titleTv.setAllCaps(true);
        desTv.setText(R.string.fb_email_login_error);
        desTv.setAllCaps(false);
        cancelTv.setText(R.string.cancel_subscription_website_okay);

        cancelTv.setRobotoTypeface(Typeface.NORMAL);
        titleTv.setRobotoTypeface(Typeface.NORMAL);
        desTv.setRobotoTypeface(Typeface.BOLD);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismissal is reported to Firebase with the button, title and description
                // texts before the dialog closes; an analytics failure does not stop the dismiss.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", desTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mFbNoEmailDialog != null && mFbNoEmailDialog.isShowing()) {
                    mFbNoEmailDialog.dismiss();
                }
            }
        });
        final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DialogNewTheme);

        alert.setView(customLayout);
        mFbNoEmailDialog = alert.create();
        Window window = mFbNoEmailDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The dialog sits at the bottom of the screen and the dim flag is cleared, so the login
        // panels stay fully visible behind it.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        // The dialog is shown only when the activity is not finishing, because showing a window
        // for an activity that is being torn down fails.
        if (!LoginActivity.this.isFinishing()) {
            mFbNoEmailDialog.show();
        }
    }

    /**
     * Binds every view, routes each button's click to onClick, slides the login box up and chooses
     * the header text from the intent. It then calls getViewToOpen, which must run last because
     * onShowPopup touches the panels bound here.
     */
    private void initView() {
        close_popup = findViewById(R.id.close_popup);
        first_screen = findViewById(R.id.first_screen);
        second_screen = findViewById(R.id.second_screen);
        third_screen = findViewById(R.id.third_screen);
        fourth_screen = findViewById(R.id.fourth_screen);
        hudView = findViewById(R.id.hudView);
        magicLinkIndicator = findViewById(R.id.magic_link_indicator);
        // Tints the spinner's indeterminate drawable with a fixed grey, using SRC_IN so only the
        // drawable's own pixels are recoloured.
        magicLinkIndicator.getIndeterminateDrawable().setColorFilter(Color.parseColor("#9E9E9E"), PorterDuff.Mode.SRC_IN);
        rlLoginBox = findViewById(R.id.rlLoginBox);
        facebook_button = findViewById(R.id.facebook_button);
        email_button = findViewById(R.id.email_button);
        yousee_button = findViewById(R.id.yousee_button);
        email_second = findViewById(R.id.email_second);
        fourth_name = findViewById(R.id.fourth_name);
        third_email = findViewById(R.id.third_email);
        account_chooser_tv = findViewById(R.id.account_chooser_tv);
        toast_msg_tv = findViewById(R.id.toast_msg_tv);
        second_go = findViewById(R.id.second_go);
        fourth_go = findViewById(R.id.fourth_go);
        yousee_popup_view = findViewById(R.id.yousee_popup_view);
        toast_layout = findViewById(R.id.toast_layout);
        try_again = findViewById(R.id.try_again);
        /** OnClick Listener */
        close_popup.setOnClickListener(this);
        facebook_button.setOnClickListener(this);
        email_button.setOnClickListener(this);
        yousee_button.setOnClickListener(this);
        second_go.setOnClickListener(this);
        try_again.setOnClickListener(this);
        fourth_go.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        rlLoginBox.startAnimation(animation);

        // The toAddMoreJoySessions extra switches the header to the create-profile text and arms
        // the deep-login flags used after registration.
        if (getIntent() != null && getIntent().getBooleanExtra("toAddMoreJoySessions", false)) {
            account_chooser_tv.setText(R.string.ceate_your_profile);
            isNeedToaddFressSession = true;
        } else {
            isNeedToaddFressSession = false;
            account_chooser_tv.setText(R.string.okay_how_do_you_have_an_account);
        }
        getViewToOpen();
    }

    /**
     * With FROM_VIDEO, step is set to 3 and onShowPopup gets onChange true, which keeps step 3
     * even though isActivityResult is still false. Otherwise the options panel is shown, and the
     * YouSee button appears only when the stored language id equals one fixed value. Any
     * exception, including a failed cast of the category extra, is only logged.
     */
    private void getViewToOpen() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra(FROM_VIDEO, false)) {
                // This is an unchecked cast of a Serializable extra; a mismatched type throws
                // ClassCastException into the catch below, and step then stays at its previous
                // value.
                categoryDataArrayList = (ArrayList<CategoryData>) getIntent().getSerializableExtra("category");
                step = 3;
                onShowPopup(true);
            } else {
                onShowPopup(false);
                if (SessionManager.getLanguageId(this).equalsIgnoreCase("1012")) {
                    yousee_button.setVisibility(View.VISIBLE);
                } else {
                    yousee_button.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Polling is stopped on every back press, even when the press only closes the YouSee popup
        // or is ignored.
        stopTimer();
        if (yousee_popup_view != null && yousee_popup_view.getVisibility() == View.VISIBLE) {
            yousee_popup_view.setVisibility(View.GONE);
        } else {
            // Back is swallowed while the first-name panel is visible. Together with the close
            // button being hidden on that panel, this means the user can leave it only by
            // submitting a name.
            if (fourth_screen.getVisibility() != View.VISIBLE) {
                super.onBackPressed();
                overridePendingTransition(0, R.anim.fade_out_alpha);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; afterwards the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.close_popup:
                try {
                    // finish does not call onDestroy right away, so polling is stopped explicitly
                    // before the close animation runs.
                    stopTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                overridePendingTransition(0, R.anim.fade_out_alpha);
                break;

            case R.id.yousee_button:
                onClickYouseeButton();
                break;

            case R.id.email_button:
                firebaseTrackWithScreen("", "login_email");
                onClickEmailButton();
                break;

            case R.id.facebook_button:
                onClickFacebookButton();
                break;

            case R.id.second_go:
                onClickGoButton();
                break;
            case R.id.try_again:
                // Try again returns to the email panel with onChange true. That keeps step 1
                // regardless of isActivityResult and clears the email field when the panel
                // appears.
                step = 1;
                onShowPopup(true);
                break;
            case R.id.fourth_go:
                onClickFourthGo();
                break;
        }
    }

    /**
     * Each of the three login buttons logs its method to Firebase, records selection_state and
     * opens the terms screen with needAcceptance set. The result comes back to onActivityResult
     * under request code 19901, where the recorded state picks the flow.
     */
    private void onClickFacebookButton() {
        try {
            /*Analytics*/
            Bundle params = new Bundle();
            params.putString("method", "facebook");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        selection_state = "facebook";
        Intent termsConditionIntent = new Intent(this, TermsAndConditionsFullActivity.class);
        termsConditionIntent.putExtra("needAcceptance", true);
        startActivityForResult(termsConditionIntent, 19901);
    }

    private void onClickEmailButton() {
        try {
            /*Analytics*/
            Bundle params = new Bundle();
            params.putString("method", "email");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        selection_state = "email";
        Intent termsConditionIntent = new Intent(this, TermsAndConditionsFullActivity.class);
        termsConditionIntent.putExtra("needAcceptance", true);
        startActivityForResult(termsConditionIntent, 19901);
    }

    private void onClickYouseeButton() {
        try {
            /*Analytics*/
            Bundle params = new Bundle();
            params.putString("method", "yousee");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("login", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        selection_state = "yousee";
        Intent termsConditionIntent = new Intent(this, TermsAndConditionsFullActivity.class);
        termsConditionIntent.putExtra("needAcceptance", true);
        startActivityForResult(termsConditionIntent, 19901);
    }

    /**
     * Returns true only when the user is neither subscribed nor a special user.
     */
    private boolean isBlocker() {
        boolean isBlocker = !SessionManager.isSubscribed(LoginActivity.this) && !SessionManager.isSpecialUser(LoginActivity.this);
        return isBlocker;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19901) {
            System.out.println("TutorialActivity.onActivityResult DDGG 1");
            if (CommonHelper.IS_ACCEPTED) {
                // This must be set before onShowPopup(false) is called, or step would be reset to
                // 0 and the email panel would never appear.
                isActivityResult = true;
                if (selection_state.equalsIgnoreCase("email")) {
                    step = 1;
                    onShowPopup(false);
                } else if (selection_state.equalsIgnoreCase("facebook")) {
                    System.out.println("LoginActivity.onActivityResult");
                    hudView.setVisibility(View.VISIBLE);
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                } else if (selection_state.equalsIgnoreCase("yousee")) {
                    proceedYouseeLogin();
                }
            }
        } else {
            // Any other request code is passed to the Facebook CallbackManager, which calls
            // onSuccess, onCancel or onError on the callback registered in prepareFBCallback.
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Used when a YouSee-flagged session switches to email or Facebook. It first deletes the
     * locally stored purchased and listened session details, then registers this device. On code
     * 200 it stores the new user id, API key, device id, user key and optional proxy token. Option
     * email continues to magic-link creation and ignores params, which is null on that path; any
     * other option sends params to registerUser. Other codes lead to no further step, and a parse
     * exception runs the whole call again with the same arguments.
     */
    private void callInstallDeviceWrapper(String option, RequestParams params) {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(this);
        dataBaseAccess.openDataBase();
        dataBaseAccess.deletePurchasedSessionDetails();
        dataBaseAccess.deleteListenedSessionDetails();
        dataBaseAccess.closeDataBase();

        RequestParams params1 = new RequestParams();
        params1.add("key", "YOUR_INSTALL_KEY");
        params1.add("idlanguage", SessionManager.getLanguageId(this));
        // The device UUID comes from DeviceUtils and identifies this installation to the server.
        String uuid = DeviceUtils.getDeviceID(this);
        params1.add("deviceuuid", uuid);

        AsyncTaskCreator.post("https://backend.example/app_32q/public/index.php/api/installdevice", params1, new APIResponseListener() {

            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {

                try {
                    String code = jsonResponse.getString("code");
                    String desc = jsonResponse.getString("desc");
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject result = jsonResponse.getJSONObject("result");
                        String idusers = result.getString("idusers");
                        String apikey = result.getString("apikey");
                        String iddevices = result.getString("iddevices");
                        String userkey = result.getString("userkey");
                        // The token field is optional in the response; when it is missing an empty
                        // string is stored as the proxy token.
                        String proxyToken = result.has("token") ? result.getString("token") : "";
                        SessionManager.setUserId(LoginActivity.this, idusers);
                        SessionManager.setApiKey(LoginActivity.this, apikey);
                        SessionManager.setIdDevices(LoginActivity.this, iddevices);
                        SessionManager.setUserKey(LoginActivity.this, userkey);
                        SessionManager.setAppRunningForFirstTime(LoginActivity.this, 1);
                        SessionManager.setProxyToken(LoginActivity.this, proxyToken);

                        if (option.equalsIgnoreCase("email")) {
                            callMagicLinkCreationApi();
                        } else {
                            // This reads the user id that was just stored above, so the
                            // registration is tied to the newly installed device rather than the
                            // previous user.
                            params.put("idusers", SessionManager.getUserId(getApplicationContext()));
                            mRegisterLoginAsyncTask.registerUser(params);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callInstallDeviceWrapper(option, params);
                }

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiFail() {
                // A network failure hides the overlay and shows a generic failure banner; it is
                // not retried.
                hudView.setVisibility(View.GONE);
                showToast("Could not sign in");
            }
        }, UtilityFunctions.getHeaders(this));
    }


    /**
     * Sends consent, the validated email, the language id and the user id to request a magic link.
     * On a msg of success it stores the email as the pending magic email, moves to panel 2 and
     * starts polling. Any other response or an exception shows a retry message and keeps the user
     * on the email panel.
     */
    private void callMagicLinkCreationApi() {
        RequestParams params = new RequestParams();
        params.add("consent", "1");
        params.add("email", email);
        params.add("idpreferredlanguage", SessionManager.getLanguageId(this));
        params.add("idusers", SessionManager.getUserId(this));
        AsyncTaskCreator.post("https://backend.example/app_32q/public/index.php/api/tryAuthEmail", params, new APIResponseListener() {

            @Override
            public void onApiStart() {
                hudView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {
                try {
                    if (jsonResponse != null && jsonResponse.has("msg") && jsonResponse.getString("msg").equalsIgnoreCase("success")) {
                        // onShowPopup(false) keeps step 2 only because isActivityResult is already
                        // true from the terms acceptance.
                        step = 2;
                        hudView.setVisibility(View.GONE);
                        SessionManager.saveMagicEmail(LoginActivity.this, email);
                        onShowPopup(false);
                        // onShowPopup has just run stopTimer and cleared isTimerRunning, so this
                        // check passes and polling starts after the panel switch. If the calls ran
                        // in the opposite order, the new executor would be shut down as soon as it
                        // started.
                        if (!isTimerRunning) {
                            startTimer();
                        }
                    } else {
                        showToast("Magic Link couldn't be sent. Please try again!");
                        hudView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Magic Link couldn't be sent. Please try again!");
                    hudView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiFail() {
                hudView.setVisibility(View.GONE);
                showToast(res.getString(R.string.magic_link_not_available));
            }
        }, UtilityFunctions.getHeaders(this));
    }

    /**
     * Wraps checkMagicLink so the executor calls it on every tick.
     */
    private Runnable getNewRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                checkMagicLink();
            }
        };
    }

    /**
     * Runs on the executor thread each time the timer fires, posting the email, user id, app
     * version and SDK level. Only a msg of success acts: it stops polling, clears the YouSee flag
     * and hands the response to onRegister as a success. Other replies and failures are only
     * logged, so polling simply carries on. Because the post returns before its reply arrives,
     * replies to earlier checks can still be pending when the next tick fires.
     */
    private void checkMagicLink() {
        Log.d("PRINTLN", "Checking magic link");
        RequestParams params = new RequestParams();
        params.add("email", email);
        params.add("idusers", SessionManager.getUserId(this));
        params.put("appver", "and_4.2.21");
        params.put("osver", Build.VERSION.SDK_INT);
        AsyncTaskCreator.post("https://backend.example/app_32q/public/index.php/api/checkVerificationStatus", params, new APIResponseListener() {

            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiResponse(JSONObject jsonResponse) {
                try {
                    if (jsonResponse.has("msg") && jsonResponse.getString("msg").equalsIgnoreCase("success")) {
                        stopTimer();
                        SessionManager.setYouSee(LoginActivity.this, false);
                        onRegister(ResponseStatus.SUCCESS, jsonResponse);
                        Log.d("PRINTLN", "LOGIN SUCCESS MAGIC LINK");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiFail() {
                Log.d("PRINTLN", "api failed");
            }
        }, UtilityFunctions.getHeaders(this), true);
    }

    private void startTimer() {
        // The flag is set before the early return, so a call while the executor already exists
        // still reports that polling is running.
        isTimerRunning = true;
        if (scheduledExecutorService != null) {
            return;
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first check runs with no delay and then every 10 seconds. For example, a link
        // confirmed 25 seconds after the panel opens is detected on the check at 30 seconds, the
        // fourth one.
        scheduledExecutorService.scheduleAtFixedRate(getNewRunnable(), 0, 10, TimeUnit.SECONDS);
    }

    @Override
    protected void onDestroy() {
        // Polling is stopped before the activity is destroyed so no further checks call back into
        // the finished activity.
        stopTimer();
        super.onDestroy();
    }

    /**
     * shutdown lets a tick that is already running finish but schedules no more. The field is set
     * to null so the next startTimer creates a new executor instead of returning early.
     */
    private void stopTimer() {
        isTimerRunning = false;
        if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }


    /**
     * Always stops magic-link polling first; callers that want polling on panel 2 start it again
     * afterwards. When neither isActivityResult nor onChange is true, step is reset to 0 whatever
     * the caller set. Each case fades its panel in and, when the animation starts, hides the other
     * three and sets the close button's visibility.
     */
    private void onShowPopup(final boolean onChange) {
        stopTimer();
        if (!isActivityResult && !onChange) {
            step = 0;
        }
        switch (step) {
            case 0:
                first_screen.animate()
                        .alpha(1)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                first_screen.setVisibility(View.VISIBLE);
                                first_screen.setAlpha(0);
                                second_screen.setVisibility(View.GONE);
                                third_screen.setVisibility(View.GONE);
                                fourth_screen.setVisibility(View.GONE);
                                close_popup.setVisibility(View.VISIBLE);
                            }
                        });
                break;
            case 1:
                second_screen.animate()
                        .alpha(1)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                if (onChange) {
                                    // The email field is cleared only for onChange calls, which is
                                    // the try-again path; the first visit after the terms keeps
                                    // whatever text was there.
                                    email_second.getText().clear();
                                }
                                second_screen.setVisibility(View.VISIBLE);
                                second_screen.setAlpha(0);
                                first_screen.setVisibility(View.GONE);
                                third_screen.setVisibility(View.GONE);
                                fourth_screen.setVisibility(View.GONE);
                                close_popup.setVisibility(View.VISIBLE);
                                email_second.requestFocus();
                            }
                        });
                break;
            case 2:
                third_screen.animate()
                        .alpha(1)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the fade-in ends, the screen view is logged and the
                                // confirmation text is filled with the email the link was sent to.
                                super.onAnimationEnd(animation);
                                firebaseTrackWithScreen("", "login_magic_link");
                                third_email.setText(email);
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                first_screen.setVisibility(View.GONE);
                                second_screen.setVisibility(View.GONE);
                                third_screen.setVisibility(View.VISIBLE);
                                fourth_screen.setVisibility(View.GONE);
                                third_screen.setAlpha(0);
                                close_popup.setVisibility(View.VISIBLE);

                            }
                        });
                break;
            case 3:
                fourth_screen.animate()
                        .alpha(1)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                // The header is replaced with a fixed first-name prompt, and the
                                // close button is hidden so this panel cannot be dismissed.
                                account_chooser_tv.setVisibility(View.VISIBLE);
                                account_chooser_tv.setText("Please Enter first name");
                                first_screen.setVisibility(View.GONE);
                                second_screen.setVisibility(View.GONE);
                                third_screen.setVisibility(View.GONE);
                                fourth_screen.setVisibility(View.VISIBLE);
                                fourth_screen.setAlpha(0);
                                close_popup.setVisibility(View.GONE);

                            }
                        });
                break;
        }

    }


    /**
     * Shows the YouSee popup and, once it delivers an authorization code, runs a chain: exchange
     * the code for tokens, fetch the user info, then register the YouSee user with the server.
     * Each link starts the next only on success, and every failure hides the overlay and runs
     * putToLogout.
     */
    private void proceedYouseeLogin() {
        try {
            YouSeePopup youSeePopup = new YouSeePopup(LoginActivity.this);
            yousee_popup_view.setVisibility(View.VISIBLE);
            youSeePopup.handleYouSeePopup(null, yousee_popup_view, new YouSeeListener() {
                @Override
                public void onShowPopup() {

                }

                @Override
                public void onDismissPopup() {
                    yousee_popup_view.setVisibility(View.GONE);
                }

                @Override
                public void onLoginSuccess(String authcode) {
                    Log.d("PRINTLN", "authcode received");
                    hudView.setVisibility(View.VISIBLE);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.addHeader("Content-Type", "application/json");
                    // The token request waits up to 45000 ms, which is 45 seconds, before failing.
                    client.setTimeout(45000);
                    StringEntity entity = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("grant_type", "authorization_code");
                        jsonObject.put("code", authcode);
                        jsonObject.put("redirect_uri", "https://app.example/youseeoauth/callback.php");
                        // The grant type, code and redirect address are sent as a JSON body. If
                        // building it throws, entity stays null and the post below is still sent.
                        entity = new StringEntity(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    client.post(getApplicationContext(), YouSeePopup.YOU_SEE_TOKEN_URL, entity, "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            try {
                                String responseString = new String(responseBody);
                                Log.d("PRINTLN", "token response received");
                                JSONObject result = new JSONObject(responseString);

                                String access_token = result.getString("access_token");
                                String refresh_token = result.getString("refresh_token");
                                String expires_in = result.getString("expires_in");
                                // The expiry time is now plus expires_in seconds converted to
                                // milliseconds; for example, expires_in "3600" gives the current
                                // time plus 3,600,000 ms. A value that is not an integer makes
                                // parseLong throw, which leads to the catch and a logout.
                                SessionManager.setYouSeeExpired(LoginActivity.this, System.currentTimeMillis() + Long.parseLong(expires_in) * 1000);
                                getYouSeeUserInfo(access_token, refresh_token, expires_in);
                            } catch (Exception e) {
                                e.printStackTrace();
                                hudView.setVisibility(View.GONE);
                                putToLogout();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            try {
                                // new String on a null body would throw here as well, and the
                                // catch below takes the same hide-and-logout path.
                                String errorString = new String(responseBody);
                                Log.d("PRINTLN", "error String: " + errorString);
                                hudView.setVisibility(View.GONE);
                                putToLogout();
                            } catch (Exception e) {
                                e.printStackTrace();
                                hudView.setVisibility(View.GONE);
                                putToLogout();
                            }
                        }
                    });
                }

                @Override
                public void onLoginError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the YouSee logout popup with empty callbacks. Every failure in the YouSee chain ends
     * here, and the result of the logout is not used.
     */
    private void putToLogout() {
        YouSeePopup youSeePopup = new YouSeePopup(this);
        youSeePopup.handleYouseeLogoutPopup(this, new LogoutListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Calls the YouSee user-info endpoint with the access token as a Bearer header and takes the
     * "sub" field as the customer id. The three token values are passed on unchanged to
     * authYouSeeUsingSubId.
     */
    private void getYouSeeUserInfo(final String access_token, final String refresh_token, final String expires_in) {

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json");
        client.addHeader("Authorization", "Bearer " + access_token);
        client.get(YouSeePopup.YOU_SEE_USER_INFO, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseString = new String(responseBody);
                    Log.d("PRINTLN", "responseString: " + responseString);
                    JSONObject result = new JSONObject(responseString);
                    String customerid = result.getString("sub");
                    authYouSeeUsingSubId(customerid, access_token, refresh_token, expires_in);

                } catch (Exception e) {
                    hudView.setVisibility(View.GONE);
                    putToLogout();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    String errorString = new String(responseBody);
                    Log.d("PRINTLN", "errorString: " + errorString);
                    hudView.setVisibility(View.GONE);
                    putToLogout();
                } catch (Exception e) {
                    e.printStackTrace();
                    hudView.setVisibility(View.GONE);
                    putToLogout();
                }
            }
        });

    }

    /**
     * Registers the YouSee customer with the server, sending the raw tokens, the expires_in value
     * in seconds (not the expiry time stored earlier), the app and OS versions and the stored
     * proxy token. Only a response whose code is 200 counts as success; any other code, a parse
     * error or a network failure logs the user out of YouSee.
     */
    private void authYouSeeUsingSubId(final String customerId, final String access_token, final String refresh_token, final String expires_in) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("type", "yousee");
        requestParams.add("customerid", customerId);
        requestParams.add("idusers", SessionManager.getUserId(this));
        requestParams.add("youseetoken", access_token);
        requestParams.add("expiredon", expires_in);
        requestParams.add("refreshtoken", refresh_token);
        requestParams.add("appver", "and_4.2.21");
        requestParams.add("osver", String.valueOf(Build.VERSION.SDK_INT));
        String proxyToken = SessionManager.getProxyToken(this);
        requestParams.add("token", proxyToken);
        AsyncTaskCreator.post("https://backend.example/app_32q/public/index.php/api/registeryouseeuser", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseString = new String(responseBody);
                    JSONObject result = new JSONObject(responseString);
                    if (result.has("code") && result.getString("code").equalsIgnoreCase("200")) {
                        try {
                            String lastLoginDate = new SimpleDateFormat("EEE, dd MMM yyyy, HH:mm:ss").format(Calendar.getInstance().getTime());
                            SessionManager.setLastLoginDate(LoginActivity.this, lastLoginDate);
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("login_last_date", lastLoginDate);
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("login_type", "yousee");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            /*FB Analytics Event - complete registration*/
                            Bundle bundle = new Bundle();
                            bundle.putString("fb_registration_method", "yousee");
                            BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("fb_mobile_complete_registration", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The YouSee flag is set before onRegister, so the later first-name checks
                        // in onRegister and goToHomeScreenActivity treat this user as YouSee and
                        // skip the name prompt.
                        SessionManager.setYouSee(LoginActivity.this, true);
                        onRegister(ResponseStatus.SUCCESS, result);
                        hudView.setVisibility(View.GONE);
                        showToast(res.getString(R.string.logged_in_successfully), true);
                    } else {
                        hudView.setVisibility(View.GONE);
                        putToLogout();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hudView.setVisibility(View.GONE);
                    putToLogout();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    String responseString = new String(responseBody);
                    JSONObject result = new JSONObject(responseString);
                    hudView.setVisibility(View.GONE);
                    putToLogout();

                } catch (Exception e) {
                    e.printStackTrace();
                    hudView.setVisibility(View.GONE);
                    putToLogout();
                }
            }
        });
    }

    /**
     * This listener callback does nothing; login results come in through onRegister.
     */
    @Override
    public void onLogin(ResponseStatus status, JSONObject response) {

    }

    @Override
    public void onRegister(final ResponseStatus status, final JSONObject response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case SUCCESS:
                        stopTimer();
                        Log.d("PRINTLN", "onRegister: " + String.valueOf(response));
                        if (response != null) {
                            // The response is passed to the register task's fetchData only when it
                            // is non-null. A null response still reaches the delayed block, which
                            // then throws into its catch and shows the sign-in failure banner.
                            mRegisterLoginAsyncTask.fetchData(response);

                        }

                        try {
                            String lastLoginDate = new SimpleDateFormat("EEE, dd MMM yyyy, HH:mm:ss").format(Calendar.getInstance().getTime());
                            SessionManager.setLastLoginDate(LoginActivity.this, lastLoginDate);
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("login_last_date", lastLoginDate);
                            // The login_type property is written here only for the email flow; the
                            // Facebook and YouSee flows set it themselves before they reach
                            // onRegister.
                            if (selection_state.equalsIgnoreCase("email")) {
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("login_type", "email");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            /*Log the CompleteRegistration Event*/
                            Bundle params = new Bundle();
                            params.putString("fb_registration_method", "email");
                            params.putString("fb_currency", "DKK");
                            BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("fb_mobile_complete_registration", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        hudView.setVisibility(View.GONE);
                        showToast(res.getString(R.string.logged_in_successfully), true);
                        SessionManager.setIsLoggedIn(LoginActivity.this, true);
                        SessionManager.setNonLoggedInUser(LoginActivity.this, false);
                        // This covers the toAddMoreJoySessions intent; the delayed block below
                        // sets the same two flags again through isNeedToaddFressSession, which
                        // initView derived from the same extra.
                        if (getIntent()!= null && getIntent().getBooleanExtra("toAddMoreJoySessions", false)) {
                            SessionManager.setMoreJoySessionsProvided(LoginActivity.this, true);
                            CommonHelper.ISDEEPLOGIN = true;
                        }

                        // The no-argument Handler binds to the current thread's looper, which is
                        // the UI thread because this code runs inside runOnUiThread. The 500 ms
                        // delay comes after the success banner is shown and before navigation
                        // starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (isNeedToaddFressSession) {
                                        CommonHelper.ISDEEPLOGIN = true;
                                        SessionManager.setMoreJoySessionsProvided(LoginActivity.this, true);
                                    }
                                    // The response is expected to contain result.details with
                                    // firstname and email strings and an optional subowner object.
                                    // A missing required key throws into the catch below, which
                                    // shows the sign-in failure banner.
                                    JSONObject resultJson = response.getJSONObject("result");
                                    JSONObject details = resultJson.getJSONObject("details");
                                    final String fname = details.getString("firstname");
                                    SessionManager.setFirstName(LoginActivity.this, fname);
                                    // optJSONObject returns null when subowner is absent, and a
                                    // null subowner clears the one stored from an earlier login.
                                    JSONObject subOwnerObj = resultJson.getJSONObject("details").optJSONObject("subowner");
                                    if (subOwnerObj != null) {
                                        Gson gson = new GsonBuilder().create();
                                        SubOwner subOwner = gson.fromJson(subOwnerObj.toString(), SubOwner.class);
                                        SessionManager.setSubOwner(LoginActivity.this, subOwner);
                                    } else {
                                        SessionManager.setSubOwner(LoginActivity.this, null);
                                    }
                                    // A non-YouSee user with an empty first name is sent to
                                    // VideoActivity with FROM_LOGIN and this activity finishes;
                                    // the return skips category loading. YouSee users go on to the
                                    // home flow even with an empty name.
                                    if (!SessionManager.isYouSee(LoginActivity.this) && fname.isEmpty()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SessionManager.setFirstName(LoginActivity.this, "");
                                                Intent baseIntent = new Intent(LoginActivity.this, VideoActivity.class);
                                                baseIntent.putExtra(FROM_LOGIN, true);
                                                startActivity(baseIntent);
                                                finish();
                                            }
                                        });

                                        return;
                                    }
                                    SessionManager.setFirstName(LoginActivity.this, fname);
                                    String email = resultJson.getJSONObject("details").getString("email");
                                    SessionManager.setEmail(LoginActivity.this, email);
                                    {
                                        // The overlay stays visible while categories load on the
                                        // thread pool. Only a non-null list continues to
                                        // goToHomeScreenActivity; a null list or a database
                                        // failure leaves the overlay up and takes no further step.
                                        hudView.setVisibility(View.VISIBLE);
                                        FetchCategoryDetailFromDataBase fetchCategoryDetailFromDataBase = new FetchCategoryDetailFromDataBase(LoginActivity.this, new DataBaseListener() {
                                            @Override
                                            public void onInsertionComplete() {

                                            }

                                            @Override
                                            public void onFetchComplete(Object categoryDataArrayList) {
                                                if (categoryDataArrayList != null) {
                                                    ArrayList<CategoryData> arrayList = (ArrayList<CategoryData>) categoryDataArrayList;
                                                    int size = arrayList.size();
                                                    goToHomeScreenActivity(arrayList);
                                                }
                                            }

                                            @Override
                                            public void onDataBaseActionFail() {

                                            }
                                        });
                                        fetchCategoryDetailFromDataBase.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showToast("Could not sign in");
                                }
                            }
                        }, 500);

                        break;
                    // The FAIL case only hides the overlay; any message has to come from the
                    // caller.
                    case FAIL:
                        hudView.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    @Override
    public void onUpdate(ResponseStatus status, JSONObject response) {

    }

    /**
     * Stops any polling, then fetches the user's details from the server and picks where to go
     * when the fetch completes. Users who are not subscribed, not special and have not seen the
     * offer go to TutorialActivity, and this activity stays in the back stack. Otherwise a
     * non-YouSee logged-in user with no first name is sent to panel 3, and everyone else goes to
     * the home screen.
     */
    private void goToHomeScreenActivity(final ArrayList<CategoryData> categoryDataArrayList1) {
        if (isTimerRunning) {
            stopTimer();
        }
        getIntent();
        FetchUserDetails fetchUserDetails = new FetchUserDetails(LoginActivity.this, new FetchUserDetails.FetchUserDetailsCompletion() {
            @Override
            public void onCompleteFetchDetails() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The completion callback may arrive off the UI thread, so all view and
                        // navigation work is posted with runOnUiThread.
                        hudView.setVisibility(View.GONE);
                        if (!SessionManager.isSubscribed(LoginActivity.this) && !SessionManager.isSpecialUser(LoginActivity.this) && !SessionManager.isOfferScreenShown(LoginActivity.this)) {
                            Intent tutorialIntent = new Intent(LoginActivity.this, TutorialActivity.class);
                            startActivity(tutorialIntent);
                            overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
                        } else {
                            if (!SessionManager.isYouSee(LoginActivity.this) && SessionManager.getIsLoggedIn(LoginActivity.this)) {
                                String firstName = SessionManager.getFirstName(LoginActivity.this);
                                if (firstName.isEmpty()) {
                                    // onShowPopup(false) keeps step 3 only while isActivityResult
                                    // is true; with it false, the options panel would be shown
                                    // instead.
                                    step = 3;
                                    onShowPopup(false);
                                    return;
                                }
                            }
                            Intent intent = new Intent(LoginActivity.this, HomeScreenActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes the existing activities,
                            // so the home screen becomes the root and back does not return to
                            // login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // A category list passed in with FROM_VIDEO takes precedence over the
                            // list just loaded from the database. If both are null, no category
                            // extra is sent.
                            if (LoginActivity.this.categoryDataArrayList != null) {
                                intent.putExtra("category", LoginActivity.this.categoryDataArrayList);
                            } else if (categoryDataArrayList1 != null) {
                                intent.putExtra("category", categoryDataArrayList1);
                            }
                            SubOwner subOwner = SessionManager.getSubOwner(LoginActivity.this);
                            // When a subscription owner with a non-empty name is stored,
                            // navigation waits until the user presses OK on the info dialog; with
                            // no owner it happens immediately.
                            if (subOwner != null && subOwner.getName() != null && !subOwner.getName().isEmpty()) {
                                subscritionInfoDialog(LoginActivity.this, subOwner.getName(), new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        finish();
                                    }
                                });
                            } else {
                                startActivity(intent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }
                        }
                    }
                });

            }

            @Override
            public void onFailedFetchDetails() {
                // A failed detail fetch hides the overlay and shows the failure banner, and the
                // user stays on the login screen.
                hudView.setVisibility(View.GONE);
                showToast(res.getString(R.string.fetch_user_data_failed));
            }
        });
        fetchUserDetails.fetchUserDetailsFromServer(this);
    }


    /**
     * The one-argument form always uses the failure background colour.
     */
    protected void showToast(final String msg) {
        showToast(msg, false);
    }

    @Override
    protected void showToast(final String msg, final boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast_msg_tv.setText(msg);
                findViewById(R.id.toast_layout_root).setBackgroundColor(res.getColor(isSuccess ? R.color.toast_bg_success : R.color.toast_bg_fail));
                Animation anim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.slide_in);
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideToast();
                            }
                        }, 1000);
                    }
                });
                toast_layout.startAnimation(anim);
                toast_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void hideToast() {
        toast_layout.animate()
                .translationY(0)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toast_layout.setVisibility(View.GONE);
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
     * An empty field and an address rejected by UtilityFunctions.EmailValidator each show their
     * own message and send nothing. A valid address is stored in the email field and the saved
     * magic email is cleared until the server confirms a new link. A YouSee-flagged session
     * registers a fresh device first, passing null params, which the email branch never reads.
     */
    private void onClickGoButton() {

        String emailStr = email_second.getText().toString();
        if (emailStr.isEmpty()) {
            showToast(res.getString(R.string.please_enter_your_email_address));
        } else {
            if (UtilityFunctions.EmailValidator(emailStr)) {
                email = emailStr;
                SessionManager.saveMagicEmail(LoginActivity.this, "");
                if (SessionManager.isYouSee(LoginActivity.this)) {
                    callInstallDeviceWrapper("email", null);
                } else {
                    callMagicLinkCreationApi();
                }
            } else {
                showToast(res.getString(R.string.please_enter_a_valid_email_address));
            }
        }
    }

    /**
     * Sends the typed first name to the update endpoint with the user id and language. Whatever
     * JSON comes back is handed to onRegister as a success, so the response has to carry
     * result.details with firstname and email for the login to complete. An empty name shows a
     * prompt and sends nothing.
     */
    private void onClickFourthGo() {
        final String firstname = fourth_name.getText().toString();
        firebaseTrackWithScreen("", "login_first_name");
        if (firstname.isEmpty()) {
            showToast(res.getString(R.string.enter_your_first_name));
        } else {
            RequestParams params = new RequestParams();
            params.put("idusers", SessionManager.getUserId(this));
            params.put("firstname", firstname);
            params.put("idpreferredlanguage", SessionManager.getLanguageId(this));
            AsyncTaskCreator.post("https://backend.example/app_32q/public/index.php/api/updateuser", params, new APIResponseListener() {
                @Override
                public void onApiStart() {
                    hudView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onApiResponse(JSONObject json) {
                    onRegister(ResponseStatus.SUCCESS, json);
                }

                @Override
                public void onApiFail() {
                    hudView.setVisibility(View.GONE);
                    showToast("Update user failed");
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }
            }, UtilityFunctions.getHeaders(this));
        }

    }

    /**
     * Kept in a field so a second call while the dialog is showing returns early, and so the OK
     * handler can dismiss it.
     */
    private AlertDialog subscritionInfoDialog;

    /**
     * Shows a non-cancelable bottom dialog naming the subscription owner, with the cancel button
     * and its left spacer hidden so OK is the only way out. Pressing OK logs the dismissal, closes
     * the dialog and runs the runnable, which is how goToHomeScreenActivity continues to the home
     * screen. Any exception while building it is only logged, and in that case the runnable never
     * runs.
     */
    private void subscritionInfoDialog(Context context, String agent, Runnable runnable) {
        try {
            if (subscritionInfoDialog != null && subscritionInfoDialog.isShowing()) {
                return;
            }
            View customLayout = LayoutInflater.from(context).inflate(R.layout.progress_measure_dialog, null);
            final GibsonTextView cancelTv = customLayout.findViewById(R.id.dialog_cancel_tv);
            final GibsonTextView yesTv = customLayout.findViewById(R.id.dialog_sign_in_tv);
            final GibsonTextView titleTv = customLayout.findViewById(R.id.dialog_title_tv);
            View leftView = customLayout.findViewById(R.id.leftView);
            String headertxt = context.getString(R.string.measure_progress_header).toUpperCase();
            titleTv.setText(headertxt);
            final GibsonTextView desTv = customLayout.findViewById(R.id.dialog_des_tv);
            FrameLayout spaceMid = customLayout.findViewById(R.id.dialog_space_view_middle);
            cancelTv.setRobotoTypeface(Typeface.BOLD);
            titleTv.setRobotoTypeface(Typeface.NORMAL);
            desTv.setRobotoTypeface(Typeface.BOLD);
            titleTv.setTextSize(16);
            leftView.setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
            String title = getString(R.string.thank_you_title);
            titleTv.setText(title);
            // The agent name is formatted into the subowner_subscription string to build the
            // description text.
            String des = String.format(getString(R.string.subowner_subscription), agent);
            desTv.setText(des);
            String ok = getString(R.string.ok);
            yesTv.setText(ok);
            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", yesTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", desTv.getText().toString());
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (subscritionInfoDialog != null && subscritionInfoDialog.isShowing()) {
                        subscritionInfoDialog.dismiss();
                    }
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
            final AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.DialogNewTheme);

            alert.setView(customLayout);
            subscritionInfoDialog = alert.create();
            Window window = subscritionInfoDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            // Because the dialog cannot be cancelled, back presses and outside touches do not
            // close it; navigation continues only through the OK handler.
            subscritionInfoDialog.setCancelable(false);
            // The context is cast to Activity to check isFinishing, so callers have to pass an
            // activity; a non-activity context would throw into the catch and the dialog would not
            // appear.
            if (!((Activity) context).isFinishing()) {
                subscritionInfoDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
