/*
 * Bottom sheet that plays a tutorial video in a loop until the user taps the start button, logging
 * analytics events along the way. The views are looked up in onViewCreated, and onActivityCreated
 * then picks the video by saved language, starts playback and wires the listeners, so it relies on
 * those views already being set. Each completed loop restarts the video and adds its duration to a
 * running total, which the button reports before stopping playback and closing the sheet.
 */
package eu.gartato.android.popup;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;

import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.base.BottomSheetBaseFragment;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;

public class VideoTutorialPopup extends BottomSheetBaseFragment {

    private static final String TAG = "VideoTutorialPopup";
    private GibsonTextView btnGetStart;
    private VideoView videoView;
    private Uri videoUri;
    String path = "";
    /**
     * Total played time in milliseconds, grown by one full video duration per completed loop; a
     * partly watched loop is not counted.
     */
    long secs =0;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnGetStart = (GibsonTextView) view.findViewById(R.id.btn_get_start);
        videoView = (VideoView) view.findViewById(R.id.videoview);

    }

    public static VideoTutorialPopup newInstance(FragmentManager fragmentManager) {
        VideoTutorialPopup bottomSheetDialogFragmentFirst = new VideoTutorialPopup();
        bottomSheetDialogFragmentFirst.show(fragmentManager, TAG);
        // With cancelable off, tapping outside or pressing Back leaves the sheet open; only the
        // button's dismiss closes it.
        bottomSheetDialogFragmentFirst.setCancelable(false);
        return bottomSheetDialogFragmentFirst;
    }

    @Override
    public int getLayout() {
        return R.layout.video_play_popup_row;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Analytics calls sit in their own try, so a failure there does not stop the video from
        // being set up.
        try {
            Bundle params = new Bundle();
            params.putString("term", "screen_view");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("review_video", params);

            BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(getActivity(),"review_video",null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String language = SessionManager.getLanguageId(getActivity());
        if (language == null) {
            language = "";
        }

        if (language != null && !language.isEmpty()) {
            // Language ID 1012 selects R.raw.video; any other value, including a missing one
            // turned into an empty string, selects R.raw.video1.
            if (language.equalsIgnoreCase("1012")) {
                path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video;
            } else {
                path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video1;
            }
        } else {
            path = "android.resource://" + getActivity().getPackageName() + "/" + R.raw.video1;
        }

        System.out.println("URI path = "+path);

        videoUri = Uri.parse(path);
        MediaController mc = new MediaController(getContext());
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);
        videoView.setMediaController(new MediaController(getContext()));
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting here is what makes the video loop; with a 30 s video, two completed
                // plays leave secs at 60000.
                mediaPlayer.start();
                secs += mediaPlayer.getDuration();

                System.out.println("TotalTimeDuration = "+secs);
                try {
                    Bundle params = new Bundle();
                    params.putString("term", "video_loop");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("looping_review_video", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnGetStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle params = new Bundle();
                    params.putString("term", "stop_review_video");
                    params.putString("review_video_time",secs+"");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("stop_review_video", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Playback is stopped only while it is running, before dismiss closes the sheet.
                if (videoView.isPlaying()){
                    videoView.stopPlayback();
                }
                dismiss();
            }


        });


    }
}
