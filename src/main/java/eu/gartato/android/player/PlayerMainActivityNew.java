/*
 * Shows one session's details inside an animated circle whose sizes arrive in the launch extras,
 * downloads the session's variants once the terms are accepted, and then opens a player screen.
 * onCreate reads the extras and builds the views, and a task posted until after layout applies the
 * sizes, loads the session row, sets the listen count and runs the entry animation. When that
 * animation ends, checkTermsAccept either starts the download or opens the terms screen after two
 * seconds, and the visit is recorded locally. DownloadSession reports back through the listener
 * callbacks, which drive the progress ring, retries, the failure dialog and the hand-off to the
 * player. The shared onBackPressed flag stops the arrow bounce, the delayed terms launch and the
 * automatic hand-off, while the exit animation finishes the activity.
 */
package eu.gartato.android.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.data.PackageSessionData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.downloader.DownloadSession;
import eu.gartato.android.downloader.DownloadSessionCountAudio;
import eu.gartato.android.pagerscaleviewlibrary.view.CircularView;
import eu.gartato.android.terms.TermsAndConditionsActivity;
import eu.gartato.android.ui.CircularProgressBar;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Registers itself as the DownloadSession listener, so every download callback below arrives on
 * this instance and updates its views.
 */
public class PlayerMainActivityNew extends BrivaRaBaseActivity implements DownloadSession.OnDownloadSessionListener{
    private static final String TAG = PlayerMainActivityNew.class.getSimpleName();

    /**
     * Holds the download-failed dialog; showDownloadFailedDialog dismisses any one still showing
     * before it builds a new one.
     */
    AlertDialog mSignInDialog;
    /**
     * First row returned by the database for mSessionId, set in getSessionData; it stays null when
     * the id is missing or no row matches, and setListenCount then leaves the labels unset.
     */
    SessionData mSessionData;
    ArrayList<SessionData> sessionDataList;

    GibsonTextView mPlayTv, mCloseTv, mArrowTv, mLoadingTv;
    GibsonTextView mSessionPriceTv, mSessionSubTypeTv, mSessionTitleTv;
    GibsonTextView mSessionDurationTv, mSessionListenCount;
    GibsonTextView mMoreInfoListenCount;
    GibsonTextView mRefreshIconTV;

    FrameLayout mPlayLayout, mCloseBtnLayout;
    FrameLayout mCirclePartParentLayout, mMoreInfoParentLayout,mCircleLayout,mMySessionCountLayout;
    LinearLayout mDetailTextLayout;
    LinearLayout mSessionDownloadBaseTopLayout, mLoadingTextLayout, mSessionDetailContentLayout;
    CircularProgressBar mDownloadProgressBar;
    CircularView outerCircle, innerCircle, innerMostCircle;
    TextView mMySessionInfoTv;
    /**
     * Denominator for the percentage in onProgressDownload; it is only set by onSetMaxProgress.
     */
    private int maxProgress;

    // for animation
    int circleLayoutWidth, circleLayoutHeight, headerHeight, loadingToY, detailsTextLayoutTop, circleWidth;
    ProgressBar mProgressHud;
    LinearLayout mMoreInfoContainer;
    AnimationUtils animationUtils;

    // intent data and layout sizes
    Bundle bundle = null;
    /**
     * Number of pager dots to draw; selectedDot is the index drawn with the solid background.
     */
    int dots = 0;
    int selectedDot = 0;
    /**
     * These start as empty strings, but getBundleData overwrites them with the raw extras, and
     * only type and categoryName are put back to "" when their extra is missing.
     */
    String type = "", questionTxt = "", questionID = "", categoryID = "";
    String mSessionId, mSessionTitle, categoryName;
    LinearLayout dotsLayoutContainer;
    /**
     * Each list is replaced by the extra of the matching key and is null when that key is absent;
     * size lists hold width then height, and margin lists hold four values.
     */
    ArrayList<Integer> viewPagerWHList = new ArrayList<>();
    ArrayList<Integer> viewPagerMarginList = new ArrayList<>();
    ArrayList<Integer> detailTextLayoutWHList = new ArrayList<>();
    ArrayList<Integer> detailTextLayoutMarginList = new ArrayList<>();
    ArrayList<Integer> infoBottomLayoutWHList = new ArrayList<>();
    ArrayList<Integer> infoBottomLayoutMarginList = new ArrayList<>();

    ArrayList<Integer> outerCircleWHList = new ArrayList<>();
    ArrayList<Integer> innerCircleWHList = new ArrayList<>();
    ArrayList<Integer> innerMostCircleWHList = new ArrayList<>();
    /**
     * Stored listen count plus one; it sets the count label and selects which count audio file
     * startPlayerPagerActivity looks for.
     */
    int sessionListenCount = 0;
    /**
     * Screen-dim wake lock taken in onCreate and released in onDestroy, so the screen stays on for
     * as long as this screen exists.
     */
    protected PowerManager.WakeLock mWakeLock;

    /**
     * Created in onCreate with this activity as listener; it supplies the listen count, runs the
     * variant download and is destroyed in onDestroy.
     */
    DownloadSession mDownloadSession;
    DownloadSessionCountAudio mDownloadSessionCountAudio;


