/*
 * Shows a session's details from the launching intent, tells the caller whether the user chose to
 * cancel or to buy or play, and lets the user stream a short audio preview. On creation the
 * serialized session is read, the purchase status is derived from it, the views are bound and
 * filled, and a variant id for the preview is looked up in the local database. Tapping the preview
 * button posts that variant id and the user id to an audio endpoint. The returned bytes are
 * written to a temp file in the cache directory and played with a MediaPlayer. A single-thread
 * scheduler ticks once a second to move the circular progress bar, and stopping that scheduler
 * also releases the player and resets the bar to zero.
 */
package eu.gartato.android;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brivara.R;
import com.loopj.android.http.RequestParams;

import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.ui.CircularProgressBar;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MoreInfoActivity extends BrivaRaAppCompactActivity implements
        View.OnClickListener {

    /**
     * Read from the "sessions" intent extra in parseBundle; showData dereferences it without a
     * null check, so the activity expects that extra to be present.
     */
    private SessionData sessionData;
    private GibsonTextView treatmentBooster, sessionTitle, sessionDuration, cancelButton,
            headPhoneTv, sessionPriceTv, sessionDescription, buySessionCentreTextView, headingTextView;
    private FrameLayout buySession, previewSession;

    /**
     * True when the session can be played or the user is a special user; it picks the buy button's
     * icon and decides whether onClick returns a "type" 1 extra. It stays false when the session
     * is null or has an empty id.
     */
    boolean isSessionPurchased;
    public MediaPlayer mPreviewPlayer;
    /**
     * mPlayPause is true from the moment a preview is requested until it is stopped or completes,
     * and the preview button toggles on it; both flags are reset together on every stop path.
     */
    public boolean mPlayPause, mInitialStage = true;
    public ProgressBar mPreviewPb;
    CircularProgressBar mCircularProgressBar;
    /**
     * Recreated in runScheduler whenever it is null or shut down, because a shut-down executor
     * accepts no new tasks.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    String audioFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.changeStatusBarColor(MoreInfoActivity.this, R.color.black);
        setContentView(R.layout.activity_more_info);

        // Order matters: parseBundle must set sessionData and isSessionPurchased before initViews
        // picks the icon. showData runs last, so its subtype label replaces any "treatmentBooster"
        // extra that initViews applied.
        parseBundle();
        initViews();
        showData();

        // Any exception from analytics is only printed, so logging the screen view cannot stop the
        // screen from opening.
        try {
            Bundle data = new Bundle();
            data.putString("term", "screen_view");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("read_more", data);
            BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, "read_more", null /* class override */);
        } catch (Exception e) {
            e.printStackTrace();
        }

        cancelButton.setOnClickListener(this);

        // Resolves variantId up front so a later preview tap can post it; if no variant is found,
        // it stays null.
        getPreviewAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reapplies localization on every resume: a language id of "1012" selects "da", any other
        // non-empty id selects "en", and a null or empty id leaves the current localization
        // unchanged.
        String languageIdStr = SessionManager.getLanguageId(this);

        if (languageIdStr == null) {
            languageIdStr = "";
        }
        if (languageIdStr != null && !(languageIdStr.isEmpty())) {
            if (languageIdStr.equalsIgnoreCase("1012")) {
                SessionManager.setDefaultLocalization(this, "da");
            } else {
                SessionManager.setDefaultLocalization(this, "en");
            }
        }
    }

    private void parseBundle() {

        // getExtras() is dereferenced directly, so the activity must be started with extras.
        sessionData = (SessionData) getIntent().getExtras().getSerializable(
                "sessions");

        // A null session or one with an empty id skips the check, so even a special user then sees
        // the purchase icon.
        if (sessionData != null && !sessionData.getSessionId().isEmpty()) {
            isSessionPurchased = SessionManager.isSessionAvailableForPlay(this, sessionData)
                    || SessionManager.isSpecialUser(this);
        }
    }

    private void showData() {
        // Subtypes are compared case-insensitively. For a duration of 5, booster gives "5 MIN - 10
        // " plus the variants string, quickfix and universe give "5 MIN", and any other subtype is
        // labelled a treatment with "10 x 5 MIN".
        if (sessionData.getSessionSubType().equalsIgnoreCase("booster")) {
            treatmentBooster.setText(R.string.booster);
            sessionDuration
                    .setText(sessionData.getDuration() + " MIN - 10 " + getString(R.string.variants));
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("quickfix")) {
            treatmentBooster.setText(R.string.quick_fix);
            sessionDuration.setText(sessionData.getDuration() + " MIN");
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
            treatmentBooster.setText(R.string.universe);
            sessionDuration.setText(sessionData.getDuration() + " MIN");
        } else {
            treatmentBooster.setText(R.string.treatment);
            sessionDuration.setText("10 x " + sessionData.getDuration() + " MIN");
        }

        sessionTitle.setText(sessionData.getSessionTitle());
        sessionDescription.setText(sessionData.getDescription());

    }

    /**
     * Opens the database, queries the purchase state of one id and closes it again; the purchase
     * decision in parseBundle comes from SessionManager instead.
     */
    private boolean isSessionPurchased(String id) {
        DataBaseAccess databaseAccess = new DataBaseAccess(this);
        databaseAccess.openDataBase();
        boolean isSessionPurchased = databaseAccess.isSessionPurchased(id);
        databaseAccess.closeDataBase();
        return isSessionPurchased;
    }

    /**
     * Set by getPreviewAudio and sent as "idvariants" with each preview request.
     */
    private String variantId;
    /**
     * True between onStart and onStop; the preview response handler writes and plays audio only
     * while it is true, so a reply that arrives after the screen is hidden is dropped.
     */
    private boolean isActivityRunning = false;

    private void initViews() {
        treatmentBooster = findViewById(R.id.treatment_booster);
        sessionTitle = findViewById(R.id.session_title);
        sessionDuration = findViewById(R.id.session_time);
        cancelButton = findViewById(R.id.cross_more_info);
        headPhoneTv = findViewById(R.id.headphone_tv);
        sessionPriceTv = findViewById(R.id.price_tv);
        mPreviewPb = findViewById(R.id.preview_progressBar);
        buySession = findViewById(R.id.buy_session);
        mCircularProgressBar = findViewById(R.id.more_info_cpb);
        previewSession = findViewById(R.id.preview_session);
        // The centre text sits inside the buy frame, so it is looked up from buySession rather
        // than from the whole layout.
        buySessionCentreTextView = buySession.findViewById(R.id.centre_text_in_circle);
        sessionDescription = findViewById(R.id.session_description);
        headingTextView = findViewById(R.id.more_info);


        previewSession.setOnClickListener(this);
        buySession.setOnClickListener(this);

        // Play icon for a session the user can already play, purchase icon otherwise; this relies
        // on parseBundle having run first.
        if (isSessionPurchased) {
            buySessionCentreTextView.setIconType(IconType.play);
        } else {
            buySessionCentreTextView.setIconType(IconType.purchase);
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            String price = bundle.getString("price");
            String treatmentBoosterStr = bundle.getString("treatmentBooster");

            // A null or empty "price" extra shows the literal "PLAY" in place of a price.
            if (price != null && !price.isEmpty()) {
                sessionPriceTv.setText(price);
            } else {
                sessionPriceTv.setText("PLAY");
            }

            if (treatmentBoosterStr != null && !treatmentBoosterStr.isEmpty()) {
                treatmentBooster.setText(treatmentBoosterStr);
            } else {
                treatmentBooster.setText(R.string.treatment);
            }

        }


    }

    /**
     * Reached both from the back key and from onClick. All release steps share one try block, so
     * when mPreviewPlayer is already null the first call throws and the remaining steps,
     * stopScheduler included, are skipped. The exit animation slides the screen downward.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            mPreviewPlayer.stop();
            mPreviewPlayer.reset();
            mPreviewPlayer.release();
            mPreviewPlayer = null;
            stopScheduler();
        } catch (Exception e) {
            e.printStackTrace();
        }
        overridePendingTransition(0, R.anim.top_to_bottom);
        finish();
    }

    /**
     * Because each flag is flipped with XOR, calling this twice restores the original state; each
     * flag is flipped only on API levels that define it.
     */
    private void setNavigationButtonsVisibility() {
        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // XOR
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN; // XOR
        }

        // Toggle immersive sticky mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // XOR
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }

    @Override
    public void onClick(View v) {
        // The result is set before onBackPressed finishes the activity. Cancel returns
        // RESULT_CANCELED; buy returns RESULT_OK, with a "type" extra of 1 when the session is
        // playable.
        switch (v.getId()) {
            case R.id.cross_more_info:
                setResult(Activity.RESULT_CANCELED);
                onBackPressed();
                break;
            case R.id.buy_session:
                if (isSessionPurchased) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("type", 1);
                    setResult(Activity.RESULT_OK, returnIntent);
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("type", 0);
                    setResult(Activity.RESULT_OK);
                }
                onBackPressed();
                break;
            case R.id.preview_session:
                // Acts as a toggle: a tap while a preview is requested or playing stops it instead
                // of starting another.
                startPlayer();
        }
    }

    /**
     * Used by PreviewPlayer.onPostExecute. On completion it clears the toggle, restores the
     * headphone icon and stops the scheduler, which also releases the player.
     */
    private void setOnCompleteListener() {
        if (mPreviewPlayer != null) {
            mPreviewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlayPause = false;
                    mInitialStage = true;
                    headPhoneTv.setIconType(IconType.headphone);
                    stopScheduler();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRunning = false;
    }

    /**
     * Stops the preview's progress and shows the headphone icon again.
     */
    private void showPreviewStopped() {
        mPlayPause = false;
        mInitialStage = true;
        stopScheduler();
        mPreviewPb.setVisibility(View.INVISIBLE);
        headPhoneTv.setVisibility(View.VISIBLE);
        headPhoneTv.setIconType(IconType.headphone);
        headPhoneTv.invalidate();
    }

    /**
     * On the first tap it marks the preview as playing, swaps the headphone icon for a spinner and
     * posts the variant id, the user id and ismp3=1; playback itself starts in onApiResponse.
     */
    private void startPlayer() {

        if (mPlayPause) {
            showPreviewStopped();
        } else {
            mPlayPause = true;
            // Any preview that is still playing is torn down before a new request, so only one
            // player holds the audio.
            if (mPreviewPlayer != null && mPreviewPlayer.isPlaying()) {
                mPreviewPlayer.stop();
                mPreviewPlayer.reset();
                mPreviewPlayer.release();
                mPreviewPlayer = null;
            }
            mPreviewPb.setVisibility(View.VISIBLE);
            headPhoneTv.setVisibility(View.INVISIBLE);
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("idvariants", variantId);
            mRequestParams.put("ismp3", 1);
            mRequestParams.put("idusers", SessionManager.getUserId(this));
            AsyncTaskCreator.post(false, "https://audio.example/app_32q/public/index.php/api/getvariantaac", mRequestParams, new RawResponseListener() {
                @Override
                public void onApiStart() {
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }

                @Override
                public void onApiFail(String error) {
                    // A failed request is only logged. mPlayPause stays true and the spinner stays
                    // visible, so the next tap goes through showPreviewStopped.
                    Log.d("PRINTLN", error);
                }

                @Override
                public void onApiResponse(byte[] resBytesArr) {
                    try {
                        if(isActivityRunning) {
                            Log.d("PRINTLN", "LENGTH: " + resBytesArr.length);
                            // The bytes go to a temp file in the cache directory, which is then
                            // reopened so the player can read it through a file descriptor;
                            // deleteOnExit marks the file for removal when the runtime exits.
                            File tmp = File.createTempFile("preview", "mp3", getCacheDir());
                            tmp.deleteOnExit();
                            FileOutputStream fos = new FileOutputStream(tmp);
                            fos.write(resBytesArr);
                            fos.close();
                            FileInputStream fis = new FileInputStream(tmp);
                            if (mPreviewPlayer != null && mPreviewPlayer.isPlaying()) {
                                mPreviewPlayer.stop();
                                mPreviewPlayer.release();
                                mPreviewPlayer = null;
                            }
                            mPreviewPlayer = new MediaPlayer();

                            mPreviewPlayer.setDataSource(fis.getFD());
                            fis.close();
                            // prepare() blocks until the player is ready, so it is ready before
                            // the listeners below are attached.
                            mPreviewPlayer.prepare();

                            mPreviewPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    runScheduler();
                                    mp.start();
                                    headPhoneTv.setVisibility(View.VISIBLE);
                                    mPreviewPb.setVisibility(View.INVISIBLE);
                                    headPhoneTv.setIconType(IconType.stop);
                                    headPhoneTv.invalidate();
                                    mCircularProgressBar.setMaxProgress(100);
                                }
                            });

                            mPreviewPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Completion is moved onto the UI thread because it touches
                                    // views; stopScheduler here also releases the player and sets
                                    // the bar back to 0.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mPlayPause = false;
                                            mInitialStage = true;
                                            headPhoneTv.setIconType(IconType.headphone);
                                            stopScheduler();
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure while writing or loading the audio resets the toggle and the
                        // UI on the UI thread, so the next tap starts a fresh request.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPreviewStopped();
                            }
                        });
                    }
                }
            }, UtilityFunctions.getHeaders(this));
        }
    }

    /**
     * Chooses the part id from the language id ("1012" selects "1745", any other id "1746") and
     * keeps the id of the first variant found. A null or empty list leaves variantId as it was.
     */
    private void getPreviewAudio() {
        DataBaseAccess databaseAccess = new DataBaseAccess(this);
        databaseAccess.openDataBase();
        ArrayList<VariantsData> variantsData = databaseAccess.getVariantsByPartId(SessionManager.getLanguageId(this)
                .equalsIgnoreCase("1012") ? "1745" : "1746");
        if (variantsData != null && variantsData.size() > 0) {
            variantId = variantsData.get(0).getVariantsId();
        }
        databaseAccess.closeDataBase();
    }


    /**
     * Releases and clears the player, then animates the ring back to 0; exceptions are printed so
     * that callers such as stopScheduler and onDestroy carry on.
     */
    public void stopPlayer() {
        try {
            if (mPreviewPlayer != null) {
                mPreviewPlayer.reset();
                mPreviewPlayer.release();
                mPreviewPlayer = null;
            }
            mCircularProgressBar.setProgressWithAnimation(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an existing player, or creates one on the music stream whose prepare callback sets
     * the ring's maximum to 100. It then runs PreviewPlayer on the shared thread pool, so several
     * tasks can run in parallel.
     */
    public void startPlayer(String filePath) {
        if (mPreviewPlayer == null) {
            mPreviewPlayer = new MediaPlayer();
            mPreviewPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPreviewPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.getDuration();
                    if (mCircularProgressBar != null) {
                        mCircularProgressBar.setMaxProgress(100);
                    }
                }
            });
        }
        PreviewPlayer previewPlayer = new PreviewPlayer();
        previewPlayer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);
    }

    /**
     * doInBackground logs the path and returns true unless logging throws. onPostExecute switches
     * the UI to the playing state only if a preview is still requested and a player exists, then
     * starts the ticker and attaches the completion listener.
     */
    private class PreviewPlayer extends AsyncTask<String, Void, Boolean> {

        public PreviewPlayer() {

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared = false;

            try {
                Log.d("PRINTLN", "filePath: " + params[0]);

                prepared = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (aBoolean) {

                if (mPlayPause) {
                    mInitialStage = false;
                    if (mPreviewPlayer != null) {
                        headPhoneTv.setVisibility(View.VISIBLE);
                        mPreviewPb.setVisibility(View.INVISIBLE);
                        headPhoneTv.setIconType(IconType.stop);
                        headPhoneTv.invalidate();
                        mCircularProgressBar.setMaxProgress(100);
                        runScheduler();
                        setOnCompleteListener();
                    }
                }
            }

        }
    }

    /**
     * Does nothing while a live executor exists, so repeated calls do not add a second ticker. The
     * first tick runs at once and then one runs every second.
     */
    private void runScheduler() {
        if (mScheduledExecutorService == null || mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            mScheduledExecutorService.scheduleAtFixedRate(getNewRunnable(), 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * shutdown() stops further periodic ticks from starting. stopPlayer runs regardless, so
     * stopping progress also releases the player.
     */
    public void stopScheduler() {
        if (mScheduledExecutorService != null && !mScheduledExecutorService.isShutdown()) {
            mScheduledExecutorService.shutdown();
        }
        stopPlayer();
    }

    public Runnable getNewRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                updateSeekbar();
            }
        };
    }

    /**
     * Called on the scheduler thread; it moves to the UI thread before reading the player. When
     * the position equals the duration the scheduler is stopped, which nulls the player, so the
     * null check that follows skips the final progress update.
     */
    public void updateSeekbar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPreviewPlayer != null && mPreviewPlayer.getCurrentPosition() == mPreviewPlayer.getDuration()) {
                    stopScheduler();
                }
                if (mPreviewPlayer != null) {
                    setProgress(mPreviewPlayer.getDuration(), mPreviewPlayer.getCurrentPosition());
                }
            }
        });
    }

    /**
     * Converts the position to a whole-number percentage: 4500 ms of 30000 ms gives 4500*100/30000
     * = 15. A zero duration makes the float division give NaN or infinity, which Math.round turns
     * into 0 or Integer.MAX_VALUE.
     */
    private void setProgress(float dur, float cur) {
        float progress = (cur * 100 / dur);
        float finalProgress = Math.round(progress);
        Log.d("PRINTLN", "mQuestPlayer.getCurrentPosition()100:" + finalProgress);
        if (mCircularProgressBar != null) {
            mCircularProgressBar.setProgressWithAnimation(finalProgress);
        }
    }

    /**
     * Releases the player if one is still held and stops the scheduler, so no further ticks run
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mPreviewPlayer != null) {
                mPreviewPlayer.stop();
                mPreviewPlayer.reset();
                mPreviewPlayer.release();
                mPreviewPlayer = null;
            }
            stopScheduler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
