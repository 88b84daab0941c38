/*
 * Runs the subscription screen. Users without an active plan see plan prices and buy buttons.
 * Subscribers and shared-plan members see a summary of their plan, with manage, cancel and upgrade
 * actions. Prices arrive through the SkuDetailsListener callbacks from SessionPurchaseHelper.
 * These callbacks write both the visible price text and the price fields that the tap handlers and
 * analytics read later. A purchase runs from a plan tap through purchase() into the helper, comes
 * back through onPurchaseSuccess (or through onPurchaseFailed when a Purchase still arrives), then
 * goes on through showPurchaseSuccessDialog and updateUser to RegisterLoginAsyncTask. It ends in
 * onUpdate, which reloads the local user row and rebuilds the page with setSubDetails. Restore and
 * cancel both go through CommonHelper.updateSubscriptionDetails, and cancel also posts feedback
 * before opening the store's subscription page. Most dialogs share the single mSignInDialog slot.
 */
package eu.gartato.android.subscription;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivara.R;
import com.cytara.utils.Inventory;
import com.cytara.utils.Purchase;
import com.cytara.utils.SkuDetails;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.SplashScreenActivity;
import eu.gartato.android.adapter.ContentRecyclerAdapter;
import eu.gartato.android.adapter.ContentRecyclerviewAdapterOne;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.async_tasks.FetchCategoryDetailFromDataBase;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.database_helper.DataBaseListener;
import eu.gartato.android.feedback.GetUnsubscribePopup;
import eu.gartato.android.feedback.UnsubscribePopupListener;
import eu.gartato.android.inapphelper.InventoryListener;
import eu.gartato.android.inapphelper.PurchaseListener;
import eu.gartato.android.inapphelper.SessionPurchaseHelper;
import eu.gartato.android.inapphelper.SkuDetailsListener;
import eu.gartato.android.login_subscription_offer.SubscriptionOfferActivity;
import eu.gartato.android.myprofile.MyProfileActivity;
import eu.gartato.android.subscription_sharing.SubOwner;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.NetworkUtils;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.APIResponseListener;
import eu.gartato.android.web_services.ResponseStatus;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for SessionPurchaseHelper (SKU details, purchase results and inventory) and for
 * RegisterLoginAsyncTask's user updates, so store and server results come back into this class's
 * methods and fields rather than being returned to callers.
 */
