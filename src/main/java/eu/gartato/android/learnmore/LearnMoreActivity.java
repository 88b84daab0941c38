/*
 * Screen that shows a header image chosen by language id, which opens VideoActivityOne when
 * tapped, above a HeaderListView filled from CommonHelper's learn-more data. It inflates its
 * layout into the base activity's content, hides the base chrome, and after the first layout pass
 * animates the height of the green top container. While that animation runs, the first child of
 * contentsContainer is hidden, and it fades back in when the animation ends. onDestroy releases
 * the adapter's media player and stops its scheduler.
 */
package eu.gartato.android.learnmore;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivara.R;
import com.poliveira.apps.parallaxlistview.ParallaxScrollView;

import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.VideoActivityOne;
import eu.gartato.android.player.PlayerAnimator;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;

import java.util.ArrayList;

public class LearnMoreActivity extends BrivaRaBaseActivity {
    /**
     * onDestroy reaches into this adapter for its mQuestPlayer and scheduler, so the adapter owns
     * those resources.
     */
    LearnMoreAdapter mLearnMoreAdapter;
    ImageView imageView;
    public MediaPlayer mQuestPlayer;
    ParallaxScrollView parallaxScrollView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.setStatusBarColor(this);
        System.out.println("LearnMoreActivity.onCreate" + SessionManager.getLanguageId(getApplicationContext()));
        initLearnMoreView();
        firebaseTrackWithScreen("", "learn_more");
        this.setCurrentActivity(this);
        ArrayList<String> mNewPlayList = new ArrayList<>();

    }

    private void initLearnMoreView() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The view is inflated without a parent and handed to inflateContent from the base class.
        View view = layoutInflater.inflate(R.layout.activity_learn_more, null, false);
        inflateContent(view);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.lm_list_layout);
        // This looks up the image on the activity, not on view, so it depends on inflateContent
        // having already attached view to the window. Otherwise it returns null and the next call
        // throws.
        imageView = (ImageView) findViewById(R.id.learn_more_image);

        // "1008" is the English language id
        if (SessionManager.getLanguageId(LearnMoreActivity.this).equalsIgnoreCase("1008")) {
            imageView.setImageResource(R.drawable.l0_en);
        } else {
            // Any language id other than "1008", or a differently cased match, gets this drawable.
            imageView.setImageResource(R.drawable.l0_dk);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LearnMoreActivity.this, VideoActivityOne.class);
                LearnMoreActivity.this.startActivity(i);
            }
        });
        mLearnMoreAdapter = new LearnMoreAdapter(this, CommonHelper.getLearnMoreData(this));
        HeaderListView headerListView = new HeaderListView(this);
        headerListView.setAdapter(mLearnMoreAdapter);
        frameLayout.addView(headerListView);
        if (Build.VERSION.SDK_INT < 11) {
        }
        // Sets up the base views first, so contentsContainer is visible when the posted animation
        // hides and later reveals its first child.
        setBaseViewVisibility();
        // Posting defers the work until after layout, so getBottom and getHeight return measured
        // sizes instead of 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                int defaultPostionTop = headerRootLayout.getBottom();
                int layoutViewHeight = topContainerGreen.getHeight();
                // Pins the container to its current measured height as explicit layout params
                // before the height animation starts.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutViewHeight);
                topContainerGreen.setLayoutParams(layoutParams);

                // Built with the header's bottom edge as the position value, HEIGHT as the type
                // and 600 as the last argument.
                final PlayerAnimator playerAnimator = new PlayerAnimator(topContainerGreen, defaultPostionTop, PlayerAnimator.Type.HEIGHT, 600);
                playerAnimator.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        contentsContainer.getChildAt(0).setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Fades the first child back in once the container animation finishes.
                        mHeaderButtonAnimation.showViewWithAlpha(getApplicationContext(), contentsContainer.getChildAt(0));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                topContainerGreen.startAnimation(playerAnimator);
            }
        });
    }


    private boolean listIsAtTop(HeaderListView listView) {
        if (listView.getChildCount() == 0)
            return true;

        return listView.getChildAt(0).getTop() == 0;
    }

    private void setBaseViewVisibility() {
        setSearchIconVisibility(View.INVISIBLE);
        setMenuIconVisibility(View.INVISIBLE);
        setSideBarVisibility(View.GONE);
        // res and the header views below are fields of the base activity.
        setToolbarHeaderText(res.getString(R.string.learn_more));
        topFragHeadingTextView.setVisibility(View.INVISIBLE);
        subHeadingFrame.setVisibility(View.INVISIBLE);
        contentsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition. It runs after super.onBackPressed has started
        // finishing the activity.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception, such as a null player, is printed, and the remaining steps in the block
        // are skipped.
        try {
            // The player is reset before release, and the reference is cleared afterwards so the
            // released player is not reused.
            mLearnMoreAdapter.mQuestPlayer.reset();
            mLearnMoreAdapter.mQuestPlayer.release();
            mLearnMoreAdapter.mQuestPlayer = null;
            mLearnMoreAdapter.stopScheduler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
