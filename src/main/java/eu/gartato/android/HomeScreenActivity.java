/*
 * Builds the home screen, a wheel whose first entry is "my sessions" or "learn more", whose middle
 * entries are category names and whose last entry is search. onCreate picks where the categories
 * come from: local preferences or the database when there is no active network and a user id is
 * stored, otherwise the launching intent with the database as fallback. Every loading path
 * finishes by running initView. That method slides the layout in, fills and animates the wheel,
 * and then handles deep links, the feedback video popup and the deferred data sync. A wheel click
 * stores its position and starts a scale animation, and onScaleAnimationEnd routes on that
 * position. Negative positions are reserved for deep-link targets. The static
 * categoryDataArrayList is shared by the loaders, the in-place filters and the click routing.
 */
package eu.gartato.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.brivara.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.async_tasks.FetchCategoryDetailFromDataBase;
import eu.gartato.android.async_tasks.SyncApiData1;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.PackageSessionData;
import eu.gartato.android.data.Question1Data;
import eu.gartato.android.data.Question2Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.database_helper.DataBaseListener;
import eu.gartato.android.feedback.FeedbackActivity;
import eu.gartato.android.feedback.RateActivity;
import eu.gartato.android.feedback.VideoActivity;
import eu.gartato.android.feedback.WriteFeedbackActivity;
import eu.gartato.android.free_universe.FreeUniverseSessionListActivity;
import eu.gartato.android.learnmore.LearnMoreActivity;
import eu.gartato.android.myprofile.MyProfileActivity;
import eu.gartato.android.myprofile.SignupActivity;
import eu.gartato.android.package_sessions.PackageSessionsListActivity;
import eu.gartato.android.search.SearchActivity;
import eu.gartato.android.session.SessionsListActivity;
import eu.gartato.android.sessiondetail.MySessionListActivity;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import eu.gartato.android.subscription.SubscriptionActivity;
import eu.gartato.android.subscription_sharing.SubOwner;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.WheelListView;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeScreenActivity extends BrivaRaBaseActivity implements WheelListView.OnScrollListener, WheelListView.OnValueChangeListener, WheelListView.OnValueClickListenerRelativeToRaw, AnimationUtils.ScaleAnimationEnd {
    private static final String TAG = "HomeScreenActivity";
    public static ArrayList<CategoryData> tempCategoryDataArrayList;
    /**
     * Shared category list, reassigned by each loader and then filtered in place by
     * createCategoryNameArray. Wheel entry i (for 0 < i < last) maps to element i - 1 of this
     * list.
     */
    public static ArrayList<CategoryData> categoryDataArrayList;
    /**
     * SEARCH and LEARN_MORE start with English text and are overwritten in onCreate with
     * lower-cased localized strings. Because they are static, the overwrite is seen by every
     * instance.
     */
    public static String SEARCH = "search";
    public static String LEARN_MORE = "learn more";
    /**
     * Compared with categoryNames[0] using equals in isMySession. It must therefore hold exactly
     * the lower-cased string that changeCategoryFirstItem writes.
     */
    String MY_SESSIONS = "my sessions";
    /**
     * The trial video feedback dialog. It is kept so that a second call can dismiss the first one,
     * and so that the button handlers can close it.
     */
    AlertDialog mSessionCompleteDialog;
    AnimationUtils mAnimationUtils;
    /**
     * Wheel texts. Index 0 is MY_SESSIONS or LEARN_MORE, the last index is SEARCH, and the indexes
     * between them follow the filtered, sorted category list.
     */
    private String[] categoryNames;
    private WheelListView categoryNamesWheel;
    /**
     * Last clicked wheel index, or a deep-link code from -1 to -8. onScaleAnimationEnd reads it to
     * pick the next screen.
     */
    private int position = 0;
    /**
     * Set when the sync was due at the end of the intro animation but the app was in the
     * background. onResume uses it to start the sync later.
     */
    private boolean isAppWasInBG = false;
    UserDetails mUserDetails;
    /**
     * Kept so that subscritionInfoDialog returns early when this dialog is already showing, and so
     * that its OK button can dismiss it.
     */
    private AlertDialog subscritionInfoDialog;

    static {
        // Gives the shared list a non-null value before any loader or filter touches it.
        categoryDataArrayList = new ArrayList<CategoryData>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the loaders because initView, animateView and onValueClick all drive
        // their animations through this helper.
        mAnimationUtils = new AnimationUtils(this);


        SubOwner subOwner = SessionManager.getSubOwner(HomeScreenActivity.this);
        String subOwnerPopup = SessionManager.getSubOwnerPopup(HomeScreenActivity.this);


        // The subscription-owner dialog appears only when a non-empty popup marker and an owner
        // are both stored. The dialog method clears the marker, so it is shown once per stored
        // marker.
        if (subOwnerPopup != null && !subOwnerPopup.isEmpty() && subOwner != null) {
            subscritionInfoDialog(HomeScreenActivity.this, subOwner.getName());
        }


        // Fills mUserDetails, which showPopupForVideo reads later. The field stays null when the
        // database has no row for the stored user id.
        getUserDetails();


        final ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        String userId = SessionManager.getUserId(HomeScreenActivity.this);
        // The offline path needs both no active network and a non-empty stored user id. Without a
        // user id, the intent path is used even when offline.
        if (networkInfo == null && userId != null && !userId.isEmpty()) {
            try {

                // Reads the cached category list stored under "category_array_list". A non-empty
                // cache goes to getCategoryDetailsOffline1. An empty or missing cache falls to the
                // database read in getCategoryDetailsOffline.
                categoryDataArrayList = LocalPreferences.getCategoryArrayList(HomeScreenActivity.this, "category_array_list");

                if (categoryDataArrayList != null) {


                    if (categoryDataArrayList.size() > 0) {
                        getCategoryDetailsOffline1(new Runnable() {

                            @Override
                            public void run() {
                                initView();
                            }
                        });
                    } else {
                        // The shared list is empty here, so getCategoryDetailsOffline queries the
                        // database before it runs initView.
                        getCategoryDetailsOffline(new Runnable() {

                            @Override
                            public void run() {
                                initView();
                            }
                        });

                    }

                } else {
                    getCategoryDetailsOffline(new Runnable() {

                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }

            } catch (Exception ee) {
                ee.printStackTrace();
            }

        } else {
            // Online, or with no stored user id, the categories come from the intent extra
            // "category". The database is the fallback.
            getCategoryDetails(new Runnable() {

                @Override
                public void run() {
                    initView();
                }
            });
        }

        // Registers this activity so the helper calls onScaleAnimationEnd after the animation that
        // onValueClick starts.
        mAnimationUtils.setScaleAnimationEnd(this);

        // These strings are set after the loaders may already have run initView. The wheel is only
        // filled after the 300 ms delay inside initView, so these values are in place by the time
        // createCategoryNameArray reads them.
        MY_SESSIONS = getString(R.string.sessions).toLowerCase();
        SEARCH = getString(R.string.search).toLowerCase();
        LEARN_MORE = getString(R.string.learn_more).toLowerCase();


        try {
            System.out.println("SubscriptionActivity.onClick===============" + SessionManager.getAndTransactionId(HomeScreenActivity.this));

            Bundle bundle = new Bundle();
            // Language id "1012" is logged as "da" and any other id as "en". An exception anywhere
            // in this block is caught, and only the analytics calls are skipped.
            bundle.putString("language", SessionManager.getLanguageId(HomeScreenActivity.this)
                    .equalsIgnoreCase("1012") ? "da" : "en");

            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("Dashboard", bundle);


            String userId2 = SessionManager.getUserId(HomeScreenActivity.this);
            // An empty user id is not sent as a user property, and neither is the literal text
            // "null". The same rule applies to the purchase date below.
            if (userId2 != null && !userId2.isEmpty() && !userId2.equalsIgnoreCase("null"))
                BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("user_id", userId2);

            String date = SessionManager.getPurchasedDate(HomeScreenActivity.this);

            if (date != null && !date.isEmpty() && !date.equalsIgnoreCase("null"))
                BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("purchase_date", date);


        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);


            // getNetworkInfo can return null for a network type the device lacks. The catch below
            // keeps onCreate going in that case. When neither type is connected, the
            // connection_status property is left unchanged.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


            if (wifi.isConnectedOrConnecting()) {
                BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("connection_status", "wifi");
            } else if (mobile.isConnectedOrConnecting()) {
                BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("connection_status", "data");
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

        firebaseTrackWithScreen("", "dashboard");


        // Fetches the instance id token only to print it. A failed task is logged and ends the
        // callback early.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }


                        try {
                            // Get new Instance ID token

                            String token = task.getResult().getToken();

                            System.out.println("HomeScreenActivity.onComplete tokennnn" + token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


        // After 30 seconds, the help dialog appears only if the wheel was never scrolled, touched
        // or clicked. Each of those sets HOME_SCREEN_POPUP. SessionManager must also report that
        // the dialog has not yet been shown for the home screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CommonHelper.HOME_SCREEN_POPUP && !SessionManager.isIntercomPopupShownForHomeScreen(HomeScreenActivity.this)) {
                    CrispHelper.getInstance().showIntercomDialog(HomeScreenActivity.this, getString(R.string.need_any_help), "home");
                }
            }
        }, 30000);
    }


    /**
     * Reuses the progress_measure_dialog layout as a one-button notice. It hides the cancel button
     * and the left view, and fills the text with the owner's name. The dialog sits at the bottom
     * with no dimming, cannot be cancelled, and is only shown while the activity is not finishing.
     * The stored popup marker is cleared whether or not the dialog was shown.
     */
    private void subscritionInfoDialog(Context context, String subOwnerName) {

        try {
            if (subscritionInfoDialog != null && subscritionInfoDialog.isShowing()) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View content = inflater.inflate(R.layout.progress_measure_dialog, null);
            GibsonTextView cancel_tv = (GibsonTextView) content.findViewById(R.id.dialog_cancel_tv);
            GibsonTextView sigin_in_tv = (GibsonTextView) content.findViewById(R.id.dialog_sign_in_tv);

            GibsonTextView title_tv = (GibsonTextView) content.findViewById(R.id.dialog_title_tv);
            View leftView = (View) content.findViewById(R.id.leftView);
            title_tv.setText(context.getString(R.string.measure_progress_header).toUpperCase());
            GibsonTextView dialog_des_tv = (GibsonTextView) content.findViewById(R.id.dialog_des_tv);
            FrameLayout dialog_space_view_middle = (FrameLayout) content.findViewById(R.id.dialog_space_view_middle);

            cancel_tv.setRobotoTypeface(Typeface.BOLD);
            title_tv.setRobotoTypeface(Typeface.NORMAL);
            dialog_des_tv.setRobotoTypeface(Typeface.BOLD);
            title_tv.setTextSize(16);
            leftView.setVisibility(View.GONE);
            cancel_tv.setVisibility(View.GONE);


            title_tv.setText(getString(R.string.thank_you_title));
            // The subowner_subscription string is used as a format pattern, with subOwnerName
            // substituted for its placeholder.
            dialog_des_tv.setText(String.format(getString(R.string.subowner_subscription), subOwnerName));
            sigin_in_tv.setText(getString(R.string.ok));

            sigin_in_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (subscritionInfoDialog != null && subscritionInfoDialog.isShowing()) {
                        subscritionInfoDialog.dismiss();
                    }

                }
            });

            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.DialogNewTheme);
            dialog.setView(content);
            subscritionInfoDialog = dialog.create();
            Window window = subscritionInfoDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            // Clears only the FLAG_DIM_BEHIND bit by AND-ing with its complement. Every other
            // window flag keeps its value.
            layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(layoutParams);
            subscritionInfoDialog.setCancelable(false);
            if (!((Activity) context).isFinishing()) {
                subscritionInfoDialog.show();
            }
            SessionManager.setSubOwnerPopup(HomeScreenActivity.this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database, reads the user row for the stored user id, and closes the database again
     * before returning.
     */
    private void getUserDetails() {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(getApplicationContext());
        dataBaseAccess.openDataBase();
        mUserDetails = dataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(getApplicationContext()));
        dataBaseAccess.closeDataBase();

    }

    /**
     * Shows the bottom, non-cancellable feedback video dialog, dismissing any earlier instance
     * first. Both buttons log a "popup_dismiss" event carrying the pressed button's text, the
     * header and the description. The decline button only closes the dialog. The accept button
     * closes it and, 200 ms later, starts the camera and microphone permission request.
     */
    private void showTrialVideoFeedbackDialog(final Context context) {

        if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
            mSessionCompleteDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.login_dialog, null);

        final GibsonTextView cancel_tv = (GibsonTextView) content.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView titleTv = (GibsonTextView) content.findViewById(R.id.dialog_title_tv);
        final GibsonTextView discTv = (GibsonTextView) content.findViewById(R.id.dialog_des_tv);
        final GibsonTextView sigIntv = (GibsonTextView) content.findViewById(R.id.dialog_sign_in_tv);

        cancel_tv.setText(getString(R.string.no_thanks_txt).toUpperCase());

        sigIntv.setText(R.string.sure_its_grt);

        discTv.setText(R.string.trial_expire_video_popup);

        titleTv.setText(getString(R.string.congratulations).toUpperCase());

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Bundle bundle = new Bundle();
                    // The visible button label is logged as the type, so the logged value follows
                    // the current translation of no_thanks_txt.
                    bundle.putString("type", cancel_tv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", discTv.getText().toString());

                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                    mSessionCompleteDialog.dismiss();
                }


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSessionCompleteDialog.dismiss();
                    }
                }, 200);
            }
        });
        sigIntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", sigIntv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", discTv.getText().toString());

                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                    mSessionCompleteDialog.dismiss();
                }


                // The permission request starts 200 ms after the dialog is dismissed, not from
                // inside the click handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPermission();


                    }
                }, 200);


            }
        });

        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        dialog.setView(content);
        mSessionCompleteDialog = dialog.create();
        mSessionCompleteDialog.setCancelable(false);
        Window window = mSessionCompleteDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(layoutParams);
        mSessionCompleteDialog.show();

    }

    /**
     * Asks Dexter for CAMERA and RECORD_AUDIO together. onSameThread makes Dexter deliver the
     * callbacks on the thread that called check.
     */
    private void checkPermission() {
        Dexter.withActivity(HomeScreenActivity.this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // VideoActivity opens only when both permissions are granted. If either is
                        // denied, even permanently, nothing further happens.
                        if (report.areAllPermissionsGranted()) {
                            goToVideoActivity();

                        }

                        if (report.isAnyPermissionPermanentlyDenied()) {

                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues the request without showing a rationale, so the system prompt
                        // appears directly.
                        token.continuePermissionRequest();
                    }
                }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Any Dexter error is only reported with a short toast. The video screen
                        // is not opened.
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Opens the video screen with the transition animation turned off.
     */
    private void goToVideoActivity() {
        Intent intent = new Intent(HomeScreenActivity.this, VideoActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the SyncApiData1 foreground service at most when the application has not marked its
     * data as synced. With isFromAnimation true (end of the intro animation), the service starts
     * at once if the app is in the foreground; otherwise isAppWasInBG records that it is still
     * owed. With false (from onResume), it starts only if it was owed and the app is now in the
     * foreground. Example: the animation ends while the app is backgrounded, the flag becomes
     * true, and the next onResume starts the service and resets the flag.
     */
    private void startApiSyncService(boolean isFromAnimation) {


        try {

            if (BrivaRaApplication.getInstance().isDataSyncd)
                return;

            if (isFromAnimation) {
                if (!isAppIsInBackground(HomeScreenActivity.this)) {
                    isAppWasInBG = false;
                    // ContextCompat uses startForegroundService on API 26 and above. The service
                    // must then promote itself to the foreground.
                    ContextCompat.startForegroundService(HomeScreenActivity.this, new Intent(HomeScreenActivity.this, SyncApiData1.class));
                } else {
                    isAppWasInBG = true;
                }
            } else if (isAppWasInBG && !isAppIsInBackground(HomeScreenActivity.this)) {
                isAppWasInBG = false;
                ContextCompat.startForegroundService(HomeScreenActivity.this, new Intent(HomeScreenActivity.this, SyncApiData1.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the cached list from preferences. It records the name of any category with id 1050
     * or 1051 into PACKAGE_CATEGORY, and the last match wins. It then sorts the list by numeric
     * order. A null or unparsable order makes the sort throw, which the inner catch absorbs. A
     * null list is fetched from the database on a pool thread. In that case the callback runs only
     * if the fetch returns data.
     */
    private void getCategoryDetailsOffline1(final Runnable runnable) {
        try {
            categoryDataArrayList = LocalPreferences.getCategoryArrayList(HomeScreenActivity.this, "category_array_list");

            try {
                if (categoryDataArrayList != null) {
                    if (categoryDataArrayList.size() > 0) {
                        for (int i = 0; i < categoryDataArrayList.size(); i++) {
                            if (categoryDataArrayList.get(i).getCategoryId().equals("1050") || (categoryDataArrayList.get(i).getCategoryId().equals("1051"))) {
                                CommonHelper.PACKAGE_CATEGORY = categoryDataArrayList.get(i).getCategoryName();
                            }
                        }

                    }
                }
                Collections.sort(categoryDataArrayList, new Comparator<CategoryData>() {
                    public int compare(CategoryData a, CategoryData b) {

                        int flag = 0;
                        // Orders categories by getCategoryOrder parsed as an int, not as text.
                        // Example: orders "2" and "10" give -1, so 2 comes first, whereas a string
                        // comparison would put "10" first.
                        if (Integer.parseInt(a.getCategoryOrder()) > Integer.parseInt(b.getCategoryOrder())) {
                            flag = 1;
                        } else if (Integer.parseInt(a.getCategoryOrder()) < Integer.parseInt(b.getCategoryOrder())) {
                            flag = -1;
                        }
                        return flag;

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }


            if (categoryDataArrayList == null) {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_EMPTY_LIST : HomeScreenActivity : categoryDataArrayList == null");

                // executeOnExecutor with THREAD_POOL_EXECUTOR runs the fetch in parallel with
                // other AsyncTasks instead of on the default serial executor.
                new FetchCategoryDetailFromDataBase(HomeScreenActivity.this, new DataBaseListener() {
                    @Override
                    public void onInsertionComplete() {
                    }

                    @Override
                    public void onFetchComplete(Object data) {
                        if (data != null) {
                            categoryDataArrayList = (ArrayList<CategoryData>) data;
                            runnable.run();
                        }
                    }

                    @Override
                    public void onDataBaseActionFail() {


                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

            } else {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same steps as getCategoryDetailsOffline1, but the list comes from the launching intent. An
     * empty list also triggers the database fetch. When the fetch yields null or fails, the
     * runnable is not run, so initView is not reached on this path.
     */
    private void getCategoryDetails(final Runnable runnable) {
        try {
            // The category list arrives with the launching intent. When the extra is absent or
            // empty, the database fetch below supplies it.
            categoryDataArrayList = (ArrayList<CategoryData>) getIntent().getSerializableExtra("category");
            try {
                if (categoryDataArrayList != null) {
                    if (categoryDataArrayList.size() > 0) {
                        for (int i = 0; i < categoryDataArrayList.size(); i++) {
                            // PACKAGE_CATEGORY takes the name of the last category whose id is
                            // 1050 or 1051. onScaleAnimationEnd sets it again when such a category
                            // is clicked.
                            if (categoryDataArrayList.get(i).getCategoryId().equals("1050") || (categoryDataArrayList.get(i).getCategoryId().equals("1051"))) {
                                CommonHelper.PACKAGE_CATEGORY = categoryDataArrayList.get(i).getCategoryName();
                            }
                        }

                    }
                }
                Collections.sort(categoryDataArrayList, new Comparator<CategoryData>() {
                    public int compare(CategoryData a, CategoryData b) {

                        int flag = 0;
                        if (Integer.parseInt(a.getCategoryOrder()) > Integer.parseInt(b.getCategoryOrder())) {
                            flag = 1;
                        } else if (Integer.parseInt(a.getCategoryOrder()) < Integer.parseInt(b.getCategoryOrder())) {
                            flag = -1;
                        }
                        return flag;

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }


            if (categoryDataArrayList == null || categoryDataArrayList.isEmpty()) {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_EMPTY_LIST : HomeScreenActivity : categoryDataArrayList == null");

                new FetchCategoryDetailFromDataBase(HomeScreenActivity.this, new DataBaseListener() {
                    @Override
                    public void onInsertionComplete() {
                    }

                    @Override
                    public void onFetchComplete(Object data) {
                        if (data != null) {
                            categoryDataArrayList = (ArrayList<CategoryData>) data;
                            runnable.run();
                        }
                    }

                    @Override
                    public void onDataBaseActionFail() {


                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

            } else {
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads categories from the database synchronously, and only when the shared list is null or
     * empty. Unlike the other loaders, it does not sort and does not set PACKAGE_CATEGORY. A
     * database exception is printed and the runnable still runs. If the list is then null, the
     * size print throws after initView has already been called, and the outer catch absorbs it.
     */
    private void getCategoryDetailsOffline(final Runnable runnable) {

        try {
            if (categoryDataArrayList == null || categoryDataArrayList.isEmpty()) {
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_EMPTY_LIST : HomeScreenActivity : categoryDataArrayList == null");
                try {
                    DataBaseAccess dataBaseAccess = new DataBaseAccess(HomeScreenActivity.this);
                    dataBaseAccess.openDataBase();
                    categoryDataArrayList = dataBaseAccess.isCategoryExisted();

                    if (categoryDataArrayList != null && categoryDataArrayList.size() > 0) {
                        System.out.println("database there ");
                    }
                    dataBaseAccess.closeDataBase();

                } catch (Exception e) {
                    System.out.println("offline exeption - " + e.getMessage());
                }
                runnable.run();
                System.out.println("form size ---> " + categoryDataArrayList.size());

            } else {
                // A non-empty list goes straight to the callback.
                runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the home layout into the base screen and hides the base content, header, green
     * container, navigation icon, side bar and headings. After 300 ms, the base content slides
     * down. The start of that slide fills and animates the wheel through animateView. Its end
     * shows the header and then, in this order, handles a pending deep link, may show the video
     * popup, and may start the sync.
     */
    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.activity_home_screen, null, false);
        categoryNamesWheel = (WheelListView) view.findViewById(R.id.home_screen_wheel);

        inflateContent(view);
        // The base content stays hidden until the delayed slide-down starts. This keeps the
        // unfilled wheel from showing.
        mBaseChildLayout.setVisibility(View.GONE);
        headerRootLayout.setVisibility(View.INVISIBLE);
        setTopGreenContainerVisibility(View.INVISIBLE);
        setNavigationIconVisibility(View.INVISIBLE);
        showSupportChatIcon();
        setSearchOnClick();
        setMenuOnClick();
        setSideBarVisibility(View.GONE);
        setSubHeadingText(res.getString(R.string.help_you_with));
        topFragHeadingTextView.setVisibility(View.INVISIBLE);
        subHeadingFrame.setVisibility(View.INVISIBLE);

        view.postDelayed(new Runnable() {


            @Override
            public void run() {


                Animation mAnimation = android.view.animation.AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menuslidedown);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animateView();

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        headerRootLayout.setVisibility(View.VISIBLE);
                        checkDeepLinkSession();
                        showPopupForVideo();
                        startApiSyncService(true);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });
                mBaseChildLayout.startAnimation(mAnimation);
                mBaseChildLayout.setVisibility(View.VISIBLE);
            }
        }, 300);

        // Scrolling or touching the wheel sets HOME_SCREEN_POPUP. This stops the 30-second help
        // dialog scheduled in onCreate from appearing.
        categoryNamesWheel.setOnScrollListener(new WheelListView.OnScrollListener() {
            @Override
            public void onScrollStateChange(WheelListView wheel, int scrollState) {
                CommonHelper.HOME_SCREEN_POPUP = true;
            }
        });
        categoryNamesWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                CommonHelper.HOME_SCREEN_POPUP = true;
                // Returning false leaves the touch event to the wheel's own handling, so scrolling
                // still works.
                return false;
            }
        });
    }

    /**
     * Runs only when the stored testimonial count is exactly "0". The dialog shows when the user
     * is not subscribed, not special, not in the 14-day state, not a Stripe user and has a listen
     * count of 5 or 10. It also shows whenever the failed flag is set. Otherwise, with usable
     * subscription and expiry dates, it shows when the dates are at least a week apart and the
     * count is 5 or 10. Empty, "null" and "0000-00-00 00:00:00" dates count as unusable.
     */
    private void showPopupForVideo() {
        try {


            // The listen count defaults to 0 when never stored, so this check alone never shows
            // the dialog.
            int count = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("listen_count", 0);


            System.out.println("HomeScreenActivity.onCreate====all" + SessionManager.isSubscribed(HomeScreenActivity.this) + "and" + SessionManager.isSpecialUser(HomeScreenActivity.this)
                    + "and" + SessionManager.isOfferScreenShown(HomeScreenActivity.this) + "and" + SessionManager.getFailedYousee(HomeScreenActivity.this));
            if (!SessionManager.getTestimonialcount(HomeScreenActivity.this).isEmpty() && SessionManager.getTestimonialcount(HomeScreenActivity.this).equalsIgnoreCase("0")) {
                if ((!SessionManager.isSubscribed(HomeScreenActivity.this)
                        && !SessionManager.isSpecialUser(HomeScreenActivity.this)
                        && !SessionManager.is14Days(HomeScreenActivity.this)
                        && !SessionManager.getIsStripe(HomeScreenActivity.this)
                        && (count == 5 || count == 10))
                        || SessionManager.getFailedYousee(HomeScreenActivity.this))

                {
                    showTrialVideoFeedbackDialog(HomeScreenActivity.this);

                } else {
                    if (mUserDetails != null && !mUserDetails.getDateOfSubscription().isEmpty() && !mUserDetails.getDateOfSubscription().equalsIgnoreCase("null") &&
                            !mUserDetails.getDateOfSubscription().equalsIgnoreCase("0000-00-00 00:00:00") && !mUserDetails.getExpiryDate().isEmpty()
                            && !mUserDetails.getExpiryDate().equalsIgnoreCase("null")
                            && !mUserDetails.getExpiryDate().equalsIgnoreCase("0000-00-00 00:00:00")) {


                        Date expiryDate = CommonHelper.convertStringTodate(mUserDetails.getExpiryDate());
                        Date subcDate = CommonHelper.convertStringTodate(mUserDetails.getDateOfSubscription());
                        // difference in seconds
                        long difference = (expiryDate.getTime() - subcDate.getTime()) / 1000;
                        System.out.println("HomeScreenActivity.onCreate elaped....." + difference);


                        long WEEK_IN_MILLI = DateUtils.WEEK_IN_MILLIS;
                        // Both sides are in seconds: DateUtils.WEEK_IN_MILLIS / 1000 is 604800.
                        // Example: dates 8 days apart give 691200, which is at least 604800, so
                        // with a count of 5 the dialog opens. Dates 6 days apart give 518400, and
                        // the dialog does not open.
                        if (difference >= WEEK_IN_MILLI / 1000 && (count == 5 || count == 10)) {
                            showTrialVideoFeedbackDialog(HomeScreenActivity.this);

                        }
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the wheel its text and icon typefaces and registers this activity for scroll, value
     * and click events. If the shared list exists, it builds categoryNames, shows them and selects
     * index 0. It then plays the heading, sub-heading, green container and content slide-ins
     * together for 650 ms. 250 ms after they start, it reveals the green container and the first
     * content child, and smooth-scrolls the wheel to its last entry.
     */
    private void animateView() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Gibson-SemiBold.otf");
        Typeface tf_star = Typeface.createFromAsset(getAssets(), "fonts/icomoon.ttf");

        categoryNamesWheel.setTextTypeFace(tf);
        categoryNamesWheel.setIconTypeFace(tf_star);
        categoryNamesWheel.setOnScrollListener(this);
        categoryNamesWheel.setOnValueChangedListener(this);
        categoryNamesWheel.setOnValueClickListener(this);
        if (categoryDataArrayList != null) {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_EMPTY_LIST : HomeScreenActivity : categoryDataArrayList NOT null");
            createCategoryNameArray();
            categoryNamesWheel.refreshByNewDisplayedValues(categoryNames);
            categoryNamesWheel.setValue(0);
        } else {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_EMPTY_LIST : HomeScreenActivity : categoryDataArrayList == null");
        }


        // Both headings start fully transparent so the slide-down-with-alpha animation fades them
        // in from nothing.
        topFragHeadingTextView.setAlpha(0f);
        subHeadingFrame.setAlpha(0f);

        AnimatorSet[] heading = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(3.0f, topFragHeadingTextView);
        heading[0].setStartDelay(200);

        AnimatorSet[] subHeading = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(1.5f, subHeadingFrame);

        // The green container and the contents both move from minus the green container's height
        // to 0, so they slide down together from above by the same distance.
        AnimatorSet[] greenContainer = mAnimationUtils.translateY(-topContainerGreen.getHeight(), 0, topContainerGreen);


        AnimatorSet[] contentContainer = mAnimationUtils.translateY(-topContainerGreen.getHeight(), 0, contentsContainer);

        // Only the first AnimatorSet of each returned array is played.
        AnimatorSet[] animatorSets = new AnimatorSet[]{heading[0], subHeading[0], greenContainer[0], contentContainer[0]};

        mAnimationUtils.setDuration(650);
        mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTopGreenContainerVisibility(View.VISIBLE);

                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        if (categoryNames != null) {
                            System.out.println("HomeScreenActivity.run ccc names not null");

                            if (isMySession()) {
                                // The wheel scrolls to the last index, the search entry. The
                                // second argument is 0 when the first entry is my sessions, and 6
                                // otherwise.
                                categoryNamesWheel.smoothScrollToValue(categoryNames.length - 1, 0);

                            } else {
                                categoryNamesWheel.smoothScrollToValue(categoryNames.length - 1, 6);
                            }

                        } else
                            System.out.println("HomeScreenActivity.run ccc names null");
                    }
                }, 250);

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }, 200, true);
    }

    /**
     * Filters the shared list in place first, so the array length comes from the filtered size.
     * The array is allocated before the loop because changeCategoryFirstItem only writes when
     * categoryNames is non-null. Example: 5 categories after filtering give a length of 7, filled
     * as [first entry, category 0 to 4, search].
     */
    private void createCategoryNameArray() {
        refreshCategoryListForYouSeeUsers();
        refreshCategoryListForGratis();
        System.out.println("HomeScreenActivity.createCategoryNameArray jndjsbdsjdbsjd");
        int len = categoryDataArrayList.size() + 2;
        categoryNames = new String[len];
        for (int i = 0; i < len; i++) {
            if (i == 0)
                changeCategoryFirstItem(i);
            else if (i == (len - 1))
                categoryNames[i] = SEARCH;
            else
                categoryNames[i] = categoryDataArrayList.get(i - 1).getCategoryName();
        }
    }

    /**
     * Rebuilds the shared list in place. For language 1008 it keeps everything except id 1044, and
     * for language 1012 everything except id 1045. For any other language id nothing is kept, so
     * the list ends up empty. Running it again with the same language leaves the list unchanged.
     */
    private void refreshCategoryListForGratis() {

        ArrayList<CategoryData> temp = new ArrayList<>();
        for (int i = 0; i < categoryDataArrayList.size(); i++) {
            if (SessionManager.getLanguageId(HomeScreenActivity.this).equalsIgnoreCase("1008")) {

                if (!categoryDataArrayList.get(i).getCategoryId().equalsIgnoreCase("1044"))
                    temp.add(categoryDataArrayList.get(i));
            } else if (SessionManager.getLanguageId(HomeScreenActivity.this).equalsIgnoreCase("1012")) {


                if (!categoryDataArrayList.get(i).getCategoryId().equalsIgnoreCase("1045"))
                    temp.add(categoryDataArrayList.get(i));
            }
        }
        categoryDataArrayList.clear();
        categoryDataArrayList.addAll(temp);


    }

    /**
     * Runs only when one of the two login-state checks holds and SessionManager's third account
     * flag checked here is set. For language 1008 it drops ids 1031 and 1043, and for 1012 it
     * drops ids 1033 and 1042. Any other language empties the list.
     */
    private void refreshCategoryListForYouSeeUsers() {
        if ((SessionManager.isNonLoggedInUser(HomeScreenActivity.this) || SessionManager.getIsLoggedIn(HomeScreenActivity.this)) && SessionManager.isYouSee(HomeScreenActivity.this)) {

            ArrayList<CategoryData> temp = new ArrayList<>();
            for (int i = 0; i < categoryDataArrayList.size(); i++) {
                if (SessionManager.getLanguageId(HomeScreenActivity.this).equalsIgnoreCase("1008")) {

                    if (!categoryDataArrayList.get(i).getCategoryId().equalsIgnoreCase("1031") && !categoryDataArrayList.get(i).getCategoryId().equalsIgnoreCase("1043"))
                        temp.add(categoryDataArrayList.get(i));
                } else if (SessionManager.getLanguageId(HomeScreenActivity.this).equalsIgnoreCase("1012")) {

                    if (!categoryDataArrayList.get(i).getCategoryId().equalsIgnoreCase("1033") && !categoryDataArrayList.get(i).getCategoryId().equalsIgnoreCase("1042"))
                        temp.add(categoryDataArrayList.get(i));
                }
            }
            categoryDataArrayList.clear();
            categoryDataArrayList.addAll(temp);

        }
    }


    /**
     * True only when the first wheel text equals MY_SESSIONS exactly, case included. It is false
     * before categoryNames is built.
     */
    private boolean isMySession() {
        boolean isPresent = false;
        if ((categoryNames != null) && (categoryNames.length > 0)) {
            if (categoryNames[0].equals(MY_SESSIONS)) {
                isPresent = true;
            }
        }
        return isPresent;
    }

    /**
     * Limits the retry in changeCategoryFirstItem. It is only incremented, so across the
     * activity's life the retry runs at most once.
     */
    int count = 0;

    /**
     * Sets wheel entry i to MY_SESSIONS when the database holds purchased sessions, otherwise to
     * LEARN_MORE. When none exist, it inserts the gratis purchased sessions and calls itself once
     * more, so the same call can switch the entry to my sessions. The recursive call opens its own
     * database access before the outer one closes.
     */
    private void changeCategoryFirstItem(int i) {
        if (categoryNames != null && categoryNames.length > 0) {
            DataBaseAccess dataBaseAccess = new DataBaseAccess(HomeScreenActivity.this);
            dataBaseAccess.openDataBase();

            ArrayList purchaseSessionArrayList = dataBaseAccess.getAllPurchasedSessionsDescOrder();

            if (purchaseSessionArrayList.size() > 0) {
                categoryNames[i] = MY_SESSIONS;
            } else {
                categoryNames[i] = LEARN_MORE;
            }


            System.out.println("HomeScreenActivity.changeCategoryFirstItem purchase ..." + purchaseSessionArrayList.size());


            if (purchaseSessionArrayList.isEmpty()) {
                dataBaseAccess.insertGratisPurchasedSessionsDetail(HomeScreenActivity.this);
                count++;
                if (count < 2)
                    changeCategoryFirstItem(i);

            }


            dataBaseAccess.closeDataBase();
        }
    }

    /**
     * Opens the first-level question screen with the given extras and request code 1, with no
     * transition animation. It schedules the navigation icon to appear after 200 ms. The views are
     * kept so onActivityResult can restore their scale and alpha.
     */
    private void goToQuestion1Screen(Bundle bundle, View... views) {
        showNavigationIconWithDelay(200);
        Intent intent = new Intent(HomeScreenActivity.this, Question1Screen.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;
    }

    /**
     * Same as goToQuestion1Screen, but opens the free universe session list.
     */
    private void goToFreeUniverseScreen(Bundle bundle, View... views) {
        showNavigationIconWithDelay(200);
        Intent intent = new Intent(HomeScreenActivity.this, FreeUniverseSessionListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;
    }

    /**
     * Opens the package session list with request code 1. Unlike the two methods above, it does
     * not schedule the navigation icon.
     */
    private void goToPackageSessionsScreen(Bundle bundle, View... views) {
        Intent intent = new Intent(HomeScreenActivity.this, PackageSessionsListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;
    }


    /**
     * Opens the session detail screen with request code 1, after writing a trace line to the log
     * helper.
     */
    private void goToSessionDetailScreen(Bundle bundle, View... views) {
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from HomeScreenActivity, 1");

        Intent intent = new Intent(HomeScreenActivity.this, SessionDetailsActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;

    }

    /**
     * Opens the session list with request code 1. As with the other helpers, the views are stored
     * for reset on return.
     */
    private void goToSessionListScreen(Bundle bundle, View... views) {
        Intent intent = new Intent(HomeScreenActivity.this, SessionsListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;
    }


    /**
     * Registered in animateView. Wheel scrolling needs no action here, because the help-popup
     * suppression is set in onValueClick and in initView's own listeners.
     */
    @Override
    public void onScrollStateChange(WheelListView wheel, int scrollState) {


    }

    @Override
    public void onValueChange(WheelListView wheel, int oldValue, int newValue) {
    }

    /**
     * Marks the wheel as used, scales the headings and the contents out, and saves the position.
     * The helper then calls onScaleAnimationEnd, which opens the matching screen.
     * checkDeepLinkSession also calls this method, with negative codes.
     */
    @Override
    public void onValueClick(final int position) {
        CommonHelper.HOME_SCREEN_POPUP = true;
        Map<Integer, Float> scaleValue = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
        Map<Integer, Float> scaleValue1 = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentsContainer);

        // Keys 0 and 1 keep the two scale groups apart: the headings and the contents container.
        Map<Integer, Map<Integer, Float>> allScaleValues = new HashMap<Integer, Map<Integer, Float>>();
        allScaleValues.put(0, scaleValue);
        allScaleValues.put(1, scaleValue1);

        mAnimationUtils.activityChangeScaleAnimation(allScaleValues);

        this.position = position;


    }


    /**
     * When the first entry shows my sessions, it is recomputed from the database.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isMySession()) {
            changeCategoryFirstItem(0);

        }


    }

    /**
     * Hides the navigation icon and recomputes the first wheel entry when it shows my sessions or
     * ISFAVCLICKED is set. It starts a sync that was owed while in the background, and sets the
     * greeting. Note that these steps update categoryNames, but the displayed wheel values are
     * only set in animateView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setNavigationIconVisibility(View.GONE);

        if (isMySession()) {
            changeCategoryFirstItem(0);

        } else if (CommonHelper.ISFAVCLICKED) {
            changeCategoryFirstItem(0);

        }

        startApiSyncService(false);

        // The greeting includes the stored first name when either login check holds and the name
        // is non-empty. In every other case it is the generic greeting.
        if (SessionManager.isNonLoggedInUser(HomeScreenActivity.this) || SessionManager.getIsLoggedIn(HomeScreenActivity.this)) {
            if (!SessionManager.getFirstName(HomeScreenActivity.this).isEmpty()) {
                String headingText = res.getString(R.string.hello) + " " + SessionManager.getFirstName(HomeScreenActivity.this);
                setHeadingText(headingText);

            } else {
                setHeadingText(res.getString(R.string.hello_there));
            }

        } else {
            setHeadingText(res.getString(R.string.hello_there));
        }
    }

    /**
     * Routes after the click animation. For a deep link, the flag is cleared first so later taps
     * route normally. Codes -1 to -7 open fixed screens, and any other value (checkDeepLinkSession
     * passes -8) opens the deep-link session. Otherwise, index 0 opens my sessions or learn more,
     * the last index opens search, and any other index opens the category at position - 1.
     */
    @Override
    public void onScaleAnimationEnd(View[] views) {


        this.views = views;

        if (CommonHelper.sISDeepLink) {
            CommonHelper.sISDeepLink = false;
            if (position == -1) {
                openRateAppScreen();

            } else if (position == -2) {
                openFeedBackScreen();

            } else if (position == -3) {
                openLearnMoreScreen();

            } else if (position == -4) {
                openSearchScreen();

            } else if (position == -5) {
                openMySessionScreen();

            } else if (position == -6) {
                openMyProfileScreen();

            } else if (position == -7) {
                openSubscriptionScreen();

            } else {
                openDeepLinkSession();
            }

        } else {
            if (position == 0) {


                // The comparison ignores case here, whereas isMySession uses an exact match.
                if (categoryNames[0].equalsIgnoreCase(MY_SESSIONS)) {

                    ArrayList<Question2Session> sessions = CommonHelper.getPurchasedItemsList(this);

                    ArrayList<PackageSessionData> playedPackageSession = LocalPreferences.getPackagedList("package");

                    Intent intent;

                    // Played package sessions, or more than 5 purchased sessions, send the user to
                    // the session list; otherwise to the detail screen. Example: no package
                    // sessions and 3 purchases open SessionDetailsActivity, while 6 purchases open
                    // MySessionListActivity. isShowPanel is true only when package sessions exist.
                    if (playedPackageSession != null && playedPackageSession.size() > 0)
                        intent = new Intent(HomeScreenActivity.this, MySessionListActivity.class);
                    else if (sessions != null && sessions.size() > 5)
                        intent = new Intent(HomeScreenActivity.this, MySessionListActivity.class);
                    else {

                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from HomeScreenActivity, 2");
                        intent = new Intent(HomeScreenActivity.this, SessionDetailsActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    if (playedPackageSession != null && playedPackageSession.size() > 0)
                        bundle.putBoolean("isShowPanel", true);
                    else
                        bundle.putBoolean("isShowPanel", false);

                    bundle.putSerializable("question2session", sessions);
                    bundle.putSerializable("playedpackagesession", playedPackageSession);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 3);
                    overridePendingTransition(0, 0);
                } else {
                    // Learn more uses request code 2. The my sessions branch above uses 3.
                    Intent learnMoreIntent = new Intent(HomeScreenActivity.this, LearnMoreActivity.class);
                    startActivityForResult(learnMoreIntent, 2);
                    overridePendingTransition(0, 0);
                }


            } else if (position == categoryNames.length - 1) {
                openSearch();

            } else {
                int f = position - 1;
                // The guard skips the click when the index falls outside the filtered list, so
                // nothing opens.
                if (f < categoryDataArrayList.size()) {

                    Bundle bundle = new Bundle();
                    CategoryData categoryData = categoryDataArrayList.get(f);
                    bundle.putString("categoryname", categoryData.getCategoryName());
                    bundle.putString("categoryphrase", categoryData.getCategoryPhrase());
                    BrivaRaApplication.getInstance().logHelper.writeMessage("Selected Category :" + categoryData.getCategoryName());

                    // Categories 1050 and 1051 always go to the question screen with
                    // isPackageSessions set, and their name is stored as PACKAGE_CATEGORY.
                    if (categoryData.getCategoryId().equals("1050")
                            || categoryData.getCategoryId().equals("1051")) {

                        ArrayList<Question1Data> question1DataArrayList = categoryData.getQuestion1DataArrayList();
                        System.out.println("GetCategoryID::::"+categoryData.getCategoryId()+"----GetQuestionsList:::"+question1DataArrayList.size());
                        bundle.putSerializable("question1", question1DataArrayList);
                        bundle.putBoolean("isPackageSessions", true);
                        goToQuestion1Screen(bundle, views);

                        CommonHelper.PACKAGE_CATEGORY = categoryData.getCategoryName();

                    } else {
                        ArrayList<Question1Data> question1DataArrayList = categoryData.getQuestion1DataArrayList();
                        // With exactly one first-level question, its first second-level entry
                        // supplies the sessions. More than one session opens the session list, and
                        // one or none opens the detail screen. Categories 1048 and 1049 open the
                        // free universe list either way. Any other question count goes to the
                        // question screen.
                        if (question1DataArrayList != null && question1DataArrayList.size() == 1) {

                            ArrayList<Question2Data> question2DataArrayList = question1DataArrayList.get(0).getQuestion2DataArrayList();

                            ArrayList<Question2Session> sessions = question2DataArrayList.get(0).getQuestion2SessionArrayList();

                            bundle.putSerializable("question2session", sessions);

                            if (sessions.size() > 1) {

                                if (categoryData.getCategoryId().equals("1048")
                                        || categoryData.getCategoryId().equals("1049"))
                                    goToFreeUniverseScreen(bundle, views);
                                else
                                    goToSessionListScreen(bundle, views);
                            } else {

                                if (categoryData.getCategoryId().equals("1048")
                                        || categoryData.getCategoryId().equals("1049"))
                                    goToFreeUniverseScreen(bundle, views);
                                else
                                    goToSessionDetailScreen(bundle, views);
                            }

                        } else {
                            bundle.putSerializable("question1", question1DataArrayList);
                            goToQuestion1Screen(bundle, views);
                        }


                    }


                }

            }
        }
    }


    /**
     * Runs for every request code. It hides the navigation icon and sets the scale and alpha of
     * the views stored by the last navigation back to 1, undoing the click's scale-out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setNavigationIconVisibility(View.INVISIBLE);
        if (views != null)
            for (int i = 0; i < views.length; i++) {
                views[i].setScaleX(1);
                views[i].setScaleY(1);
                views[i].setAlpha(1);
            }
    }


    /**
     * Acts only when the deep-link flag and a non-empty id are both set. After 500 ms, keywords
     * are tested with contains in a fixed order, and the first match wins. For example, an id
     * containing both "search" and "profile" maps to -4. An id with no keyword is looked up as a
     * session id. A match leads, after another 500 ms, to code -8. No match shows the not-found
     * dialog.
     */
    private void checkDeepLinkSession() {
        if (CommonHelper.sISDeepLink) {

            if (CommonHelper.sDeepLinkSessionId != null && !CommonHelper.sDeepLinkSessionId.isEmpty()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        if (CommonHelper.sDeepLinkSessionId.contains("rateapp")) {
                            onValueClick(-1);

                        } else if (CommonHelper.sDeepLinkSessionId.contains("feedback")) {
                            onValueClick(-2);

                        } else if (CommonHelper.sDeepLinkSessionId.contains("learnmore")) {
                            onValueClick(-3);

                        } else if (CommonHelper.sDeepLinkSessionId.contains("search")) {
                            onValueClick(-4);

                        } else if (CommonHelper.sDeepLinkSessionId.contains("mysessions")) {
                            onValueClick(-5);

                        } else if (CommonHelper.sDeepLinkSessionId.contains("profile")) {
                            onValueClick(-6);

                        } else if (CommonHelper.sDeepLinkSessionId.contains("subscription")) {
                            onValueClick(-7);

                        } else {
                            final String sessionId = CommonHelper.sDeepLinkSessionId;
                            /**
                             * if session Id exist GO to sessiondetail
                             * otherwise go to error screen.
                             */


                            DataBaseAccess dataBaseAccess = new DataBaseAccess(HomeScreenActivity.this);
                            dataBaseAccess.openDataBase();
                            // The session lookup opens and closes the database on the calling
                            // thread, inside the delayed runnable.
                            ArrayList<SessionData> sessionDataArray = dataBaseAccess.getSessionsBySessionId(sessionId);
                            dataBaseAccess.closeDataBase();

                            if (sessionDataArray != null && sessionDataArray.size() > 0) {

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        onValueClick(-8);
                                    }
                                }, 500);

                            } else {
                                showNoSessionNotFoundDialog();
                            }


                        }


                    }
                }, 500);

            }

        }
    }

    /**
     * Builds a one-item session list holding only the deep-link session id, tags it with type
     * "Search", and opens the detail screen with request code 3. An empty id returns without
     * opening anything.
     */
    public void openDeepLinkSession() {

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from HomeScreenActivity, 3");
        if (CommonHelper.sDeepLinkSessionId.isEmpty()) {
            return;
        }
        Intent intent = new Intent(HomeScreenActivity.this, SessionDetailsActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<Question2Session> sessionArrayList = new ArrayList<>();
        Question2Session question2Session = new Question2Session();
        question2Session.setSessionId(CommonHelper.sDeepLinkSessionId);
        sessionArrayList.add(question2Session);

        bundle.putString("type", "Search");

        bundle.putSerializable("question2session", sessionArrayList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);

    }

    /**
     * Opens the subscription screen with request code 3 and no transition animation.
     */
    private void openSubscriptionScreen() {
        Intent learnMoreIntent = new Intent(HomeScreenActivity.this, SubscriptionActivity.class);
        startActivityForResult(learnMoreIntent, 3);
        overridePendingTransition(0, 0);

    }

    /**
     * Opens the rate screen with request code 3 and no transition animation.
     */
    private void openRateAppScreen() {
        Intent learnMoreIntent = new Intent(HomeScreenActivity.this, RateActivity.class);
        startActivityForResult(learnMoreIntent, 3);
        overridePendingTransition(0, 0);

    }

    /**
     * When either login check holds, the write-feedback screen opens; otherwise the general
     * feedback screen opens. Both use request code 3.
     */
    private void openFeedBackScreen() {
        if (SessionManager.isNonLoggedInUser(HomeScreenActivity.this) || SessionManager.getIsLoggedIn(HomeScreenActivity.this)) {

            Intent feedBackScreen = new Intent(HomeScreenActivity.this, WriteFeedbackActivity.class);
            startActivityForResult(feedBackScreen, 3);
            overridePendingTransition(0, 0);
        } else {
            Intent feedBackScreen = new Intent(HomeScreenActivity.this, FeedbackActivity.class);
            startActivityForResult(feedBackScreen, 3);
            overridePendingTransition(0, 0);

        }

    }

    /**
     * Opens the learn more screen with request code 3. The wheel's own learn more entry uses
     * request code 2.
     */
    private void openLearnMoreScreen() {
        Intent learnMoreIntent = new Intent(HomeScreenActivity.this, LearnMoreActivity.class);
        startActivityForResult(learnMoreIntent, 3);
        overridePendingTransition(0, 0);

    }


    /**
     * Opens the search screen with request code 3 and no transition animation.
     */
    private void openSearchScreen() {
        Intent searchScreen = new Intent(HomeScreenActivity.this, SearchActivity.class);
        startActivityForResult(searchScreen, 3);
        overridePendingTransition(0, 0);

    }

    /**
     * Acts only when a login check holds and the wheel's first entry is my sessions. It chooses a
     * target with the same rule as the wheel (more than 5 purchases opens the list), but ignores
     * package sessions.
     */
    private void openMySessionScreen() {
        if ((SessionManager.isNonLoggedInUser(HomeScreenActivity.this) || SessionManager.getIsLoggedIn(HomeScreenActivity.this))) {
            if (isMySession()) {
                ArrayList<Question2Session> sessions = CommonHelper.getPurchasedItemsList(this);

                Intent intent;
                if (sessions != null && sessions.size() > 5)
                    intent = new Intent(HomeScreenActivity.this, MySessionListActivity.class);
                else {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from HomeScreenActivity, 4");
                    intent = new Intent(HomeScreenActivity.this, SessionDetailsActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("question2session", sessions);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * The profile screen opens only when both login checks are false. If either holds, the signup
     * screen opens instead.
     */
    private void openMyProfileScreen() {
        if ((!SessionManager.isNonLoggedInUser(HomeScreenActivity.this) && !SessionManager.getIsLoggedIn(HomeScreenActivity.this))) {
            Intent myProfileScreen = new Intent(HomeScreenActivity.this, MyProfileActivity.class);
            startActivityForResult(myProfileScreen, 3);
            overridePendingTransition(0, 0);
        } else {
            Intent signUpActivity = new Intent(HomeScreenActivity.this, SignupActivity.class);
            startActivityForResult(signUpActivity, 3);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first. Then the application records this class's local
        // name as the last event before quitting.
        super.onBackPressed();
        BrivaRaApplication.pyzeLastEventBeforeQuit(getApplicationContext(), getLocalClassName());
    }
}