public class SubscriptionActivity extends BrivaRaBaseActivity implements SkuDetailsListener,
        PurchaseListener, RegisterLoginAsyncTask.UpdateUserListener,
        InventoryListener {

    RecyclerView recyclerView, recycler_view_sub_details, recycler_view_no_sunscription;
    LinearLayout mMonthlySubLayout, mYearlySubLayout, single_user_yearly_sub_layout, mSubscriptionLayout;
    LinearLayout mSubscriptionPurchaseDetailsLayout, no_subs_lin, scroll_view;
    GibsonTextView mMonthlyPriceTv, mYearlyPriceTv, mRenewSubscTv, single_user_yearly_price, single_user_yearly_effective_price;
    GibsonTextView mRenewAgainSubscTv, mUpgradeSubscTv, mManageSubTv, mSubDetailsTv, mYearlyTv, subscription_details;
    GibsonTextView mSubPurchaseDetailsTv, mRestoreSubscriptionTv;
    ContentRecyclerAdapter contentRecyclerAdapter;
    ContentRecyclerviewAdapterOne contentRecyclerviewAdapterOne;
    /**
     * Compared with a restored purchase's SKU in showRestoreDialogNew to label the analytics
     * event. The purchase calls themselves use the SessionPurchaseHelper constants of the same
     * name, not these.
     */
    public static String YEAR_SKU_ID = "hms002";
    public static String SINGLE_USER_YEAR_SKU_ID = "hms005";
    public static String SINGLE_USER_YEAR_RESTORE = "hms004";
    /**
     * Plan label sent with the subscription_restored event. It is set from the context-menu
     * choice, or fixed to SINGLE_USER_YEARLY in showRestoreDialogNew.
     */
    String subscriptoin_plan_restore = "";
    /**
     * Last price text written by any of the three SKU callbacks, for example "$ 5". setSubDetails
     * shows it when the stored price for the user's plan is null or the literal text null. It
     * stays empty until a callback has run.
     */
    String subsPrice = "";
    public static String MONTH_SKU_ID = "hms001";
    boolean isPurchaseOrRestoreHappens = false;
    /**
     * Plan names compared case-insensitively with the stored subscription plan. updateUser sends
     * them lowercased as the plan.
     */
    public static final String MONTHLY = "monthly";
    public static final String YEARLY = "yearly";

    /**
     * Plan of the purchase in progress. The tap handlers set it and purchase() sets it again.
     * onPurchaseSuccess, onPurchaseFailed, updateUser and the attribution event read it, so it
     * must be set before the store flow reports back.
     */
    String mSubscriptionPlan = "";
    String mPrice = "";
    String mCountryCode = "";
    /**
     * Single slot shared by the login, details, promo, old restore, upgrade and website-cancel
     * dialogs. All but the upgrade dialog dismiss whatever it holds before replacing it, so
     * usually at most one of them is showing.
     */
    AlertDialog mSignInDialog;
    /**
     * Created in onCreate only when SessionManager.isYouSee is false, and otherwise left null.
     * onDestroy checks for null before releasing it.
     */
    public SessionPurchaseHelper mInAppHelper;
    /**
     * Category list handed to SubscriptionOfferActivity by onBackPressed. getData fills it from
     * the intent or, later and asynchronously, from the database.
     */
    ArrayList<CategoryData> categoryDataArrayList;

    private boolean onShowSubscribe = false;

    RegisterLoginAsyncTask mRegisterLoginAsyncTask;
    /**
     * Display prices written by the SKU callbacks. MAIN_PRICE copies the tapped plan's text at tap
     * time and is logged with the purchase, so it is empty when the tap comes before that plan's
     * callback.
     */
    String MAIN_PRICE = "";
    String MONTHLY_PRICE = "";
    String YEARLY_PRICE = "";
    String SINGLE_USER_YEARLY_PRICE = "";

    /**
     * Name of the single-user yearly plan, matched the same way as MONTHLY and YEARLY.
     */
    public static final String SINGLE_USER_YEARLY = "yearlySingle";

    AnimationUtils mAnimationUtils;
    ProgressBar circularProgressBar;

    UserDetails mUserDetails;
    /**
     * True when the screen was opened with the fromTu extra. onActivityResult then withholds
     * results that the purchase helper declines from the base class.
     */
    boolean checkFromTutorial = false;
    /**
     * Read once in onCreate, before the view is built. When it is non-null, setSubDetails shows
     * the shared-plan summary to users who have no paid plan of their own.
     */
    SubOwner subOwner = null;

    GibsonTextView trial_description_point_1;

    public static String SKU_ID = "hmp002";
    RelativeLayout first_rela, second_rela;
    /**
     * Texts cached by setPriceUpgrade for upgradeDialog. That dialog inflates new views, so it
     * cannot read the prices already shown on the screen.
     */
    String mUpgragedYearly_tv = "";
    String mUpgragedYearly_tv_month = "";
    String mUpgragedYearlySingle_tv = "";
    String mUpgragedYearlySingle_tv_month = "";

    boolean isForNewPurchase = false;
    boolean isinit;

    /**
     * The order of steps matters. subOwner must be loaded before initSubscribeView, because that
     * method ends in setSubDetails, which reads it. The views are bound before the purchase helper
     * is created, so the views its price callbacks write to exist whenever a callback arrives.
     */
    @Override
    protected void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);

        // Category data is needed only on the back path taken from the fromTu flow, so it is
        // loaded only when that extra is present.
        if (getIntent().getStringExtra("fromTu") != null) {
            getData();
        }
        subOwner = SessionManager.getSubOwner(this);

        UtilityFunctions.changeStatusBarColor(SubscriptionActivity.this, R.color.profile_header_bg);

        mAnimationUtils = new AnimationUtils(this);
        // Registers this activity as the task's update listener. onUpdate is the method of that
        // listener interface, and the restore paths also call it directly.
        mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(this, null);
        mRegisterLoginAsyncTask.setUpdateListener(this);

        initSubscribeView();

        // Users flagged by isYouSee get no purchase helper, so mInAppHelper stays null for them.
        if (!SessionManager.isYouSee(this)) {
            mInAppHelper = new SessionPurchaseHelper(this, this);
            mInAppHelper.setInventoryListener(this);
        }

        setCurrentActivity(this);

        setLoginBtnClick();

        changeHeaderLogoLayout(true);

        // After 20 seconds, offers the help dialog. It is skipped if any subscription control was
        // tapped, since each tap sets the static CommonHelper.SUBSCRIPTION_POPUP, or if
        // SessionManager records it as already shown for this screen. Because the flag is static,
        // it is shared with every other screen that reads or writes it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CommonHelper.SUBSCRIPTION_POPUP && !SessionManager.isIntercomPopupShownForSubs(SubscriptionActivity.this)) {
                    CrispHelper.getInstance().showIntercomDialog(SubscriptionActivity.this, getString(R.string.do_you_need_help), "subs");
                }
            }
        }, 20000);

    }

    /**
     * Takes the category list from the intent's serializable extra. If the extra is absent, it
     * starts a database fetch on the thread pool whose callback fills the field later, so the
     * field can still be null when onBackPressed reads it. A failed fetch is ignored and leaves
     * the field null.
     */
    private void getData() {
        try {
            //get from bundle
            categoryDataArrayList = (ArrayList<CategoryData>) getIntent().getSerializableExtra("category");

            if (categoryDataArrayList == null) {

                new FetchCategoryDetailFromDataBase(this, new DataBaseListener() {
                    @Override
                    public void onFetchComplete(Object o) {
                        // A null result leaves the field as it was.
                        if (o != null)
                            categoryDataArrayList = (ArrayList<CategoryData>) o;
                    }

                    @Override
                    public void onDataBaseActionFail() {

                    }

                    @Override
                    public void onInsertionComplete() {

                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception es) {
            // An extra of the wrong type ends here and leaves the field unchanged.
            es.printStackTrace();
        }
    }

    /**
     * Fills the main list with the description_array strings. setSubDetails builds the same
     * adapter for the details list.
     */
    private void initAdapter() {
        String[] arr = getResources().getStringArray(R.array.description_array);
        contentRecyclerAdapter = new ContentRecyclerAdapter(new ArrayList<String>(Arrays.asList(arr)));
        recyclerView.setAdapter(contentRecyclerAdapter);
    }

    /**
     * Reads the current user's row synchronously on the calling thread, opening and closing the
     * database around the single lookup. mUserDetails becomes null when no row matches, and
     * setSubDetails treats that as a user with no plan.
     */
    private void getUserDetails() {

        DataBaseAccess mDataBaseAccess = new DataBaseAccess(getApplicationContext());
        mDataBaseAccess.openDataBase();
        mUserDetails = mDataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(getApplicationContext()));
        mDataBaseAccess.closeDataBase();

    }

    /**
     * Initialize Views and Methods of Subscription Page
     */
    private void initSubscribeView() {

        // Inflated without a parent, then handed to inflateContent of the base activity. The
        // lookups below run on this view.
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        final View mContentView = mLayoutInflater.inflate(R.layout.subscription_view, null, false);
        inflateContent(mContentView);

        setNavigationIconVisibility(View.VISIBLE);
        setSideBarVisibility(View.GONE);

        setSearchIconVisibility(View.GONE);
        // Coming from the fromTu flow shows the menu icon, and shows the login button only to
        // logged-out users. Any other entry hides both.
        if (getIntent().getStringExtra("fromTu") != null) {
            checkFromTutorial = true;
            if (SessionManager.getIsLoggedIn(SubscriptionActivity.this)) {
                setLoginBtnVisibility(View.GONE);
            } else {
                setLoginBtnVisibility(View.VISIBLE);
            }
            setMenuIconVisibility(View.VISIBLE);
        } else {
            setMenuIconVisibility(View.GONE);
            setLoginBtnVisibility(View.GONE);
        }

        // res, contentsContainer and the header views used here and below are inherited from
        // BrivaRaBaseActivity.
        setSubHeadingTextColor(res.getColor(android.R.color.white));
        setHeadingTextColor(res.getColor(R.color.white));
        contentsContainer.setBackgroundColor(res.getColor(R.color.white));
        setTopContainerColor(res.getColor(R.color.app_green));
        setToolbarBackgroundColor(res.getColor(R.color.app_green));

        mMonthlySubLayout = (LinearLayout) mContentView.findViewById(R.id.monthly_sub_layout);
        single_user_yearly_sub_layout = (LinearLayout) mContentView.findViewById(R.id.single_user_yearly_sub_layout);
        mYearlySubLayout = (LinearLayout) mContentView.findViewById(R.id.yearly_sub_layout);
        no_subs_lin = (LinearLayout) mContentView.findViewById(R.id.no_subs_lin);
        mSubscriptionLayout = (LinearLayout) mContentView.findViewById(R.id.subscription_layout);
        mSubscriptionPurchaseDetailsLayout = (LinearLayout) mContentView.findViewById(R.id.subscription_purchase_details);
        mRestoreSubscriptionTv = (GibsonTextView) mContentView.findViewById(R.id.restore_sub_tv);
        mRenewSubscTv = (GibsonTextView) mContentView.findViewById(R.id.renew_now);

        first_rela = (RelativeLayout) mContentView.findViewById(R.id.first_rela);
        second_rela = (RelativeLayout) mContentView.findViewById(R.id.second_rela);

        mRenewAgainSubscTv = (GibsonTextView) mContentView.findViewById(R.id.renew_tv);
        mUpgradeSubscTv = (GibsonTextView) mContentView.findViewById(R.id.upgrade_tv);
        mManageSubTv = (GibsonTextView) mContentView.findViewById(R.id.manage_renew_tv);
        single_user_yearly_price = (GibsonTextView) mContentView.findViewById(R.id.single_user_yearly_price);
        single_user_yearly_effective_price = (GibsonTextView) mContentView.findViewById(R.id.single_user_yearly_effective_price);
        mSubDetailsTv = (GibsonTextView) mContentView.findViewById(R.id.sub_details_tv);
        mSubPurchaseDetailsTv = (GibsonTextView) mContentView.findViewById(R.id.subscription_details_tv);
        subscription_details = (GibsonTextView) mContentView.findViewById(R.id.subscription_details);

        mMonthlyPriceTv = (GibsonTextView) mContentView.findViewById(R.id.monthly_price_tv);
        // These three are looked up on the activity, not on mContentView. They therefore resolve
        // only once inflateContent has attached the inflated view to the window.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view_sub_details = (RecyclerView) findViewById(R.id.recycler_view_sub_details);

        scroll_view = (LinearLayout) findViewById(R.id.scroll_view);
        mYearlyPriceTv = (GibsonTextView) mContentView.findViewById(R.id.yearly_price_tv);
        mYearlyTv = (GibsonTextView) mContentView.findViewById(R.id.yearly_price);
        trial_description_point_1 = (GibsonTextView) mContentView.findViewById(R.id.trial_description_point_1);
        circularProgressBar = (ProgressBar) mContentView.findViewById(R.id.loadingProgress);



        // Prices already cached in CommonHelper are shown at once, so the plan list has prices
        // before the store callbacks arrive. The monthly value is shown as given, with only a null
        // check.
        if (CommonHelper.sMonthlySubscriptionPrice != null) {
            mMonthlyPriceTv.setText(CommonHelper.sMonthlySubscriptionPrice);
        }
        // setupYearlyPrice parses its text, so an empty value is skipped here rather than being
        // sent into a parse that would throw.
        if (!TextUtils.isEmpty(CommonHelper.sYearlySubscriptionPrice)) {
            setupYearlyPrice(CommonHelper.sYearlySubscriptionPrice);
        }
        if (!TextUtils.isEmpty(CommonHelper.sSingleUserYearlySubscriptionPrice)) {
            setupSingleUserYearlyPrice(CommonHelper.sSingleUserYearlySubscriptionPrice);
        }

        // Each plan tap sets the help-dialog flag, records which price and plan the purchase is
        // for, and calls purchase with 1, 2 or 3. That number selects the helper method; the SKU
        // argument is the matching SessionPurchaseHelper constant.
        mMonthlySubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonHelper.SUBSCRIPTION_POPUP = true;
                MAIN_PRICE = MONTHLY_PRICE;
                mSubscriptionPlan = MONTHLY;

                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("plan", mSubscriptionPlan);

                purchase(1, SessionPurchaseHelper.MONTH_SKU_ID);
            }
        });

        mYearlySubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonHelper.SUBSCRIPTION_POPUP = true;
                MAIN_PRICE = YEARLY_PRICE;
                mSubscriptionPlan = YEARLY;

                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("plan", mSubscriptionPlan);

                purchase(2, SessionPurchaseHelper.YEAR_SKU_ID);
            }
        });

        single_user_yearly_sub_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.SUBSCRIPTION_POPUP = true;
                MAIN_PRICE = SINGLE_USER_YEARLY_PRICE;
                mSubscriptionPlan = SINGLE_USER_YEARLY;

                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("plan", mSubscriptionPlan);

                purchase(3, SessionPurchaseHelper.SINGLE_USER_YEAR_SKU_ID);
            }
        });

        // The details and restore taps also set the flag, so the delayed help dialog does not
        // appear once the user has used them.
        mSubDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.SUBSCRIPTION_POPUP = true;
                showSubDetailsDialog(SubscriptionActivity.this);
            }
        });

        mRestoreSubscriptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.SUBSCRIPTION_POPUP = true;
                showRestoreDialogNew();
            }
        });

        // The user row must be loaded first, because setSubDetails picks its branch from
        // mUserDetails.
        getUserDetails();
        setSubDetails();

        // Posting waits until the view has been laid out before animating. The header and the
        // three sections are first set to alpha 0. The heading then slides in over 400 ms and the
        // subheading over 300 ms after a 200 ms delay. Only when that pair ends do the sections
        // swing in from the right.
        mContentView.post(new Runnable() {
            @Override
            public void run() {

                topFragHeadingTextView.setAlpha(0);
                subHeadingFrame.setAlpha(0);
                first_rela.setAlpha(0);
                second_rela.setAlpha(0);
                no_subs_lin.setAlpha(0);

                AnimatorSet[] mHeadingAnim = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView);
                mHeadingAnim[0].setDuration(400);

                AnimatorSet[] mSubTextHeadingAnim = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame);
                mSubTextHeadingAnim[0].setDuration(300);
                mSubTextHeadingAnim[0].setStartDelay(200);

                AnimatorSet[] mHeadingAnimSet = {mHeadingAnim[0], mSubTextHeadingAnim[0]};

                mAnimationUtils.playAnimations(mHeadingAnimSet, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        AnimatorSet[] mSwingAnim = mAnimationUtils.swingViewsFromRight(contentsContainer, first_rela, second_rela, no_subs_lin);

                        mAnimationUtils.playAnimations(mSwingAnim, 0);

                        isinit = true;

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }, 0, true);
            }
        });
    }

    /**
     * Puts the base activity's heading back to visible whenever the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();

        setHeadingTextVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        onShowSubscribe = false;
    }

    /**
     * Chooses what the page shows from the local user row and the SessionManager flags. With no
     * row, it shows the plan list. A user who is not subscribed, or is subscribed with the 14-day
     * flag, sees the shared-plan summary when subOwner is set and the plan list otherwise. Any
     * other subscribed user sees a summary of their own plan with manage and cancel actions, plus
     * upgrade for the monthly and single-user yearly plans. onUpdate calls it again after a
     * purchase or restore, which switches the page over.
     */
    private void setSubDetails() {
        if (mUserDetails != null) {
            // Not subscribed, or subscribed on the 14-day trial
            if (!SessionManager.isSubscribed(SubscriptionActivity.this) || (SessionManager.isSubscribed(SubscriptionActivity.this) && SessionManager.is14Days(SubscriptionActivity.this))) {

                // Shared-plan member: the renew action is hidden and the detail text is the fixed
                // family_plan_text string. The manage and renew listeners are still attached.
                if (subOwner != null) {
                    mSubscriptionLayout.setVisibility(View.GONE);
                    mSubscriptionPurchaseDetailsLayout.setVisibility(View.VISIBLE);
                    mRenewAgainSubscTv.setVisibility(View.GONE);
                    firebaseTrackWithScreen("", "subscription_paid");

                    String title = res.getString(R.string.your_subscription_to_hm);
                    // The title resource may contain line breaks; they are replaced with spaces
                    // for the one-line header.
                    title = title.replace("\n", " ");

                    setHeaderLogoText(title);

                    String[] arr = getResources().getStringArray(R.array.description_array);
                    contentRecyclerAdapter = new ContentRecyclerAdapter(new ArrayList<String>(Arrays.asList(arr)));
                    recycler_view_sub_details.setAdapter(contentRecyclerAdapter);
                    recycler_view_sub_details.setVisibility(View.VISIBLE);

                    // Parses the stored expiry as yyyy-MM-dd HH:mm:ss and shows the day before it
                    // as day, full month name and year. For example, an expiry on the 15th shows
                    // the 14th. Locale.US fixes both the parse and the English month name whatever
                    // the device language. If parsing fails, the raw stored string is kept.
                    String strExpiryDate = mUserDetails.getExpiryDate();
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date date = sdf.parse(strExpiryDate);
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        c.add(Calendar.DATE, -1);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                        String output = sdf1.format(c.getTime());

                        strExpiryDate = output;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String strSubscription = "";
                    String strYourSub = res.getString(R.string.your);
                    String strPrice = "";
                    String strSubscriptionTimePeriod = "";
                    String strEndDate = res.getString(R.string.sub_expire_1);
                    String strRenewString = "";

                    String strSubPlan = mUserDetails.getSubscriptionPlan();

                    // For each known plan, the price comes from the value SessionManager saved in
                    // that plan's SKU callback. It falls back to subsPrice, the last callback's
                    // text, when the saved value is null or the text null.
                    if (strSubPlan.equalsIgnoreCase(MONTHLY)) {
                        strSubscription = res.getString(R.string.monthly_sub).toLowerCase();
                        strSubscriptionTimePeriod = strSubscription;

                        strPrice = SessionManager.getMonthlyPrice(SubscriptionActivity.this);

                        if((strPrice == null) || (strPrice.equals("null"))){
                            strPrice = subsPrice;
                        }

                    } else if (strSubPlan.equalsIgnoreCase(YEARLY)) {
                        strSubscription = res.getString(R.string.yearly_sub).toLowerCase();

                        strPrice = SessionManager.getYearlyPrice(SubscriptionActivity.this);
                        if((strPrice == null) || (strPrice.equals("null"))){
                            strPrice = subsPrice;
                        }

                        strSubscriptionTimePeriod = strSubscription;
                    } else if (strSubPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                        strSubscription = res.getString(R.string.sub_yearly_single).toLowerCase();

                        strPrice = SessionManager.getSingleUserYearlyPrice(SubscriptionActivity.this);

                        if((strPrice == null) || (strPrice.equals("null"))){
                            strPrice = subsPrice;
                        }
                        strSubscriptionTimePeriod = strSubscription;
                    } else {
                        strPrice = res.getString(R.string.day_free_trial_14_day).toLowerCase();
                        strSubscriptionTimePeriod = strPrice;
                    }

                    // The closing phrase depends on the auto-renew flag that SessionManager holds,
                    // for example as set from autoRenewStatus in sendFeedback.
                    if (SessionManager.isAutorenewSubscription(SubscriptionActivity.this) == true) {
                        strRenewString = res.getString(R.string.sub_renewed_2);
                    } else {
                        strRenewString = res.getString(R.string.sub_expire_2);
                    }
                    strEndDate = strEndDate +" " + strRenewString;
                    String so = res.getString(R.string.of);


                    String strDetails = res.getString(R.string.family_plan_text);

                    mSubPurchaseDetailsTv.setText(strDetails);

                    // Manage opens the website-cancel dialog when SessionManager.getIsStripe is
                    // true. Otherwise it starts the store app's subscriptions screen by explicit
                    // package and class, and if that throws, opens the store account page in a
                    // browser instead.
                    mManageSubTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CommonHelper.SUBSCRIPTION_POPUP = true;
                            if (SessionManager.getIsStripe(SubscriptionActivity.this) == true) {
                                showCancelSubscriptionWebsiteDialog();
                            } else {
                                try {
                                    Intent intent = new Intent("com.google.android.finsky.activities.SubscriptionsActivity");
                                    intent.setClassName("com.android.vending", "com.google.android.finsky.activities.SubscriptionsActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account")));
                                }
                            }
                        }
                    });

                    // Website users get the same dialog as manage. Store users go through
                    // checkUnsubscrbe, which first confirms that the store account holds a
                    // subscription.
                    mRenewAgainSubscTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CommonHelper.SUBSCRIPTION_POPUP = true;

                            if (SessionManager.getIsStripe(SubscriptionActivity.this) == true) {
                                showCancelSubscriptionWebsiteDialog();
                            } else {
                                checkUnsubscrbe();
                            }


                        }
                    });
                } else {
                    // Not subscribed and not a shared-plan member: shows the plan list, the renew
                    // action and the restore link with the store-subscriber text.
                    mSubscriptionLayout.setVisibility(View.VISIBLE);

                    firebaseTrackWithScreen("", "subscription_trial");

                    mRenewAgainSubscTv.setVisibility(View.VISIBLE);
                    mSubscriptionPurchaseDetailsLayout.setVisibility(View.GONE);
                    setHeaderLogoText(R.string.subscribe_to_brivara);
                    mRestoreSubscriptionTv.setText(R.string.already_play_store_subscriber);
                }
                // Paid user
            } else if (SessionManager.isSubscribed(SubscriptionActivity.this)) {
                // Paid branch: the detail sentence is built from its parts instead of a fixed
                // string. The upgrade action is shown only for the monthly and single-user yearly
                // plans.
                mSubscriptionLayout.setVisibility(View.GONE);
                mSubscriptionPurchaseDetailsLayout.setVisibility(View.VISIBLE);
                mRenewAgainSubscTv.setVisibility(View.VISIBLE);
                firebaseTrackWithScreen("", "subscription_paid");

                String strSubPlan = mUserDetails.getSubscriptionPlan();
                String title = "";

                // A yearly plan gets the family title; every other plan gets the generic one.
                if (strSubPlan.equalsIgnoreCase(YEARLY))
                    title = res.getString(R.string.family_sub_screen);
                else
                    title = res.getString(R.string.your_subscription_to_hm);

                title = title.replace("\n", " ");
                setHeaderLogoText(title);


                String[] arr = getResources().getStringArray(R.array.description_array);
                contentRecyclerAdapter = new ContentRecyclerAdapter(new ArrayList<String>(Arrays.asList(arr)));
                recycler_view_sub_details.setAdapter(contentRecyclerAdapter);
                recycler_view_sub_details.setVisibility(View.VISIBLE);

                String strExpiryDate = mUserDetails.getExpiryDate();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date = sdf.parse(strExpiryDate);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE, -1);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                    String output = sdf1.format(c.getTime());

                    strExpiryDate = output;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String strSubscription = "";
                String strYourSub = res.getString(R.string.your);
                String strPrice = "";
                String strSubscriptionTimePeriod = "";
                String strEndDate = res.getString(R.string.sub_expire_1);
                String strRenewString = "";


                if (strSubPlan.equalsIgnoreCase(MONTHLY)) {
                    strSubscription = res.getString(R.string.monthly_sub).toLowerCase();
                    strSubscriptionTimePeriod = strSubscription;

                    strPrice = SessionManager.getMonthlyPrice(SubscriptionActivity.this);

                    if((strPrice == null) || (strPrice.equals("null"))){
                        strPrice = subsPrice;
                    }

                    mUpgradeSubscTv.setVisibility(View.VISIBLE);

                } else if (strSubPlan.equalsIgnoreCase(YEARLY)) {
                    strSubscription = res.getString(R.string.yearly_sub).toLowerCase();

                    strPrice = SessionManager.getYearlyPrice(SubscriptionActivity.this);

                    if((strPrice == null) || (strPrice.equals("null"))){
                        strPrice = subsPrice;
                    }

                    strSubscriptionTimePeriod = strSubscription;

                    mUpgradeSubscTv.setVisibility(View.GONE);

                } else if (strSubPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                    strSubscription = res.getString(R.string.sub_yearly_single).toLowerCase();

                    strPrice = SessionManager.getSingleUserYearlyPrice(SubscriptionActivity.this);

                    if((strPrice == null) || (strPrice.equals("null"))){
                        strPrice = subsPrice;
                    }

                    strSubscriptionTimePeriod = strSubscription;

                    mUpgradeSubscTv.setVisibility(View.VISIBLE);
                } else {
                    // Unknown plan: the period text is the trial text and the price stays empty,
                    // so the sentence shows no price.
                    strSubscriptionTimePeriod = res.getString(R.string.day_free_trial_14_day).toLowerCase();

                    mUpgradeSubscTv.setVisibility(View.GONE);
                }

                if (SessionManager.isAutorenewSubscription(SubscriptionActivity.this) == true) {
                    strRenewString = res.getString(R.string.sub_renewed_2);
                } else {
                    strRenewString = res.getString(R.string.sub_expire_2);
                }

                String so = res.getString(R.string.of);


                // The parts are joined with single spaces in this order: your, period, expiry
                // phrase, of, price, renew-or-expire phrase, date, then a full stop. An empty part
                // leaves a double space.
                String strDetails = strYourSub + " " + strSubscriptionTimePeriod + " " + strEndDate + " " + so + " " + strPrice + " " + strRenewString + " " + strExpiryDate + ".";

                mSubPurchaseDetailsTv.setText(strDetails);

                mManageSubTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonHelper.SUBSCRIPTION_POPUP = true;

                        if (SessionManager.getIsStripe(SubscriptionActivity.this) == true) {
                            showCancelSubscriptionWebsiteDialog();
                        } else {
                            try {
                                Intent intent = new Intent("com.google.android.finsky.activities.SubscriptionsActivity");
                                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.SubscriptionsActivity");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account")));
                            }
                        }


                    }
                });

                mRenewAgainSubscTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonHelper.SUBSCRIPTION_POPUP = true;
                        if (SessionManager.getIsStripe(SubscriptionActivity.this) == true) {
                            showCancelSubscriptionWebsiteDialog();
                        } else {

                            checkUnsubscrbe();
                        }
                    }
                });


                // strSubPlan is effectively final, so the listener can use it. upgradeDialog
                // receives the plan name and hides part of its layout for single-user yearly
                // holders.
                mUpgradeSubscTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (strSubPlan.equalsIgnoreCase(MONTHLY)) {
                            upgradeDialog(SubscriptionActivity.this, MONTHLY);
                        } else if (strSubPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                            upgradeDialog(SubscriptionActivity.this, SINGLE_USER_YEARLY);
                        }

                    }
                });

            }
            // User is SubOwner
            else if (subOwner != null) {
                // Shared-plan summary as in the first branch, with the upgrade action also hidden.
                mSubscriptionLayout.setVisibility(View.GONE);
                mSubscriptionPurchaseDetailsLayout.setVisibility(View.VISIBLE);
                mRenewAgainSubscTv.setVisibility(View.GONE);
                mUpgradeSubscTv.setVisibility(View.GONE);
                firebaseTrackWithScreen("", "subscription_paid");

                String title = res.getString(R.string.your_subscription_to_hm);
                title = title.replace("\n", " ");

                setHeaderLogoText(title);

                String[] arr = getResources().getStringArray(R.array.description_array);
                contentRecyclerAdapter = new ContentRecyclerAdapter(new ArrayList<String>(Arrays.asList(arr)));
                recycler_view_sub_details.setAdapter(contentRecyclerAdapter);
                recycler_view_sub_details.setVisibility(View.VISIBLE);

                String strExpiryDate = mUserDetails.getExpiryDate();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date = sdf.parse(strExpiryDate);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE, -1);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                    String output = sdf1.format(c.getTime());

                    strExpiryDate = output;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String strSubscription = "";
                String strYourSub = res.getString(R.string.your);
                String strPrice = "";
                String strSubscriptionTimePeriod = "";
                String strEndDate = res.getString(R.string.sub_expire_1);
                String strRenewString = "";

                String strSubPlan = mUserDetails.getSubscriptionPlan();

                if (strSubPlan.equalsIgnoreCase(MONTHLY)) {
                    strSubscription = res.getString(R.string.monthly_sub).toLowerCase();
                    strSubscriptionTimePeriod = strSubscription;

                    strPrice = SessionManager.getMonthlyPrice(SubscriptionActivity.this);

                    if((strPrice == null) || (strPrice.equals("null"))){
                        strPrice = subsPrice;
                    }

                } else if (strSubPlan.equalsIgnoreCase(YEARLY)) {
                    strSubscription = res.getString(R.string.yearly_sub).toLowerCase();

                    strPrice = SessionManager.getYearlyPrice(SubscriptionActivity.this);
                    if((strPrice == null) || (strPrice.equals("null"))){
                        strPrice = subsPrice;
                    }

                    strSubscriptionTimePeriod = strSubscription;
                } else if (strSubPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                    strSubscription = res.getString(R.string.sub_yearly_single).toLowerCase();

                    strPrice = SessionManager.getSingleUserYearlyPrice(SubscriptionActivity.this);

                    if((strPrice == null) || (strPrice.equals("null"))){
                        strPrice = subsPrice;
                    }
                    strSubscriptionTimePeriod = strSubscription;
                } else {
                    strPrice = res.getString(R.string.day_free_trial_14_day).toLowerCase();
                    strSubscriptionTimePeriod = strPrice;
                }

                if (SessionManager.isAutorenewSubscription(SubscriptionActivity.this) == true) {
                    strRenewString = res.getString(R.string.sub_renewed_2);
                } else {
                    strRenewString = res.getString(R.string.sub_expire_2);
                }
                strEndDate = strEndDate +" " + strRenewString;
                String so = res.getString(R.string.of);


                String strDetails = res.getString(R.string.family_plan_text);

                mSubPurchaseDetailsTv.setText(strDetails);

                mManageSubTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CommonHelper.SUBSCRIPTION_POPUP = true;
                        if (SessionManager.getIsStripe(SubscriptionActivity.this) == true) {
                            showCancelSubscriptionWebsiteDialog();
                        } else {
                            try {
                                Intent intent = new Intent("com.google.android.finsky.activities.SubscriptionsActivity");
                                intent.setClassName("com.android.vending", "com.google.android.finsky.activities.SubscriptionsActivity");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account")));
                            }
                        }

                    }
                });

                mRenewAgainSubscTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonHelper.SUBSCRIPTION_POPUP = true;
                        // Stripe subscriptions are managed on the website, not in the store
                        if (SessionManager.getIsStripe(SubscriptionActivity.this) == true) {
                            showCancelSubscriptionWebsiteDialog();
                        } else {

                            checkUnsubscrbe();
                        }
                    }
                });


                mUpgradeSubscTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (strSubPlan.equalsIgnoreCase(MONTHLY)) {
                            upgradeDialog(SubscriptionActivity.this, MONTHLY);
                        } else if (strSubPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                            upgradeDialog(SubscriptionActivity.this, SINGLE_USER_YEARLY);
                        }
                    }
                });

            }
            // User is Yousee
            else if (SessionManager.isYouSee(SubscriptionActivity.this)) {
                // Summary for users flagged by isYouSee: a fixed message, with the
                // subscription_details heading hidden and only the first trial description line
                // visible.
                firebaseTrackWithScreen("", "subscription_yousee");
                mSubscriptionLayout.setVisibility(View.GONE);
                mSubscriptionPurchaseDetailsLayout.setVisibility(View.VISIBLE);
                mRenewAgainSubscTv.setVisibility(View.GONE);
                setHeaderLogoText(R.string.acess_via_yousee_more);
                subscription_details.setVisibility(View.GONE);

                String strExpiryDate = mUserDetails.getExpiryDate();
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date = sdf.parse(strExpiryDate);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE, -1);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                    String output = sdf1.format(c.getTime());

                    strExpiryDate = output;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String strDetails = res.getString(R.string.you_see_subscription_message);

                mSubPurchaseDetailsTv.setText(strDetails);

                trial_description_point_1.setVisibility(View.VISIBLE);
                // Looked up on the activity, because this id is not bound in initSubscribeView.
                GibsonTextView t2 = (GibsonTextView) findViewById(R.id.trial_description_array_1);
                t2.setVisibility(View.GONE);
            } else {
                trial_description_point_1.setVisibility(View.GONE);
            }
        } else {
            // No local user row, so the page shows the plan list with the subscribe heading.
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            mSubscriptionPurchaseDetailsLayout.setVisibility(View.GONE);
            setHeaderLogoText(R.string.its_time_to_subscribe);
        }

    }

    /**
     * Reloads the user row, then asks CommonHelper to check the store account. Only a restore that
     * also returns a Purchase leads to the cancel-reason popup; every other outcome shows the
     * not-linked message. The loader is cleared first in the callback, so it is gone before either
     * dialog appears.
     */
    private void checkUnsubscrbe() {
        showLoading(R.color.grey_text_color);

        getUserDetails();
        CommonHelper.updateSubscriptionDetails(this, mInAppHelper, mUserDetails, new CommonHelper.RestoreListener() {
            @Override
            public void onRestore(boolean mIsRestored, boolean mError, Purchase mPurchase, JSONObject jsonObject) {
                dismissLoading();
                if (mIsRestored) {
                    if (mPurchase != null) {
                        doUnsubscribe();
                    }else {
                        showNotlinkedDialog();
                    }
                } else{
                    showNotlinkedDialog();
                }

            }
        });
    }

    /**
     * Plain framework dialog with a single OK button that only closes it; the dismiss listener
     * does nothing.
     */
    private void showNotlinkedDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.invalid_playstore_link_account));
        builder.setNeutralButton(getString(R.string.ok), null);
        android.app.AlertDialog alert = builder.create();

        // Bottom gravity with FLAG_DIM_BEHIND cleared keeps the screen behind fully visible. Most
        // dialogs in this class repeat these four lines.
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Asks the user for a reason and logs it to Firebase Analytics as both an event and a user
     * property. If the user has an email, the reason is sent as feedback and the store page opens
     * after the reply. Otherwise the store page opens at once. Cancelling the popup only hides the
     * keyboard, so no store page opens. An error from the popup is shown as a toast.
     */
    private void doUnsubscribe() {
        GetUnsubscribePopup getUnsubscribePopup = new
                GetUnsubscribePopup(SubscriptionActivity.this);
        getUnsubscribePopup.getUnsubscribeCommentFromUser(new UnsubscribePopupListener() {
            @Override
            public void onSuccess(String message) {
                try {
                    Bundle params = new Bundle();
                    params.putString("UnsubscribeInitiated", message);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("Unsubscribe_Initiated", params);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setUserProperty("unsubscribe_reason", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Feedback needs the email, so users whose email is empty go straight to the store
                // page.
                if (mUserDetails != null && !mUserDetails.getEmail().isEmpty()) {
                    String mSessionRating = String.valueOf(SessionManager.getRating(SubscriptionActivity.this));
                    RequestParams mHashParams = new RequestParams();
                    mHashParams.put("idusers", SessionManager.getUserId(SubscriptionActivity.this));
                    // The reason is prefixed with a fixed marker line before it goes to the
                    // server.
                    mHashParams.put("message", "From unsub - \n" + message);
                    mHashParams.put("appversion", getVersionName());
                    mHashParams.put("devicename", getDeviceName());
                    mHashParams.put("useremail", mUserDetails.getEmail());
                    mHashParams.put("osversion", getAndroidVersion());

                    UtilityFunctions.hideSoftKeyboard(SubscriptionActivity.this);
                    sendFeedback(mHashParams);
                }else {
                    unsubScribe();
                }
            }

            @Override
            public void onError(String title) {
                showToast(title, false);
            }

            @Override
            public void onCanceled() {
                UtilityFunctions.hideSoftKeyboard(SubscriptionActivity.this);
            }
        });
    }

    /**
     * Posts the feedback with the app's headers, and on any reply, including null, opens the store
     * subscriptions page through unsubScribe. A 200 reply with a result also refreshes local
     * state: SessionManager flags come from the details and user objects, and the database row is
     * inserted or updated. The loader is cleared in onApiResponse.
     */
    private void sendFeedback(RequestParams mHashParams) {
        showLoading(getResources().getColor(R.color.light_grey_35_alpha));
        AsyncTaskCreator.post("https://api.backend.example/app_32q/public/index.php/api/sendfeedback", mHashParams, new APIResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiResponse(JSONObject response) {
                dismissLoading();
                if (response != null) {
                    boolean isPromocodeUsed = false;

                    try {
                        // org.json's getJSONObject throws rather than returning null, so a missing
                        // result, user or details object jumps to the empty catch below. The
                        // refresh is skipped, but the store page still opens.
                        if (response.getInt("code") == 200 && response.getJSONObject("result") != null) {

                            isPromocodeUsed = response.getJSONObject("result").getString("promocodeuse").equalsIgnoreCase("yes");
                            JSONObject userJsonObject = response.getJSONObject("result").getJSONObject("user");
                            if (userJsonObject != null
                                    && userJsonObject.getJSONObject("details") != null) {
                                JSONObject details = userJsonObject.getJSONObject("details");
                                // This local hides the field of the same name. The field keeps the
                                // old row until getUserDetails reloads it.
                                UserDetails mUserDetails = new UserDetails();

                                mUserDetails.setIdUsers(details.getString("idusers"));
                                mUserDetails.setFirstName(details.getString("firstname"));
                                mUserDetails.setEmail(details.getString("email"));
                                mUserDetails.setFreeSessions(details.getString("freesessions"));
                                mUserDetails.setIsSubscribed(details.getString("issubscribed"));
                                mUserDetails.setGender(details.getString("gender"));
                                mUserDetails.setExpiryDate(details.getString("expirydate"));
                                mUserDetails.setDateOfSubscription(details.getString("dateofsubcription"));
                                mUserDetails.setSubscriptionPlan(details.getString("susbcriptionplan"));
                                mUserDetails.setTransactionId(details.getString("transactionid"));
                                mUserDetails.setBirthYear(details.getString("birthyear"));
                                mUserDetails.setIsSpecial(details.getString("isspecial"));
                                mUserDetails.setIsPassword(details.getString("isPassword"));
                                mUserDetails.setIdPreferredLanguage(details.getString("idpreferredlanguage"));
                                mUserDetails.setIs14daygiven(details.getString("is14daysgiven"));

                                // Each yes/no field becomes a boolean. Any value other than yes,
                                // ignoring case, counts as false.
                                if (details.getString("issubscribed").equalsIgnoreCase("yes")) {
                                    SessionManager.setSubscribed(getApplicationContext(), true);
                                } else {
                                    SessionManager.setSubscribed(getApplicationContext(), false);
                                }

                                if (details.getString("is14daysgiven").equalsIgnoreCase("yes")) {
                                    SessionManager.set14DaysGiven(getApplicationContext(), true);
                                } else {
                                    SessionManager.set14DaysGiven(getApplicationContext(), false);
                                }

                                // An empty count leaves the stored value as it was.
                                if (!details.getString("testimonialCount").isEmpty()) {
                                    String mCount = details.getString("testimonialCount");
                                    SessionManager.settestimonialCount(getApplicationContext(), mCount);
                                }

                                if (details.getString("autoRenewStatus").equalsIgnoreCase("yes")) {
                                    SessionManager.setAutorenewSubscription(getApplicationContext(), true);
                                } else {
                                    SessionManager.setAutorenewSubscription(getApplicationContext(), false);
                                }

                                // isstripe is read from the user object, not from details. A
                                // missing key lands in the empty catch and leaves the stored flag
                                // unchanged.
                                try {
                                    if (userJsonObject.getString("isstripe").equalsIgnoreCase("yes")) {
                                        SessionManager.setIsStripe(getApplicationContext(), true);
                                    } else {
                                        SessionManager.setIsStripe(getApplicationContext(), false);
                                    }
                                } catch (Exception es) {

                                }


                                // A missing andtransactionid key leaves the stored id unchanged.
                                try {
                                    String mAndtransId = details.getString("andtransactionid");
                                    SessionManager.setAndTransactionId(getApplicationContext(), mAndtransId);
                                } catch (Exception es) {

                                }

                                DataBaseAccess mDataBaseAccess = new DataBaseAccess(SubscriptionActivity.this);
                                mDataBaseAccess.openDataBase();

                                // Insert-or-update is keyed on the session's user id, not on the
                                // idusers value in the reply.
                                if (mDataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(getApplicationContext())) == null) {
                                    mDataBaseAccess.insertUserDetails(mUserDetails);
                                } else {
                                    mDataBaseAccess.updateUserDetails(mUserDetails);
                                }
                                mDataBaseAccess.closeDataBase();
                            }
                        }


                    } catch (Exception es) {

                    }

                    // Every path through this handler ends on the store subscriptions page,
                    // whether or not a promo code was used.
                    if (isPromocodeUsed) {
                        unsubScribe();
                    } else {
                        unsubScribe();
                    }
                } else {
                    unsubScribe();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }

            @Override
            public void onApiFail() {

            }
        }, UtilityFunctions.getHeaders(this));
    }

    /**
     * Thank-you dialog held in the shared slot, and not cancelable by back or outside taps. Its OK
     * button returns RESULT_OK with promo=true to the caller and finishes this screen with a
     * slide-out; the feedback button only closes it.
     */
    private void showPromoCodeDialog(Context mContext) {

        if (mSignInDialog != null && mSignInDialog.isShowing()) {

            mSignInDialog.dismiss();

        }

        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);

        final GibsonTextView cancelTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_cancel_tv);

        final GibsonTextView signInTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_sign_in_tv);

        final GibsonTextView mTitle = (GibsonTextView) mContentView.findViewById(R.id.dialog_title_tv);

        GibsonTextView mDesc = (GibsonTextView) mContentView.findViewById(R.id.dialog_des_tv);

        signInTv.setText("OK");
        cancelTv.setText(mContext.getResources().getString(R.string.feedback));
        mTitle.setText(mContext.getResources().getString(R.string.thank_you_title));
        mDesc.setText(mContext.getResources().getString(R.string.promocode_dialog_desc));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mSignInDialog != null && mSignInDialog.isShowing()) {

                    mSignInDialog.dismiss();

                }

            }
        });
        signInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if (mSignInDialog != null && mSignInDialog.isShowing()) {

                    mSignInDialog.dismiss();

                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("promo",true);
                setResult(RESULT_OK,returnIntent);
                overridePendingTransition(0, R.anim.slide_right_out);
                finish();
            }
        });
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.DialogNewTheme);

        mBuilder.setView(mContentView);

        mSignInDialog = mBuilder.create();
        mSignInDialog.setCancelable(false);

        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        mSignInDialog.show();
    }

    /**
     * Opens the store app's subscriptions screen by explicit package and class. If starting it
     * throws, for example because no activity matches, the subscriptions web page opens instead.
     * The outer catch repeats that fallback for a failure in the log write.
     */
    private void unsubScribe() {
        try {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_ABUOT_SUBSCRIPTION : unsubScribe");
            Intent intent = new Intent("com.google.android.finsky.activities.SubscriptionsActivity");
            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.SubscriptionsActivity");
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
    }

    /**
     * Returns null if the package lookup fails.
     */
    private String getVersionName() {
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Avoids repeating the maker when the model already starts with it. Maker acme with model acme
     * X1 gives Acme X1; maker acme with model Z2 gives Acme Z2. The prefix test is case-sensitive,
     * so maker acme with model Acme X1 gives Acme Acme X1.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives an empty string. Otherwise only the first character is upper-cased
     * and the rest is kept as it is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    private String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Offers three restore choices. All carry the clicked view's id and are ordered 0 to 2, so
     * onContextItemSelected tells them apart by title text, not by id.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(getResources().getString(R.string.restore_subscription));

        menu.add(0, v.getId(), 0, getResources().getString(R.string.restore_monthly_subscription));
        menu.add(0, v.getId(), 1, getResources().getString(R.string.restore_yearly_subscription));
        menu.add(0, v.getId(), 2, getResources().getString(R.string.restore_yearly_single_subscription));


    }

    /**
     * Maps the chosen title to a plan label; any title other than the monthly or yearly one counts
     * as single-user yearly. The label only tags the analytics event, because the check itself
     * asks CommonHelper about whatever subscription the store account holds. A restore with a
     * reply goes to onUpdate as a success. A failed one shows the spinner for two seconds, then a
     * not-found toast.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.restore_monthly_subscription))) {
            subscriptoin_plan_restore = MONTHLY;
        } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.restore_yearly_subscription))) {
            subscriptoin_plan_restore = YEARLY;
        } else {

            subscriptoin_plan_restore = SINGLE_USER_YEARLY;
        }
        showLoading(getResources().getColor(R.color.light_grey_35_alpha));
        CommonHelper.updateSubscriptionDetails(this, mInAppHelper, mUserDetails, new CommonHelper.RestoreListener() {

            @Override
            public void onRestore(boolean mIsRestored, boolean mError, Purchase mPurchase, JSONObject jsonObject) {
                // A restore that brings no reply object does nothing here apart from clearing the
                // loader below.
                if (mIsRestored) {
                    if (jsonObject != null) {
                        try {
                            Bundle params = new Bundle();
                            params.putString("subscription_id", subscriptoin_plan_restore);
                            params.putString("subscription_status", "restored");
                            params.putString("user_status", "paid");
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("subscription_restored", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_ABUOT_SUBSCRIPTION : SUBSCRIPTION_ACTIVITY  : updateSubscriptionDetails SUCCESS and jsonObject != null");
                        onUpdate(ResponseStatus.SUCCESS, jsonObject);

                    }
                } else {
                    circularProgressBar.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SubscriptionActivity.this, "Subscription not found!", Toast.LENGTH_SHORT).show();
                            System.out.println("faild");
                            circularProgressBar.setVisibility(View.GONE);
                        }
                    }, 2000);
                }
                // Runs after either branch, so the full-screen loader is gone while the two-second
                // spinner is still showing.
                dismissLoading();

            }
        });


        return true;
    }

    public void function(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

    }

    /**
     * Hides the login button once the user is logged in, for example after returning from
     * MyProfileActivity. It never shows the button again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (SessionManager.getIsLoggedIn(SubscriptionActivity.this)) {
            setLoginBtnVisibility(View.GONE);
        }
    }

    @Override
    public void onFetchSkuDetails(SkuDetails skuDetails) {
    }

    /**
     * Starts the store purchase for the chosen plan, or asks the user to log in first.
     */
    public void purchase(int subscriptionplan, String skuId) {

        // Allowed for logged-in users and for users SessionManager marks as non-logged-in. Anyone
        // else gets the login dialog, and no store flow starts.
        if (SessionManager.isNonLoggedInUser(this) || SessionManager.getIsLoggedIn(this)) {

            // The number picks the helper method, and any other number starts nothing. The first
            // argument is the helper's own constant for that plan, and the second is the caller's
            // SKU. mSubscriptionPlan is set again after the call to match the number.
            if (subscriptionplan == 1) {
                System.out.println("hello world");
                mInAppHelper.monthlySubscribe(SessionPurchaseHelper.MONTH_SKU_ID, skuId, SubscriptionActivity.this);
                mSubscriptionPlan = MONTHLY;

            } else if (subscriptionplan == 2) {
                System.out.println("hello world 2");
                mInAppHelper.yearlySubscribe(SessionPurchaseHelper.YEAR_SKU_ID, skuId, SubscriptionActivity.this);
                mSubscriptionPlan = YEARLY;

            } else if (subscriptionplan == 3) {
                System.out.println("hello world 3");
                mInAppHelper.singleUserYearlySubscribe(SessionPurchaseHelper.SINGLE_USER_YEAR_SKU_ID, skuId, SubscriptionActivity.this);
                mSubscriptionPlan = SINGLE_USER_YEARLY;

            }

        } else {

            showLoginDialog(this);
        }
    }

    /**
     * @param mContext shows the dialog asking the user to sign in
     */
    private void showLoginDialog(Context mContext) {

        // Closes whatever the shared slot holds, then builds the sign-in prompt from login_dialog
        // with its default texts.
        if (mSignInDialog != null && mSignInDialog.isShowing()) {

            mSignInDialog.dismiss();

        }

        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);

        final GibsonTextView cancelTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_cancel_tv);

        final GibsonTextView signInTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_sign_in_tv);

        // Cancel logs a popup_dismiss event with the button text, closes the dialog and clears the
        // loader.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (mSignInDialog != null && mSignInDialog.isShowing()) {

                    mSignInDialog.dismiss();

                }

                dismissLoading();
            }
        });

        signInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mSignInDialog != null && mSignInDialog.isShowing()) {

                    mSignInDialog.dismiss();

                }
                // Sign-in closes the dialog and, 200 ms later, opens MyProfileActivity for result.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startProfileActivity();
                    }
                }, 200);
            }
        });
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.DialogNewTheme);

        mBuilder.setView(mContentView);

        mSignInDialog = mBuilder.create();

        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        mSignInDialog.show();
    }

    /**
     * @param mContext called on details dialog view
     */
    private void showSubDetailsDialog(Context mContext) {

        // Turns the login_dialog layout into a one-button info dialog: the sign-in button and
        // middle spacer are hidden, and the cancel button reads Ok.
        if (mSignInDialog != null && mSignInDialog.isShowing()) {

            mSignInDialog.dismiss();

        }

        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);

        final GibsonTextView cancelTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_cancel_tv);

        final GibsonTextView signInTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_sign_in_tv);

        final GibsonTextView titleTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_title_tv);

        final GibsonTextView desTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_des_tv);

        FrameLayout mSpaceView = (FrameLayout) mContentView.findViewById(R.id.dialog_space_view_middle);
        mSpaceView.setVisibility(View.GONE);
        signInTv.setVisibility(View.GONE);
        titleTv.setText(R.string.subscription_details_caps);
        desTv.setText(R.string.subscription_descriptions);
        cancelTv.setText("Ok");
        cancelTv.setRobotoTypeface(0);

        // The dismiss event also records the dialog's title and text, which separates it from
        // other popup_dismiss events.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", desTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (mSignInDialog != null && mSignInDialog.isShowing()) {

                    mSignInDialog.dismiss();

                }
            }
        });

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.DialogNewTheme);

        mBuilder.setView(mContentView);

        mSignInDialog = mBuilder.create();

        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        mSignInDialog.show();

    }

    /**
     * @details called on selection dialog appears when restored subscription is clicked
     */

    private void showRestoreDialogNew() {

        // Uses a local dialog rather than the shared slot, so it neither closes the other dialogs
        // nor is closed by them.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = inflater.inflate(R.layout.restore_dialog, null);
        dialog.setView(dialogView);
        GibsonTextView txt_cancel = (GibsonTextView) dialogView.findViewById(R.id.txt_cancel);
        GibsonTextView yes_please = (GibsonTextView) dialogView.findViewById(R.id.txt_yes_please);
        GibsonTextView header = (GibsonTextView) dialogView.findViewById(R.id.restore_subscription_header);
        GibsonTextView description = (GibsonTextView) dialogView.findViewById(R.id.restore_subscription_description);

        header.setText(getString(R.string.restore_subscription));
        description.setText(getString(R.string.restore_subscription_txt));
        txt_cancel.setText(R.string.cancel);
        yes_please.setText(R.string.yes_pls);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes_please.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm tap shows the loader before closing the dialog. The restore callback
                // clears it.
                showLoading(getResources().getColor(R.color.light_grey_35_alpha));
                dialog.dismiss();

                CommonHelper.updateSubscriptionDetails(SubscriptionActivity.this, mInAppHelper, mUserDetails, new CommonHelper.RestoreListener() {
                    @Override
                    public void onRestore(boolean mIsRestored, boolean mError, Purchase mPurchase, JSONObject jsonObject) {
                        if (mIsRestored) {
                            if (jsonObject != null) {
                                try {
                                    Bundle params = new Bundle();
                                    // The plan label is set to single-user yearly whatever was
                                    // restored. Only the event's subscription_id follows the
                                    // restored SKU, compared with this class's constants; any SKU
                                    // other than the two yearly ones is logged as monthly. A null
                                    // purchase throws inside this try, so the event is skipped but
                                    // onUpdate still runs.
                                    subscriptoin_plan_restore = SINGLE_USER_YEARLY;
                                    if (mPurchase.getSku().equals(SINGLE_USER_YEAR_SKU_ID)) {
                                        params.putString("subscription_id", SINGLE_USER_YEARLY);
                                    } else if (mPurchase.getSku().equals(YEAR_SKU_ID)) {
                                        params.putString("subscription_id", YEARLY);
                                    } else {
                                        params.putString("subscription_id", MONTHLY);
                                    }
                                    params.putString("subscription_status", "restored");
                                    params.putString("user_status", "paid");
                                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("subscription_restored", params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_ABUOT_SUBSCRIPTION : SUBSCRIPTION_ACTIVITY  : updateSubscriptionDetails SUCCESS and jsonObject != null");
                                // Passes the reply to onUpdate as a success, and onUpdate checks
                                // the response code and the subscribed flag again.
                                onUpdate(ResponseStatus.SUCCESS, jsonObject);
                            }
                        } else {
                            // Same not-found handling as the context-menu restore: the spinner
                            // shows for two seconds, then the toast appears.
                            circularProgressBar.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SubscriptionActivity.this, "Subscription not found!", Toast.LENGTH_SHORT).show();
                                    System.out.println("faild");
                                    circularProgressBar.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                        dismissLoading();

                    }
                });
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.show();
    }

    /**
     * Two-choice restore picker held in the shared slot. Both choices run the same store check.
     * Only a success reaches onUpdate; a failure is just printed. mSignInDialog is assigned before
     * the dialog shows, so the item and cancel handlers dismiss this dialog.
     */
    private void showRestoreDialog() {
        System.out.println("show restore");
        Log.d("RestoreSubscription", "YES");

        if (mSignInDialog != null && mSignInDialog.isShowing()) {

            mSignInDialog.dismiss();

        }

        CharSequence[] options = new CharSequence[]{getString(R.string.restore_monthly_subscription), getString(R.string.restore_yearly_subscription)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.restore_subscription));

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSignInDialog.dismiss();

                CommonHelper.updateSubscriptionDetails(SubscriptionActivity.this, mInAppHelper, mUserDetails, new CommonHelper.RestoreListener() {
                    @Override
                    public void onRestore(boolean mIsRestored, boolean mError, Purchase mPurchase, JSONObject jsonObject) {

                        if (mIsRestored) {
                            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_ABUOT_SUBSCRIPTION : SUBSCRIPTION_ACTIVITY  : updateSubscriptionDetails SUCCESS ");
                            onUpdate(ResponseStatus.SUCCESS, jsonObject);
                        } else {
                            System.out.println("error---->" + mError);
                        }

                    }
                });

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
     * Offers higher plans to an existing subscriber, using the texts cached by setPriceUpgrade.
     * These stay empty until a matching SKU callback, or the CommonHelper prices in
     * initSubscribeView, has filled them. It does not close the shared slot first, but stores
     * itself there, so its buttons close it through mSignInDialog.
     */
    private void upgradeDialog(Context mContext, final String strSubPlan) {


        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.upgrade_dialog, null);

        final GibsonTextView cancelTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_cancel_tv);

        final GibsonTextView mYearlyTv = (GibsonTextView) mContentView.findViewById(R.id.yearly_price_tv);

        final GibsonTextView mYearlyPrice = (GibsonTextView) mContentView.findViewById(R.id.yearly_price);

        final GibsonTextView single_user_yearly_price = (GibsonTextView) mContentView.findViewById(R.id.single_user_yearly_price);

        final GibsonTextView single_user_yearly_effective_price = (GibsonTextView) mContentView.findViewById(R.id.single_user_yearly_effective_price);
        final RelativeLayout second_rela = (RelativeLayout) mContentView.findViewById(R.id.second_rela);

        if (strSubPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
            second_rela.setVisibility(View.GONE);
        }
        mYearlyTv.setText(mUpgragedYearly_tv);
        mYearlyPrice.setText(mUpgragedYearly_tv_month);

        single_user_yearly_price.setText(mUpgragedYearlySingle_tv);
        single_user_yearly_effective_price.setText(mUpgragedYearlySingle_tv_month);

        final LinearLayout mYearlySubLayout = (LinearLayout) mContentView.findViewById(R.id.yearly_sub_layout);
        final LinearLayout mSingleUserYearlySubLayout = (LinearLayout) mContentView.findViewById(R.id.single_user_yearly_sub_layout);

        // Each option repeats the main screen's tap handling for that plan, then closes the dialog
        // after starting the purchase.
        mYearlySubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonHelper.SUBSCRIPTION_POPUP = true;

                MAIN_PRICE = YEARLY_PRICE;
                mSubscriptionPlan = YEARLY;

                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("plan", mSubscriptionPlan);

                purchase(2, SessionPurchaseHelper.YEAR_SKU_ID);

                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });

        mSingleUserYearlySubLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonHelper.SUBSCRIPTION_POPUP = true;

                MAIN_PRICE = SINGLE_USER_YEARLY_PRICE;
                mSubscriptionPlan = SINGLE_USER_YEARLY;

                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("plan", mSubscriptionPlan);

                purchase(3, SessionPurchaseHelper.SINGLE_USER_YEAR_SKU_ID);

                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });

        cancelTv.setRobotoTypeface(0);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, R.style.DialogNewTheme);

        mBuilder.setView(mContentView);

        mSignInDialog = mBuilder.create();

        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        mSignInDialog.show();
    }

    /**
     * Opens the profile screen so the user can sign in.
     */
    private void startProfileActivity() {


        // Opened for result with request code 1 and no transition animation. onResume hides the
        // login button afterwards if the user is then logged in.
        Intent mProfileIntent = new Intent(SubscriptionActivity.this, MyProfileActivity.class);
        startActivityForResult(mProfileIntent, 1);
        overridePendingTransition(0, 0);
    }

    /**
     * Hands store billing results to the purchase helper; other results go to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // With no purchase helper and no fromTu entry, results go straight to the base class.
        if (mInAppHelper == null && !checkFromTutorial) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The helper's result handler gets each result first. Any result it declines goes to the
        // base class, except on the fromTu path.
        if (!mInAppHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {

            if (!checkFromTutorial)
                super.onActivityResult(requestCode, resultCode, data);

        } else {
            if (data != null) {
                int responseCode = mInAppHelper.mHelper.getResponseCodeFromIntent(data);

                // An OK result needs nothing here; only cancelled results are handled below, and
                // only when data is present.
                switch (resultCode) {

                    case RESULT_OK:

                        break;

                    case RESULT_CANCELED:

                        switch (responseCode) {

                            // For response code 7, the loader stays up and the price of the plan
                            // stored for the user is reloaded. A plan that is stored but empty or
                            // unknown shows the fail dialog. No user row or plan at all just
                            // clears the loader.
                            case 7:
                                showLoading(getResources().getColor(R.color.light_grey_35_alpha));

                                if (mUserDetails != null && mUserDetails.getSubscriptionPlan() != null) {
                                    String strPlanItem = mUserDetails.getSubscriptionPlan();

                                    if (strPlanItem != null && !strPlanItem.isEmpty()) {
                                        if (strPlanItem.equalsIgnoreCase(MONTHLY)) {
                                            mInAppHelper.loadSubscriptionPrice(SessionPurchaseHelper.MONTH_SKU_ID);
                                        } else if (strPlanItem.equalsIgnoreCase(YEARLY)) {
                                            mInAppHelper.loadSubscriptionPrice(SessionPurchaseHelper.YEAR_SKU_ID);
                                        } else if (strPlanItem.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                                            mInAppHelper.loadSubscriptionPrice(SessionPurchaseHelper.SINGLE_USER_YEAR_SKU_ID);
                                        } else {
                                            dismissLoading();
                                            showPurchaseFailDialog();
                                        }
                                    } else {
                                        dismissLoading();
                                        showPurchaseFailDialog();
                                    }
                                } else {
                                    dismissLoading();
                                }
                                break;
                            // Any other cancellation clears the loader and tells the user the
                            // purchase was cancelled.
                            default: {
                                HashMap<String, Object> mHashMap = new HashMap<>();
                                mHashMap.put("plan", mSubscriptionPlan);
                                mHashMap.put("status", false);

                                dismissLoading();

                                showSubscriptionCancelDialog();
                                break;
                            }
                        }
                        break;
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        System.out.println("SubscriptionActivity.onBackPressed====backing press");
        // Back does nothing while the base activity's loader is showing.
        if (!isLoaderShowing()) {
            // From the fromTu flow, an unsubscribed user who has not yet seen the offer screen
            // goes to SubscriptionOfferActivity with the category list and request code 222.
            // Otherwise the task is cleared and the app restarts at the splash screen. A screen
            // opened any other way just finishes with a slide-out.
            if (getIntent() != null && getIntent().getStringExtra("fromTu") != null) {
                if (!SessionManager.isSubscribed(this)) {
                    if (!SessionManager.isBlockerShownBefore(this)) {

                        Intent intent = new Intent(SubscriptionActivity.this, SubscriptionOfferActivity.class);
                        intent.putExtra("category", categoryDataArrayList);
                        startActivityForResult(intent, 222);
                        overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
                    } else {
                        NetworkUtils.navigateWithClearTask(this, SplashScreenActivity.class);
                    }
                } else {
                    NetworkUtils.navigateWithClearTask(this, SplashScreenActivity.class);
                }
            } else {
                finish();

                overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
            }
        } else {
            System.out.println("SubscriptionActivity.onBackPressed=======what happened");
        }
    }


    @Override
    public void onPurchaseEndTasks() {
        dismissLoading();
    }

    /**
     * @param purchase
     * @param productId called after a successful purchase
     */
    @Override
    public void onPurchaseSuccess(String productId, Purchase purchase, boolean isVoid) {

        // Logs the purchase to Firebase Analytics with the plan, the order id, today's date as
        // MM/dd/yyyy and the tapped plan's price text under the currency key. A failure while
        // logging is caught, so the success dialog still follows.
        try {

            Calendar calendarToday = Calendar.getInstance();

            String processedOn = new SimpleDateFormat("MM/dd/yyyy").format(calendarToday.getTime());
            Bundle params = new Bundle();

            params.putString("subscription_id", mSubscriptionPlan);
            params.putString("subscription_status", "billed");
            params.putString("subscription_status", "paid");
            params.putString("billing_id", purchase.getOrderId());
            params.putString("purchase_date", processedOn);
            params.putString("subscription_method", "PlayStore");
            params.putString("currency", MAIN_PRICE);

            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("subscription_purchased", params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The second event logger gets a fixed value for each plan: one for monthly, one for
        // yearly, and a third for any other plan. These are constants, not the store price.
        try {
            Bundle params = new Bundle();
            params.putString("fb_currency", MAIN_PRICE);
            params.putString("fb_order_id", purchase.getOrderId());

            HashMap<String, Object> mHashMap = new HashMap<>();
            mHashMap.put("plan", mSubscriptionPlan);
            mHashMap.put("status", true);
            if (mSubscriptionPlan.equalsIgnoreCase("monthly")) {
                BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("Subscribe", 99.0, params);
            } else if (mSubscriptionPlan.equalsIgnoreCase("yearly")) {
                BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("Subscribe", 899.0, params);

            } else {
                BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("Subscribe", 699.0, params);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The server update starts when this dialog closes, not here.
        showPurchaseSuccessDialog(productId, purchase);
    }

    @Override
    public void onPurchaseFailed(String mError, Purchase purchase) {
        dismissLoading();
        if (purchase != null) {
            showPurchaseSuccessDialog(mError, purchase);
        } else {
            try {
                Calendar calendarToday = Calendar.getInstance();

                String processedOn = new SimpleDateFormat("MM/dd/yyyy").format(calendarToday.getTime());
                SessionManager.setFailedPurchasedDate(this, processedOn);
                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("plan", mSubscriptionPlan);
                mHashMap.put("status", false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            dismissLoading();
            showPurchaseFailDialog();
        }
    }

    @Override
    public void onPurchaseStart() {

    }

    @Override
    public void onUpdate(ResponseStatus mResponseStatus, JSONObject mResponse) {
        dismissLoading();
        switch (mResponseStatus) {
            case SUCCESS:
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_ABOUT_SUBSCRIPTION : SUBSCRIPTION_ACTIVITY  : SUBSCRIPTION SUCCESS");
                if (mResponse != null) {
                    try {

                        // getInt throws JSONException when code is missing or not a number. The
                        // catch below then leaves the page as it is.
                        if (mResponse.getInt("code") == 200) {
                            SessionManager.setSubscribed(SubscriptionActivity.this, true);

                            Log.d("PRINTLN", mResponse.toString());

                            if (mResponse != null) {
                                boolean fetchStatus = mRegisterLoginAsyncTask.fetchData(mResponse);
                                System.out.println("SubscriptionActivity.onUpdate=====upadte" + fetchStatus);
                            }
                            if (SessionManager.isSubscribed(SubscriptionActivity.this) == false) {
                                showPurchaseFailDialog();

                            } else {
                                isPurchaseOrRestoreHappens = true;
                                getUserDetails();
                                setSubDetails();
                            }

                        } else {
                            if (SessionManager.isSubscribed(SubscriptionActivity.this) == false) {
                                showPurchaseFailDialog();

                            } else {
                                isPurchaseOrRestoreHappens = true;
                                getUserDetails();
                                setSubDetails();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case FAIL:
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_ABUOT_SUBSCRIPTION : SUBSCRIPTION_ACTIVITY  : SUBSCRIPTION FAIL");
                showPurchaseFailDialog();
                break;


        }

    }

    /**
     * Bottom-anchored message with only an OK button. Each caller clears the loader before showing
     * it.
     */
    void showPurchaseFailDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.sub_renew_already_purchased_blocker));
        builder.setNeutralButton("OK", null);
        android.app.AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Tells users flagged by SessionManager.getIsStripe that cancelling happens on the website. It
     * is the login_dialog layout cut down to a title, a text and one confirm button, with
     * typefaces set through GibsonTextView.setRobotoTypeface.
     */
    void showCancelSubscriptionWebsiteDialog() {

        if (mSignInDialog != null && mSignInDialog.isShowing()) {

            mSignInDialog.dismiss();

        }

        View mContentView = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);

        final GibsonTextView cancelTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_cancel_tv);

        final GibsonTextView signInTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_sign_in_tv);

        final GibsonTextView titleTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_title_tv);

        final GibsonTextView desTv = (GibsonTextView) mContentView.findViewById(R.id.dialog_des_tv);

        FrameLayout mSpaceView = (FrameLayout) mContentView.findViewById(R.id.dialog_space_view_middle);
        mSpaceView.setVisibility(View.GONE);
        signInTv.setVisibility(View.GONE);
        titleTv.setText(R.string.cancel_subscription_website_title);
        titleTv.setAllCaps(true);
        desTv.setText(R.string.cancel_subscription_website_desc);
        desTv.setAllCaps(false);

        cancelTv.setText(R.string.cancel_subscription_website_okay);
        cancelTv.setRobotoTypeface(0);
        titleTv.setRobotoTypeface(0);
        desTv.setRobotoTypeface(1);

        // The dismiss event carries the button, title and text, as in the details dialog.
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", desTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (mSignInDialog != null && mSignInDialog.isShowing()) {

                    mSignInDialog.dismiss();

                }
            }
        });


        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this, R.style.DialogNewTheme);

        mBuilder.setView(mContentView);

        mSignInDialog = mBuilder.create();

        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        mSignInDialog.show();
    }

    /**
     * Shown by onPurchaseData when the inventory query returns no subscription purchase.
     */
    void showNoSubscriptionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.not_purchased_subscription_yet));
        builder.setNeutralButton("OK", null);
        android.app.AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Shown from onActivityResult for a cancelled store flow with any response code other than 7.
     */
    void showSubscriptionCancelDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.purchase_cancelled));
        builder.setNeutralButton("OK", null);
        android.app.AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onPurchaseData(Purchase subPurchase, Inventory subItemInventory, SkuDetails subItemDetails) {

        // The loader is cleared either way; only a missing purchase gets a message.
        if (subPurchase != null) {
            dismissLoading();
        } else {
            dismissLoading();
            showNoSubscriptionDialog();
        }
    }

    @Override
    public void onFetchMonthSkuDetails(SkuDetails skuDetails) {

        // Rounds the store price up to whole units and shows it with two zero decimals. For
        // example, 4,990,000 micros divided as a float gives 4.99, ceil makes 5, and the text is $
        // 5.00 when the currency symbol is $. The saved price and subsPrice drop the .00, so
        // setSubDetails shows $ 5.
        if (skuDetails != null) {
            System.out.println("single user is there");
            String title = skuDetails.getPrice();

            long mPriceAmountMicros = skuDetails.getPriceAmountMicros();
            String mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

            int amount = (int) Math.ceil((mPriceAmountMicros / 1000000f));

            String currency = UtilityFunctions.getCurrencySymbol(mPriceCurrencyCode);
            title = currency + " " + amount + ".00";
            System.out.println("final price = " + title);

            mMonthlyPriceTv.setText(title);
            MONTHLY_PRICE = title;

            SessionManager.saveMonthlyPrice(SubscriptionActivity.this, currency + " " + amount);

            subsPrice = currency + " " + amount;
        } else {
            // Without details, the text falls back to the CommonHelper price, then to the saved
            // price plus the per-month suffix, then to empty. MONTHLY_PRICE keeps its earlier
            // value.
            System.out.println("monthly price else");
            if (CommonHelper.sMonthlySubscriptionPrice != null) {
                mMonthlyPriceTv.setText(CommonHelper.sMonthlySubscriptionPrice);
            } else {
                if ((SessionManager.getMonthlyPrice(SubscriptionActivity.this) != null) && !(SessionManager.getMonthlyPrice(SubscriptionActivity.this).isEmpty())) {
                    System.out.println(" second else");
                    mMonthlyPriceTv.setText(SessionManager.getMonthlyPrice(SubscriptionActivity.this) + res.getString(R.string.per_month));
                } else {
                    mMonthlyPriceTv.setText("");


                }
            }
        }

    }


    @Override
    public void onFetchYearSkuDetails(SkuDetails skuDetails) {
        // The micros are divided as whole numbers before Math.ceil: 49,990,000 micros gives 49,
        // and the text is $ 49. That text is saved, becomes subsPrice and goes to
        // setupYearlyPrice, which expects currency, whitespace, integer. A null details object
        // changes nothing.
        if (skuDetails != null) {
            String title = skuDetails.getPrice();


            long mPriceAmountMicros = skuDetails.getPriceAmountMicros();
            String mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

            long amount = (long) Math.ceil((mPriceAmountMicros / 1000000));

            String currency = UtilityFunctions.getCurrencySymbol(mPriceCurrencyCode);
            title = currency + " " + amount;

            SessionManager.saveYearlyPrice(SubscriptionActivity.this, title);
            subsPrice = title;

            setupYearlyPrice(title);

            YEARLY_PRICE = title;
        }
    }

    /**
     * Splits the price into currency and whole amount at the whitespace. It shows an effective
     * monthly figure, the amount divided by 12 and then by 5, with up to two decimals: 500 gives
     * 8.33 and 480 gives 8. The large price text is CommonHelper.sYearlySubscriptionPrice plus
     * .00, not the argument. Both texts are cached for upgradeDialog. A price without whitespace,
     * or with a non-integer amount, throws and is caught, and the views stay unchanged.
     */
    private void setupYearlyPrice(String price) {
        try {
            String[] temp = price.split("\\s");
            String currency = temp[0];
            int amount = Integer.parseInt(temp[1]);

            double priceByCMonth = amount / 12d;
            try {
                DecimalFormat df = new DecimalFormat("##.##");
                priceByCMonth = amount / 12d / 5d;
                String priceInString = res.getString(R.string.effective_as) + " " + currency + " " + df.format(priceByCMonth) + getResources().getString(R.string.per_month) + "/" + getResources().getString(R.string.person);
                mYearlyTv.setText(priceInString);

                String finalPrice = CommonHelper.sYearlySubscriptionPrice + ".00";

                mYearlyPriceTv.setText(finalPrice);
                setPriceUpgrade("yearly", finalPrice, priceInString);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFetchSingleUserSkuDetails(SkuDetails skuDetails) {

        // Same handling as the yearly callback, but the text is saved as the single-user price and
        // kept in SINGLE_USER_YEARLY_PRICE.
        if (skuDetails != null) {
            String title = skuDetails.getPrice();

            long mPriceAmountMicros = skuDetails.getPriceAmountMicros();
            String mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();

            long amount = (long) Math.ceil(((mPriceAmountMicros / 1000000)));

            String currency = UtilityFunctions.getCurrencySymbol(mPriceCurrencyCode);
            title = currency + " " + amount;

            SessionManager.saveSingleUserYearlyPrice(SubscriptionActivity.this, title);
            subsPrice = title;

            setupSingleUserYearlyPrice(title);

            SINGLE_USER_YEARLY_PRICE = title;
        }

    }

    /**
     * Like setupYearlyPrice, but divides by 12 only and ends the sentence with a full stop: 250
     * gives 20.83. The large price text is CommonHelper.sSingleUserYearlySubscriptionPrice plus
     * .00.
     */
    private void setupSingleUserYearlyPrice(String price) {
        try {
            String[] temp = price.split("\\s");
            String currency = temp[0];
            int amount = Integer.parseInt(temp[1]);

            double priceByCMonth = amount / 12d;
            try {
                DecimalFormat df = new DecimalFormat("##.##");
                priceByCMonth = amount / 12d;
                String priceInString = res.getString(R.string.effective_as) + " " + currency + " " + df.format(priceByCMonth) + getResources().getString(R.string.per_month) + ".";
                single_user_yearly_effective_price.setText(priceInString);

                String finalPrice = CommonHelper.sSingleUserYearlySubscriptionPrice + ".00";
                single_user_yearly_price.setText(finalPrice);
                setPriceUpgrade(SINGLE_USER_YEARLY, finalPrice, priceInString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 instead of throwing for null, empty or non-numeric text.
     */
    private int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns 0 instead of throwing for null or unparseable text.
     */
    private double parseDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Non-cancelable thank-you that closes itself after two seconds, or earlier on OK. Its dismiss
     * listener, not the button, shows the loader and calls updateUser, so the server update runs
     * whichever way the dialog closes.
     */
    void showPurchaseSuccessDialog(final String mError, final Purchase purchase) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Thanks");
        builder.setCancelable(false);
        builder.setMessage("Your purchase was successful");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        final android.app.AlertDialog alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                showLoading(getResources().getColor(R.color.light_grey_35_alpha));
                updateUser(purchase);
            }
        });
        new Handler().postDelayed(new Runnable() {
            public void run() {
                alert.dismiss();
            }
        }, 2000);


        // The attribution events go out immediately, before the server update. mError carries the
        // product id when the caller is onPurchaseSuccess.
        BrivaRaApplication.sendAppsFlyerPurchaseEvent(getApplicationContext(), mPrice, mSubscriptionPlan + " subscription", mError, mCountryCode);
        BrivaRaApplication.pyzePurchaseCustomEvent(getApplicationContext(), mError);
    }

    /**
     * Builds the server update for a new store purchase: user id, plan name, purchase date, order
     * id and token. It is sent through RegisterLoginAsyncTask, whose update listener is this
     * activity. The first branch also loads the user row when it is missing and reads its stored
     * expiry; both branches send the same fields.
     */
    private void updateUser(Purchase purchase) {
        isForNewPurchase = true;
        if (mUserDetails == null)
            getUserDetails();

        if (mUserDetails != null) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));


            // The purchase time in milliseconds becomes dateofsubcription, written as yyyy-MM-dd
            // HH:mm:ss.
            long tt = purchase.getPurchaseTime();
            String tt_sku = purchase.getSku();
            cal.setTimeInMillis(tt);
            Date date = cal.getTime();
            String dateOfSubscription = fmt.format(date);
            String expiry_dt = mUserDetails.getExpiryDate();

            {

                if (mSubscriptionPlan.toLowerCase().equalsIgnoreCase(MONTHLY.toLowerCase())) {
                    // add monthly
                    cal.add(Calendar.DATE, 30);

                } else if (mSubscriptionPlan.toLowerCase().equalsIgnoreCase(YEARLY.toLowerCase())) {
                    // add yearly
                    cal.add(Calendar.DATE, 365);
                } else {
                    // yearly single
                    cal.add(Calendar.DATE, 365);
                }

                boolean willExpire = false;
                try {
                    Date expires = fmt.parse(expiry_dt);
                    willExpire = expires.getTime() > cal.getTimeInMillis() ? false : true;
                } catch (Exception e) {
                    e.printStackTrace();
                    willExpire = true;
                }

                if (willExpire) {
                    String dateToExpire = fmt.format(cal.getTime());
                }
            }

            String transaction_id = purchase.getOrderId();
            String andToken = purchase.getToken();

            System.out.println("SubscriptionActivity.updateUser tokennnnnnnnn=======> " + andToken);
            System.out.println("SubscriptionActivity.updateUser iddd=======> " + transaction_id);

            RequestParams mParams = new RequestParams();
            mParams.put("idusers", SessionManager.getUserId(this));
            // For the single-user yearly plan, the sent name depends on the SKU. The hms004 SKU
            // sends the plan name as it is; any other SKU sends the fixed name yearlySingle379.
            // Other plans send the plan lowercased.
            if (mSubscriptionPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                if (tt_sku.equals("hms004")) {
                    mParams.put("susbcriptionplan", mSubscriptionPlan);
                } else {
                    mParams.put("susbcriptionplan", "yearlySingle379");
                }
            } else {
                mParams.put("susbcriptionplan", mSubscriptionPlan.toLowerCase());
            }

            mParams.put("dateofsubcription", dateOfSubscription);
            // An empty order id is replaced by the purchase token, so andtransactionid and
            // andtoken can carry the same value.
            if (transaction_id.isEmpty()) {
                transaction_id = andToken;
            }
            mParams.put("andtransactionid", transaction_id);
            mParams.put("andtoken", andToken);
            System.out.println("purchase details user = 1 "+ mParams.toString());

            mRegisterLoginAsyncTask.updateUser(mParams);
        } else {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));


            long tt = purchase.getPurchaseTime();
            String tt_sku = purchase.getSku();
            cal.setTimeInMillis(tt);
            Date date = cal.getTime();
            String dateOfSubscription = fmt.format(date);


            String transaction_id = purchase.getOrderId();
            String andToken = purchase.getToken();

            System.out.println("SubscriptionActivity.updateUser tokennnnnnnnn=======> " + andToken);
            System.out.println("SubscriptionActivity.updateUser iddd=======> " + transaction_id);

            RequestParams mParams = new RequestParams();
            mParams.put("idusers", SessionManager.getUserId(this));
            if (mSubscriptionPlan.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
                if (tt_sku.equals("hms004")) {
                    mParams.put("susbcriptionplan", mSubscriptionPlan);
                } else {
                    mParams.put("susbcriptionplan", "yearlySingle379");
                }
            } else {
                mParams.put("susbcriptionplan", mSubscriptionPlan.toLowerCase());
            }

            mParams.put("dateofsubcription", dateOfSubscription);
            if (transaction_id.isEmpty()) {
                transaction_id = andToken;
            }
            mParams.put("andtransactionid", transaction_id);
            mParams.put("andtoken", andToken);
            System.out.println("purchase details user = 2 "+ mParams.toString());

            mRegisterLoginAsyncTask.updateUser(mParams);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the purchase helper when one was created, and undoes the header layout change
        // made in onCreate.
        super.onDestroy();
        if (mInAppHelper != null)
            mInAppHelper.onDestroy(this);

        changeHeaderLogoLayout(false);
    }

    /**
     * Caches the large price text and the effective-price sentence per plan for upgradeDialog;
     * other plan names are ignored. The third parameter receives the effective-price sentence.
     */
    private void setPriceUpgrade(String plane, String priceText, String currency) {

        if (plane.equalsIgnoreCase(YEARLY)) {
            mUpgragedYearly_tv = priceText;
            mUpgragedYearly_tv_month = currency;
        } else if (plane.equalsIgnoreCase(SINGLE_USER_YEARLY)) {
            mUpgragedYearlySingle_tv = priceText;
            mUpgragedYearlySingle_tv_month = currency;
        }
    }
}
