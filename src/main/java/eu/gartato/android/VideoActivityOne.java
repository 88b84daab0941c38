/*
 * Plays the video whose address is the learnmore_video_link string resource in a VideoView with
 * standard media controls. A spinner tinted with the app colour stays on screen until the player
 * is prepared. Tapping the close button or reaching the end of playback finishes the activity.
 */
package eu.gartato.android;

import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivara.R;

public class VideoActivityOne extends AppCompatActivity {
    private Uri uri;
    ImageView close_btn;
    private MediaController mediacontroller;
    private boolean isContinuously = false;
    private ProgressBar progressBar;
    private VideoView vv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_one);
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        vv = (VideoView) findViewById(R.id.vv);
        close_btn = (ImageView) findViewById(R.id.close_btn);
        mediacontroller = new MediaController(VideoActivityOne.this);
        mediacontroller.setAnchorView(vv);

        uri = Uri.parse(getResources().getString(R.string.learnmore_video_link));

        // Preparation runs asynchronously after setVideoURI, so the spinner shown below covers the
        // loading time until this callback hides it.
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Finishing on completion returns to the previous screen and offers no replay.
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // Made visible before the URI is set, so it is already showing when loading starts. SRC_IN
        // keeps the drawable's shape and replaces its colour with app_green.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.app_green), PorterDuff.Mode.SRC_IN);
        vv.setMediaController(mediacontroller);
        // If setting the URI or starting throws, the error is printed and swallowed. onPrepared
        // then never runs, so the spinner stays until the user closes the screen.
        try {
            vv.setVideoURI(uri);
            vv.requestFocus();

            // Starting the video
            vv.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
