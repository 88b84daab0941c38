/*
 * Shows the music stream volume as a seek bar with a percentage label over a full-screen image,
 * and dragging the bar sets the system volume. The view is inflated in onCreateView and wired up
 * in onActivityCreated, once the activity can supply the audio service. The host activity writes
 * into the public seek bar when hardware volume keys are pressed, which runs the same listener.
 */
package eu.gartato.android.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.brivara.R;
import com.squareup.picasso.Picasso;

import com.commonsware.cwac.cam2.util.GibsonTextView;

public class PlayerVolumeFragment extends Fragment {

    GibsonTextView mCurrentVolumeTv;
    AudioManager mAudioManager;
    View volumeView;
    /**
     * Public so the host activity can set its progress; it is null until onActivityCreated runs.
     */
    public SeekBar mVolumeControlSeekBar = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.player_fragment_sound, null, false);
        volumeView = layout;
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpAudioManager();
        initView();
    }

    private void initView() {
        mCurrentVolumeTv = volumeView.findViewById(R.id.current_volume_tv);
        mVolumeControlSeekBar = volumeView.findViewById(R.id.volume_seek_bar);
        ImageView mImageView = volumeView.findViewById(R.id.volume_bg_image);
        loadImage(mImageView);
        // The maximum equals the stream's maximum volume, so one progress step is one volume step.
        mVolumeControlSeekBar.setMax(getMaxVolume());

        mVolumeControlSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic setProgress calls as well as for drags, so every change
                // also sets the stream volume and refreshes the percentage.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                mCurrentVolumeTv.setText(getProgressVolume() + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mVolumeControlSeekBar.setProgress(getCurrentVolume());
        // The label is also filled directly, so it shows even when setProgress leaves the value
        // unchanged and the listener isn't called.
        mCurrentVolumeTv.setText(getProgressVolume() + "");
    }

    private void setUpAudioManager() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = getCurrentVolume();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    private int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private int getStreamVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    private int getCurrentVolume() {
        try {

            return getStreamVolume();

        } catch (Exception e) {

            Log.d("TAG", "getVolume error: " + e);

            // Falls back to the maximum volume if the stream volume can't be read.
            return getMaxVolume();

        }
    }

    private int getProgressVolume() {
        try {
            int maxVolume = getMaxVolume();
            int streamVolume = getStreamVolume();
            // Integer percentage of the maximum: volume 7 of 15 gives 700 / 15 = 46. A zero
            // maximum throws, and the catch then returns 1.
            int progressVolume = streamVolume * 100 / maxVolume;
            return Math.round(progressVolume);

        } catch (Exception e) {

            Log.d("TAG", "getVolume error: " + e);

            return 1;

        }
    }

    private void loadImage(ImageView imageView) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Picasso.get().load(R.drawable.fourthpage).noFade().placeholder(R.drawable.fourthpage).centerCrop().resize(width, height).into(imageView);
    }
}
