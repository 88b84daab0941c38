/*
 * Plays a recorded feedback clip stored as test.mp4 in the app's external files directory, and
 * lets the user replay it, record again or submit it. Submitting goes through a confirmation
 * dialog anchored at the bottom of the screen. Its submit button shows a loading overlay and posts
 * the file together with the user id. A successful response shows a thank-you layer, deletes the
 * file and leaves the screen after half a second. While the overlay is up, a background thread
 * fills a timed progress bar, sharing the progressPass flag and counter i with the UI thread;
 * dismissLoading stops it by clearing the flag.
 */
package eu.gartato.android.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;
import com.loopj.android.http.RequestParams;

import eu.gartato.android.BrivaRaAppCompactActivity;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.terms.TermsAndConditionsFullActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.web_services.APIResponseListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class VideoPlayer extends BrivaRaAppCompactActivity
        implements SurfaceHolder.Callback {

    MediaPlayer mediaPlayer;
    boolean pausing = false;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;

    FrameLayout hudView;
    FrameLayout thankYouLayout;
    ProgressBar video_bottom_progBar;
    GibsonTextView mMsgTv, mWaitTv;

    /**
     * Written on the UI thread and read by the progress thread and its posted runnables; volatile
     * so the worker loop sees a cleared flag and stops stepping.
     */
    volatile boolean progressPass;
    /**
     * Progress counter stepped by the worker thread; posted UI runnables read its current value
     * when they run, not the value it had when they were posted.
     */
    int i = 0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Set before setContentView so the player layout is laid out full screen from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_player);
        try {
            Bundle firebase_bundle = new Bundle();
            firebase_bundle.putString("term", "screen_view");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_video_thankyou", firebase_bundle);
            BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this, "feedback_video_thankyou", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final GibsonTextView buttonPlayVideo = (GibsonTextView) findViewById(R.id.play_pause);
        mMsgTv = (GibsonTextView) findViewById(R.id.success_msg_tv);
        mWaitTv = (GibsonTextView) findViewById(R.id.please_wait_tv);
        thankYouLayout = (FrameLayout) findViewById(R.id.successpopupview);
        hudView = (FrameLayout) findViewById(R.id.hudView);
        // Hidden until an upload succeeds, when onApiResponse makes it visible.
        thankYouLayout.setVisibility(View.GONE);
        mMsgTv.setText(R.string.thank_you);
        video_bottom_progBar = (ProgressBar) findViewById(R.id.video_bottom_progBar);
        // Swallow taps so the views underneath stay untouched
        hudView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        thankYouLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        getWindow().setFormat(PixelFormat.UNKNOWN);
        mVideoView = findViewById(R.id.videoview);

        GibsonTextView redo = (GibsonTextView) findViewById(R.id.redo);
        GibsonTextView send = (GibsonTextView) findViewById(R.id.send);
        // The same file name is used for preview, upload and deletion, so all three act on the one
        // recording.
        File file = new File(getExternalFilesDir(null), "test.mp4");
        mVideoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
        mVideoView.requestFocus();
        buttonPlayVideo.setVisibility(View.VISIBLE);
        buttonPlayVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_video_started", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                VideoView videoView = (VideoView) findViewById(R.id.videoview);
                File file = new File(getExternalFilesDir(null), "test.mp4");
                Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "filename");
                // Setting the URI again reopens the file, so playback can restart even after a tap
                // on the video has called stopPlayback.
                videoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
                videoView.requestFocus();
                videoView.start();
                // The play button stays hidden during playback and reappears through the
                // completion listener below.
                buttonPlayVideo.setVisibility(View.GONE);
            }
        });

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoActivity = new Intent(VideoPlayer.this, VideoActivity.class);
                startActivity(videoActivity);
                // Finishing here means pressing back from the new recording screen does not return
                // to this preview.
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent here; the upload only starts from the dialog's submit button.
                showVideoDialog(VideoPlayer.this);
            }
        });
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only acts while the clip is playing; a tap on a stopped video does
                // nothing.
                if (mVideoView.isPlaying()) {
                    mVideoView.stopPlayback();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                buttonPlayVideo.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String key = SessionManager.getLanguageId(VideoPlayer.this);
        // Mapping null to the empty string makes the check below skip localization instead of
        // failing.
        if (key == null) {
            key = "";
        }
        if (key != null && !key.isEmpty()) {
            // For example, id "1012" selects "da", any other non-empty id such as "1001" selects
            // "en", and an empty id leaves the current setting unchanged.
            if (key.equalsIgnoreCase("1012")) {
                SessionManager.setDefaultLocalization(VideoPlayer.this, "da");
            } else {
                SessionManager.setDefaultLocalization(VideoPlayer.this, "en");
            }
        }
        // Runs on every resume, so the view is positioned 100 ms into the clip whenever the screen
        // comes back.
        mVideoView.seekTo(100);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    /**
     * Builds a multipart request with idusers and the recording, then hands it to
     * postVideoFeedBack, whose listener drives the loading overlay and the success flow.
     */
    private void uploadVideo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("idusers", SessionManager.getUserId(this));
        try {
            File file = new File(getExternalFilesDir(null), "test.mp4");
            // If this put throws FileNotFoundException, the exception is only printed and the
            // request is still sent, carrying idusers alone.
            requestParams.put("videofile", new File(file.getPath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        AsyncTaskCreator.postVideoFeedBack("https://feedback-api.example/app_32q/public/index.php/api/reviewvideo", requestParams, new APIResponseListener() {
            @Override
            public void onApiStart() {
                // showLoading has usually already been called by the dialog's submit button;
                // progressBarFun's guard makes this second call only re-show the overlay.
                showLoading();
            }

            @Override
            public void onApiResponse(JSONObject jsonObject) {
                try {
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_video_submitted", null);
                    BrivaRaApplication.getInstance().logHelper.writeMessage("VIDEO FEED BACK : RESPONSE : " + jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissLoading();
                thankYouLayout.setVisibility(View.VISIBLE);
                File file = new File(getExternalFilesDir(null), "test.mp4");
                // The recording is removed only after a successful response, so after a failure
                // the same file can be submitted again.
                if (file.exists()) {
                    System.out.println(file.delete());
                }
                // The half-second delay keeps the thank-you layer visible briefly before the
                // screen is left.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        onBackPressed();
                    }
                }, 500);
            }

            @Override
            public void onApiFail() {
                // Only hides the overlay; the dialog is already dismissed, so the user can press
                // send again.
                dismissLoading();
            }

            @Override
            public void onProgress(long startTime, long currentTime) {

            }
        }, UtilityFunctions.getHeaders(this));
    }

    public void showLoading() {
        hudView.setVisibility(View.VISIBLE);
        progressBarFun();
    }

    public void dismissLoading() {
        hudView.setVisibility(View.INVISIBLE);
        // Clearing the flag ends the worker loop at its next check and makes already-posted
        // updates skip setProgress, so the bar stays at the 100 set below.
        progressPass = false;
        video_bottom_progBar.setProgress(100);
    }

    private void progressBarFun() {

        // Guard against starting a second worker thread while one is already stepping the bar.
        if (progressPass) {
            return;
        }
        progressPass = true;

        // Start long running operation in a background thread
        final Handler hdlr = new Handler();
        // Resumes from the bar's current value; if a previous dismissLoading left it at 100, the
        // loop condition i < 90 fails at once and the bar does not move.
        i = video_bottom_progBar.getProgress(); // Get Current Value
        new Thread(new Runnable() {
            public void run() {
                // The loop stops stepping once dismissLoading clears progressPass.
                if (progressPass) {
                    // The bar stops at 90 until dismissLoading jumps it to 100.
                    while (progressPass && i < 90) {
                        i++; // Fill up the Progress Bar
                        hdlr.post(new Runnable() {
                            public void run() {
                                if (progressPass) {
                                    video_bottom_progBar.setProgress(i);
                                }
                            }
                        });
                        try {
                            // At the different progress of the progress bar we will add delay for the refreshing and filling up
                            if (i == 20 || i == 40 || i == 45 || i == 50 || i == 55 || i == 60) {
                                Thread.sleep(600);
                            } else if (i == 70) {
                                Thread.sleep(1000);
                            } else if (i == 80) {
                                Thread.sleep(1500);
                            } else {
                                Thread.sleep(100); // Normal speed of progress bar
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    AlertDialog mSignInDialog;
    VideoView mVideoView;

    /**
     * Any dialog still showing is dismissed first, so only one confirmation dialog is on screen at
     * a time.
     */
    private void showVideoDialog(Context context) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        // Reuses the login dialog layout and replaces its title, description and button texts with
        // the video-submission wording.
        View view = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = (GibsonTextView) view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) view.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = (GibsonTextView) view.findViewById(R.id.dialog_des_tv);
        final GibsonTextView videoFeedbackTv = (GibsonTextView) view.findViewById(R.id.video_feedback_tv);
        descTv.setRobotoTypeface(Typeface.BOLD);
        videoFeedbackTv.setVisibility(View.VISIBLE);
        descTv.setText(getResources().getString(R.string.video_conf_dialog_des));
        titleTv.setText(getResources().getString(R.string.video_submit));
        sigInTv.setText(getResources().getString(R.string.submit));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    // Each of the three buttons logs popup_dismiss with its own label as "type",
                    // so the events tell the buttons apart by their displayed text.
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });
        videoFeedbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", videoFeedbackTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(VideoPlayer.this, TermsAndConditionsFullActivity.class);
                // Language id "1012" opens the Danish terms section, and any other id opens the
                // English one.
                if (SessionManager.getLanguageId(VideoPlayer.this).equals("1012")) {
                    intent.putExtra("LINK_VAL", "SÆRLIGE BETINGELSER ");
                } else {
                    intent.putExtra("LINK_VAL", "SPECIAL TERMS ");
                }
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", sigInTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The overlay appears before the request starts, so it covers the screen while the
                // dialog closes.
                showLoading();
                uploadVideo();
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND keeps the video screen undimmed behind the bottom-anchored
        // dialog.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }
}
