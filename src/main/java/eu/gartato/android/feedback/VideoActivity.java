/*
 * The record button toggles between two paths. startRecording opens the front camera, starts its
 * preview, hands the camera to a MediaRecorder and begins writing. stopRecording ends the file,
 * frees both devices and moves on to VideoPlayer. release is the single cleanup path, used after a
 * stop, after any failure and when the screen pauses mid-recording. The recording flag and the
 * camera and recorder fields are the state these steps keep in step.
 */
package eu.gartato.android.feedback;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.brivara.R;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;

import eu.gartato.android.BrivaRaAppCompactActivity;

import java.io.File;

/**
 * Records a video feedback with the front camera and the microphone into "test.mp4" in the app's
 * external files folder; stopping the recording opens VideoPlayer to review and send it.
 */
public class VideoActivity extends BrivaRaAppCompactActivity {
    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceView preview;
    private GibsonTextView recordButton;
    /**
     * True only between a successful recorder.start and the next release.
     */
    private boolean recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_feedback);
        preview = findViewById(R.id.video_feedback_preview);
        recordButton = findViewById(R.id.video_feedback_record_btn);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findViewById(R.id.video_feedback_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns the index of the first front-facing camera, or 0 when none faces front, so a device
     * with only a back camera records from that.
     */
    private int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return 0;
    }

    private void startRecording() {
        try {
            int cameraId = frontCamera();
            camera = Camera.open(cameraId);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can drive
            // it; release locks it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // Both sources are set before setProfile, which picks the output format and encoders
            // for them; the output file and prepare follow, and start comes only after prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_LOW));
            recorder.setOutputFile(new File(getExternalFilesDir(null), "test.mp4").getPath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
            recordButton.setIconType(IconType.stop);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
        }
    }

    private void stopRecording() {
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, e.g. a
            // stop right after start; the screen then closes without opening the player.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            release();
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // stop has already finished the file; the devices are freed before the player screen
        // opens.
        release();
        startActivity(new Intent(this, VideoPlayer.class));
        finish();
    }

    private void release() {
        recording = false;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            // lock takes the camera back from the recorder before it is released.
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while recording frees the devices without opening the player;
        // recording is then false, so the next tap starts a new recording.
        if (recording) {
            release();
        }
    }
}
