/*
 * Shows a full-screen wheel menu and turns a tap on one of its rows into navigation: another
 * screen, a support chat, logout, or a result handed back to the caller. onCreate first decides
 * blocker mode from the session state. It then calls setMenuList, setClasses and
 * addOtherMenuOptions, in that order, to build the shared label array, the label-to-icon map and
 * the index-to-activity map. After that it animates the wheel into view. onValueClick maps a
 * tapped row index to the activity map by subtracting one, because a chat row is put in front of
 * the loaded labels. Most actions start their target after a 100 ms delay and close this menu at
 * once.
 */
package eu.gartato.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivara.R;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;

import eu.gartato.android.data.PackageSessionData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.feedback.FeedbackActivity;
import eu.gartato.android.learnmore.LearnMoreActivity;
import eu.gartato.android.listeners.LogoutListener;
import eu.gartato.android.myprofile.SignupActivity;
import eu.gartato.android.self_test.ProgressTracker;
import eu.gartato.android.sessiondetail.MySessionListActivity;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import eu.gartato.android.subscription.SubscriptionActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.MenuWheelListView;
import eu.gartato.android.utils.NetworkUtils;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.SimpleAnimationListener;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;

import im.crisp.sdk.Crisp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wheel's scroll and value-change callbacks are registered but do nothing; only onValueClick
 * reacts. The network callbacks exist because LogoutUser passes this activity to NetworkUtils as
 * its listener.
 */
public class MenuListActivity extends BrivaRaAppCompactActivity implements MenuWheelListView.OnScrollListener, MenuWheelListView.OnValueChangeListener, MenuWheelListView.OnValueClickListenerRelativeToRaw, NetworkUtils.OnNetworkConnectionListener {

    /**
     * Keys are row index minus one, that is, the index in the label list before the chat row is
     * added. A key mapped to null, or a key that is not present, makes onValueClick finish with
     * RESULT_OK instead of starting a screen.
     */
    private HashMap<Integer, Class> mClasses = new HashMap<>();
    private MenuWheelListView picker;
    private static final String TAG = "picker";
    /**
     * Filled from a string-array resource by setMenuList, then replaced by addOtherMenuOptions
     * with a copy that has the chat row at index 0 and, in some cases, a progress row at the end.
     */
    private String[] mMenuList = null;

    private ImageButton closeBtn;
    private RelativeLayout menuContainer;
    private RelativeLayout hudView;
    private AnimationUtils animationUtils;
    /**
     * Must be set in onCreate before setMenuList and setClasses run, because both choose their
     * lists and mappings from it.
     */
    private boolean IS_BLOCKER_MODE = false;

    /**
     * Keyed by label text, so two rows with the same text share one entry. Values are strings
     * handed to the picker, which also receives the icon typeface.
     */
    HashMap<String, String> iconTextCode = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar takes the menu background colour before the layout is inflated.
        UtilityFunctions.changeStatusBarColor(this,R.color.menu_bg);
        setContentView(R.layout.activity_menu_list);

        // Blocker mode holds for a guest or logged-in user who is not subscribed, is not a special
        // user, and has not yet been shown the offer screen. Otherwise the full menu is used.
        if ((SessionManager.isNonLoggedInUser(this) || SessionManager.getIsLoggedIn(this)) &&
                !SessionManager.isSubscribed(this) &&
                !SessionManager.isSpecialUser(this) &&
                !SessionManager.isOfferScreenShown(this)) {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : IS_NOT_BLOCKER_MODE");
            IS_BLOCKER_MODE = true;
        }

