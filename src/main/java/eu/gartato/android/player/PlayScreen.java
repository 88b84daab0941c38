/*
 * Plays a session as an ordered queue of local audio files, building a fresh ExoPlayer for each
 * file, and drives a circular progress bar from their combined duration. On creation it reads the
 * launch extras and the stored listen count. It then builds the queue (a spoken count clip for
 * ordinary sessions, then every file in each part folder), measures each file with a temporary
 * MediaPlayer and starts the first file. When a file ends, playNext adds its milliseconds to a
 * running total so a one-second tick can compute the overall percent; after the last file it
 * stores listen counts locally, then either shows a trial prompt or, by session type, closes or
 * shows a completion dialog and reports the count to a server or a local log. Sliding the abort
 * control, or a relaunch flag seen by the tick, hands off to SessionAbortActivity. A wake lock and
 * a foreground service are held during playback; completion releases the lock, and completion or
 * abort stops the service.
 */
package eu.gartato.android.player;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brivara.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import eu.gartato.android.ForegroundService;
import eu.gartato.android.BrivaRaAppCompactActivity;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.ListenedSessions;
import eu.gartato.android.data.PartsData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.downloader.DownloadSession;
import eu.gartato.android.downloader.DownloadSessionCountAudio;
import eu.gartato.android.feedback.RateActivity;
import eu.gartato.android.feedback.VideoActivity;
import eu.gartato.android.free_universe.TimeUpdateReceiver;
import eu.gartato.android.free_universe.UniverseSessionsStatus;
import eu.gartato.android.ui.CircularProgressBar;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.utils.views.CircularView;
import eu.gartato.android.utils.views.SmileyView;
import eu.gartato.android.widget.SlideToUnlock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;

public class PlayScreen extends BrivaRaAppCompactActivity implements SlideToUnlock.OnUnlockListener {

    private static final String TAG = "PlayScreen";
    /**
     * Play queue in order: for ordinary sessions the count clip sits at index 0, followed by the
     * files of each part folder; booster, quickfix and universe sessions hold only part files.
     */
    ArrayList<File> mVariantFiles = new ArrayList<>();
    /**
     * Screen-dim wake lock taken in onCreate; released at session completion and again in
     * onDestroy, where any error is swallowed.
     */
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Index into mVariantFiles of the file now playing; advanced by playNext and by the next
     * button, and moved past the end to signal completion.
     */
    int mCurrentPlayingVariant = 0;
    /**
     * Selects which count clip is played: 1 for the free universe session, otherwise the stored
     * listen count plus one, capped at 11. For example a stored count of 3 gives clip 4, and 15
     * gives 11.
     */
    int sessionListenCount = 1;
    /**
     * Stored listen count read at start; updateListenCount raises it by one on completion (or sets
     * 1 for the free universe session) before it is written back, reported and used to pick the
     * completion dialog.
     */
    int listenCount = 1;
    /**
     * Listen count written for every part; raised by one each time playNext moves on to a
     * following file, and written unchanged by updateListenCount at completion.
     */
    int listenCountParts = 1;
    DownloadSession mDownloadSession;
    DownloadSessionCountAudio mDownloadSessionCountAudio;
    String mSessionId;
    /**
     * Subtype from the extras, compared case-insensitively against booster, quickfix and universe
     * to choose the queue layout and the completion flow.
     */
    String mSessionSubType;
    /**
     * Single-thread executor for the one-second progress tick; runScheduler recreates it only when
     * it is null or shut down, so repeated READY events do not stack ticks.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    CircularProgressBar mPlayerCircularProgressBar;
    LinearLayout mSlideLayout;
    UserDetails mUserDetails;
    private SlideToUnlock slideAbortSession;
    /**
     * The one completion dialog on screen; each show method dismisses the previous one before
     * replacing this reference.
     */
    AlertDialog mSessionCompleteDialog;
    /**
     * True for booster, quickfix and universe subtypes, which skip the count clip; passed to
     * SessionAbortActivity as the booster extra.
     */
    boolean isBooster = false;
    /**
     * Queue length captured after loading; used as the file count in the next button's per-mille
     * estimate.
     */
    int variantFileSize = 0;
    /**
     * Chooses useBackPress's path: true, the default, routes to abortSession, and every completion
     * dialog sets it false so leaving after completion is a plain finish.
     */
    boolean isAbort = true;
    /**
     * Per-mille estimate set by the next button from file positions rather than from durations.
     */
    int currentProgress = 0;
    /**
     * Launch extras, kept so abortSession can forward everything this screen was started with to
     * SessionAbortActivity.
     */
    Bundle bundle = null;
    String sessionTitle = "";
    /**
     * Part ids for the session; each id names a subfolder of the originals folder and also a row
     * in the listened-parts table.
     */
    ArrayList<String> partIds = null;
    /**
     * Duration in milliseconds of each queued file, keyed by File, with 0 when the duration could
     * not be read; looked up on every advance to grow completeProgress.
     */
    HashMap<File, Long> durationsList = new HashMap<>();
    /**
     * MediaPlayer used only to read durations; at most one exists at a time, and it is released
     * after loading or in onDestroy.
     */
    MediaPlayer durationPlayer = null;
    /**
     * Sum of all queued durations in milliseconds; the denominator of getProgress.
     */
    private long completeAudioDuration = 0;
    /**
     * Milliseconds of files already finished or skipped; added to the current position in
     * getProgress.
     */
    private float completeProgress = 0;


    AnimationUtils animationUtils;
    CircularView circle1;
    SmileyView circle2;
    CircularView circle3;

    TextView sessionDetails;
    TextView currentSession;
    TextView nextTv;

    /**
     * Full-scale progress value, the same 100 that getMaxProgress returns.
     */
    static final int MAX_PROGRESS_100 = 100;
    /**
     * Created once in setUpSessionPlayer and reused for every file's media source.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Player for the current file only; a fresh instance is built per file and set to null by
     * stopSessionPlayer, which is why the progress code checks it for null.
     */
    private SimpleExoPlayer mSessionExoPlayer;