    /**
     * Acquires the lock with no timeout, so it stays held until destroyWakeLock releases it; any
     * failure is swallowed and the screen then runs without the lock.
     */
    private void setWakeLock() {
        try {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock = pm
                    .newWakeLock(
                            PowerManager.SCREEN_DIM_WAKE_LOCK,
                            "brivara:downloadtag");
            mWakeLock.acquire();
        } catch (Exception e) {

        }
    }

    /**
     * Release errors, such as a lock that was never created or acquired, are swallowed so
     * onDestroy always goes on to super.onDestroy.
     */
    private void destroyWakeLock() {
        try {
            mWakeLock.release();
        } catch (Exception e) {

        }
    }

    /**
     * Order matters here: the extras must be read before initView logs them and before
     * manageBaseViews checks categoryName and type, and initView must look up the views before
     * manageBaseViews and createPagerDots use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWakeLock();

        getBundleData();
        initView();
        manageBaseViews();
        createPagerDots(dots);
        UtilityFunctions.changeStatusBarColor(this, R.color.white);
        // Built after initView, yet the task initView posts reads it in setListenCount; this works
        // because posted tasks run only after onCreate has returned.
        mDownloadSession = new DownloadSession(this, true);
        mDownloadSession.setDownloadVariantListener(this);

        animationUtils = new AnimationUtils();
    }

    /**
     * Inflates the player layout into the base activity's content area through inflateContent;
     * views searched on player_view come from that layout, while the others are found through the
     * activity's full view tree.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(PlayerMainActivityNew.this);
        View player_view = inflater.inflate(R.layout.activity_player_scrren1_new, null, false);
        inflateContent(player_view);

        mPlayTv = (GibsonTextView) player_view.findViewById(R.id.each_view_play_purchase_icon);
        mPlayLayout = (FrameLayout) player_view.findViewById(R.id.play_layout);
        mSessionPriceTv = (GibsonTextView) player_view.findViewById(R.id.session_price_tv);
        mSessionSubTypeTv = (GibsonTextView) player_view.findViewById(R.id.treatment_booster);
        mSessionTitleTv = (GibsonTextView) player_view.findViewById(R.id.session_detail);
        mSessionDurationTv = (GibsonTextView) player_view.findViewById(R.id.session_time);
        mSessionListenCount = (GibsonTextView) player_view.findViewById(R.id.player_session_played_count_tv);
        mMoreInfoListenCount = (GibsonTextView) player_view.findViewById(R.id.session_count_tv);
        mRefreshIconTV = (GibsonTextView) player_view.findViewById(R.id.session_refresh_count_tv);
        mCloseTv = (GibsonTextView) findViewById(R.id.close_btn);
        mArrowTv = (GibsonTextView) findViewById(R.id.download_arrow_tv);
        mLoadingTv = (GibsonTextView) findViewById(R.id.loading_tv);
        mMySessionInfoTv = (TextView) player_view.findViewById(R.id.session_info_tv);

        mRefreshIconTV.setIconType(IconType.reset);

        // If the font asset fails to load, the stack trace is printed and the info text keeps its
        // default typeface.
        try {
            Typeface mGibsonRegularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Times New Roman Bold Italic.ttf");
            mMySessionInfoTv.setTypeface(mGibsonRegularTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // analytics event for the session download
        try {
            FirebaseAnalytics mFirebaseAnalytics = BrivaRaApplication.getInstance().getFirebaseAnalytics();
            Bundle params = new Bundle();

            if (mSessionData != null) {
                params.putString("session_name", mSessionData.getSessionTitle());
                params.putString("sessionid", mSessionData.getSessionId());
            } else {
                params.putString("session_name", mSessionTitle);
                params.putString("sessionid", mSessionId);
            }
            mFirebaseAnalytics.logEvent("session_download", params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        dotsLayoutContainer = (LinearLayout) player_view.findViewById(R.id.dots_container_fragment);
        mDetailTextLayout = (LinearLayout) player_view.findViewById(R.id.detail_text_layout);
        mMoreInfoContainer = (LinearLayout) player_view.findViewById(R.id.more_info_container);

        mSessionDownloadBaseTopLayout = (LinearLayout) findViewById(R.id.session_download_top_container);
        mLoadingTextLayout = (LinearLayout) findViewById(R.id.close_loading_txt_layout);
        mSessionDetailContentLayout = (LinearLayout) findViewById(R.id.session_details_content_layout);
        // The dots are still built by createPagerDots, but their container is made invisible here.
        dotsLayoutContainer.setVisibility(View.INVISIBLE);

        mMoreInfoParentLayout = (FrameLayout) player_view.findViewById(R.id.more_info_parent);
        mMySessionCountLayout = (FrameLayout) player_view.findViewById(R.id.my_session_more_info_layout);
        mCircleLayout = (FrameLayout) player_view.findViewById(R.id.player_circle_main_layout);
        mCloseBtnLayout = (FrameLayout) findViewById(R.id.close_btn_layout);
        mCirclePartParentLayout = (FrameLayout) player_view.findViewById(R.id.player_circle_part1);
        outerCircle = (CircularView) player_view.findViewById(R.id.outmost_circle_layout);
        innerCircle = (CircularView) player_view.findViewById(R.id.inner_green_circle_layout);
        innerMostCircle = (CircularView) player_view.findViewById(R.id.inner_most_circle_layout);
        mProgressHud = (ProgressBar) player_view.findViewById(R.id.question_progressBar);
        mDownloadProgressBar = (CircularProgressBar) player_view.findViewById(R.id.download_cpb);
        // Starts the download ring empty; onProgressDownload fills it later.
        mDownloadProgressBar.setProgressWithAnimation(0);
        mSessionListenCount.setVisibility(View.GONE);

        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Posted so that getHeight, getWidth and getTop return laid-out values when
        // playerInAnimation reads them; the sizes are applied first, then the session data and
        // count, and the animation runs last.
        mMoreInfoParentLayout.post(new Runnable() {
            @Override
            public void run() {
                setDetailTextLayoutMargin();
                getSessionData();
                setListenCount();
                playerInAnimation();
            }
        });
    }

    /**
     * With no extras every field keeps its initial value; a key that is present but missing its
     * value leaves the string fields null, and only categoryName and type are reset to "".
     */
    private void getBundleData() {

        bundle = getIntent().getExtras();

        if (bundle != null) {
            mSessionId = bundle.getString("idsession");
            mSessionTitle = bundle.getString("sessiontitle");
            categoryName = bundle.getString("categoryname");
            type = bundle.getString("type");
            dots = bundle.getInt("dots");
            selectedDot = bundle.getInt("selected_dot");

            categoryName = bundle.getString("categoryname");
            type = bundle.getString("type");
            questionTxt = bundle.getString("question1");
            questionID = bundle.getString("question1id");
            categoryID = bundle.getString("idcategory");

            if (categoryName == null) {
                categoryName = "";
            }

            if (type == null) {
                type = "";
            }
            System.out.println("PlayerMainActivityNew.getBundleData" + type + " and " + categoryName + " and "
                    + mSessionId + " and " + questionTxt + " idd " + questionID);
            // Missing keys leave these lists null, which is why setDetailTextLayoutMargin checks
            // each list before reading it.
            viewPagerWHList = bundle.getIntegerArrayList("viewpager_wh");
            viewPagerMarginList = bundle.getIntegerArrayList("viewpager_margin");
            detailTextLayoutWHList = bundle.getIntegerArrayList("dtl_wh");
            detailTextLayoutMarginList = bundle.getIntegerArrayList("dtl_margin");
            infoBottomLayoutWHList = bundle.getIntegerArrayList("ibl_wh");
            infoBottomLayoutMarginList = bundle.getIntegerArrayList("ibl_margin");

            outerCircleWHList = bundle.getIntegerArrayList("oc_wh");
            innerCircleWHList = bundle.getIntegerArrayList("ic_wh");
            innerMostCircleWHList = bundle.getIntegerArrayList("imc_wh");
        }
    }