        // Analytics failures are caught and printed, so the menu still opens if the analytics
        // instance or the event call throws.
        try {
            Bundle params = new Bundle();
            params.putString("term", "screen_view");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu", params);
            BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, "menu", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        animationUtils = new AnimationUtils(this);
        closeBtn = (ImageButton) findViewById(R.id.menu_close_btn);
        menuContainer = (RelativeLayout) findViewById(R.id.menu_container);
        hudView = (RelativeLayout) findViewById(R.id.hudView);
        // The close button takes the same path as the system back key, so it closes with the same
        // slide-out transition.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        picker = (MenuWheelListView) findViewById(R.id.menu_list_picker);

        // Row text and row icons use two separate typefaces loaded from the app assets, and the
        // picker draws each with its own face.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Gibson-SemiBold.otf");
        Typeface faceIcon = Typeface.createFromAsset(getAssets(), "fonts/icomoon.ttf");
        picker.setTextTypeFace(face);
        picker.setIconTypeFace(faceIcon);

        // All three listener roles are this activity. Only the click callback has a body, so
        // scrolling or landing on a value triggers nothing.
        picker.setOnScrollListener(this);
        picker.setOnValueChangedListener(this);
        picker.setOnValueClickListener(this);
        // The order matters. addOtherMenuOptions uses mClasses.size() as the key for the progress
        // row, so setClasses must have filled the map first, and the chat row must be added after
        // the resource list is loaded.
        setMenuList();
        setClasses();
        addOtherMenuOptions();
        // Posting to the container defers the animation until after layout, when
        // picker.getHeight() is measured. This lets the wheel slide down from exactly its own
        // height above the screen to its resting place.
        menuContainer.post(new Runnable() {
            @Override
            public void run() {
                animationUtils.setDuration(500);
                animationUtils.playAnimations(animationUtils.translateY(-picker.getHeight(), 0, new DecelerateInterpolator(), 600, picker), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                        // About 100 ms after the slide starts, the wheel scrolls to its last row.
                        // The second argument is 3 when the final list has exactly 9 entries and 2
                        // otherwise. The runnable reads mMenuList when it fires, so it sees the
                        // array with the added rows.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mMenuList.length == 9) {
                                    picker.smoothScrollToValue(mMenuList.length - 1, 3);
                                } else {
                                    picker.smoothScrollToValue(mMenuList.length - 1, 2);
                                }
                            }
                        }, 100);
                        // The picker becomes visible only once its slide has started, so it never
                        // shows at its final position before animating.
                        picker.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // The close button appears only after the wheel has landed, growing from
                        // 30% to full size. It is made visible when its own animation starts.
                        animationUtils.playAnimations(animationUtils.scaleUpAnimations(0.3f, 1f, closeBtn), new SimpleAnimationListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                closeBtn.setVisibility(View.VISIBLE);
                            }
                        }, 0, true);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 0, true);

            }
        });

        // This runs after addOtherMenuOptions, so the displayed values include the chat row and
        // any progress row. The picker keeps its old values if the list stayed null.
        if (mMenuList != null)
            picker.refreshByNewDisplayedValues(mMenuList);


        // Blocker mode starts the selection on row 1 and the normal menu on row 0, the chat row.
        if (IS_BLOCKER_MODE) {
            picker.setValue(1);
        } else {
            picker.setValue(0);
        }

    }

    /**
     * Builds the final row array. The chat row goes at index 0, the loaded labels follow shifted
     * by one, and a progress row is added last when a sessions label is present. Example: 7 loaded
     * labels with a sessions label give extra = 2 and a 9-slot array. Chat is at 0, labels at 1 to
     * 7, progress at 8. Its class key is mClasses.size(), which is 7 when keys 0 to 6 exist, and
     * that matches 8 - 1 in onValueClick.
     */
    private void addOtherMenuOptions() {

        try {

            // With no labels there is nothing to extend, and the array is left as it is, without a
            // chat row.
            if (mMenuList == null || mMenuList.length == 0) {
                return;
            }

            boolean mySessionFound = false;

            // check whether my sessions is in the list
            for (String item : mMenuList) {
                // The English label and the Danish one are both matched, ignoring case.
                if (item.equalsIgnoreCase("my sessions") || item.equalsIgnoreCase("Mine valg")) {
                    mySessionFound = true;
                    break;
                }
            }

            int extra = 1;
            if (mySessionFound) {
                extra += 1;
            }

            String[] temp = new String[mMenuList.length + extra];


            for (int i = 0; i < temp.length; i++) {
                if (i == 0) {
                    // add chat with us
                    temp[i] = getString(R.string.chat_with_us).toLowerCase();
                    // The chat row's icon value is a named key rather than a single glyph code
                    // like the other rows.
                    iconTextCode.put(temp[i], "chat_support");
                } else if (mySessionFound && i == temp.length - 1) {
                    // add progress tracker at the end
                    temp[i] = getString(R.string.track_progress).toLowerCase();
                    iconTextCode.put(temp[i], "\ue901");

                    // add progress tracker class
                    mClasses.put(mClasses.size(), ProgressTracker.getInstance().selfTracking(this));

                } else {
                    // Every slot that is not chat or progress copies the label one place back,
                    // which gives the shift by one that onValueClick undoes with pos - 1.
                    temp[i] = mMenuList[i - 1];
                }
            }


            // Assigned only after the loop finishes, so an exception part-way leaves the original
            // array in place.
            mMenuList = temp;

        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The color argument does not affect the view here. The empty click listener makes the overlay
     * consume taps, so rows underneath cannot be tapped while logout is running.
     */
    public void showLoading(int color) {

        hudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Do Nothing
            }
        });

        hudView.setVisibility(View.VISIBLE);

    }

    /**
     * The overlay counts as showing only when it is VISIBLE; INVISIBLE or GONE both return false.
     */
    public boolean isLoaderShowing() {

        return hudView.getVisibility() == View.VISIBLE;

    }

    @Override
    protected void onResume() {

        super.onResume();

        // Language id "1012" selects Danish localization, any other non-empty id selects English,
        // and a missing or empty id leaves the current localization unchanged.
        String idLanguage = SessionManager.getLanguageId(this);

        if (idLanguage == null)
            idLanguage = "";

        if (idLanguage != null && !idLanguage.isEmpty()) {
            if (idLanguage.equalsIgnoreCase("1012")) {
                SessionManager.setDefaultLocalization(this, "da");
            } else {
                SessionManager.setDefaultLocalization(this, "en");
            }
        }

    }

    /**
     * Uses INVISIBLE, so the overlay keeps its place in the layout while it is hidden.
     */
    public void dismissLoading() {

        hudView.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onScrollStateChange(MenuWheelListView view, int scrollState) {

    }

    @Override
    public void onValueChange(MenuWheelListView view, int oldVal, int newVal) {

    }

    /**
     * Picks the menu string array and fills the icon map according to blocker mode, login state
     * and purchases. Any exception is printed and can leave mMenuList null, in which case later
     * steps skip the refresh.
     */
    private void setMenuList() {

        try {
            DataBaseAccess purchasedSessionAccess = new DataBaseAccess(this);
            purchasedSessionAccess.openDataBase();
            // The purchase list is read before any free sessions are inserted, so on the run that
            // inserts them this list does not yet contain them.
            ArrayList<PurchasedSession> list = purchasedSessionAccess.getAllPurchasedSessionsDescOrder();

            // The free sessions are inserted only while the session flag says they have not been
            // added yet.
            if (!SessionManager.getFreesInserted(this)) {
                purchasedSessionAccess.insertGratisPurchasedSessionsDetail(this);
            }

            // The database is closed before any resources are read, so only the list held in
            // memory is used below.
            purchasedSessionAccess.closeDataBase();

            if (!IS_BLOCKER_MODE) {

                // A user who is neither a guest nor logged in and has no purchases gets the basic
                // list, with icons assigned to its first six rows.
                if (!SessionManager.isNonLoggedInUser(getApplicationContext()) && !SessionManager.getIsLoggedIn(getApplicationContext())
                        && (list == null || list.size() <= 0)) {
                    // Showing only home and login menu items
                    mMenuList = getResources().getStringArray(R.array.menu_list_1);

                    if (mMenuList != null && mMenuList.length >= 6) {
                        iconTextCode.put(mMenuList[0], "\ue712");
                        iconTextCode.put(mMenuList[1], "\ue723");
                        iconTextCode.put(mMenuList[2], "\ue602");
                        iconTextCode.put(mMenuList[3], "\ue7db");
                        iconTextCode.put(mMenuList[4], "\ue71e");
                        iconTextCode.put(mMenuList[5], "\ue919");
                    }
                    picker.setIconTextCode(iconTextCode);
                } else {

                    // The branches are checked in a fixed order: the isYouSee case first, then
                    // guests, then users with purchases, with the basic list as the fallback.
                    if (SessionManager.isYouSee(this)) {
                        // Showing you see menu items
                        mMenuList = getResources().getStringArray(R.array.menu_list_3);
                    } else if (SessionManager.isNonLoggedInUser(getApplicationContext())) {
                        mMenuList = getResources().getStringArray(R.array.menu_list_4);

                    } else if (list != null && list.size() > 0) {
                        mMenuList = getResources().getStringArray(R.array.menu_list_2);
                    } else {
                        mMenuList = getResources().getStringArray(R.array.menu_list_1);
                    }

                    // Icons are assigned by position, so the right set depends on list length.
                    // Seven or more rows get seven icons. Exactly six rows get one of two six-icon
                    // sets: guests get the fourth-position icon used in the seven-row set, and
                    // others skip it.
                    if (mMenuList != null && mMenuList.length >= 7) {
                        iconTextCode.put(mMenuList[0], "\ue712");
                        iconTextCode.put(mMenuList[1], "\ue723");
                        iconTextCode.put(mMenuList[2], "\ue602");
                        iconTextCode.put(mMenuList[3], "\ue916");
                        iconTextCode.put(mMenuList[4], "\ue7db");
                        iconTextCode.put(mMenuList[5], "\ue71e");
                        iconTextCode.put(mMenuList[6], "\ue919");
                    } else if (mMenuList != null && mMenuList.length >= 6) {
                        if (SessionManager.isNonLoggedInUser(this)) {
                            iconTextCode.put(mMenuList[0], "\ue712");
                            iconTextCode.put(mMenuList[1], "\ue723");
                            iconTextCode.put(mMenuList[2], "\ue602");
                            iconTextCode.put(mMenuList[3], "\ue916");
                            iconTextCode.put(mMenuList[4], "\ue7db");
                            iconTextCode.put(mMenuList[5], "\ue919");
                        } else {
                            iconTextCode.put(mMenuList[0], "\ue712");
                            iconTextCode.put(mMenuList[1], "\ue723");
                            iconTextCode.put(mMenuList[2], "\ue602");
                            iconTextCode.put(mMenuList[3], "\ue7db");
                            iconTextCode.put(mMenuList[4], "\ue71e");
                            iconTextCode.put(mMenuList[5], "\ue919");
                        }
                    }
                    picker.setIconTextCode(iconTextCode);
                }
            } else {

                // Blocker mode uses one of three short lists, depending on login and whether a
                // session has been purchased.
                if (SessionManager.getIsLoggedIn(this)) {
                    if (SessionManager.getHasPurchasedSession(this)) {
                        mMenuList = getResources().getStringArray(R.array.menu_list_bocker_loggedin_session);
                    } else {
                        mMenuList = getResources().getStringArray(R.array.menu_list_bocker_loggedin);
                    }
                } else {
                    mMenuList = getResources().getStringArray(R.array.menu_list_bocker);
                }

                // Indices 0 and 1 are read without a length check, so every blocker array needs at
                // least two entries. Index 2 is optional.
                iconTextCode.put(mMenuList[0], "\ue7db");
                iconTextCode.put(mMenuList[1], "\ue71e");
                if (mMenuList.length > 2)
                    iconTextCode.put(mMenuList[2], "\ue916");
                picker.setIconTextCode(iconTextCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills mClasses so that key k is the screen for loaded label k, before the chat row shifts
     * everything down by one. Blocker and normal mode use different layouts, and both read the
     * same purchase and packaged-list data.
     */
    private void setClasses() {

        if (IS_BLOCKER_MODE) {

            // A logged-in user in blocker mode gets feedback at key 0, profile at key 1, and a
            // sessions screen at key 2 only when a purchase exists.
            if (SessionManager.getIsLoggedIn(this)) { // For logged in user

                mClasses.put(0, FeedbackActivity.class);
                mClasses.put(1, SignupActivity.class); // For my profile
                if (SessionManager.getHasPurchasedSession(this)) {
                    DataBaseAccess purchasedSessionAccess = new DataBaseAccess(this);
                    purchasedSessionAccess.openDataBase();
                    ArrayList<PurchasedSession> list = purchasedSessionAccess.getAllPurchasedSessionsDescOrder();
                    purchasedSessionAccess.closeDataBase();
                    ArrayList<PackageSessionData> packagedList =LocalPreferences.getPackagedList("package");
                    // A non-empty packaged list, or more than five purchases, opens the session
                    // list. Otherwise a single session detail screen opens. Example: three
                    // purchases and no packaged list map key 2 to the detail screen.
                    if (packagedList != null && packagedList.size() > 0) {
                        mClasses.put(2, MySessionListActivity.class);
                    } else if (list.size() > 5) {
                        mClasses.put(2, MySessionListActivity.class);
                    } else {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from MenuListActivity, 1");
                        mClasses.put(2, SessionDetailsActivity.class);
                    }
                }
            } else { // For guest user

                mClasses.put(0, FeedbackActivity.class);
                // For guests, key 1 is null on purpose. In onValueClick, a null class finishes
                // this menu with RESULT_OK and logs a login-from-blocker event.
                mClasses.put(1, null);
            }

        } else {

            // Keys 0 to 2 are fixed in normal mode. Key 2 is not started as a screen; onValueClick
            // handles position 2 by returning a home result.
            mClasses.put(0, LearnMoreActivity.class);
            mClasses.put(1, OtherMindsActivity.class);
            mClasses.put(2, HomeScreenActivity.class);

            DataBaseAccess purchasedSessionAccess = new DataBaseAccess(this);
            purchasedSessionAccess.openDataBase();
            ArrayList<PurchasedSession> list = purchasedSessionAccess.getAllPurchasedSessionsDescOrder();
            purchasedSessionAccess.closeDataBase();
            // With purchases, key 3 is the sessions screen and keys 4 to 6 follow. Without them,
            // feedback moves up to key 3 and the map ends at key 5.
            if (list != null && list.size() > 0) {

                ArrayList<PackageSessionData> packagedList =LocalPreferences.getPackagedList("package");
                if (packagedList != null && packagedList.size() > 0) {
                    mClasses.put(3, MySessionListActivity.class);
                } else if (list.size() > 5) {
                    mClasses.put(3, MySessionListActivity.class);
                } else {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from MenuListActivity, 2");
                    mClasses.put(3, SessionDetailsActivity.class);
                }

                mClasses.put(4, FeedbackActivity.class);

                // A logged-in user and a user who is neither guest nor logged in get the same two
                // screens. Only guests get the tutorial at key 5.
                if (!SessionManager.isNonLoggedInUser(getApplicationContext())) {
                    if (SessionManager.getIsLoggedIn(getApplicationContext())) {

                        mClasses.put(5, SignupActivity.class);
                        mClasses.put(6, SubscriptionActivity.class);
                    } else {
                        mClasses.put(5, SignupActivity.class);
                        mClasses.put(6, SubscriptionActivity.class);
                    }
                } else {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : setting class Tutorial Activity");
                    mClasses.put(5, TutorialActivity.class);
                    mClasses.put(6, SubscriptionActivity.class);
                }

            } else if (!SessionManager.isNonLoggedInUser(getApplicationContext()) && !SessionManager.getIsLoggedIn(getApplicationContext())) {

                // With no purchases there is no sessions screen, so the shared "my session opened"
                // flag is reset for the position-3 check in onValueClick.
                UtilityFunctions.sIsMySessionOpened = false;

                mClasses.put(3, FeedbackActivity.class);
                mClasses.put(4, SignupActivity.class);
                mClasses.put(5, SubscriptionActivity.class);
            } else {

                UtilityFunctions.sIsMySessionOpened = false;

                mClasses.put(3, FeedbackActivity.class);
                mClasses.put(4, SignupActivity.class);
                mClasses.put(5, SubscriptionActivity.class);
            }
        }
    }

    /**
     * Asks for confirmation first. Only the positive button clears the packaged list, shows the
     * overlay and starts the logout call; the negative button does nothing.
     */
    private void LogoutUser() {

        NetworkUtils networkUtils = new NetworkUtils(this, this);
        networkUtils.showConnectionErrorDialog(this, getString(R.string.logout_caps), getString(R.string.logout_desc), getString(R.string.cancel), getString(R.string.logout_caps), new NetworkUtils.OnNetworkErrorDialogListener() {
            @Override
            public void onPositiveButtonClick() {

                LocalPreferences.savePackagedList(null, "package");
                showLoading(getResources().getColor(R.color.pls_wait_black_color));
                RequestParams params = new RequestParams();
                params.put("idusers", SessionManager.getUserId(MenuListActivity.this));
                // This preference flag is reset so the next login takes the first-time path again.
                LocalPreferences.saveBooleanPreferences(MenuListActivity.this, "isNotGettingTimeStampFirstTime", false);

                SessionManager.logoutUser(MenuListActivity.this, new LogoutListener() {
                    @Override
                    public void onSuccess() {

                        // On success, the overlay stays up for one more second before the closing
                        // screen starts. FLAG_ACTIVITY_CLEAR_TOP with NEW_TASK, plus
                        // finishAffinity, removes this menu and the other activities of its
                        // affinity below it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                Intent closeIntent = new Intent(MenuListActivity.this, ClosingActivity.class);
                                closeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(closeIntent);
                                finishAffinity();
                            }
                        }, 1000);

                    }

                    @Override
                    public void onFail(String message) {
                        // On failure, the overlay is hidden and the server message is shown, and
                        // the user stays on the menu.
                        dismissLoading();
                        Toast.makeText(MenuListActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });


            }

            @Override
            public void onNegativeButtonClick() {

            }
        });

    }

    /**
     * pos is the tapped row in the displayed array, with chat at 0. The chat and login rows are
     * handled first by label or index. Every other row uses position = pos - 1 to look up
     * mClasses, with separate branches for blocker and normal mode.
     */
    @Override
    public void onValueClick(int pos) {

        System.out.println("MenuListActivity.onValueClick pos = " + pos);


        if (pos == 0) {

            String crispLanguage = "en";

            try {
                Bundle params = new Bundle();
                params.putString("name", getResources().getString(R.string.chat_with_us));
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu_selected", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String  idLanguage = LocalPreferences.getStringPreferences(BrivaRaApplication.getInstance(), "idlanguage");

            // Only the exact id "1012" switches the chat locale to Danish; any other or missing id
            // keeps English.
            if (idLanguage != null && !idLanguage.isEmpty() && idLanguage.equals("1012")) {
                crispLanguage = "da";
            }

            Crisp.getInstance().setLocale(crispLanguage);

            // Each user detail is sent to the chat session only when it is present: a non-empty
            // id, email and first name, and a non-zero rating.
            if (SessionManager.getUserId(BrivaRaApplication.getInstance()) != null && !SessionManager.getUserId(BrivaRaApplication.getInstance()).isEmpty())
                Crisp.Session.setData("userid", SessionManager.getUserId(BrivaRaApplication.getInstance()));

            if (SessionManager.getEmail(BrivaRaApplication.getInstance()) != null && !SessionManager.getEmail(BrivaRaApplication.getInstance()).isEmpty())
                Crisp.User.setEmail(SessionManager.getEmail(BrivaRaApplication.getInstance()));

            if (SessionManager.getFirstName(BrivaRaApplication.getInstance()) != null && !SessionManager.getFirstName(BrivaRaApplication.getInstance()).isEmpty())
                Crisp.User.setNickname(SessionManager.getFirstName(BrivaRaApplication.getInstance()));

            if (SessionManager.getRating(BrivaRaApplication.getInstance()) != 0)
                Crisp.Session.setData("ratingByUser", String.valueOf(SessionManager.getRating(BrivaRaApplication.getInstance())));

            // The failed-purchase date is dereferenced without a null check, so its getter must
            // return a non-null string (empty when there is none).
            if (!SessionManager.getFailedPurchasedDate(BrivaRaApplication.getInstance()).isEmpty())
                Crisp.Session.setData("lastFailedSubscription", SessionManager.getFailedPurchasedDate(BrivaRaApplication.getInstance()));

            // Version, OS release, maker plus model, and subscription state are always attached,
            // so support sees the device context even for guests.
            Crisp.Session.setData("appVer", "4.2.21");
            Crisp.Session.setData("osversion", Build.VERSION.RELEASE);
            Crisp.Session.setData("deviceModel", Build.MANUFACTURER + "_" + Build.MODEL);
            Crisp.Session.setData("issubscribed", String.valueOf(SessionManager.isSubscribed(BrivaRaApplication.getInstance())));

            // The chat screen starts with a bottom-to-top animation, then this menu closes through
            // onBackPressed.
            Intent intent = new Intent(MenuListActivity.this, CrispTestActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_to_top_moreinfo, android.R.anim.fade_out);
            onBackPressed();

            return;
        }

        // Only the exact lower-case labels match here, and the check runs before the blocker
        // branch, so a login row opens the login screen in either mode.
        if (mMenuList[pos].equals("login") || mMenuList[pos].equals("log ind")) {
            try {
                Bundle params = new Bundle();
                params.putString("name", mMenuList[pos]);
                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu_selected", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            runIntent(new Intent(this, LoginActivity.class));
            return;
        }

        final int position = pos - 1;


        if (IS_BLOCKER_MODE) {

            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : IS_BLOCKER_MODE");

            // A null or missing class means "go back to the caller". The caller gets RESULT_OK and
            // this menu slides out. Example: a blocker guest tapping row 2 gets position 1, which
            // is mapped to null.
            if (mClasses.get(position) == null) {
                try {
                    Bundle params = new Bundle();

                    String languageName = "en";

                    // A null language id throws inside this try block, so only the event is
                    // skipped and the menu still finishes.
                    if (SessionManager.getLanguageId(this).equalsIgnoreCase("1012")) {
                        languageName = "da";
                    }

                    params.putString("language", languageName);

                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("login_from_blocker", params);
                } catch (Exception e) {
                    Log.d(TAG, "onPageSelected: mixpanel error", e);
                    e.printStackTrace();
                }

                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(0, R.anim.bottom_to_top_reverse);
            } else {
                final String menuItemLabel = mMenuList[pos];

                // Session labels are matched exactly, with case, in English and Danish. These rows
                // always open the class at key 2, whatever position was tapped.
                if (menuItemLabel.equals("my sessions") || menuItemLabel.equals("sessioner") || menuItemLabel.equals("mine valg")) {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Bundle params = new Bundle();
                                params.putString("name", menuItemLabel);
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu_selected", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent intent = null;

                            ArrayList<PackageSessionData> packagedList = LocalPreferences.getPackagedList("package");

                            // Both branches build the same intent. The packaged list only changes
                            // the isShowPanel extra.
                            if (packagedList != null && packagedList.size() > 0) {

                                intent = new Intent(MenuListActivity.this, mClasses.get(2));
                            } else {

                                intent = new Intent(MenuListActivity.this, mClasses.get(2));
                            }
                            Bundle bundle = new Bundle();

                            if (packagedList != null && packagedList.size() > 0)
                                bundle.putBoolean("isShowPanel", true);
                            else
                                bundle.putBoolean("isShowPanel", false);

                            bundle.putSerializable("playedpackagesession", packagedList);

                            // The extras carry the packaged sessions and the purchased items list,
                            // so the target screen has its data without querying again.
                            bundle.putSerializable("question2session", CommonHelper.getPurchasedItemsList(MenuListActivity.this));
                            intent.putExtras(bundle);

                            // The intent is started from the application context, which Android
                            // only allows with FLAG_ACTIVITY_NEW_TASK set.
                            getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            overridePendingTransition(0, 0);
                        }
                    }, 100);

                    // The menu closes right away, while the posted runnable still runs 100 ms
                    // later on the main looper and starts the target.
                    onBackPressed();
                } else {

                    // Non-session rows open mClasses.get(position) after the same 100 ms delay,
                    // with NEW_TASK set.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(MenuListActivity.this,
                                    mClasses.get(position)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            overridePendingTransition(0, 0);
                        }
                    }, 100);
                    onBackPressed();
                }


            }


        } else {

            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : IS_NOT_BLOCKER_MODE");

            String menuItemLabel = mMenuList[pos];

            // Logout labels are compared ignoring case, and this check comes before the position
            // checks, so a logout row at any position opens the logout dialog.
            if (menuItemLabel.equalsIgnoreCase("log ud") || menuItemLabel.equalsIgnoreCase("logout")) {

                try {
                    Bundle params = new Bundle();
                    params.putString("name", menuItemLabel);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu_selected", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogoutUser();

            } else if (position == 2) {
                // The caller receives RESULT_OK with home set to true. finish is deferred 100 ms and
                // runs after the analytics event.
                Intent data = new Intent();
                data.putExtra("home", true);
                this.setResult(RESULT_OK, data);
                // The shared flag is cleared so that the next position-3 tap is allowed to open
                // the sessions screen.
                UtilityFunctions.sIsMySessionOpened = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bundle params = new Bundle();
                            params.putString("name", MenuListActivity.this.getResources().getString(R.string.home));
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu_selected", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }, 100);

                // The transition is overridden now, while finish runs 100 ms later; the caller's
                // result was already set above.
                overridePendingTransition(0, R.anim.bottom_to_top_reverse);

            } else if (position == 3) {
                // The sessions row opens only when the shared flag says no session screen is open,
                // or when isTreatment is set. Both flags are changed before the delay, so a second
                // tap within 100 ms is ignored.
                if (!UtilityFunctions.sIsMySessionOpened || UtilityFunctions.isTreatment) {

                    UtilityFunctions.sIsMySessionOpened = true;
                    UtilityFunctions.isTreatment = false;

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // CLOSE SESSION ACTIVITY (MY SESSION)
                            String menuItemLabel = mMenuList[pos];

                            try {
                                // Any exception, including a null reference, is ignored so that
                                // the rest of the navigation still runs.
                                SessionDetailsActivity sessionDetailsActivity = new SessionDetailsActivity();
                                sessionDetailsActivity.sessionActivity.finish();
                            } catch (Exception ignored) {
                            }


                            if (menuItemLabel.equals("my sessions") || menuItemLabel.equals("sessioner") || menuItemLabel.equals("mine valg")) {

                                try {
                                    Bundle params = new Bundle();
                                    params.putString("name", menuItemLabel);
                                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu_selected", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Intent intent = null;

                                ArrayList<PackageSessionData> packagedList = LocalPreferences.getPackagedList("package");

                                // Both branches build the same intent and extras. isShowPanel is
                                // true only when the packaged list is non-empty.
                                if (packagedList != null && packagedList.size() > 0) {

                                    intent = new Intent(MenuListActivity.this, mClasses.get(position));
                                    System.out.println("session not null - " + mClasses.get(position).getName());

                                    String isTestScreen = "";

                                    // When key 3 holds FeedbackActivity (the no-purchases layout),
                                    // a session label would open feedback. The code shows a
                                    // "Session is empty" toast instead of starting it.
                                    if (mClasses.get(position).getName().equals(FeedbackActivity.class.getName())) {
                                        isTestScreen = "feedback";
                                    }
                                    Bundle bundle = new Bundle();

                                    if (packagedList != null && packagedList.size() > 0)
                                        bundle.putBoolean("isShowPanel", true);
                                    else
                                        bundle.putBoolean("isShowPanel", false);

                                    bundle.putSerializable("playedpackagesession", packagedList);

                                    bundle.putSerializable("question2session", CommonHelper.getPurchasedItemsList(MenuListActivity.this));
                                    intent.putExtras(bundle);
                                    if (!TextUtils.isEmpty(isTestScreen)) {
                                        Toast.makeText(getBaseContext(), "Session is empty", Toast.LENGTH_SHORT).show();
                                    } else {
                                        try {
                                            System.out.println("class open ---->");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // Started from the base context with NEW_TASK. A
                                            // launch failure is printed and does not crash the
                                            // menu.
                                            getBaseContext().startActivity(intent);
                                        } catch (Exception e) {
                                            System.out.println("exception session click --->" + e.getMessage());
                                        }
                                    }
                                } else {

                                    intent = new Intent(MenuListActivity.this, mClasses.get(position));

                                    String isTestScreen = "";
                                    if (mClasses.get(position).getName().equals(FeedbackActivity.class.getName())) {
                                        isTestScreen = "feedback";
                                    }

                                    Bundle bundle = new Bundle();

                                    if (packagedList != null && packagedList.size() > 0)
                                        bundle.putBoolean("isShowPanel", true);
                                    else
                                        bundle.putBoolean("isShowPanel", false);

                                    bundle.putSerializable("playedpackagesession", packagedList);

                                    bundle.putSerializable("question2session", CommonHelper.getPurchasedItemsList(MenuListActivity.this));
                                    intent.putExtras(bundle);
                                    if (!TextUtils.isEmpty(isTestScreen)) {
                                        Toast.makeText(getBaseContext(), "Session is empty", Toast.LENGTH_SHORT).show();
                                    } else {
                                        try {
                                            System.out.println("class open ---->");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            getBaseContext().startActivity(intent);
                                        } catch (Exception e) {
                                            System.out.println("exception session click --->" + e.getMessage());
                                        }
                                    }
                                }
                            } else if (mClasses.get(position) == null) {

                                // A null class here returns RESULT_OK to the caller, just as the
                                // blocker path does.
                                setResult(Activity.RESULT_OK);
                                finish();
                                overridePendingTransition(0, R.anim.bottom_to_top_reverse);
                                System.out.println("else class open null ---->");

                            } else {
                                System.out.println("else class open ---->");
                                // A non-session row at position 3 opens its class and clears the
                                // shared flag, so the next sessions tap is not blocked.
                                getApplicationContext().startActivity(new Intent(MenuListActivity.this,
                                        mClasses.get(position)));

                                UtilityFunctions.sIsMySessionOpened = false;
                            }

                        }
                    }, 100);
                }
                // Runs whether or not the guarded block scheduled anything, so a blocked tap still
                // closes the menu.
                onBackPressed();
            } else {
                System.out.println("elssssiii");
                // Every other row opens its mapped class. A null mapping gives an intent with no
                // target component, which runIntent still tries to start.
                Intent intent = new Intent(MenuListActivity.this, mClasses.get(position));

                menuItemLabel = mMenuList[pos];

                try {
                    Bundle params = new Bundle();
                    params.putString("name", menuItemLabel);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("menu_selected", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both login spellings add the in-app login extra to the intent.
                if (menuItemLabel.equals("login")) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : Adding extra for login");
                    intent.putExtra("IN_APP_LOGIN", true);
                }

                if (menuItemLabel.equals("log ind")) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : Adding extra for login");
                    intent.putExtra("IN_APP_LOGIN", true);
                }

                runIntent(intent);

            }

        }


    }

    /**
     * Schedules the start for 100 ms later with no transition animation, then closes the menu at
     * once. The posted start runs on the main looper even after this activity has begun finishing.
     */
    private void runIntent(final Intent intent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 100);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The slide-out animation is set after the default back handling, and finish makes sure
        // the menu closes even when back is triggered from code.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.bottom_to_top_reverse);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the default teardown.
        super.onDestroy();
    }

    @Override
    public void onConnectionSuccess() {

    }

    @Override
    public void onConnectionFail() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
