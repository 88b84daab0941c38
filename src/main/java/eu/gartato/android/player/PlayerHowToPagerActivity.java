/*
 * Runs a three-page intro before a session: a pager shows the volume, flight-mode and start pages
 * with dot indicators, while a looping spoken guide plays in the user's language. The listen count
 * read from the database for the session id sets the bottom button label. After three or more
 * listens it offers to start the session at once; otherwise it steps through the pages. Hardware
 * volume keys change the music stream and copy the new level into the volume page's seek bar.
 * Leaving through the button opens the player screen with the session extras and closes this
 * activity.
 */
package eu.gartato.android.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivara.R;

import eu.gartato.android.BrivaRaAppCompactActivity;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.ListenedSessions;
import eu.gartato.android.database_helper.DataBaseAccess;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

import java.util.ArrayList;

public class PlayerHowToPagerActivity extends BrivaRaAppCompactActivity {

    private static final String TAG = "PlayerHowToPagerActivit";
    String mSessionId, mSessionSubType;
    MediaPlayer mHowToMediaPlayer;
    AudioManager mAudioManager;
    GibsonTextView mStartSessionTv, mBackTv;
    PlayerVolumeFragment mPlayerVolumeFragment;
    /**
     * Listen count for this session. It stays 0 when the database has no record for the session,
     * which keeps the button on next.
     */
    int mListenCount;
    ViewPager viewPager = null;
    Resources res;
    /**
     * Extras this activity was started with, forwarded unchanged to the player screen when
     * present.
     */
    Bundle bundle = null;
    LinearLayout dotsLayoutContainer;
    /**
     * One dot view per pager page, in page order, so index i matches page i in changeColorOfDots.
     */
    private ArrayList<GibsonTextView> dotsArrayList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.changeStatusBarColor(this, 0);
        setContentView(R.layout.activity_player_viewpager);
        res = getResources();
        // Order matters here. The session id must be read before the listen count lookup, and the
        // count must be known before initView sets the button label. The audio manager is set up
        // before the how-to audio is created.
        getBundleData();
        getSessionListenCount();
        initView();
        setUpAudioManager();
        startHowToAudio();


    }

    private void getBundleData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            mSessionId = bundle.getString("idsession");
            mSessionSubType = bundle.getString("sessionsubtype");
        }
    }

    private void getSessionListenCount() {
        // The database is opened and closed around this single lookup.
        DataBaseAccess dataBaseAccess = new DataBaseAccess(this);
        dataBaseAccess.openDataBase();
        ListenedSessions aListenedSession = dataBaseAccess.getListenedSessionBySessionId(mSessionId);
        if (aListenedSession != null) {
            mListenCount = aListenedSession.getListenCount();
        }
        dataBaseAccess.closeDataBase();
    }

    private void initView() {
        viewPager = findViewById(R.id.player_pager);
        mStartSessionTv = findViewById(R.id.start_session_tv);
        mBackTv = findViewById(R.id.how_back_tv);
        viewPager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager()));
        dotsLayoutContainer = findViewById(R.id.player_dots_container_fragment);
        mStartSessionTv.setVisibility(View.VISIBLE);
        // Three or more earlier listens let a returning user jump straight to the player from any
        // page.
        if (mListenCount >= 3) {
            mStartSessionTv.setText(getString(R.string.start_session));
        } else {
            mStartSessionTv.setText(getString(R.string.next));
        }

        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Reads the integer tag that the adapter's isViewFromObject puts on each page view.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                final int pos = (Integer) page.getTag();
            }
        });
        //**************notify dots when swiping the viewpager***********//

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {

                // Page 2 is the last page, so its button always reads start session; other pages
                // fall back to the label chosen by the listen count. Analytics failures are caught
                // and printed, so they never stop the page change.
                changeColorOfDots(position);
                if (position == 2) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("session_intro2", bundle);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(PlayerHowToPagerActivity.this, "session_intro2", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mStartSessionTv.setText(getString(R.string.start_session));
                } else {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("session_intro3", bundle);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(PlayerHowToPagerActivity.this, "session_intro3", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mListenCount >= 3) {
                        mStartSessionTv.setText(getString(R.string.start_session));
                    } else {
                        mStartSessionTv.setText(getString(R.string.next));
                    }
                }

                // The back link is visible only on the first page; on the other pages it is hidden
                // but keeps its space.
                if (position == 0) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("session_intro1", bundle);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(PlayerHowToPagerActivity.this, "session_intro1", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBackTv.setVisibility(View.VISIBLE);
                } else {
                    mBackTv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mStartSessionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start session label leads to the player. A next label advances one page with
                // smooth scrolling, except on the last page, where it also opens the player.
                if (mStartSessionTv.getText().equals(getString(R.string.start_session))) {
                    startPlayerScreen();
                } else {
                    if (viewPager.getCurrentItem() == 2) {
                        startPlayerScreen();
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
            }
        });
        // Three dots for the adapter's three pages, with the first one highlighted to match the
        // opening page.
        viewPager.setCurrentItem(0);
        createPagerDots(3);
        changeColorOfDots(0);
    }

    private void createPagerDots(int bannerSize) {
        // Clears the container first. The margins are set after addView on the same layout params
        // object, at 7 raw pixels on each side.
        dotsLayoutContainer.removeAllViews();
        for (int m = 0; m < bannerSize; m++) {
            GibsonTextView textView = new GibsonTextView(this);
            textView.setLayoutParams(new LinearLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.dot_size_tutorial), res.getDimensionPixelSize(R.dimen.dot_size_tutorial)));
            textView.setBackground(res.getDrawable(R.drawable.circle_black_tewnty_opa));
            dotsLayoutContainer.addView(textView);
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).leftMargin = 7;
            ((LinearLayout.LayoutParams) textView.getLayoutParams()).rightMargin = 7;
            dotsArrayList.add(textView);
        }
    }

    /**
     * Highlights the dot at the given index in white and resets all others to the dim circle; an
     * index out of range leaves every dot dim.
     */
    private void changeColorOfDots(int mTutorialScreenPos) {
        for (int i = 0; i < dotsArrayList.size(); i++) {
            GibsonTextView textView = dotsArrayList.get(i);
            if (i == mTutorialScreenPos) {
                textView.setBackground(res.getDrawable(R.drawable.circle_white));
            } else {
                textView.setBackground(res.getDrawable(R.drawable.circle_black_tewnty_opa));
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here: the music stream moves one step and shows the system
        // volume panel, then the new level is pushed into the volume page's seek bar. Any other
        // key goes to the default handling.
        getCurrentVolume();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                setVolume(getCurrentVolume());
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                setVolume(getCurrentVolume());
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    private void setUpAudioManager() {
        // Writes the music volume it has just read back to the stream, without showing any UI.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = getCurrentVolume();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    private void startHowToAudio() {

        try {
            // Language id 1012 selects the Danish recording; any other id selects the English one.
            String langId = SessionManager.getLanguageId(this);
            boolean isDanish = langId.equals("1012");
            int audioBytes = R.raw.howtoaudio_en;
            if (isDanish) {
                audioBytes = R.raw.howtoaudio_da;
            }
            mHowToMediaPlayer = new MediaPlayer();
            mHowToMediaPlayer = MediaPlayer.create(PlayerHowToPagerActivity.this, audioBytes);
            mHowToMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Looping keeps the guide repeating while the user stays on this screen. Playback
            // itself starts in onResume and pauses in onPause.
            mHowToMediaPlayer.setLooping(true);
            mHowToMediaPlayer.prepare();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 1 if the audio manager can't be asked, for example before setUpAudioManager has run.
     */
    private int getCurrentVolume() {
        try {
            return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.d("TAG", "getVolume error: " + e);
            return 1;
        }
    }


    private void startPlayerScreen() {
        // Reuses the incoming extras when there were any; otherwise it builds them from the id and
        // subtype fields. finish removes this screen, so going back from the player doesn't return
        // to the intro.
        Intent playerScreenActivity = new Intent(this, PlayScreen.class);
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString("idsession", mSessionId);
            bundle.putString("sessionsubtype", mSessionSubType);
        }
        playerScreenActivity.putExtras(bundle);
        startActivity(playerScreenActivity);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions are caught so that a player which failed to be created (null) doesn't crash
        // resume or pause.
        try {
            mHowToMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            mHowToMediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without calling the default handler, using a slide-right transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player so its audio resources are freed, then drops the
        // reference.
        try {
            mHowToMediaPlayer.stop();
            mHowToMediaPlayer.release();
            mHowToMediaPlayer = null;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Page 0 is the volume page, 1 is flight mode and 2 is start session. The volume fragment is
     * kept in a field so the key handler can reach its seek bar.
     */
    private class CustomFragmentAdapter extends FragmentPagerAdapter {
        int pos = -1;

        public CustomFragmentAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mFragment = null;
            if (position == 0) {
                mPlayerVolumeFragment = new PlayerVolumeFragment();
                mFragment = mPlayerVolumeFragment;
            } else if (position == 1) {
                mFragment = new PlayerFlightModeFragment();
            }
            if (position == 2) {
                mFragment = new PlayerStartSessionFragment();
            }

            return mFragment;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Tags each page view with a number before the default check: 2 for volume, 1 for
            // flight mode, 0 for start session.
            if (object instanceof PlayerVolumeFragment) {
                view.setTag(2);
            }
            if (object instanceof PlayerFlightModeFragment) {
                view.setTag(1);
            }
            if (object instanceof PlayerStartSessionFragment) {
                view.setTag(0);
            }
            return super.isViewFromObject(view, object);
        }


        @Override
        public int getCount() {
            return 3;
        }

    }

    private void setVolume(int progress) {
        // Both checks are needed: the fragment may not be created yet, and its seek bar is only
        // looked up in its onActivityCreated.
        if(mPlayerVolumeFragment != null && mPlayerVolumeFragment.mVolumeControlSeekBar != null){
            mPlayerVolumeFragment.mVolumeControlSeekBar.setProgress(progress);
        }
    }

}
