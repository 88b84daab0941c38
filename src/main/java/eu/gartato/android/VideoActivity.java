/*
 * Startup screen that shows an animated GIF while it loads session data, then routes the user to
 * the home, tutorial, login or splash screen. onCreate starts a user-details fetch and calls
 * doDBMigration. Once FetchUserDetails reports that it has saved to local preferences,
 * DatabaseMigrationAsyncTask migrates any old database and loads categories on a worker thread.
 * Its onPostExecute calls initProcessMethod, which reads the user row and purchase state and then
 * always reaches launchActivity. The fields categoryDataArrayList, isFetchComplete and
 * mCategoriesSizeFromServer are shared along this chain and decide the route.
 */
package eu.gartato.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;

import androidx.core.content.ContextCompat;

import com.brivara.R;
import com.cytara.utils.SkuDetails;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.async_tasks.FetchUserDetails;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.async_tasks.SyncApiData;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.database_helper.DataBaseHelper;
import eu.gartato.android.database_helper.DatabaseMigration;
import eu.gartato.android.downloader.DownloadSessionCountAudio;
import eu.gartato.android.inapphelper.SessionPurchaseHelper;
import eu.gartato.android.inapphelper.SkuDetailsListener;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Receives store price callbacks through SkuDetailsListener, fetch progress through
 * OnFetchDataProgress, and user-detail results through FetchUserDetailsCompletion. Only the price
 * callbacks change shared state, which is the static price strings in CommonHelper.
 */