    /**
     * Reads the database only when a session id was passed and keeps the first matching row;
     * without a row the sub-type, title and duration labels keep their layout text.
     */
    private void getSessionData() {

        if (mSessionId != null && !mSessionId.isEmpty()) {

            DataBaseAccess dataBaseAccess = new DataBaseAccess(PlayerMainActivityNew.this);
            dataBaseAccess.openDataBase();
            sessionDataList = dataBaseAccess.getSessionsBySessionId(mSessionId);
            dataBaseAccess.closeDataBase();

            if (sessionDataList != null && sessionDataList.size() > 0) {
                mSessionData = sessionDataList.get(0);
            }
        }

        String sessionSubType, sessionTitle, duration;

        if (mSessionData != null) {

            sessionSubType = mSessionData.getSessionSubType();
            sessionTitle = mSessionData.getSessionTitle();
            duration = mSessionData.getDuration();

            // Sub-type picks the label and duration format: booster shows "15 MIN - 10 <variants>"
            // for duration "15", quickfix and universe show "15 MIN", and anything else is treated
            // as a treatment shown as "10 x 15 MIN".
            if (sessionSubType.equalsIgnoreCase("booster")) {
                mSessionSubTypeTv.setText(R.string.booster);
                mSessionDurationTv.setText(duration + " MIN" + " " + " - " + " " + "10" + " " + getString(R.string.variants));
            } else if (sessionSubType.equalsIgnoreCase("quickfix")) {
                mSessionSubTypeTv.setText(R.string.quick_fix);
                mSessionDurationTv.setText(duration + " MIN");
            } else if (sessionSubType.equalsIgnoreCase("universe")) {
                mSessionSubTypeTv.setText(R.string.universe);
                mSessionDurationTv.setText(duration + " MIN");
            } else {
                mSessionSubTypeTv.setText(R.string.treatment);
                mSessionDurationTv.setText("10" + " x " + duration + " MIN");
            }

            mSessionTitleTv.setText(sessionTitle);
        }
    }

    /**
     * Hides the base activity's side bar, menu, search and navigation icons and shows the content
     * container with its first child, which holds the inflated player view.
     */
    private void manageBaseViews() {
        setSideBarVisibility(View.GONE);
        setMenuIconVisibility(View.GONE);
        setSearchIconVisibility(View.GONE);
        setNavigationIconVisibility(View.GONE);
        contentsContainer.setVisibility(View.VISIBLE);
        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);