    /**
     * Acquires a screen-dim wake lock with no timeout, so the screen stays on, dimmed, for the
     * whole session; a failure is ignored and playback goes on without it.
     */
    private void setWakeLock() {
        try {
            PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "brivara:playscreen");
            mWakeLock.acquire();
        } catch (Exception e) {
        }
    }

    /**
     * Releases the wake lock; the catch also absorbs a null lock or one already released by
     * playNext.
     */
    private void destroyWakeLock() {
        try {
            mWakeLock.release();
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: getBundleData supplies the session id needed to read the listen count,
     * sessionListenCount must be set before loadSessionVariants picks the count clip, and init
     * must bind the views before the progress bar is configured and the animation runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global flags: marks playback active and clears the relaunch flag that setProgress would
        // otherwise treat as a request to abort.
        UtilityFunctions.isPlayingSession = true;
        UtilityFunctions.isRelaunched = false;
        getUserDetails();
        //Wakelock
        setWakeLock();

        // Analytics failures are printed and do not stop playback setup.
        try {
            Bundle params = new Bundle();
            params.putString("term", "screen_view");
            BrivaRaApplication.getInstance()
                    .getFirebaseAnalytics()
                    .logEvent("session_detail_play_preview", params);

            //Screen Events
            BrivaRaApplication.getInstance()
                    .getFirebaseAnalytics()
                    .setCurrentScreen(this, "session_detail_play_preview", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UtilityFunctions.changeStatusBarColor(this, R.color.menu_bg);
        setContentView(R.layout.activity_play_screen);

        getBundleData();

        HashMap<String, String> to = new HashMap<>();
        to.put("treatment_name", sessionTitle);
        mDownloadSession = new DownloadSession(this, true);
        mDownloadSessionCountAudio = new DownloadSessionCountAudio(this, false);

        // For the free universe session the clip is fixed at 1 and listenCount keeps its default
        // of 1; otherwise the stored count is read and the next clip number derived from it. Any
        // failure leaves both at 1.
        try {
            if (SessionManager.getFreeUniverseCurrentSessionId(this).
                    equals(mSessionId)) {
                sessionListenCount = 1;
            } else {
                listenCount = mDownloadSession.getSessionListenCount(mSessionId);
                sessionListenCount = listenCount;
                sessionListenCount = sessionListenCount + 1;
                // Caps the clip number at 11; for example stored counts of 10 and 14 both select
                // clip 11.
                if (sessionListenCount > 11)
                    sessionListenCount = 11;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        init();

        // The bar's scale is 0 to 100, matching the percent from getProgress.
        mPlayerCircularProgressBar.setMaxProgress(getMaxProgress());

        playAnimation();
        // Loading runs on the main thread and opens each file to read its duration before the
        // first file starts.
        loadSessionVariants();

        // Starts index 0; if loading queued nothing, playVariant returns without playing and the
        // screen stays idle apart from the abort slider.
        playVariant(mCurrentPlayingVariant);

        // Reports the start event for this subtype after the first playVariant call returns.
        BrivaRaApplication.pyzeSessionStartEvent(this,mSessionSubType);
    }

    /**
     * Reads the signed-in user's row once; playNext later uses its subscription and expiry dates
     * for the trial check. The database is opened and closed around the single query.
     */
    private void getUserDetails() {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(getApplicationContext());
        dataBaseAccess.openDataBase();
        mUserDetails = dataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(getApplicationContext()));
        dataBaseAccess.closeDataBase();
    }

    /**
     * Binds the views and hides the abort slider and progress bar; playAnimation reveals them when
     * the third circle starts growing. The bar is disabled so it only displays progress.
     */
    private void init() {
        animationUtils = new AnimationUtils(this);
        circle1 = findViewById(R.id.circle_view);
        circle2 = findViewById(R.id.circle_view_1);
        circle3 = findViewById(R.id.circle_view_2);
        sessionDetails = findViewById(R.id.dummy_session_details);
        currentSession = findViewById(R.id.dummy_current_variant_details);
        nextTv = findViewById(R.id.dummy_next);
        mPlayerCircularProgressBar = findViewById(R.id.player_cpb);
        mSlideLayout = findViewById(R.id.slide_layout);
        slideAbortSession = findViewById(R.id.slidetocancle);
        slideAbortSession.setOnUnlockListener(this);
        slideAbortSession.setVisibility(View.INVISIBLE);
        mSlideLayout.setVisibility(View.INVISIBLE);
        mPlayerCircularProgressBar.setEnabled(false);
        mPlayerCircularProgressBar.setVisibility(View.INVISIBLE);

        // Skip button: moves to the following file, or at the end of the queue finishes the
        // session through playNext. Any exception, such as a missing duration entry, is printed
        // and the click does nothing further.
        nextTv.setOnClickListener(v -> {
            try {
                mCurrentPlayingVariant += 1;
                // In range: stop the current player and credit the full duration of the skipped
                // file, so getProgress jumps to the start of the next one. For example with
                // durations 10000 and 20000 ms, skipping file 0 sets completeProgress to 10000 and
                // the bar shows 33 percent at position 0.
                if (mCurrentPlayingVariant < mVariantFiles.size()) {
                    stopSessionPlayer();
                    completeProgress += durationsList.get(mVariantFiles.get(mCurrentPlayingVariant - 1));
                    // Gives each finished file its full equal share; both a positive and a zero
                    // duration yield progress 100. With variantFileSize 3, skipping to index 2
                    // adds 330 for i = 0 and 660 for i = 1, giving 990.
                    if (mCurrentPlayingVariant > 0) {
                        long totalProgress = 0;
                        for (int i = 0; i < mCurrentPlayingVariant; i++) {
                            File file = mVariantFiles.get(i);
                            long duration = durationsList.get(file);
                            int progress = duration > 0 ? (int) ((100 * duration) / duration) : 100;
                            totalProgress += (int) (getProgress(variantFileSize, i, progress) * 10);
                        }
                        currentProgress = (int) totalProgress;
                    } else if (mCurrentPlayingVariant == 0) {
                        File file = mVariantFiles.get(mCurrentPlayingVariant);
                        long duration = durationsList.get(file);
                        int progress = duration > 0 ? (int) ((100 * duration) / duration) : 100;
                        currentProgress = (int) (getProgress(mVariantFiles.size(), mCurrentPlayingVariant, progress) * 10);
                    }
                    if (mCurrentPlayingVariant < mVariantFiles.size()) {
                        playVariant(mCurrentPlayingVariant);
                    }
                } else {
                    if (stopSessionPlayer()) {
                        mCurrentPlayingVariant -= 1;
                        playNext();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Restores the playing flag, which onDestroy and useBackPress clear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("on state reume====================================");
        UtilityFunctions.isPlayingSession = true;

        BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> USER SKIP THE SCREEN PLAY PROGRESS");
        BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> USER SKIP THE SCREEN PLAY PROGRESS ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> ON PAUSE");
        System.out.println("on state pause====================================");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("on state stop====================================");
        BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> ON STOP");
    }


    /**
     * Reads the session id, subtype and title from the launch extras and keeps the whole Bundle
     * for abortSession. Without extras, the id and subtype stay null and the title stays empty.
     */
    private void getBundleData() {

        Bundle bundle = getIntent().getExtras();
        this.bundle = bundle;
        if (bundle != null) {
            mSessionId = bundle.getString("idsession");
            BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : Session Id While Playing in Play Screen: " +mSessionId);
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : Session Id While Playing in Play Screen: " +mSessionId);
            mSessionSubType = bundle.getString("sessionsubtype");
            sessionTitle = bundle.getString("sessiontitle");
        }
    }


    /**
     * Called by the slide control once the user completes the slide; aborts at once with no
     * confirmation.
     */
    @Override
    public void onUnlock() {
        abortSession();
    }

    /**
     * Starts the one-second progress tick with no initial delay. The null or shut-down check makes
     * it safe to call on every READY event, and after stopScheduler a later call creates a new
     * executor.
     */
    private void runScheduler() {
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            mScheduledExecutorService.scheduleAtFixedRate(getNewRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Shuts the executor down so no further ticks are scheduled; a tick already posted to the UI
     * thread may still run once.
     */
    private void stopScheduler() {
        if (mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService.shutdown();
        }
    }


    private Runnable getNewRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                updateSeekbar();
            }
        };
    }

    /**
     * Runs on the executor thread and hops to the UI thread, where the player and views are used.
     * Once overall progress reaches 100 the tick stops itself, but the bar is still updated for
     * that final tick.
     */
    private void updateSeekbar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSessionExoPlayer != null) {
                    int progress = (int) getProgress();
                    if (progress >= getMaxProgress()) {
                        stopScheduler();
                    }
                    setProgress();
                }
            }
        });

    }

    /**
     * Moves the bar to the current overall percent. If the global relaunch flag was set elsewhere,
     * this tick instead clears it, stops ticking and playback, and aborts the session, so while
     * ticks run the abort follows within about a second.
     */
    private void setProgress() {
        if (UtilityFunctions.isRelaunched == false) {
            try {
                if (mPlayerCircularProgressBar != null) {
                    if (mSessionExoPlayer != null) {
                        try {
                            int progress = (int) getProgress();
                            System.out.println(TAG + ".setProgress modulo " + (progress % 10));
                            // Logs only when the whole percent is a multiple of 10, so each
                            // ten-percent mark is logged instead of every tick; with ticks a
                            // second apart, a mark can be logged several times or skipped.
                            if (progress % 10 == 0) {
                                System.out.println(TAG + ".setProgress even progress");
                                BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> PLAY PROGRESS = " + getProgress());
                                BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> PLAY PROGRESS = " + getProgress());
                            } else {
                                System.out.println(TAG + ".setProgress even no progress");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mPlayerCircularProgressBar.setProgressWithAnimation(getProgress());
                    }
                }
            } catch (Exception e) {
            }
        } else {
            UtilityFunctions.isRelaunched = false;
            stopScheduler();
            stopSessionPlayer();
            abortSession();
        }
    }

    /**
     * Posted to the main thread's queue so it runs after onCreate returns and the views are
     * attached. Three circles shrink from 20 times their size: circle1 to nothing in 1 s and is
     * then hidden, circle2 to normal size in 1.5 s after 200 ms, and circle3 likewise after 500
     * ms.
     */
    private void playAnimation() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // Scale factors run from 20 to 0, so circle1 collapses into its centre.
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        20, 0, 20, 0, // fromX, toX, fromY, toY
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // PivotX, PivotY

                scaleAnimation.setDuration(1000);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new DecelerateInterpolator());
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        circle1.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        circle1.setVisibility(View.INVISIBLE);
                    }
                });
                circle1.startAnimation(scaleAnimation);

                scaleAnimation = new ScaleAnimation(
                        20, 1, 20, 1, // fromX, toX, fromY, toY
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // PivotX, PivotY

                scaleAnimation.setDuration(1500);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new DecelerateInterpolator());
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        circle2.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                // Copied into an effectively final local because the anonymous Runnable must
                // capture it and scaleAnimation is reassigned for circle3.
                ScaleAnimation finalScaleAnimation = scaleAnimation;

                circle2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circle2.startAnimation(finalScaleAnimation);
                    }
                }, 200);

                scaleAnimation = new ScaleAnimation(
                        20, 1, 20, 1, // fromX, toX, fromY, toY
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); // PivotX, PivotY

                scaleAnimation.setDuration(1500);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setInterpolator(new DecelerateInterpolator());
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Starting circle3's animation reveals the abort slider and the progress
                        // bar, so they appear about 500 ms after the animation is posted.
                        circle3.setVisibility(View.VISIBLE);
                        slideAbortSession.setVisibility(View.VISIBLE);
                        slideAbortSession.setFocusableInTouchMode(true);
                        slideAbortSession.setFocusable(true);
                        slideAbortSession.reset();
                        mSlideLayout.setVisibility(View.VISIBLE);
                        mPlayerCircularProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                ScaleAnimation finalScaleAnimation1 = scaleAnimation;

                circle3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circle3.startAnimation(finalScaleAnimation1);
                    }
                }, 500);

            }
        });


    }

    /**
     * Records the abort in analytics, stops the foreground playback service and replaces this
     * screen with SessionAbortActivity. The launch extras are forwarded with the booster flag
     * added, or a new Bundle holding only the session id is used. The player itself is released
     * later, when onDestroy calls stopSessionPlayer.
     */
    private void abortSession() {
        try {
            Bundle params = new Bundle();
            params.putString("term", "screen_view");
            BrivaRaApplication.getInstance()
                    .getFirebaseAnalytics()
                    .logEvent("session_abort", params);

            //Screen Events
            BrivaRaApplication.getInstance()
                    .getFirebaseAnalytics()
                    .setCurrentScreen(this, "session_abort", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Abort time in UTC, formatted by CommonHelper for the cancelled event.
            String dt = CommonHelper.getDateTime(new DateTime(DateTimeZone.UTC));
            Bundle params = new Bundle();
            params.putString("session_abort_last_date", dt);
            params.putString("category", mSessionSubType);
            BrivaRaApplication.getInstance()
                    .getFirebaseAnalytics()
                    .logEvent("session_play_cancelled", params);

            HashMap<String, String> to = new HashMap<>();

            to.put("treatment_name", sessionTitle);
            to.put("category", mSessionSubType);
            to.put("status", "abort");
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> Session Aborted");
        // Stops the foreground service started when the player became ready.
        stopService(new Intent(this, ForegroundService.class));

        BrivaRaApplication.pyzeSessionAbortEvent(getApplicationContext(),mSessionSubType);
        Intent intent = new Intent(this, SessionAbortActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("idsession", mSessionId);
        }

        boolean isFromBooster = isBooster;
        bundle.putBoolean("booster", isFromBooster);

        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        stopScheduler();
        // No transition animation, so the switch to the abort screen is immediate.
        overridePendingTransition(0, 0);
    }

    /**
     * Builds the play queue and the total duration. Loading stops with an empty queue when the
     * originals folder or the count clip file is missing, even for session types that do not play
     * the count clip. Any exception is printed, and whatever was queued before it stays.
     */
    private void loadSessionVariants() {
        try {
            File sessionsOriginalFolder = mDownloadSession.getSessionsOriginalFolder();

            // The user's language id chooses between two count-clip ids, which are passed to
            // getCountAudio along with the clip number.
            String languageId = SessionManager.getLanguageId(PlayScreen.this);
            String countAudioId;
            if (languageId != null && languageId.equalsIgnoreCase("1012"))
                countAudioId = "1717";
            else
                countAudioId = "1632";

            File countAudio = mDownloadSessionCountAudio.getCountAudio(sessionListenCount, countAudioId);
            if (sessionsOriginalFolder == null) return;
            if (!sessionsOriginalFolder.exists()) return;
            if (countAudio == null) return;
            if (!countAudio.exists()) return;

            // Booster, quickfix and universe sessions start straight with part files; every other
            // subtype plays the count clip first and counts its duration.
            if (mSessionSubType.equalsIgnoreCase("booster") ||
                    mSessionSubType.equalsIgnoreCase("quickfix") ||
                    mSessionSubType.equalsIgnoreCase("universe")) {
                isBooster = true;
            } else {
                isBooster = false;
                mVariantFiles.add(countAudio);

                long duration = getFileDuration(countAudio);
                completeAudioDuration += duration;
                durationsList.put(countAudio, duration);
            }

            // Part ids come straight from the session, since getPartIds returns the list
            // unchanged.
            partIds = getPartIds(mDownloadSession.partIdsBySessionId(mSessionId), listenCount);
            System.out.println("HM_LOG_REPORT : PlayScreen.java : ---> mSessionId = " + mSessionId + ", partIds = " + partIds.toString());
            File[] parts = null;
            if (partIds != null && partIds.size() > 0) {
                BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> partIds != null  and Size of Part Ids = " + partIds.size());
                BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> partIds != null  and Size of Part Ids = " + partIds.size());

                // Each part id names a subfolder of the originals folder.
                parts = new File[partIds.size()];
                ArrayList<File> files = new ArrayList<>();
                for (int i = 0; i < partIds.size(); i++) {
                    String id = partIds.get(i);
                    String absolutePath = sessionsOriginalFolder.getAbsolutePath();
                    File s = new File(absolutePath, id);
                    parts[i] = s;
                }
            }

            if (parts != null) {
                ArrayList<File> allFiles = new ArrayList<>();
                // Each part's files are appended in the order listFiles returns them, which
                // java.io.File does not sort; part order follows partIds. A part path that is not
                // a directory gives null from listFiles, and the exception from Arrays.asList ends
                // loading in the outer catch.
                for (File file : parts) {
                    File[] mPartFiles = file.listFiles();
                    allFiles.addAll(Arrays.asList(mPartFiles));
                }

                if (allFiles.size() > 0) {
                    for (int i = 0; i < allFiles.size(); i++) {
                        mVariantFiles.add(allFiles.get(i));
                        // Each file is opened once here to read its length; a file whose length
                        // cannot be read counts as 0 ms and adds nothing to the total.
                        long duration = getFileDuration(allFiles.get(i));
                        completeAudioDuration += duration;
                        durationsList.put(allFiles.get(i), duration);
                    }
                }
                System.out.println("HM_LOG_REPORT : PlayScreen.java : ---> completeAudioDuration = " + completeAudioDuration);

                // Releases the last duration reader, since getFileDuration only releases the
                // previous one when it starts the next.
                if (durationPlayer != null) {
                    try {
                        durationPlayer.release();
                        durationPlayer = null;
                    } catch (Exception e) {

                    }

                }
            }

            variantFileSize = mVariantFiles.size();

            System.out.println("**************************** ALL VARIANTS PATH AND PART ID ****************************");
            for (int i = 0; i < mVariantFiles.size(); i++) {
                BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> All Variants path along with partId : " + mVariantFiles.get(i).getAbsolutePath());
                BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> All Variants path along with partId : " + mVariantFiles.get(i).getAbsolutePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the file's playback length in ms by creating a MediaPlayer for it and asking for its
     * duration. MediaPlayer.create returns null when the file cannot be prepared; the resulting
     * exception is swallowed and the result is 0. The reader stays in durationPlayer until the
     * next call or until loading ends.
     */
    private long getFileDuration(File file) {
        if (durationPlayer != null) {
            try {
                durationPlayer.release();
                durationPlayer = null;
            } catch (Exception e) {

            }
        }

        long duration = 0;
        try {
            BrivaRaApplication.getInstance().logHelper.writeMessage("**************************** SESSION DURATION INFO ****************************");
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("**************************** SESSION DURATION INFO ****************************");
            BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> duration of -->" + file.getAbsolutePath());
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> duration of -->" + file.getAbsolutePath());
            durationPlayer = MediaPlayer.create(this, Uri.parse(file.getAbsolutePath()));
            duration = durationPlayer.getDuration();
            BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> duration = " + duration);
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> duration = " + duration);
        } catch (Exception e) {
        }

        return duration;
    }

    /**
     * Starts the file at the given index on a fresh player after releasing the old one. For an
     * index past the end, or a file missing on disk, it returns silently, leaving nothing playing
     * and nothing to advance the queue. Setup failures are logged with details, sent to
     * Crashlytics and shown in a dialog that offers to email the report.
     */
    private void playVariant(int currentVar) {
        String sessionInfo = "", varinfo1 = "", varinfo2 = "", varinfo3 = "", prevVarinfo = "\n No Previous Variants. isPlayedOnce = false ";
        if (mVariantFiles == null) return;
        if (currentVar >= mVariantFiles.size()) return;
        File variantFile = mVariantFiles.get(currentVar);
        if (variantFile == null) return;
        if (!variantFile.exists()) return;

        try {

            int previousVariant = 0;
            boolean isPlayedOnce = false;
            // Log text only: names the previous file when there is one. It reads the field
            // mCurrentPlayingVariant rather than currentVar; every caller passes that same field.
            if (mCurrentPlayingVariant > 0) {
                previousVariant = mCurrentPlayingVariant - 1;
                if (mVariantFiles != null && mVariantFiles.size() > previousVariant) {
                    isPlayedOnce = true;
                    prevVarinfo = "\n PreviousVariant = "+mVariantFiles.get(previousVariant).getAbsolutePath() + " \n" + "isPlayedOnce = "+isPlayedOnce+" \n previousVariant = "+previousVariant;
                }
            }

            if (prevVarinfo.isEmpty()) {
                isPlayedOnce = false;
                prevVarinfo = "\n No Previous Variants. isPlayedOnce = "+isPlayedOnce+" ";
            }

            sessionInfo = "mSessionId = "+mSessionId+" \n mSessionSubType = "+mSessionSubType+" \n variantFile name = "
                    + variantFile.getAbsolutePath() + "\n mCurrentPlayingVariant = " + mCurrentPlayingVariant + prevVarinfo;

            BrivaRaApplication.getInstance().logHelper.writeMessage("**************************** CURRENT SESSION INFO ****************************");
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("**************************** CURRENT SESSION INFO ****************************");
            BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> Complete Info : " + sessionInfo);
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> Complete Info : " + sessionInfo);

            // The previous player is released before the new one is built, since each file gets
            // its own instance.
            stopSessionPlayer();
            setUpSessionPlayer(Uri.parse(variantFile.getAbsolutePath()));

        } catch (Exception e) {
            // Rebuilds the same log text, then adds player, listen-count and device details and
            // one line per stack frame with class, method and line number. The dialog shows the
            // details, and only the emailed body carries the trace.
            e.printStackTrace();
            int previousVariant = 0;
            boolean isPlayedOnce = false;
            if (mCurrentPlayingVariant > 0) {
                previousVariant = mCurrentPlayingVariant - 1;
                if (mVariantFiles != null && mVariantFiles.size() > previousVariant) {
                    isPlayedOnce = true;
                    prevVarinfo = "\n PreviousVariant = "+mVariantFiles.get(previousVariant).getAbsolutePath() + " \n" + "isPlayedOnce = "+isPlayedOnce+" \n previousVariant = "+previousVariant;
                }
            }

            if (prevVarinfo.isEmpty()) {
                isPlayedOnce = false;
                prevVarinfo = "\n No Previous Variants. isPlayedOnce = "+isPlayedOnce+" ";
            }

            sessionInfo = "mSessionId = "+mSessionId+" \n mSessionSubType = "+mSessionSubType+" \n variantFile name = "
                    + variantFile.getAbsolutePath() + "\n mCurrentPlayingVariant = " + mCurrentPlayingVariant + prevVarinfo;

            varinfo1 = mSessionExoPlayer == null ? "\n mSessionMediaPlayer = null " : ("\n mSessionMediaPlayer = " + mSessionExoPlayer.toString());

            varinfo2 = "\n sessionListenCount = " + sessionListenCount ;

            varinfo3 = "\n\n DeviceInfo: Brand = " + Build.BRAND + " DEVICE = " + Build.DEVICE + " SDK_INT = " + Build.VERSION.SDK_INT +
                    " DISPLAY = " + Build.DISPLAY + " MANUFACTURER = " + Build.MANUFACTURER + " MODEL = " + Build.MODEL + " PRODUCT = " + Build.PRODUCT ;

            String sessionInfo1 = sessionInfo + varinfo1 + varinfo2 + varinfo3;

            BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> Complete Err Info : " + sessionInfo1);
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> Complete Err Info : " + sessionInfo1);

            String sessionInfo2 = " \n\n Cause : " + e.getMessage() + "\n";
            StringBuilder stringBuilder = new StringBuilder();

            if (e.getStackTrace() != null) {
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    StackTraceElement stackTraceElement = e.getStackTrace()[i];
                    stringBuilder.append("\n" + stackTraceElement.getClassName() + " " + stackTraceElement.getMethodName() + " " + stackTraceElement.getLineNumber());
                }
            }

            String message = sessionInfo1 + " \n" + sessionInfo2 + stringBuilder;
            FirebaseCrashlytics.getInstance().recordException(e);
            showCrash(sessionInfo1, message);
        }
    }

    /**
     * Overall percent: milliseconds already finished plus the current file's position, over the
     * total. With files of 10000, 20000 and 30000 ms, 5000 ms into the second gives (5000 + 10000)
     * / 60000 * 100 = 25. A total of 0 gives NaN or infinity, which callers' int casts turn into 0
     * or Integer.MAX_VALUE. Requires a non-null player.
     */
    private float getProgress() {
        float progress;
        float currentPlayingDuration = (mSessionExoPlayer.getCurrentPosition() + completeProgress);
        progress = ((currentPlayingDuration / completeAudioDuration) * 100);
        return progress;
    }

    /**
     * Credits the finished file's duration and advances. While files remain, it plays the next one
     * and raises the parts listen count. Past the end it runs completion: fills the bar, stops
     * ticking, stores counts, logs analytics, releases the wake lock, stops the foreground
     * service, picks a completion flow and reports the count.
     */
    private void playNext() {

        // Must run before the index moves, because it credits the file at the current index.
        completeProgress += durationsList.get(mVariantFiles.get(mCurrentPlayingVariant));
        mCurrentPlayingVariant += 1;
        if (mCurrentPlayingVariant < mVariantFiles.size()) {
            playVariant(mCurrentPlayingVariant);
            updatePartsListenCount();
        } else {

            // Sets the bar to full directly instead of through getProgress, because the player was
            // already released before this call.
            mPlayerCircularProgressBar.setProgressWithAnimation(getMaxProgress());
            stopScheduler();
            // Runs before reporting, so the server and the local log receive the raised count.
            updateListenCount();
            try {
                Bundle params = new Bundle();
                params.putString("term", "screen_view");
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("session_completed", params);
                //Screen Events
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .setCurrentScreen(this, "session_completed", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String dt = CommonHelper.getDateTime(new DateTime(DateTimeZone.UTC));
                Bundle params = new Bundle();
                HashMap<String, String> to = new HashMap<>();
                params.putString("treatment_name", sessionTitle);
                params.putString("session_end_last_date", dt);
                params.putString("category", mSessionSubType);
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("session_play_ended", params);
                to.put("treatment_name", sessionTitle);
            } catch (Exception e) {
                Log.d(TAG, "onPageSelected: mixpanel error", e);
                e.printStackTrace();
            }
            try {
                // Releases the wake lock now; destroyWakeLock later swallows the error from
                // releasing it again.
                mWakeLock.release();
                stopService(new Intent(PlayScreen.this, ForegroundService.class));
                System.out.println("PlayScreen.playNext=======>." + mSessionSubType);
                boolean isTrialExpired = false;

                // The trial check applies only when all five SessionManager conditions hold;
                // otherwise the trial is treated as not expired.
                if (!SessionManager.isYouSee(PlayScreen.this) && !SessionManager.isSpecialUser(PlayScreen.this) &&
                        !SessionManager.getIsStripe(PlayScreen.this) && SessionManager.isSubscribed(PlayScreen.this) &&
                        SessionManager.is14Days(PlayScreen.this)) {

                    // Both dates must be present, and must be neither the text null nor the
                    // all-zero datetime, before parsing; otherwise isTrialExpired stays false.
                    if (mUserDetails != null && !mUserDetails.getDateOfSubscription().isEmpty() &&
                            !mUserDetails.getDateOfSubscription().equalsIgnoreCase("null") &&
                            !mUserDetails.getDateOfSubscription().equalsIgnoreCase("0000-00-00 00:00:00") &&
                            !mUserDetails.getExpiryDate().isEmpty() &&
                            !mUserDetails.getExpiryDate().equalsIgnoreCase("null") &&
                            !mUserDetails.getExpiryDate().equalsIgnoreCase("0000-00-00 00:00:00")

                    ) {

                        Date d1 = null;
                        Date d2 = null;

                        d1 = CommonHelper.convertStringTodate(mUserDetails.getExpiryDate());
                        d2 = CommonHelper.convertStringTodate(mUserDetails.getDateOfSubscription());

                        // Span between subscription and expiry in whole seconds, compared against
                        // the fixed threshold below.
                        long diff = d1.getTime() - d2.getTime();
                        long diffSeconds = diff / 1000;

                        System.out.println("HomeScreenActivity.onCreate elaped....." + diffSeconds);

                        if (diffSeconds >= 518400000) {
                            isTrialExpired = true;
                        } else {
                            isTrialExpired = false;
                        }

                    }
                } else {
                    isTrialExpired = false;
                }

                // An expired trial shows only the trial video prompt. The subtype flows and the
                // count reporting sit in the else branch, so they are skipped.
                if (isTrialExpired) {
                    showTrialVideoFeedbackDialog(this); // trial + feedback
                } else {
                    // Universe and quickfix sessions close the screen directly, booster shows the
                    // reminder prompt, and other subtypes get a dialog chosen by listen count in
                    // showCompleteDialog.
                    if (mSessionSubType.equalsIgnoreCase("universe")) {
                        BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> Universe session is completed");
                        BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> Universe session is completed");
                        UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(this);
                        System.out.println("ListenCount:::" + listenCount + ""
                                + "SessionID1::::" + universeSessionsStatus.getSessionId() + ""
                                + "SessionID2::::" + mSessionId + ""
                                + "SessionComplete::::" + universeSessionsStatus.isComplete());

                        // Marks the tracked universe session complete, stamped with the current
                        // time, the first time it is finished while its listen count is below 3,
                        // and saves the status.
                        if (listenCount < 3 && universeSessionsStatus.getSessionId().equals(mSessionId) && !universeSessionsStatus.isComplete()) {
                            universeSessionsStatus.setTimeStamp(System.currentTimeMillis());
                            universeSessionsStatus.setComplete(true);
                            System.out.println("setUniverseStatus=====>yes");
                            SessionManager.setUniverseSessionsStatus(this, universeSessionsStatus);

                        }

                        if (listenCount == 1 && universeSessionsStatus.getSessionId().equals(mSessionId)) {
                            boolean isSessionComplete = universeSessionsStatus.isComplete();
                        }
                        finish();
                    } else if (mSessionSubType.equalsIgnoreCase("quickfix")) {
                        BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> Quickfix session is completed");
                        BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> Quickfix session is completed");

                        finish();
                    } else if (mSessionSubType.equalsIgnoreCase("booster")) {
                        BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> Booster session is completed");
                        BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> Booster session is completed");

                        showReminderDialog(this);//Reminder
                    } else {
                        BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> Session is completed");
                        BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> Session is completed");
                        showCompleteDialog();
                    }

                    // Send the listen count to the server on completion, or store it while offline
                    ConnectivityManager connectivityManager = (ConnectivityManager)
                            getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                    // Report timestamp in GMT, on a 24-hour clock.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                    final String timeStamp = simpleDateFormat.format(new Date());
                    System.out.println("time stamp : " + timeStamp);
                    // Count sent with the report: listenCount, or 1 when it is 0.
                    int sessionCounter = 1;
                    if (listenCount != 0) {
                        sessionCounter = listenCount;
                    }

                    // With a connected active network the count is posted from a later main-thread
                    // message; with no active network it is written to the local listen-count log.
                    // An active network that is not connected gets neither.
                    if (activeNetwork != null) {
                        if (activeNetwork.isConnected()) {
                            final int parmListCount = sessionCounter;
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                    sendCountToServer(mSessionId, timeStamp, String.valueOf(parmListCount));
                                }
                            });
                        }
                    } else {
                        System.out.println("internet not available");
                        BrivaRaApplication.getInstance().sessionListenCountLog.writeSessionCount(mSessionId, timeStamp, String.valueOf(sessionCounter));

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedules a wake-up broadcast to TimeUpdateReceiver 60 seconds from now, carrying the
     * session id. FLAG_UPDATE_CURRENT with a fixed request code updates the extras of an earlier
     * matching PendingIntent, and AlarmManager.set with that same intent replaces an earlier
     * alarm.
     */
    private void setAlarmManagerForLocalPush() {
        try {
            Intent timeUpdateIntent = new Intent(this, TimeUpdateReceiver.class);
            timeUpdateIntent.putExtra("mSessionId", mSessionId);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1881, timeUpdateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, 60);

            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        pendingIntent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the completion prompt from the already-raised listenCount: 4 or 7 gives the rating
     * prompt, 10 and above the video feedback prompt, and anything else the reminder prompt. For
     * example, a raised count of 1 gets the reminder.
     */
    private void showCompleteDialog() {
        SessionManager.getRating(this);


        if (listenCount == 4 || listenCount == 7) {
            if (listenCount == 4) {
                BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> Listen count 4 is completed");
                BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> Listen count 4 is completed");
            }
            // Rating
            BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> Listen count 7 is completed");
            BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> Listen count 7 is completed");
            showRatingDialog(this);
        }else if (listenCount >= 10) {
            // Video feedback
            showVideoFeedbackDialog(this);
        } else {
            // Reminder
            showReminderDialog(this);
        }


    }

    /**
     * Percent estimate from file position alone: each file gets an equal share by integer
     * division, plus the current file's partial share. With 3 files, item 1 at 50 percent gives 33
     * * 1 + 33 * 50 / 100 = 49.5. A file count of 0 throws ArithmeticException from the integer
     * division.
     */
    private float getProgress(int totalFilesLength, int currentItem, int currentProgress) {
        float currentOneFileLength = 100 / totalFilesLength;

        float totalProgress = (currentOneFileLength * currentItem) + ((currentOneFileLength * currentProgress) / 100);

        Log.d(TAG, "totalFilesLength: " + totalFilesLength + ", currentItem: " + currentItem + ", currentProgress: " + currentProgress + ", totalProgress: " + totalProgress);

        return totalProgress;
    }

    /**
     * Called once at completion. Raises listenCount, or sets 1 for the free universe session, then
     * in one database session writes the listened-session row with a local timestamp, flags the
     * purchased session and writes each part's count from listenCountParts. Part write failures
     * are ignored, and the database is closed afterwards.
     */
    private void updateListenCount() {
        if (SessionManager.getFreeUniverseCurrentSessionId(this).
                equals(mSessionId)) {
            listenCount = 1;
        } else {
            listenCount = listenCount + 1;
        }

        System.out.println("GetListenCount:::" + listenCount);
        long timeInMillis = System.currentTimeMillis();
        // kk is the 1 to 24 hour field, so midnight prints as 24; SS prints the milliseconds
        // padded to at least two digits.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss:SS", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        String mysqldate = dateFormatter.format(calendar.getTime());

        ListenedSessions listenedSessions = new ListenedSessions();
        listenedSessions.setListenTimeStamp(mysqldate);
        listenedSessions.setSessionId(mSessionId);
        listenedSessions.setUserId(SessionManager.getUserId(this));
        listenedSessions.setListenCount(listenCount);

        DataBaseAccess dataBaseAccess = new DataBaseAccess(this);
        dataBaseAccess.openDataBase();

        // Updates the existing row for this session when isListenedSessionExisted finds one,
        // otherwise inserts it.
        boolean listenedSessExisted = dataBaseAccess.isListenedSessionExisted(mSessionId);
        if (listenedSessExisted) {
            dataBaseAccess.updateListenedSessionsDetail(listenedSessions);
        } else {
            dataBaseAccess.insertListenedSessionsDetail(listenedSessions);
        }


        // A purchased session found by id gets its show-in-my-sessions value set to 1; when none
        // is found, nothing changes.
        PurchasedSession purchasedSessionsBySessionId = dataBaseAccess.getPurchasedSessionsBySessionId(mSessionId);
        if (purchasedSessionsBySessionId != null) {
            purchasedSessionsBySessionId.setShouldShowInMySession(1);
            dataBaseAccess.updatePurchasedSessionsDetail(purchasedSessionsBySessionId);
        }


        try {
            if (partIds != null && partIds.size() > 0) {
                for (int i = 0; i < partIds.size(); i++) {
                    String id = partIds.get(i);
                    boolean isPartExists = dataBaseAccess.isListenedPartExisted(id);
                    if (isPartExists) {//Update
                        PartsData partsData = new PartsData();
                        partsData.setPartId(id);
                        partsData.setListenCount(listenCountParts);
                        dataBaseAccess.updateListenedPartDetail(partsData);
                    } else {
                        PartsData partsData = new PartsData();
                        partsData.setPartId(id);
                        partsData.setListenCount(listenCountParts);
                        dataBaseAccess.insertListenedPartDetail(partsData);
                    }
                }
            }

        } catch (Exception e) {
        }

        dataBaseAccess.closeDataBase();


        BrivaRaApplication.pyzeSessionCompletedEvent(getApplicationContext(),mSessionSubType);

    }

    /**
     * Called by playNext each time it moves to another file. Raises listenCountParts by one (or
     * sets 1 for the free universe session) and writes it to every part of this session. A queue
     * of four files moves on three times, so starting from 1 the parts reach 4, and completion
     * writes 4 again.
     */
    private void updatePartsListenCount() {
        if (SessionManager.getFreeUniverseCurrentSessionId(this).
                equals(mSessionId)) {
            listenCountParts = 1;
        } else {
            listenCountParts = listenCountParts + 1;
        }

        System.out.println("GetListenCountParts::" + listenCountParts);

        DataBaseAccess dataBaseAccess = new DataBaseAccess(this);
        dataBaseAccess.openDataBase();

        try {
            if (partIds != null && partIds.size() > 0) {
                for (int i = 0; i < partIds.size(); i++) {
                    String id = partIds.get(i);
                    boolean isPartExists = dataBaseAccess.isListenedPartExisted(id);
                    if (isPartExists) {//Update
                        PartsData partsData = new PartsData();
                        partsData.setPartId(id);
                        partsData.setListenCount(listenCountParts);
                        dataBaseAccess.updateListenedPartDetail(partsData);
                    } else {
                        PartsData partsData = new PartsData();
                        partsData.setPartId(id);
                        partsData.setListenCount(listenCountParts);
                        dataBaseAccess.insertListenedPartDetail(partsData);
                    }
                }
            }

        } catch (Exception e) {
        }

        dataBaseAccess.closeDataBase();

    }


    /**
     * Leaving the screen goes through useBackPress, which the completion dialogs call, or through
     * the abort slider.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled while a session is playing
    }

    /**
     * Exit path used by the completion dialogs. Clears the playing flag, then aborts if isAbort is
     * still true, or else finishes with a slide-right transition. Every dialog sets isAbort false
     * first, so calls from them take the finish path.
     */
    public void useBackPress(){
        UtilityFunctions.isPlayingSession = false;
        if (isAbort) {
            abortSession();
        } else {
            try {
                // The default back handling runs first; finish is still called below even if it
                // threw.
                super.onBackPressed();
                BrivaRaApplication.getInstance().logHelper.writeMessage("HM_LOG_REPORT : PlayScreen.java : ---> BACK PRESSED BY USER");
                BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("HM_LOG_REPORT : PlayScreen.java : ---> BACK PRESSED BY USER");
            } catch (Exception e) {
            }
            HashMap<String, String> to = new HashMap<>();
            to.put("treatment_name", sessionTitle);
            to.put("category", mSessionSubType);
            to.put("status", "abort");
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        }
    }

    /**
     * Releases the wake lock, the duration reader and the session player, and clears the global
     * playing flag. The scheduler is shut down only when releasing the player succeeded; when it
     * failed, finish is requested instead.
     */
    @Override
    protected void onDestroy() {
        destroyWakeLock();
        super.onDestroy();
        BrivaRaApplication.getInstance().logHelper.writeMessageForTwentyFour("\"HM_LOG_REPORT : PlayScreen.java : ---> FINISHED THE PLAY SCREEN");
        BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> FINISHED THE PLAY SCREEN");
        System.out.println("destroyed called");
        UtilityFunctions.isPlayingSession = false;
        try {
            if (durationPlayer != null) {
                durationPlayer.release();
                durationPlayer = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (stopSessionPlayer()) {
                stopScheduler();
                BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> DESTROYED STOP SCHEDULER");
                System.out.println("destroyed called stopsessionplayer");
            } else {
                System.out.println("destroyed called finished");
                BrivaRaApplication.getInstance().logHelper.writeMessage("\"HM_LOG_REPORT : PlayScreen.java : ---> DESTROYED FINISHED");
                finish();
            }
        } catch (Exception ignored) {
        }finish();
    }

    /**
     * Bottom-anchored, non-cancelable prompt with later and remind-me buttons, built on the shared
     * dialog layout. Each button logs a popup_dismiss event with its own text, dismisses the
     * dialog and, 200 ms later, leaves through useBackPress. Setting isAbort false here makes that
     * exit a finish, not an abort.
     */
    private void showReminderDialog(Context context) {
        isAbort = false;
        if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
            mSessionCompleteDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        GibsonTextView cancelTv = dialogView.findViewById(R.id.dialog_cancel_tv);
        GibsonTextView titleTv = dialogView.findViewById(R.id.dialog_title_tv);
        GibsonTextView discTv = dialogView.findViewById(R.id.dialog_des_tv);
        GibsonTextView sigInTv = dialogView.findViewById(R.id.dialog_sign_in_tv);

        cancelTv.setText(getString(R.string.later).toUpperCase());
        sigInTv.setText(getString(R.string.remind_me).toUpperCase());
        discTv.setText(getString(R.string.session_completed_successfully));
        titleTv.setText(getString(R.string.congratulations).toUpperCase());

        cancelTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", cancelTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAbort = false;
                    useBackPress();
                }
            }, 200);

        });

        // Remind-me schedules the reminder alarm before leaving.
        sigInTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", sigInTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAbort = false;
                    setReminderTimer();
                    useBackPress();
                }
            }, 200);
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(dialogView);
        mSessionCompleteDialog = builder.create();
        mSessionCompleteDialog.setCancelable(false);
        Window window = mSessionCompleteDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clears only the dim flag, so the finished screen is not dimmed behind the dialog.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSessionCompleteDialog.show();
    }

    /**
     * Rating prompt for listen counts 4 and 7. Not-now leaves through useBackPress, and yes
     * replaces this screen with RateActivity without animation. Both buttons log popup_dismiss
     * with their own text.
     */
    private void showRatingDialog(Context context) {
        isAbort = false;
        if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
            mSessionCompleteDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        GibsonTextView cancelTv = dialogView.findViewById(R.id.dialog_cancel_tv);
        GibsonTextView titleTv = dialogView.findViewById(R.id.dialog_title_tv);
        GibsonTextView discTv = dialogView.findViewById(R.id.dialog_des_tv);
        GibsonTextView sigInTv = dialogView.findViewById(R.id.dialog_sign_in_tv);

        cancelTv.setText(R.string.not_now);
        sigInTv.setText(R.string.yes_pls);
        discTv.setText(R.string.count_rating_desc);
        titleTv.setText(getString(R.string.congratulations).toUpperCase());

        cancelTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", cancelTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAbort = false;
                    useBackPress();
                }
            }, 200);
        });

        sigInTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", sigInTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAbort = false;
                    Intent i = new Intent(PlayScreen.this, RateActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 200);
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(dialogView);
        mSessionCompleteDialog = builder.create();
        mSessionCompleteDialog.setCancelable(false);
        Window window = mSessionCompleteDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSessionCompleteDialog.show();
    }

    /**
     * Video feedback prompt for listen counts of 10 and more. Later leaves through useBackPress,
     * and feedback asks for camera and microphone permission, opening VideoActivity only if both
     * are granted. If either is refused, the dialog is already dismissed and the screen stays
     * open.
     */
    private void showVideoFeedbackDialog(Context context) {
        isAbort = false;
        if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
            mSessionCompleteDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        GibsonTextView cancelTv = dialogView.findViewById(R.id.dialog_cancel_tv);
        GibsonTextView titleTv = dialogView.findViewById(R.id.dialog_title_tv);
        GibsonTextView discTv = dialogView.findViewById(R.id.dialog_des_tv);
        GibsonTextView sigInTv = dialogView.findViewById(R.id.dialog_sign_in_tv);

        cancelTv.setText(getString(R.string.later).toUpperCase());
        sigInTv.setText(R.string.feedback);
        discTv.setText(R.string.videofeedback_program_finish_dialog_desc);
        titleTv.setText(getString(R.string.congratulations).toUpperCase());

        cancelTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", cancelTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAbort = false;
                    useBackPress();
                }
            }, 200);
        });

        sigInTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", sigInTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission();
                }
            }, 200);

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(dialogView);
        mSessionCompleteDialog = builder.create();
        mSessionCompleteDialog.setCancelable(false);
        Window window = mSessionCompleteDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSessionCompleteDialog.show();
    }

    /**
     * Same two-button video prompt with trial wording, shown by playNext instead of every subtype
     * flow when the trial span is reached; accepting goes through checkPermission like the regular
     * video prompt.
     */
    private void showTrialVideoFeedbackDialog(Context context) {
        isAbort = false;
        if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
            mSessionCompleteDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        GibsonTextView cancelTv = dialogView.findViewById(R.id.dialog_cancel_tv);
        GibsonTextView titleTv = dialogView.findViewById(R.id.dialog_title_tv);
        GibsonTextView discTv = dialogView.findViewById(R.id.dialog_des_tv);
        GibsonTextView sigInTv = dialogView.findViewById(R.id.dialog_sign_in_tv);

        cancelTv.setText(getString(R.string.no_thanks_txt).toUpperCase());
        sigInTv.setText(R.string.sure_its_grt);
        discTv.setText(R.string.trial_expire_video_popup);
        titleTv.setText(getString(R.string.congratulations).toUpperCase());

        cancelTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", cancelTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAbort = false;
                    useBackPress();
                }
            }, 200);

        });

        sigInTv.setOnClickListener(view -> {
            try {
                Bundle params = new Bundle();
                params.putString("type", sigInTv.getText().toString());
                params.putString("header", titleTv.getText().toString());
                params.putString("desc", discTv.getText().toString());
                BrivaRaApplication.getInstance()
                        .getFirebaseAnalytics()
                        .logEvent("popup_dismiss", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mSessionCompleteDialog != null && mSessionCompleteDialog.isShowing()) {
                mSessionCompleteDialog.dismiss();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission();
                }
            }, 200);

        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(dialogView);
        mSessionCompleteDialog = builder.create();
        mSessionCompleteDialog.setCancelable(false);
        Window window = mSessionCompleteDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSessionCompleteDialog.show();
    }

    /**
     * Requests camera and audio recording together through Dexter. Only a full grant continues to
     * VideoActivity, and any denial does nothing further. A rationale callback simply continues
     * the system prompt, and request errors show a short toast.
     */
    private void checkPermission() {
        Dexter.withActivity(PlayScreen.this)
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            goToVideoActivity();
                        }
                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Replaces this screen with VideoActivity with no transition; isAbort is cleared first, as in
     * the dialog exits.
     */
    private void goToVideoActivity() {
        isAbort = false;
        Intent i = new Intent(this, VideoActivity.class);

        startActivity(i);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Schedules one wake-up broadcast to SessionScheduleReceiver. With a fixed request code and
     * FLAG_UPDATE_CURRENT, setting it again replaces the earlier alarm rather than adding a
     * second.
     */
    private void setReminderTimer() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intentService = new Intent(this, SessionScheduleReceiver.class);
        PendingIntent pendingIntentService = PendingIntent.getBroadcast(this, 987, intentService,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 23 hours from now
        calendar.add(Calendar.SECOND, 82800);

        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentService);
        }
    }

    /**
     * Converts milliseconds to whole seconds, truncating; 90500 ms gives 90.
     */
    private int getDurationInSec(long duration) {
        return (int) TimeUnit.MILLISECONDS.toSeconds(duration);
    }

    /**
     * Non-cancelable error dialog showing the session and device details. Its only button closes
     * it and opens an email chooser whose body is the full report, including the stack trace.
     */
    private void showCrash(String message, String body) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error Playing Session");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Email", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent Email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "support@app.example", null));
                Email.putExtra(Intent.EXTRA_SUBJECT, "Reg: Android Play session Crash");
                Email.putExtra(Intent.EXTRA_TEXT, body);
                Email.putExtra(Intent.EXTRA_EMAIL, "support@app.example");
                startActivity(Intent.createChooser(Email, "Send email..."));
            }
        });
        builder.show();
    }

    /**
     * Stops and releases the current player and drops the reference. Returns true when there was
     * no player or release succeeded, and false when stop or release threw, in which case the
     * reference is kept.
     */
    private boolean stopSessionPlayer() {
        try {
            if (mSessionExoPlayer != null) {
                mSessionExoPlayer.stop();
                mSessionExoPlayer.release();
                mSessionExoPlayer = null;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Playback components created lazily by setUpSessionPlayer and reused for every file;
     * mediaSource holds the latest file's source.
     */
    private BandwidthMeter bandwidthMeter;
    private DefaultBandwidthMeter defaultBandwidthMeter;
    private ExoTrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private ExtractorsFactory extractorsFactory;
    private MediaSource mediaSource;

    /**
     * Builds a new player for one local file from the shared factories and prepares it. Playback
     * does not start here: on READY the listener sets playWhenReady and starts the progress tick
     * and the foreground service, and on ENDED it releases the player and calls playNext.
     * Exceptions propagate to playVariant.
     */
    private void setUpSessionPlayer(Uri path) throws Exception {
        // bandwidthMeter serves here only as the marker that the track selector has already been
        // built.
        if (bandwidthMeter == null) {
            bandwidthMeter = new DefaultBandwidthMeter();
            trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        }

        if (extractorsFactory == null) {
            extractorsFactory = new DefaultExtractorsFactory();
        }

        if (defaultBandwidthMeter == null) {
            defaultBandwidthMeter = new DefaultBandwidthMeter();
            dataSourceFactory = new DefaultDataSourceFactory(PlayScreen.this, Util.getUserAgent(PlayScreen.this, "BrivaRa"), defaultBandwidthMeter);
        }

        // Progressive source reading the file through the shared data-source factory.
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(path));
        // A new player per file, all sharing the same track selector.
        mSessionExoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).build();
        mSessionExoPlayer.prepare(mediaSource);
        mSessionExoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Released before playNext, which either builds the next file's player or, after
                // the last file, runs completion without one.
                if (playbackState == Player.STATE_ENDED) {
                    stopSessionPlayer();
                    playNext();
                    HashMap<String, String> to = new HashMap<>();
                    to.put("treatment_name", sessionTitle);
                    to.put("category", mSessionSubType);
                    to.put("status", "completed");

                } else if (playbackState == Player.STATE_READY) {

                    try {
                        String dt = CommonHelper.getDateTime(new DateTime(DateTimeZone.UTC));
                        Bundle params = new Bundle();
                        HashMap<String, String> to = new HashMap<>();
                        params.putString("treatment_name", sessionTitle);
                        params.putString("session_start_last_date", dt);
                        params.putString("category", mSessionSubType);
                        BrivaRaApplication.getInstance()
                                .getFirebaseAnalytics()
                                .logEvent("session_play_started", params);
                        to.put("treatment_name", sessionTitle);

                    } catch (Exception e) {
                        Log.d(TAG, "onPageSelected: mixpanel error", e);
                        e.printStackTrace();
                    }

                    try {

                        Bundle params = new Bundle();
                        params.putString("term", "screen_view");
                        BrivaRaApplication.getInstance()
                                .getFirebaseAnalytics()
                                .logEvent("session_play", params);

                        //Screen Events
                        BrivaRaApplication.getInstance()
                                .getFirebaseAnalytics()
                                .setCurrentScreen(PlayScreen.this, "session_play", null);
                    } catch (Exception e) {
                        Log.d(TAG, "onPageSelected: mixpanel error", e);
                        e.printStackTrace();
                    }

                    mSessionExoPlayer.setPlayWhenReady(true);
                    runScheduler();

                    Intent serviceIntent = new Intent(PlayScreen.this, ForegroundService.class);
                    serviceIntent.putExtra("inputExtra", mSessionSubType);
                    serviceIntent.putExtra("inputExtra1", sessionTitle);
                    // Starts the foreground service with the subtype and title as extras;
                    // abortSession and completion stop it.
                    ContextCompat.startForegroundService(PlayScreen.this, serviceIntent);

                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                error.printStackTrace();
                // Errors are only reported: no ENDED state follows, so the queue does not advance
                // past this file.
                BrivaRaBaseActivity.reportException(error);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
    }

    /**
     * Posts the user id, session id, GMT timestamp, count, app and OS versions and stored token as
     * form fields. A JSON reply whose code is the string 200 resets the sessionlistencount
     * preference entry; any other reply, an unparsable body or a failure is only printed or
     * logged.
     */
    private void sendCountToServer(String mSessionId, String timeStamp, String listenCount) {

        System.out.println("session params player screen = " + mSessionId + " = " + timeStamp + " = " + listenCount);
        RequestParams params = new RequestParams();
        params.add("idusers", SessionManager.getUserId(PlayScreen.this));
        params.add("idsession", mSessionId);
        params.add("timestamp", timeStamp);
        params.add("sessioncounter", listenCount);
        params.add("appver", "and_4.2.21");
        params.add("osver", String.valueOf(Build.VERSION.SDK_INT));
        params.add("token", SessionManager.getProxyToken(PlayScreen.this));


        // The request runs asynchronously; its callbacks touch only the logs and the preference,
        // not this screen.
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/sessionplaylog", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String resp = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(resp);

                    System.out.println("count---->" + resp);

                    if (jsonObject.has("code") && jsonObject.getString("code").equalsIgnoreCase("200")) {

                        System.out.println("count posted---->" + jsonObject.toString());

                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(PlayScreen.this);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("sessionlistencount", "");
                        editor.apply();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("status --->" + statusCode);
                try {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : Uploading listen count FAILED");
                    // responseBody can be null on failure, and the exception from building the
                    // string is caught.
                    String resp = new String(responseBody);
                    System.out.println("error---->" + resp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fixed at 100; both the bar's maximum and the tick's stop test use it.
     */
    private int getMaxProgress() {
        return 100;
    }

    /**
     * Returns the given list as is; listCount does not affect the result.
     */
    private ArrayList<String> getPartIds(ArrayList<String> array, int listCount) {
        return array;
    }
}