public class VideoActivity extends BrivaRaAppCompactActivity implements View.OnClickListener,
        SkuDetailsListener , OnFetchDataProgress,
        FetchUserDetails.FetchUserDetailsCompletion
{
    /**
     * Both constants hold the same string.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    public static final String CHANNEL_NAME = "ForegroundServiceChannel";
    /**
     * All three constants are plain DecelerateInterpolator instances with the default factor,
     * whatever their names say.
     */
    public static final DecelerateInterpolator ACCELERATE_DECELERATE = new DecelerateInterpolator();
    public static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator();
    public static final DecelerateInterpolator ACCELERATE = new DecelerateInterpolator();

    /**
     * Member variables - Used for Video frame and Animation
     * videoUri - Uri for video
     * videoLayout - Used to access the gif view from layout file
     */
    private Uri videoUri;

    /**
     * Bound to R.id.gif in onCreate, which sets the asset gif/1.gif as its drawable.
     */
    private GifImageView videoLayout;
    /**
     * Stays empty until onCompletedPlaying("PLAYING LOGO") or the loop GIF listener sets it to
     * "tag". onCustomresume treats any non-empty value as the signal to restart at
     * SplashScreenActivity.
     */
    String video_tag="";
    /**
     * onCreate and initViews both assign this field and ims, so after initViews runs they refer to
     * the loop GIF rather than gif/1.gif.
     */
    GifDrawable gifFromStream;
    InputStream ims;
    //Member variables for SplashImageLayout
    LinearLayout preparingLayout;
    private boolean isMediaInit;

    private AnimationUtils animationUtils;

    //Member variables for getting data from db
    private ArrayList<CategoryData> categoryDataArrayList;
    private ArrayList<CategoryData> categoryDataArrayList2;
    /**
     * Set to true by fetchDataFromDb only when the loaded category list is non-empty and at least
     * as long as mCategoriesSizeFromServer.
     */
    boolean isDataInDb = false;
    /**
     * Read from the "categories_total_items" preference in onCreate. It is the lower bound a
     * loaded category list must reach before it counts as complete. For example, with 12 here and
     * 10 rows in the database, the home route is refused.
     */
    int mCategoriesSizeFromServer = 0;

    //Member variables for progress timer
    int progressPerSec = 2;
    /**
     * Overwritten by whichever progress callback fires last, either the activity's or the
     * migration task's, and zeroed by resetProgress.
     */
    float currentProgress = 0;
    int progress = 0;

    //Member variables for Characteristic words
    private String[] characteristicArray;

    /**
     * Set in onCreate before the migration chain starts, because fetchDataFromDb uses it to save
     * the category list to preferences.
     */
    Context context;

    //Member variables for toastBottomMessages
    public FrameLayout toastLayout;
    public GibsonTextView toastMessageTv;

    /**
     * Variables for getting the properties of member of users (determines state of user) also used in billing process
     */
    RegisterLoginAsyncTask mRegisterLoginAsyncTask;
    DownloadSessionCountAudio mDownloadSessionCountAudio;
    /**
     * Created in onCreate with this activity as its SKU listener, passed to
     * CommonHelper.updateSubscriptionDetails, and released in onDestroy.
     */
    SessionPurchaseHelper mSessionPurchaseHelper;
    /**
     * Filled by getUserDetails from the local User table. getPurchaseDetails reads it afterwards,
     * so it stays null when the table or the row is absent.
     */
    UserDetails mUserDetails;

    private boolean isTutorialShown;

    //Media Controller for playing video
    MediaController mc;

    //Handler and Runnable for redirecting to the splash screen
    Handler handlerSplash;
    /**
     * Created only by reDirectToSplash.
     */
    Runnable runnableSplash;

    //Checks whether DB migration has to be done
    boolean isMigrating = false;

    /**
     * Created on the UI thread during construction, so the runnables posted to it run on the main
     * looper.
     */
    private Handler brivaRaAppearHandler = new Handler();

    /**
     * Both flags become true only when initProcessMethod's try block finishes without an
     * exception. goToHomeScreenActivity refuses the home route while isFetchComplete is false.
     */
    private boolean isFetchComplete = false;
    private boolean isOffline = false;
    private boolean isMainVideoCompleted = false;
    private boolean isAPICallCompleted = false;
    /**
     * False until the first onCustomresume call, which lets that method tell the first resume
     * apart from later ones.
     */
    boolean resume;
    /**
     * Handler and Runnable Implementation for Progress Update
     */
    Handler fetchProgressHandler = new Handler();
    /**
     * bottomHudVisible(false) removes this runnable from fetchProgressHandler.
     */
    Runnable fetchProgressRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private int count = 1;
    /**
     * Set to false just before each navigation to another screen.
     */
    private boolean isActivityVisible = true;
    private Handler infiniteHandler = new Handler();

    /**
     * Runs on a worker thread, from the migration task's or FetchCategoriesFromDb's
     * doInBackground. It replaces categoryDataArrayList and stores a copy under the preference key
     * "category_array_list". If it throws, the exception is logged and swallowed, and the list
     * keeps its earlier value, which is null on the first run.
     */
    private void fetchDataFromDb() {
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : fetchDataFromDb (1)");
        DataBaseAccess dataBaseAccess = new DataBaseAccess(this);

        try {
            dataBaseAccess.openDataBase();
            // The category read and the completeness check run only when the Categories table
            // exists. Otherwise isDataInDb stays false.
            boolean isTablePresent = dataBaseAccess.isTableExisted("Categories");
            if (isTablePresent) {
                long currentTimeA = new Date().getTime();
                System.out.println("CurrentTimeA:::" + currentTimeA);

                categoryDataArrayList = dataBaseAccess.getCategoriesDetail();
                LocalPreferences.saveCategoryArrayList(context, "category_array_list", categoryDataArrayList);

                long currentTimeB = new Date().getTime();
                System.out.println(" CurrentTimeB:::" + currentTimeB);
                // Milliseconds are converted to whole seconds and then taken modulo 60. A 1500 ms
                // read gives 1, and a 61000 ms read also gives 1.
                long totalTimeInSecs = (currentTimeB - currentTimeA) / 1000 % 60;
                System.out.println(" TotalTime:::" + totalTimeInSecs + " Secs");

                // This is the completeness test repeated in launchActivity and the home route. For
                // example, a server count of 0 with 3 rows passes, while an empty list never
                // passes, whatever the server count.
                if (categoryDataArrayList != null && categoryDataArrayList.size() >= mCategoriesSizeFromServer && categoryDataArrayList.size() > 0) {
                    isDataInDb = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : fetchDataFromDb Exception : " + e.toString());
        }
    }

    @Override
    public void onFetchSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            String price = skuDetails.getPrice();
            long priceMicros = skuDetails.getPriceAmountMicros();
            String currencyCode = skuDetails.getPriceCurrencyCode();
            float priceInFloat = ((float) priceMicros) / (1000 * 1000);
            // Rounds up. For example, 4990000 micros becomes 4.99 and then 5, and exactly 5000000
            // stays 5.
            int priceInInt = (int) Math.ceil(priceInFloat);
            CommonHelper.sSessionPrice = UtilityFunctions.getCurrencySymbol(currencyCode) + " " + priceInInt;
        }
    }

    @Override
    public void onFetchMonthSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            String price = skuDetails.getPrice();
            long priceMicros = skuDetails.getPriceAmountMicros();
            String currencyCode = skuDetails.getPriceCurrencyCode();
            float priceInFloat = ((float) priceMicros) / (1000 * 1000);
            int priceInInt = (int) Math.ceil(priceInFloat);
            CommonHelper.sMonthlySubscriptionPrice = UtilityFunctions.getCurrencySymbol(currencyCode) + " " + priceInInt;
        }
    }

    @Override
    public void onFetchYearSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            String price = skuDetails.getPrice();
            long year_priceAmountMicros = skuDetails.getPriceAmountMicros();
            String year_priceCurrencyCode = skuDetails.getPriceCurrencyCode();
            // Integer division truncates, so yearly prices round down. For example, 49990000
            // micros gives 49, whereas the session and monthly callbacks would show 50.
            long year_price = year_priceAmountMicros / (1000 * 1000);
            CommonHelper.sYearlySubscriptionPrice = UtilityFunctions.getCurrencySymbol(year_priceCurrencyCode) + " " + year_price;
        }
    }

    @Override
    public void onFetchSingleUserSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            String price = skuDetails.getPrice();
            long year_priceAmountMicros = skuDetails.getPriceAmountMicros();
            String year_priceCurrencyCode = skuDetails.getPriceCurrencyCode();
            // Uses the same truncating conversion as the yearly callback, but stores the result in
            // the single-user yearly price.
            long year_price = year_priceAmountMicros / (1000 * 1000);
            CommonHelper.sSingleUserYearlySubscriptionPrice = UtilityFunctions.getCurrencySymbol(year_priceCurrencyCode) + " " + year_price;
        }
    }

    /**
     * Runs on the UI thread from the migration task's onPostExecute. getUserDetails must come
     * before getPurchaseDetails, because the latter reads mUserDetails. The finally block means
     * launchActivity runs even when an exception leaves the flags false, in which case the home
     * route falls back to SplashScreenActivity.
     */
    private void initProcessMethod() {
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : initProcessMethod (2)");
        System.out.println("<-------------------INIT PROCESS METHOD------------------->");
        try {
            getUserDetails();

            String andTransId = SessionManager.getAndTransactionId(getApplicationContext());
            if (SessionManager.isNonLoggedInUser(getApplicationContext()) || SessionManager.getIsLoggedIn(getApplicationContext())) {
                // Purchase details are refreshed only for a transaction id that is non-null,
                // non-empty and not "0", and only for a non-logged-in or logged-in session.
                if (andTransId != null && !andTransId.isEmpty() && !andTransId.equalsIgnoreCase("0")) {
                    getPurchaseDetails();
                }
            }
            isFetchComplete = true;
            isAPICallCompleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : initProcessMethod Exception : "+e.toString());
        } finally {
            System.out.println("VideoActivity.initProcessMethod==========>finallyyy");
            launchActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrivaRaApplication.getInstance().logHelper.writeMessage("***********VIDEO ACTIVITY*************");
        mCategoriesSizeFromServer = LocalPreferences.getIntPreferences(this, "categories_total_items");
        UtilityFunctions.changeStatusBarColor(this, R.color.app_green);
        // The layout must be set before any findViewById call here or in initViewSplash.
        setContentView(R.layout.activity_video);
         context = this;
        videoLayout = findViewById(R.id.gif);

        try {

            // If the asset cannot be opened, the exception is printed and the view keeps no
            // drawable. The rest of onCreate still runs.
            ims = getAssets().open("gif/1.gif");
            gifFromStream = new GifDrawable(ims);
            videoLayout.setImageDrawable(gifFromStream);
            gifFromStream.addAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationCompleted(int loopNumber) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(this, null);
        mSessionPurchaseHelper = new SessionPurchaseHelper(this, this);
        // A logged-in user without a first name only saves the fetched details to local preferences
        boolean isLoggedIn = !SessionManager.isNonLoggedInUser(getApplicationContext()) && !SessionManager.isYouSee(this);
        String firstName = SessionManager.getFirstName(this);
        // The same flag is computed again inside fetchUserData, so the two fetches started from
        // onCreate use the same mode.
        boolean saveOnlyLocalPreference = isLoggedIn && (firstName == null || firstName.isEmpty());
        if(saveOnlyLocalPreference)
        {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : tosaveOnlyLocalPref");
        }
            // This first fetch uses the activity as context. When it completes, it starts the
            // SyncApiData service unless the application reports that data is already synced. Its
            // failure callback does nothing.
            new FetchUserDetails(this, new FetchUserDetails.FetchUserDetailsCompletion() {
                @Override
                public void onCompleteFetchDetails() {
                    System.out.println("VideoActivity.onCompleteFetchDetails ---------------");
                    if(!BrivaRaApplication.getInstance().isDataSyncd)
                    {
                        Intent serviceIntent = new Intent(VideoActivity.this, SyncApiData.class);
                        // ContextCompat.startForegroundService calls startForegroundService on API
                        // 26 and later and startService below that. On newer systems the service
                        // must then promote itself to the foreground within the platform's time
                        // limit.
                        ContextCompat.startForegroundService(VideoActivity.this, serviceIntent);
                    }

                }

                @Override
                public void onFailedFetchDetails() {

                }
            }, saveOnlyLocalPreference, new FetchUserDetails.OnSaveCompleteToLocalPrefListener() {
                @Override
                public void onSaveCompleteToLocalPref() {
                    System.out.println("DataSavedInLocalPref");
                    // The preferences-only path never completes, so it starts the sync itself.
                    if (saveOnlyLocalPreference && !BrivaRaApplication.getInstance().isDataSyncd) {
                        ContextCompat.startForegroundService(VideoActivity.this, new Intent(VideoActivity.this, SyncApiData.class));
                    }
                }
            }).fetchUserDetailsFromServer(this);


            // The views must be initialised before bottomHudVisible and the migration chain, which
            // can end in launchActivity.
            initViewSplash();
            isTutorialShown = SessionManager.isTutorialShown(this);

            bottomHudVisible(true);
            // Starts the second user-details fetch, and the database work waits on its
            // local-preferences save.
            doDBMigration();
            // Sets video_tag to "tag" right away, so any resume after the first one redirects to
            // SplashScreenActivity.
            onCompletedPlaying("PLAYING LOGO");
        }
        /**
         * Posts a runnable on the main looper that starts SplashScreenActivity and finishes this
         * activity after 60000 ms. The handler and runnable are kept in fields so the post can be
         * cancelled later.
         */
        private void reDirectToSplash()
        {
            handlerSplash = new Handler();
            runnableSplash = new Runnable() {
                @Override
                public void run() {
                    System.out.println("redirected=");
                    Intent intent =new Intent(VideoActivity.this, SplashScreenActivity.class);
                    startActivity(intent);
                    finish();

                }
            };
            handlerSplash.postDelayed(runnableSplash,60000);
    }
    private void initViewSplash()
    {
        toastLayout = (FrameLayout) findViewById(R.id.toast_layout);
        preparingLayout = (LinearLayout) findViewById(R.id.preparing_lay);
        toastMessageTv = (GibsonTextView) findViewById(R.id.toast_msg_tv);
        // Hides the toast area and shows the preparing layout until the activity navigates away.
        toastLayout.setVisibility(View.GONE);
        preparingLayout.setVisibility(View.VISIBLE);
        System.out.println("<-------------------INIT VIEW------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************INIT VIEW*************");
    }
    /**
     * The migration task is started only inside the save-complete callback of fetchUserData.
     * Running it on THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing
     * behind them on the default serial executor.
     */
    private void doDBMigration()
    {
        fetchUserData(new Runnable() {
            @Override
            public void run() {
                System.out.println("<-------------------DB MIGRATION------------------->");
                BrivaRaApplication.getInstance().logHelper.writeMessage("************DB MIGRATION*************");
                new DatabaseMigrationAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    //Method for ResumeTask
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getLanguageId(this);
        System.out.println("<-------------------RESUME------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************VIDEO ACTIVITY RESUME*************");
        // Resets localization to "sv" on every resume. launchActivity later switches it to "da" or
        // "en" when a language id is stored.
        SessionManager.setDefaultLocalization(this, "sv");
        onCustomresume();
    }
    /**
     * The first call only sets resume to true. Later resumes with a non-empty video_tag start
     * SplashScreenActivity and finish this one, so its startup chain no longer routes.
     */
    private void onCustomresume()
    {
        // Trace: on the first onResume, resume is false, so nothing routes and resume becomes
        // true. Because onCreate has already set video_tag to "tag", the next onResume, after
        // returning from the background, redirects.
        if(resume && !video_tag.equalsIgnoreCase("")) {
            BrivaRaApplication.getInstance().logHelper.writeMessage("************CUSTOM RESUME************* video tag "+video_tag);
            System.out.println("<-------------------CUSTOM RESUME------------------->");
            startActivity(new Intent(VideoActivity.this, SplashScreenActivity.class));
            finish();
        }
        BrivaRaApplication.getInstance().logHelper.writeMessage("************CUSTOM RESUME************* RESUME ="+resume);
        resume = true;
        }
    private void checkDb() {
    }

    /**
     * Prepares the animation helper, the characteristic strings, the video Uri and the loop GIF,
     * and attaches the listener that moves on when a loop completes.
     */
    private void initViews() {
        animationUtils = new AnimationUtils(this);
        setProgressTimer();
        characteristicArray = getResources().getStringArray(R.array.characteristic_array);
        int fileName = SessionManager.getWhichVideoToPlay(VideoActivity.this);
        // Values 0 and any value other than 1 select the same raw resource id. Only 1 selects the
        // other one.
        switch (fileName) {
            case 0:
                videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131689475");
                break;
            case 1:
                videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131689474");
                break;
            default:
                videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131689475");
                break;
        }
        try {
            // If opening fails, the exception is printed and gifFromStream keeps whatever it held
            // before, which is the onCreate GIF when that load succeeded.
            ims = this.getAssets().open("brivara_logo_loop.gif");
            gifFromStream = new GifDrawable(ims);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Each completed loop sets video_tag and isMainVideoCompleted, then plays a 600 ms
        // animation whose start switches the status bar colour and schedules animateVideoView.
        gifFromStream.addAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationCompleted(int loopNumber) {
                video_tag = "tag";
                try {
                            isMainVideoCompleted = true;
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                AnimationUtils animationUtils = new AnimationUtils(VideoActivity.this);
                animationUtils.setDuration(600L);
                animationUtils.playAnimations(new AnimatorSet[1], new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        UtilityFunctions.changeStatusBarColor(VideoActivity.this, R.color.menu_bg);
                        Handler splashImageHandler = new Handler();
                        Runnable splashImageRunnable = new Runnable() {
                            @Override
                            public void run() {
                                animateVideoView();
                            }
                        };
                        // A zero delay still defers animateVideoView to a later pass of the main
                        // message loop, after the animation-start callback has returned.
                        splashImageHandler.postDelayed(splashImageRunnable, 0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 100, false);
            }
        });
    }

    private void setProgressTimer() {
    }

    //Method for Post Creating
    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        System.out.println("<-------------------POST CREATE------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************POST CREATE*************");
    }


    /**
     * Matching is case-insensitive. "PLAYING LOGO" sets video_tag and the menu status bar colour,
     * "PLAYING MAIN VIDEO" only logs, and any other string only logs the header.
     */
    public void onCompletedPlaying(String what) {
        System.out.println("<-------------------COMPLETED PLAYING------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************COMPLETED PLAYING*************");
        if (what.equalsIgnoreCase("PLAYING LOGO")) {
            video_tag = "tag";
            System.out.println("<-------------------VIDEO TAG------------------->");
            BrivaRaApplication.getInstance().logHelper.writeMessage("************ON COMPLETE VIDEO TAG*************");

            UtilityFunctions.changeStatusBarColor(this, R.color.menu_bg);
        } else if (what.equalsIgnoreCase("PLAYING MAIN VIDEO")) {
            System.out.println("<-------------------PLAYING MAIN VIDEO------------------->");
            BrivaRaApplication.getInstance().logHelper.writeMessage("************PLAYING MAIN VIDEO*************");
        }
    }

    private void animateVideoView() {
    }

    private void scaleDownCharacteristicTv() {
    }


    private void scaleUpCharacteristicTv() {
    }

    private void characteristicTvAnimation() {
        scaleDownCharacteristicTv();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Only a false argument has an effect: it removes the pending progress runnable. Exceptions
     * from the removal are ignored.
     */
    private void bottomHudVisible(boolean visible) {
        System.out.println("<-------------------HUD VISION FUNCTION------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************HUD VISION FUNCTION*************");
        if (!visible) {
            try {
                fetchProgressHandler.removeCallbacks(fetchProgressRunnable);
            } catch (Exception e) {

            }
        }
    }

    //method for initializing and activity launch process

    public void launchActivity() {
        // Reached from the finally block of initProcessMethod. It sets the locale from the stored
        // language, hides the HUD when categories are complete, then picks one of three routes
        // from the subscription, special-user, offer-screen and first-name state.
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : launchActivity (3)");
        // Skips routing when the activity is already finishing, for example after onCustomresume
        // has redirected to SplashScreenActivity, so no second screen is started.
        if (isFinishing()) return;
        System.out.println("<-------------------LAUNCH ACTIVITY FUNCTION------------------->");
        try {
            String language = SessionManager.getLanguageId(this);
            if (language == null) {
                language = "";
            }
            // Language id "1012" selects "da", and any other non-empty id selects "en". A null or
            // empty id leaves the "sv" set in onResume and skips the learn-more data.
            if (language != null && !language.isEmpty()) {
                if (language.equalsIgnoreCase("1012") /* danish language id*/) {
                    SessionManager.setDefaultLocalization(this, "da");
                } else {
                    SessionManager.setDefaultLocalization(this, "en");
                }
                CommonHelper.setLearnMoreData(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (categoryDataArrayList != null && categoryDataArrayList.size() >= mCategoriesSizeFromServer && categoryDataArrayList.size() > 0) {
            bottomHudVisible(false);
        }


        // The tutorial and login routes apply only to a user who is neither subscribed nor special
        // and who has not seen the offer screen. Everyone else goes to the home route, which runs
        // its own first-name check.
        if (!SessionManager.isSubscribed(getApplicationContext()) && !SessionManager.isSpecialUser(this) && !SessionManager.isOfferScreenShown(this)) {
            if (!SessionManager.isNonLoggedInUser(getApplicationContext()) && !SessionManager.isYouSee(this)
                    && (SessionManager.getFirstName(this) == null || SessionManager.getFirstName(this).isEmpty())) {
                System.out.println("VideoActivity.launchActivity********************** second");
                System.out.println("<-------------------VIDEO ACTIVITY SECOND------------------->");
                BrivaRaApplication.getInstance().logHelper.writeMessage("************VideoActivity.launchActivity*************SECOND");

                // Video Activity --> Login / TutorialScreen, if a logged-in user has no first name
                goToTutorialScreenActivity(categoryDataArrayList, true);
            } else {
                System.out.println("VideoActivity.launchActivity********************** third");
                System.out.println("<-------------------VIDEO ACTIVITY THIRD------------------->");
                BrivaRaApplication.getInstance().logHelper.writeMessage("************VideoActivity.launchActivity*************THIRD");

                // Video Activity --> TutorialScreen
                goToBlockerScreen(categoryDataArrayList, true);
            }
        } else {
            System.out.println("VideoActivity.launchActivity********************** first");
            System.out.println("<-------------------VIDEO ACTIVITY FIRST------------------->");
            BrivaRaApplication.getInstance().logHelper.writeMessage("************VideoActivity.launchActivity*************FIRST");

            // Video Activity --> HomeScreen, if subscribed, special user or offer screen already shown
            goToHomeScreenActivity(categoryDataArrayList);
        }
    }

    /**
     * Starts TutorialActivity with request code 101, the category list and IS_FIRST. When
     * isFirstTime is true this activity finishes right away, so no result is delivered back to it.
     */
    private void goToBlockerScreen(ArrayList<CategoryData> categoryDataArrayList, boolean isFirstTime) {
        isActivityVisible = false;
        SessionManager.setTutorialShown(this, true);
        Intent intent = new Intent(this, TutorialActivity.class);
        // An ArrayList goes through the Serializable overload of putExtra, so the whole list is
        // serialised into the intent.
        intent.putExtra("category", categoryDataArrayList);
        intent.putExtra("IS_FIRST", isFirstTime);
        startActivityForResult(intent, 101);
        overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
        if (isFirstTime) {
            finish();
        }
        SessionManager.setTutorialShown(this, true);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : goToBlockerScreen : TutorialActivity Entering (4)");
        System.out.println("<-------------------BLOCK SCREEN FUNCTION------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************BLOCK SCREEN FUNCTION*************");
    }

    /**
     * Subscribed or special users reach this method without the first-name check, so it is
     * repeated here and sends such users to the tutorial or login route. Otherwise
     * HomeScreenActivity needs both a completed fetch and a complete category list.
     */
    private void goToHomeScreenActivity(ArrayList<CategoryData> categoryDataArrayList) {
        System.out.println("<-------------------HOMESCREEN ACTIVITY FUNCTION------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************HOMESCREEN ACTIVITY FUNCTION*************");
        boolean isLoggedIn = !SessionManager.isNonLoggedInUser(getApplicationContext()) && !SessionManager.isYouSee(this);
        String firstName = SessionManager.getFirstName(this);
        if (isLoggedIn && (firstName == null || firstName.isEmpty())) {
            goToTutorialScreenActivity(categoryDataArrayList, true);
            System.out.println("<-------------------GOTO TUTORIAL IN HOME SCREEN------------------->");
            BrivaRaApplication.getInstance().logHelper.writeMessage("************GOTO TUTORIAL IN HOME SCREEN*************");
            return;
        }
        if (isFetchComplete && categoryDataArrayList != null && categoryDataArrayList.size() >= mCategoriesSizeFromServer && categoryDataArrayList.size() > 0) {
            isActivityVisible = false;
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.putExtra("category", categoryDataArrayList);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK  : HomeScreenActivity Entering (4)");
            finish();
        } else {
            // In this fallback, SplashScreenActivity is started but this activity is not finished.
            startActivity(new Intent(VideoActivity.this, SplashScreenActivity.class));
        }
    }

    /**
     * Fetches user details with the application context and reports completion and failure to this
     * activity's own callbacks, which only log. The given runnable runs only when FetchUserDetails
     * signals its local-preferences save, and a null runnable is skipped.
     */
    public void fetchUserData(Runnable onSaveComplete) {
        System.out.println("<-------------------FETCH USER DATA FUNCTION------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************FETCH USER DATA FUNCTION*************");
        boolean isLoggedIn = !SessionManager.isNonLoggedInUser(getApplicationContext()) && !SessionManager.isYouSee(this);
        String firstName = SessionManager.getFirstName(this);
        boolean saveOnlyLocalPreference = isLoggedIn && (firstName == null || firstName.isEmpty());
        if(saveOnlyLocalPreference)
        {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : tosaveOnlyLocalPref");
        }
        new FetchUserDetails(getApplicationContext(), this, saveOnlyLocalPreference, new FetchUserDetails.OnSaveCompleteToLocalPrefListener() {
            @Override
            public void onSaveCompleteToLocalPref() {
                if (onSaveComplete != null) {
                    onSaveComplete.run();
                }
            }
        }).fetchUserDetailsFromServer(getApplicationContext());
    }

    //method for redirecting to the login or tutorial screen
    private void goToTutorialScreenActivity(ArrayList<CategoryData> categoryDataArrayList, boolean isFirstTime) {
        // Chooses between LoginActivity and TutorialActivity and starts it with request code 101.
        // It finishes this activity when isFirstTime is true, and every caller in this class
        // passes true.
        System.out.println("<-------------------TUTORIAL SCREEN FUNCTION------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************TUTORIAL SCREEN FUNCTION*************");
        isActivityVisible = false;
        SessionManager.setTutorialShown(this, true);
        Intent tutorialIntent2;
        Intent myIntent = getIntent();
        System.out.println("VideoActivity.goToTutorialScreenActivity : firstName = " + "");
        // A missing intent or a missing "from_login" extra both count as false.
        boolean isFromLogin = myIntent != null ? myIntent.getBooleanExtra("from_login", false) : false;
        // isRequiredFirstName uses a different session test from launchActivity. It asks whether
        // the user is non-logged-in or logged-in, rather than checking isYouSee.
        if (isFromLogin || isRequiredFirstName()) {
            tutorialIntent2 = new Intent(this, LoginActivity.class);
            tutorialIntent2.putExtra("from_video", true);
        } else {
            tutorialIntent2 = new Intent(this, TutorialActivity.class);
            tutorialIntent2.putExtra("IS_FIRST", isFirstTime);
            tutorialIntent2.putExtra("category", categoryDataArrayList);
        }
        startActivityForResult(tutorialIntent2, 101);
        overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
        if (isFirstTime) {
            finish();
        }
        SessionManager.setTutorialShown(this, true);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : TutorialActivity Entering (4)");
    }

    /**
     * Returns true only when the session is non-logged-in or logged-in and the stored first name
     * is null or empty. Every other case returns false.
     */
    private boolean isRequiredFirstName() {
        if (SessionManager.isNonLoggedInUser(this) || SessionManager.getIsLoggedIn(this)) {
            String firstName = SessionManager.getFirstName(this);
            if(firstName == null || firstName.isEmpty())
                return true;
        }
        return false;
    }

    //Method for onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("<-------------------DESTROY------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************VIDEO ACTIVITY DESTROYED*************");
        // The purchase helper is created in onCreate, so it can be null here only if onCreate
        // failed before that point.
        if (mSessionPurchaseHelper != null)
            mSessionPurchaseHelper.onDestroy(this);
    }

    //Method for Getting Purchase details
    private void getPurchaseDetails() {
        // "monthly" and "yearly", matched case-insensitively, trigger the same subscription
        // update. Any other plan, an empty plan or missing user details does nothing.
        System.out.println("<-------------------PURCHASE FUNCTION------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************PURCHASE FUNCTION*************");
        if (mUserDetails != null) {
            String subPlan = mUserDetails.getSubscriptionPlan();
            if (subPlan != null && !subPlan.isEmpty()) {
                if (subPlan != null && subPlan.toLowerCase().equalsIgnoreCase("monthly".toLowerCase())) {
                    CommonHelper.updateSubscriptionDetails(this, mSessionPurchaseHelper, mUserDetails);
                } else if (subPlan != null && subPlan.toLowerCase().equalsIgnoreCase("yearly".toLowerCase())) {
                    CommonHelper.updateSubscriptionDetails(this, mSessionPurchaseHelper, mUserDetails);
                }
            }
        }
    }


    //Method for getting User details from database
    private void getUserDetails() {
        System.out.println("<-------------------GET USER DETAILS FUNCTION------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************GET USER DETAILS FUNCTION*************");
        // Runs only for a non-empty session user id. The User table is read only if it exists, and
        // the database is closed in the finally block even when the read throws.
        String userId = SessionManager.getUserId(getApplicationContext());
        if (userId != null && !userId.isEmpty()) {
            DataBaseAccess dataBaseAccess = new DataBaseAccess(getApplicationContext());
            try {
                dataBaseAccess.openDataBase();

                boolean isTablePresent = dataBaseAccess.isTableExisted("User");
                if (isTablePresent) {
                    mUserDetails = dataBaseAccess.getUserDetailsByUserID(userId);

                }
                if (mUserDetails != null) {
                    String emailId = mUserDetails.getEmail();
                    String userName = mUserDetails.getFirstName() + " " + mUserDetails.getLastName();
                    // Sends the email, first and last name joined by a space, app language and
                    // subscription flag to the application's user-traits call.
                    BrivaRaApplication.postPyzeUserTraits(this, emailId, userName, SessionManager.getAppLanguage(VideoActivity.this, getResources()),
                            mUserDetails.getIsSubscribed());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dataBaseAccess.closeDataBase();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The last-event call runs after super.onBackPressed, which normally finishes this
        // activity, and it passes the local class name.
        BrivaRaApplication.pyzeLastEventBeforeQuit(getApplicationContext(), getLocalClassName());
    }

    @Override
    public void onProgressUpdate(int percentage, int newProgress, int modelPosition) {
        // Only the percentage is kept. The other two values are logged or ignored.
        currentProgress = percentage;
        Log.d("Progress", "Progress = " + percentage + " Part = " + modelPosition);
    }

    private void resetProgress() {
        currentProgress = 0;
        progress = 0;
    }

    @Override
    public void onCompleteFetchDetails() {
        System.out.println("VideoActivity.initProcessMethod==========>fetchedddd");
    }

    @Override
    public void onFailedFetchDetails() {
        System.out.println("<-------------------FAILED FETCH DETAILS------------------->");
        BrivaRaApplication.getInstance().logHelper.writeMessage("************FAILED FETCH DETAILS*************");
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. This ordering ensures categories are loaded before initProcessMethod and
     * launchActivity read them.
     */
    private class DatabaseMigrationAsyncTask extends AsyncTask<Void, Integer, Void> implements DatabaseMigration.OnMigrationListener {
        DataBaseHelper baseHelper;
        DatabaseMigration databaseMigration;

        public DatabaseMigrationAsyncTask() {
            System.out.println("<-------------------DB ASYNC------------------->");
            BrivaRaApplication.getInstance().logHelper.writeMessage("************DB ASYNC*************");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DataBaseHelper.getDBNameBasedOnLanguageSelection(VideoActivity.this);
            baseHelper = new DataBaseHelper(VideoActivity.this);
            // Checked on the UI thread before background work starts, so isMigrating reflects the
            // file's presence at launch.
            if (baseHelper.isOldDBExisted()) {
                isMigrating = true;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                databaseMigration = new DatabaseMigration(VideoActivity.this);
                databaseMigration.setMigrationListener(this);
                boolean isOldDataExists = databaseMigration.getDataFromOldDatabase();
                BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : isOldDataExists = "+isOldDataExists);
                if (isOldDataExists) {
                    // After migration, the old database is deleted only if its file still exists.
                    // Then the learn-more data is rebuilt and the preference
                    // "isNotGettingTimeStampFirstTime" is set to false.
                    databaseMigration.migrateTheNewDatabase();

                    boolean isOldDBExisted = baseHelper.isOldDBExisted();
                    if (isOldDBExisted) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : isOldDBExisted =  true");
                        databaseMigration.deleteOldDB(baseHelper.getOldDBName());
                    }else
                    {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_TRACK_STUCK : isOldDBExisted =  false");
                    }
                    Log.d("Migration", "deleteOldDataBase");
                    CommonHelper.setLearnMoreData(getApplicationContext());
                    LocalPreferences.saveBooleanPreferences(VideoActivity.this,"isNotGettingTimeStampFirstTime",false);

                } else {
                    isMigrating = false;
                }
                System.out.println("CHECK 1");
                // Runs whether or not any old data was migrated. An exception earlier in this
                // block skips it, leaving categoryDataArrayList null, so the home route falls back
                // to SplashScreenActivity.
                fetchDataFromDb();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Always continues the startup chain, even when doInBackground caught an exception.
            initProcessMethod();
        }

        @Override
        public void onProgressUpdate(int percentage) {
            currentProgress = percentage;
        }
    }


    /**
     * Reposts itself every 100 ms with an incremented attempt. Starting from 1, runs 1 through 10
     * each post the next one and run 11 stops, so the chain spans about one second.
     */
    private class BrivaRaAppearRunnable implements Runnable {
        int attempt;

        public BrivaRaAppearRunnable(int attempt) {
            this.attempt = attempt;
        }

        @Override
        public void run() {
            if (attempt <= 10) {
                brivaRaAppearHandler.postDelayed(new BrivaRaAppearRunnable(++attempt), 100);
            }
        }
    }

    //Asynchronous class for fetching Categories
    private class FetchCategoriesFromDb extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Loads categories on a worker thread. After that, onPostExecute on the UI thread
            // creates the audio downloader only when the list meets the completeness test.
            Date date = new Date();
            long currentTimeA = date.getTime();
            fetchDataFromDb();
            long currentTimeB = date.getTime();
            System.out.println("CurrentTimeA:::" + currentTimeA + " CurrentTimeB:::" + currentTimeB + " TotalTime:::" + (currentTimeB - currentTimeA));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (categoryDataArrayList != null && categoryDataArrayList.size() >= mCategoriesSizeFromServer && categoryDataArrayList.size() > 0) {
                // The second argument is passed as true, and the created downloader is kept in
                // mDownloadSessionCountAudio.
                mDownloadSessionCountAudio = new DownloadSessionCountAudio(VideoActivity.this,true);
            }
        }
    }

}