        // A non-empty category name or a "Search" type hides the more-info container; any other
        // entry hides the listen-count layout and removes the price, so only one of the two areas
        // is shown. This relies on getBundleData having turned a missing categoryName into "".
        if (!categoryName.isEmpty()) {
            mMoreInfoContainer.setVisibility(View.INVISIBLE);
        } else if (type.equalsIgnoreCase("Search")) {
            mMoreInfoContainer.setVisibility(View.INVISIBLE);
        } else {
            mMySessionCountLayout.setVisibility(View.INVISIBLE);
            mSessionPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the indicator row: one fixed-size dot per count, with the solid dot at selectedDot;
     * a count of 0 leaves the row empty, and an index outside the range highlights none.
     */
    private void createPagerDots(final int dots) {
        dotsLayoutContainer.removeAllViews();
        for (int i = 0; i < dots; i++) {
            final GibsonTextView dotTextView = new GibsonTextView(PlayerMainActivityNew.this);

            dotTextView.setLayoutParams(new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.dot_size_tutorial), res.getDimensionPixelSize(R.dimen.dot_size_tutorial)));
            if (i == selectedDot) {
                dotTextView.setBackground(res.getDrawable(R.drawable.circle_grey));
            } else {
                dotTextView.setBackground(res.getDrawable(R.drawable.circle_grey_tewnty_opa));
            }

            dotsLayoutContainer.addView(dotTextView);
            // The 5-pixel side margins are written into the dot's existing layout params by a
            // posted task, after the dot has been added to the row.
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((LinearLayout.LayoutParams) dotTextView.getLayoutParams()).leftMargin = 5;
                    ((LinearLayout.LayoutParams) dotTextView.getLayoutParams()).rightMargin = 5;
                }
            });
        }
    }

    private void setListenCount() {
        // The shown count is one more than the stored value, for example stored 4 shows "5" or
        // "5/10". The same incremented value selects the count audio in startPlayerPagerActivity.
        // When getSessionData found no session, the count is still computed and the labels are
        // left unset.
        sessionListenCount = mDownloadSession.getSessionListenCount(mSessionId);
        sessionListenCount += 1;

        if (mSessionData == null) {
            return;
        }

        String sessionSubType = mSessionData.getSessionSubType();

        // For booster and quickfix, values up to 11 are shown as they are and larger values are
        // shown as "10"; for example stored 10 shows "11" and stored 11 shows "10".
        if (sessionSubType.equalsIgnoreCase("booster")) {
            if (sessionListenCount > 11) {
                mSessionListenCount.setText("10");
            } else {
                mSessionListenCount.setText(sessionListenCount + "");
            }

            innerCircle.setColors(Color.WHITE, getResources().getColor(R.color.app_green), 3);
            innerMostCircle.setInnerMostColor(getResources().getColor(R.color.inner_most_circle), getResources().getColor(R.color.app_green));
        } else if (sessionSubType.equalsIgnoreCase("quickfix")) {
            if (sessionListenCount > 11) {
                mSessionListenCount.setText("10");
            } else {
                mSessionListenCount.setText(sessionListenCount + "");
            }

            innerCircle.setColors(Color.WHITE, getResources().getColor(R.color.app_green), 15);
            innerMostCircle.setInnerMostColor(getResources().getColor(R.color.inner_most_circle), getResources().getColor(R.color.app_green));
        } else if (sessionSubType.equalsIgnoreCase("universe")) {
            mSessionListenCount.setText("1");
            innerCircle.setColors(Color.WHITE, getResources().getColor(R.color.app_green), 15);
            innerMostCircle.setInnerMostColor(getResources().getColor(R.color.inner_most_circle), getResources().getColor(R.color.app_green));
        } else {
            if (sessionListenCount > 11) {
                mSessionListenCount.setText("10" + "/" + "10");
            } else {
                mSessionListenCount.setText(sessionListenCount + "" + "/" + 10);
            }
        }
    }

    /**
     * Applies the sizes measured on the launching screen so the circle and texts start where they
     * were there; each size list must hold at least two entries and the margin list four.
     */
    private void setDetailTextLayoutMargin() {

        if (outerCircleWHList != null) {
            int width = outerCircleWHList.get(0);
            int height = outerCircleWHList.get(1);
            // Saved so that playerOutAnimation can shrink the circle back to this width when
            // leaving.
            circleLayoutWidth = width;
            circleLayoutHeight = height;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            mCircleLayout.setLayoutParams(layoutParams);
        }

        if (detailTextLayoutWHList != null) {
            int width = detailTextLayoutWHList.get(0);
            int height = detailTextLayoutWHList.get(1);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

            if (detailTextLayoutMarginList != null) {
                // all four margins are read, only the value at index 2 is applied as top margin
                detailTextLayoutMarginList.get(0);
                detailTextLayoutMarginList.get(1);
                int top = detailTextLayoutMarginList.get(2);
                detailTextLayoutMarginList.get(3);

                layoutParams.setMargins(0, top, 0, 0);
            }
            mDetailTextLayout.setLayoutParams(layoutParams);
        }

        if (infoBottomLayoutWHList != null) {
            int width = infoBottomLayoutWHList.get(0);
            int height = infoBottomLayoutWHList.get(1);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // The info block is pinned to the bottom centre of its parent at the passed width and
            // height.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            mMoreInfoParentLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Entry sequence, all lasting 500 ms unless noted: the green header slides up by its own
     * height while shrinking, the loading text rises, the loader fades in, and the circle grows;
     * the circle's end listener starts the download flow.
     */
    private void playerInAnimation() {
        mSessionDownloadBaseTopLayout.setVisibility(View.VISIBLE);
        contentWithSideBar.setBackgroundColor(0);

        // The full header height is saved here so playerOutAnimation can restore it; the header is
        // animated to a height equal to this minus the loading-text row height.
        headerHeight = topContainerGreen.getHeight();
        int languageHeight = mLoadingTextLayout.getHeight();
        topContainerGreen.animate().y(-headerHeight).setDuration(500).setInterpolator(new DecelerateInterpolator());

        int headerTopKeepHeight = headerHeight - languageHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                headerHeight);
        topContainerGreen.setLayoutParams(params);
        PlayerAnimator animation = new PlayerAnimator(topContainerGreen, headerTopKeepHeight, PlayerAnimator.Type.HEIGHT, 500);
        topContainerGreen.startAnimation(animation);

        int yPos = contentWithSideBar.getTop();

        // Loading text stops just below the close button: for a 120 px close layout and 24 px
        // bottom padding, 24 / 1.2 = 20, so y becomes 100.
        int topYPos = (int) (mCloseBtnLayout.getHeight() - mCloseTv.getPaddingBottom() / 1.2);
        loadingToY = topYPos;
        ObjectAnimator anim = ObjectAnimator.ofFloat(mLoadingTv, "y", yPos, topYPos);
        anim.setDuration(500 - 200);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
        mLoadingTv.setVisibility(View.VISIBLE);
        showProgressLoaderAnimation();

        circleWidth = mCircleLayout.getWidth();
        int layoutHeight = mLoadingTextLayout.getHeight();
        // The circle grows to its current height plus half the loading-row height in both
        // dimensions; a 600 px circle with an 80 px row becomes 640 × 640.
        int circleWH = mCircleLayout.getHeight() + layoutHeight / 2;

        PlayerAnimator playerAnimator = new PlayerAnimator(mCircleLayout, circleWH, circleWH, PlayerAnimator.Type.BOTH, 500);

        playerAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCloseAnimation();

                // The detail layout's top after the entry animation is saved as the target that
                // playerOutAnimation slides it back to.
                final int detailsTransparentBg = mDetailTextLayout.getTop();
                detailsTextLayoutTop = detailsTransparentBg;

                Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_to_top);
                mSessionListenCount.startAnimation(fadeInAnimation);

                // Waits 200 ms after the circle has grown, then starts the terms check or the
                // download, and records the visit for this entry type.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkTermsAccept();

                        // Package entries are stored in the local package list; other entries add
                        // a purchased-session row unless the category id is one of the two listed,
                        // and a null category id still adds the row.
                        if (type.equalsIgnoreCase("Package")) {
                            savePackageddata();

                        } else {

                            if (categoryID == null || (!categoryID.equalsIgnoreCase("1050") && !categoryID.equalsIgnoreCase("1051")))
                                insertSessionToPurchasedSessionsTable();
                        }
                    }
                }, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mCircleLayout.startAnimation(playerAnimator);
    }

    /**
     * Adds this session under the "package" preferences key, keyed by question id: an empty or
     * missing list gets the entry, an existing list gets it only when no stored entry has the same
     * question id, and the list is then saved back.
     */
    private void savePackageddata() {
        ArrayList<PackageSessionData> packageSessionDatas = new ArrayList<>();
        packageSessionDatas.add(new PackageSessionData("", mSessionId, questionTxt, questionID));
        ArrayList<PackageSessionData> localList = LocalPreferences.getPackagedList("package");
        if (localList == null) {
            localList = new ArrayList<>();
        }

        if (localList != null && localList.size() > 0) {
            ArrayList<String> listIDs = new ArrayList<>();

            for (int i = 0; i < localList.size(); i++) {
                PackageSessionData packageSessionData = localList.get(i);
                listIDs.add(packageSessionData.getQuestion1Id());
            }

            if (!listIDs.contains(questionID)) {
                localList.add(new PackageSessionData("", mSessionId, questionTxt, questionID));
            }
        }

        if (localList.size() == 0) {
            localList.add(new PackageSessionData("", mSessionId, questionTxt, questionID));
        }

        LocalPreferences.savePackagedList(localList, "package");
    }

    boolean backChecking = false;

    /**
     * Exit sequence: the ring empties, the detail layout returns to its saved top, the title
     * slides out and the play icon fades in; when the title animation ends, the loading text,
     * header, close button and circle are restored, and the circle's end finishes the activity.
     */
    private void playerOutAnimation() {
        mDownloadProgressBar.setProgressWithAnimation(0, 100);

        // detailsTextLayoutTop is only set when the entry animation ends, so if back is pressed
        // before then this target is still 0.
        mDetailTextLayout.animate().y(detailsTextLayoutTop).setDuration(500).setInterpolator(new DecelerateInterpolator());
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_to_bottom);
        // Keeps the title at the end state of its slide-out instead of snapping it back while the
        // rest of the exit runs.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int topHardY = contentWithSideBar.getTop();
                int topSoftY = mCircleLayout.getTop();
                // The loading text moves down to the content's top plus twice the circle's top;
                // for 200 and 150 that is y = 500.
                int topYPos = topHardY + topSoftY * 2;
                int toYPos = loadingToY;

                ObjectAnimator anim = ObjectAnimator.ofFloat(mLoadingTv, "y", toYPos, topYPos);
                anim.setDuration(500 - 200);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLoadingTv.setVisibility(View.INVISIBLE);
                        mArrowTv.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();

                int headerHeight = topContainerGreen.getHeight();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        headerHeight);
                topContainerGreen.setLayoutParams(params);
                // The field headerHeight, saved before the header shrank, is the target here, not
                // the local of the same name that holds the current, shrunken height.
                PlayerAnimator animationi = new PlayerAnimator(topContainerGreen, PlayerMainActivityNew.this.headerHeight, PlayerAnimator.Type.HEIGHT, 500);

                animationi.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        UtilityFunctions.changeStatusBarColor(PlayerMainActivityNew.this, R.color.app_green);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                topContainerGreen.startAnimation(animationi);
                // Moves the header back to y 0, undoing the upward slide of playerInAnimation.
                topContainerGreen.animate().y(0).setDuration(500).setInterpolator(new DecelerateInterpolator());

                mCloseTv.post(new Runnable() {
                    @Override
                    public void run() {
                        hideCloseAnimation();
                    }
                });

                PlayerAnimator playerAnimator = new PlayerAnimator(mCircleLayout, circleLayoutWidth, circleLayoutWidth, PlayerAnimator.Type.BOTH, 500);
                playerAnimator.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The activity finishes only after the circle has shrunk back, and the
                        // zero transition stops a second system animation on top of this one.
                        backChecking = true;
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mCircleLayout.startAnimation(playerAnimator);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSessionTitleTv.startAnimation(animation);
        showPlayAnimation();

        mDownloadProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the play icon and its layout in while the loader fades out, then removes the loader
     * from the layout when its fade ends.
     */
    private void showPlayAnimation() {
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_alpha);
        animFadeIn.setDuration(400);
        mPlayTv.startAnimation(animFadeIn);
        mPlayTv.setVisibility(View.VISIBLE);
        mPlayLayout.setVisibility(View.VISIBLE);

        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_alpha);
        animFadeOut.setDuration(400);
        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProgressHud.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProgressHud.startAnimation(animFadeOut);
    }

    /**
     * Fades the close button in after the circle has grown; hideCloseAnimation reverses it and
     * removes the button from the layout at the end.
     */
    private void showCloseAnimation() {
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_alpha);
        animFadeIn.setDuration(400);
        mCloseTv.startAnimation(animFadeIn);
        mCloseTv.setVisibility(View.VISIBLE);
    }

    private void hideCloseAnimation() {
        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_alpha);
        animFadeOut.setDuration(400);
        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCloseTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mCloseTv.startAnimation(animFadeOut);
    }

    /**
     * Mirror of showPlayAnimation: the loader fades in and the play icon fades out; at the end the
     * play views are removed and the icon's alpha property is set back to fully opaque.
     */
    private void showProgressLoaderAnimation() {
        Animation animFadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_alpha);
        animFadeIn.setDuration(400);
        mProgressHud.startAnimation(animFadeIn);
        mProgressHud.setVisibility(View.VISIBLE);

        Animation animFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out_alpha);
        animFadeOut.setDuration(400);
        animFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPlayTv.setVisibility(View.GONE);
                mPlayLayout.setVisibility(View.GONE);
                mPlayTv.setAlpha(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPlayTv.startAnimation(animFadeOut);
    }

    /**
     * Moves the arrow from the bottom of the close button down to the circle area; for example a
     * 120 px close layout, content top 200, circle-part top 300 and 24 px padding gives a move
     * from 120 to 512.
     */
    private void playDownAnimation() {
        int toY = contentWithSideBar.getTop() + mCirclePartParentLayout.getTop() + mCloseTv.getPaddingBottom() / 2;
        int fromY = mCloseBtnLayout.getHeight();
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, fromY, toY);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Each leg starts the opposite leg when it ends, so the arrow bounces until
                // onBackPressed is set, and then it is hidden instead.
                if (!onBackPressed)
                    playUpAnimation();
                else
                    mArrowTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mArrowTv.startAnimation(animation);
    }

    /**
     * Reverse leg of playDownAnimation using the same two positions; with no fill-after, the arrow
     * returns to its layout position between legs.
     */
    private void playUpAnimation() {
        int fromYPos = contentWithSideBar.getTop() + mCirclePartParentLayout.getTop() + mCloseTv.getPaddingBottom() / 2;
        int toYPos = mCloseBtnLayout.getHeight();

        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, fromYPos, toYPos);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                if (!onBackPressed)
                    playDownAnimation();
                else
                    mArrowTv.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mArrowTv.startAnimation(animation);
    }

    /**
     * Shared by checkTermsAccept and onBackPressed: the handler holds the delayed terms launch,
     * and onBackPressed cancels it and sets the flag that stops the arrow loop and the automatic
     * hand-off.
     */
    Handler handler = new Handler();
    boolean onBackPressed = false;
    /**
     * Opens the terms screen for this session with request code 100, whose result onActivityResult
     * handles, unless back has been pressed meanwhile.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!onBackPressed) {
                Intent intent = new Intent(PlayerMainActivityNew.this, TermsAndConditionsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("idsession", mSessionId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.activity_fade_in, 0);
            }
        }
    };

    /**
     * Entry point of the download, reached from the entry animation, from the terms result, from a
     * failed-download retry and from the dialog's try-again button; it downloads only once the
     * terms are stored as agreed.
     */
    private void checkTermsAccept() {
        if (SessionManager.isTermsAgreed(PlayerMainActivityNew.this)) {
            mDownloadSession.downloadVariantsBySession(mSessionId);
        } else {
            handler.postDelayed(runnable, 2000);
        }
    }

    /**
     * The max passed in is ignored because onProgressDownload always converts progress to a
     * percentage, so the ring's maximum is fixed at 100.
     */
    @Override
    public void onStartDownload(final int maxValue) {
        mDownloadProgressBar.setMaxProgress(100);
    }

    @Override
    public void onProgressDownload(final int progress) {
        // Converts raw progress to percent of maxProgress: 30 of 120 gives 25.
        final int scaledProgress = (int) ((progress * 1.0f / (maxProgress * 1.0f)) * 100);

        // View changes and the saved value are run on the UI thread through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                float sessionProgress = mDownloadProgressBar.getProgress();
                // A value lower than the ring's current one resets the ring to 0; otherwise values
                // up to 100 are animated and the percent is stored as a string under the session
                // id key.
                if (sessionProgress > scaledProgress) {
                    mDownloadProgressBar.setProgress(0);
                } else {
                    if (scaledProgress <= 100) {
                        mDownloadProgressBar.setProgressWithAnimation(scaledProgress);
                    }
                    LocalPreferences.saveStringPreferences(PlayerMainActivityNew.this, mSessionId, String.valueOf(scaledProgress));
                }
            }
        });
    }


    /**
     * Must arrive before progress values so the percentage has a denominator; the value is also
     * written to the app's log helper.
     */
    @Override
    public void onSetMaxProgress(int maxValue) {
        maxProgress = maxValue;
        BrivaRaApplication.getInstance().logHelper.writeMessage("\n HM_LOG_REPORT : PlayerMainActivityNew.java : ---> onSetMaxProgress = "+maxValue);
    }

    @Override
    public void onDownloadAbort() {

    }

    /**
     * Counts consecutive failed downloads; it is reset on any success and when the failure dialog
     * is shown.
     */
    private int retryCount = 0;

    /**
     * On success, a tap on the play area opens the player; the two branches either show the play
     * prompt or open the player automatically.
     */
    @Override
    public void onDownloadSuccess(boolean isCompleted) {
        retryCount = 0;
        mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayerPagerActivity();
            }
        });
        if (isCompleted) {
            // After one second the ring is hidden, the play icon fades in, the loading text reads
            // "let's start" and the arrow starts bouncing to point at it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDownloadProgressBar.setVisibility(View.INVISIBLE);
                    mArrowTv.setVisibility(View.VISIBLE);
                    showPlayAnimation();
                    mDownloadProgressBar.setProgress(0);
                    mDownloadProgressBar.setVisibility(View.INVISIBLE);
                    mLoadingTv.setText(getResources().getString(R.string.lets_start));
                    playDownAnimation();
                }
            }, 1000);
        } else {

            // After two seconds the player opens automatically, unless back has been pressed in
            // the meantime.
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            if (!onBackPressed) {
                                startPlayerPagerActivity();
                            }
                        }
                    }, 2000);
        }
    }

    /**
     * Retries up to five times: failures one to five call checkTermsAccept again, and the sixth
     * resets the counter and shows the dialog; the list key argument is not used.
     */
    @Override
    public void onDownloadFail(String listkey) {
        if (retryCount < 5) {
            retryCount = retryCount + 1;
            checkTermsAccept();
        } else {
            retryCount = 0;
            showDownloadFailedDialog(this);
        }
    }

    /**
     * Looks for the count audio that matches sessionListenCount and the language's mixing id, then
     * opens PlayScreen for the "universe" type or the how-to pager for any other, forwarding the
     * launch extras; any exception is only printed, leaving this screen open.
     */
    private void startPlayerPagerActivity() {
        try {
            mDownloadSession.getSessionsOriginalFolder();
            String languageID = SessionManager.getLanguageId(this);
            // One language id selects a different mixing audio id; every other language, and a
            // null language id, uses the default.
            String mixingAudiosId = "1632";
            if (languageID != null) {
                if (languageID.equalsIgnoreCase("1012")) {
                    mixingAudiosId = "1717";
                }
            }
            mDownloadSessionCountAudio = new DownloadSessionCountAudio(this, false);
            File file = mDownloadSessionCountAudio.getCountAudio(sessionListenCount, mixingAudiosId);

            // With the file already on disk the next screen opens at once; otherwise a new
            // count-audio downloader is built and the same hand-off runs after one second.
            if (file != null && file.exists()) {
                Intent intent;
                if(type.equalsIgnoreCase("universe")) {
                    intent = new Intent(this, PlayScreen.class);
                }else {
                    intent = new Intent(this, PlayerHowToPagerActivity.class);
                }
                // With no launch extras, a new bundle carries just the session id; in both cases
                // the sub-type and title from mSessionData are added.
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putString("idsession", mSessionId);
                }
                bundle.putString("sessionsubtype", mSessionData.getSessionSubType());
                bundle.putString("sessiontitle", mSessionData.getSessionTitle());

                System.out.println("PlayerMain else");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                mDownloadSessionCountAudio = new DownloadSessionCountAudio(this, true);

                System.out.println("PlayerMainActivityNew.startPlayerPagerActivity"+mSessionId+"and"+mSessionData.getSessionSubType());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        if(type.equalsIgnoreCase("universe")) {
                            intent = new Intent(getApplicationContext(), PlayScreen.class);
                        }else {
                            intent = new Intent(getApplicationContext(), PlayerHowToPagerActivity.class);
                        }

                        if (bundle == null) {
                            bundle = new Bundle();
                            bundle.putString("idsession", mSessionId);
                        }

                        bundle.putString("sessionsubtype", mSessionData.getSessionSubType());
                        bundle.putString("sessiontitle", mSessionData.getSessionTitle());

                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the terms screen result: on OK the check runs again, and any other result closes
     * this screen with a slide-out.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                checkTermsAccept();
            } else {

                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
                System.out.println("new later");
            }
        }
    }

    /**
     * Does not call super: it sets the flag, starts the exit animation, which finishes the
     * activity itself, and cancels any pending terms launch.
     */
    @Override
    public void onBackPressed() {
        onBackPressed = true;
        playerOutAnimation();

        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("PlayerMainActivityNew.onBackPressed ppppp");
        }
    }

    /**
     * Releases the wake lock before super.onDestroy and then destroys the download session; a
     * failure there is only printed.
     */
    @Override
    protected void onDestroy() {
        destroyWakeLock();
        super.onDestroy();
        try {
            mDownloadSession.destroy();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("PlayerMainActivityNew.catch.....");
        }
    }

    /**
     * Reuses the sign-in dialog layout with retry texts; both buttons log a "popup_dismiss" event
     * with their own text, the dialog's title and description, and the dialog is shown only if the
     * activity is not finishing.
     */
    private void showDownloadFailedDialog(final Context context) {
        try {
            if (mSignInDialog != null && mSignInDialog.isShowing())
                mSignInDialog.dismiss();

            View dialogCustomView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
            final GibsonTextView cancelTv = (GibsonTextView) dialogCustomView.findViewById(R.id.dialog_cancel_tv);
            final GibsonTextView sigInTv = (GibsonTextView) dialogCustomView.findViewById(R.id.dialog_sign_in_tv);
            final GibsonTextView titleTv = (GibsonTextView) dialogCustomView.findViewById(R.id.dialog_title_tv);
            final GibsonTextView descTv = (GibsonTextView) dialogCustomView.findViewById(R.id.dialog_des_tv);
            sigInTv.setText(context.getResources().getString(R.string.try_again));
            titleTv.setText(context.getResources().getString(R.string.download_failed));
            descTv.setText(context.getResources().getString(R.string.failed_description));

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v2) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", cancelTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", descTv.getText().toString());
                        FirebaseAnalytics mFirebaseAnalytics = BrivaRaApplication.getInstance().getFirebaseAnalytics();
                        mFirebaseAnalytics.logEvent("popup_dismiss", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mSignInDialog != null && mSignInDialog.isShowing()) {
                        mSignInDialog.dismiss();
                    }
                    // 200 ms after the dialog closes, cancel runs the same exit animation as the
                    // back key.
                    v2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    }, 200L);

                }
            });

            sigInTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v2) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", sigInTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", descTv.getText().toString());
                        FirebaseAnalytics mFirebaseAnalytics = BrivaRaApplication.getInstance().getFirebaseAnalytics();
                        mFirebaseAnalytics.logEvent("popup_dismiss", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mSignInDialog != null && mSignInDialog.isShowing()) {
                        mSignInDialog.dismiss();
                    }
                    // Try again restarts the flow; since retryCount was reset before the dialog
                    // opened, five more automatic retries are allowed.
                    checkTermsAccept();

                    v2.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 200L);

                }
            });

            AlertDialog.Builder buidler = new AlertDialog.Builder(context, R.style.DialogSlideAnim);
            buidler.setView(dialogCustomView);
            mSignInDialog = buidler.create();

            if (!isFinishing()) {
                mSignInDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a purchased-session row with the user id, a timestamp and a purchased flag of 1, only
     * when the database check for mSessionId returns true; the "universe" type never adds one.
     */
    private void insertSessionToPurchasedSessionsTable() {

        if(type.equalsIgnoreCase("universe")) {
            return;
        }

        DataBaseAccess dataBaseAccess = new DataBaseAccess(this);
        dataBaseAccess.openDataBase();
        boolean isExisted = dataBaseAccess.isPurchasedSessionExistedInSessionTable(mSessionId);
        if (isExisted) {

            long date = System.currentTimeMillis();
            // In this pattern kk gives hours 1 to 24, so midnight prints as 24, and SS prints
            // milliseconds with at least two digits, such as 05 or 123; the US locale keeps the
            // digits Western.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss:SS", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            String dateString = sdf.format(calendar.getTime());

            PurchasedSession purchasedSession = new PurchasedSession();
            purchasedSession.setIdUsers(SessionManager.getUserId(this));
            purchasedSession.setPurchaseDate(dateString);
            purchasedSession.setIdSession(mSessionId);
            purchasedSession.setIsPurchased(1);
            dataBaseAccess.insertPurchasedSessionsDetail(purchasedSession);

        }
        // Closes the database in both branches, after the insert or when the session check returns
        // false.
        dataBaseAccess.closeDataBase();
    }
}
