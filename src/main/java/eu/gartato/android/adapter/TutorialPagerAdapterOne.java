/*
 * Builds the pages of an onboarding pager. Each page inflates one layout, takes its heading from a
 * string array chosen by blocker mode, and sets up its hint area by page index. In normal mode,
 * pages 0 and 1 start a handler loop that swaps a random hint into a TextSwitcher every two
 * seconds, and destroyItem stops that loop when the page is removed. Heading views of live pages
 * are kept in a list by position, so setMessageHeader can overwrite them all and onClosepoup can
 * restore them from the heading array. Pages 0 to 3 log analytics screen views, and page 2 in
 * normal mode turns its description into a link that opens a video activity.
 */
package eu.gartato.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;

import com.brivara.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.VideoActivityOne;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

/**
 * This Class will be having all required views for Onboarding screen.
 */
public class TutorialPagerAdapterOne extends PagerAdapter {

    static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator();
    /**
     * instantiateItem fills this list and destroyItem clears entries; setMessageHeader and
     * onClosepoup read it.
     */
    public ArrayList<GibsonTextView> textViews = new ArrayList<>();
    /**
     * Holds the item container of the most recently instantiated page. Because the pager can build
     * neighbouring pages ahead of time, this need not be the visible page.
     */
    public View textViewContainer = null;
    /**
     * Holds the description view of the most recently instantiated page, under the same rule as
     * textViewContainer.
     */
    public View textView = null;
    /**
     * Final y position that playInitialAnimation gives each page's item container.
     */
    int margin = 0;
    /**
     * Hint loops for page 0 and page 1. Each one reposts itself on its own handler.
     */
    Runnable runnable, runnable1;
    private Activity context;
    private Resources res;
    private String[] headingArray;
    private String[] hintArray0, hintArray1;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter. handler
     * drives the page 0 loop and handler1 drives the page 1 loop, so destroyItem can stop one loop
     * without touching the other.
     */
    private Handler handler = new Handler();
    private Handler handler1 = new Handler();
    boolean isAnimationCompleted;
    private boolean isBlockerMode = false;

    /**
     * Page count comes from headingArray, and hintArray1 is read by page position. hintArray1 must
     * therefore have at least as many entries as there are headings. In blocker mode hintArray0
     * stays null, which is fine only because page 0 reads it in normal mode alone.
     */
    public TutorialPagerAdapterOne(Activity context, int margin, boolean isBlockerMode) {
        this.context = context;
        this.isBlockerMode = isBlockerMode;

        res = context.getResources();

        if (!this.isBlockerMode) {

            this.headingArray = res.getStringArray(R.array.tutorial_heading);
            this.hintArray0 = res.getStringArray(R.array.tutorial_page0_hint);
            this.hintArray1 = res.getStringArray(R.array.tutorial_page1_hint);
        } else {

            this.headingArray = res.getStringArray(R.array.tutorial_blocker_heading);
            this.hintArray1 = res.getStringArray(R.array.tutorial_page1_hint);
        }

        this.margin = margin;
    }

    @Override
    public int getCount() {
        // Blocker mode and normal mode read different heading arrays, so the two modes can show
        // different numbers of pages.
        return this.headingArray.length;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        // The object that instantiateItem returns for a page is the page's root view itself.
        return view == o;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
        // Only positions 0 and 1 run a hint loop. A null token removes every pending post on that
        // handler, so the runnable stops rescheduling itself and no longer updates a detached
        // switcher.
        if (position == 0) {
            handler.removeCallbacksAndMessages(null);
        } else if (position == 1) {
            handler1.removeCallbacksAndMessages(null);
        }
        // Setting the entry to null instead of removing it keeps the indexes of later pages equal
        // to their positions.
        if (position < this.textViews.size()) {
            this.textViews.set(position, null);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int tagPosition) {

        // The view is not attached here; it is added to the container just before it is returned.
        ViewGroup view = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.tutorial_content_item, container, false);

        GibsonTextView textView1 = (GibsonTextView) view.findViewById(R.id.tut_heading);
        GibsonTextView textView2 = (GibsonTextView) view.findViewById(R.id.tut_desc_1);
        final TextSwitcher textSwitcher = (TextSwitcher) view.findViewById(R.id.textswitcher1);


        final LinearLayout generalFilterContainer = (LinearLayout) view.findViewById(R.id.item_container);

        // The switcher starts hidden, and only pages 0 and 1 in normal mode make it visible.
        textSwitcher.setVisibility(View.GONE);

        // The duration is zero, so the container jumps straight to the margin with no visible
        // motion.
        playInitialAnimation(generalFilterContainer, 0, margin);
        // The list holds the heading of each live page at its page index; destroyed pages leave
        // a null entry.
        while (this.textViews.size() <= tagPosition) {
            this.textViews.add(null);
        }
        this.textViews.set(tagPosition, textView1);

        // This text is set for every page by position. Page 2 in normal mode later replaces it
        // with the link text, and pages 0, 1 and 4 in blocker mode hide it.
        textView2.setText(hintArray1[tagPosition]);

        // Positions above 4 match no case and keep only the heading and the hint set above.
        switch (tagPosition) {
            case 0: {

                // Analytics failures are printed and swallowed, so building the page carries on.
                try {
                    Bundle fbPageAdd = new Bundle();
                    fbPageAdd.putString("term", "screen_view");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen1", fbPageAdd);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this.context, "onboarding_screen1", null /* class override */);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Blocker mode logs a second, blocker-specific screen event in addition to the
                // onboarding one.
                if (isBlockerMode) {

                    try {
                        Bundle fbPageAdd = new Bundle();
                        fbPageAdd.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("blocker_screen1", fbPageAdd);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this.context, "blocker_screen1", null /* class override */);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textView2.setVisibility(View.GONE);
                } else {
                    textSwitcher.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);

                    textSwitcher.setInAnimation(this.context, R.anim.fade_in);
                    textSwitcher.setOutAnimation(this.context, R.anim.fade_out);
                    // Shows a random hint every two seconds
                    runnable = new Runnable() {
                        public void run() {
                            textSwitcher.setText(CommonHelper.getRandomString(hintArray0, textSwitcher));
                            // The loop reschedules itself after 2000 ms and ends only when
                            // destroyItem clears this handler.
                            handler.postDelayed(runnable, 2000);
                        }
                    };
                    // The first run is queued, not run now. If the adapter is used on the same
                    // looper thread, it runs after this method returns, by which time setFactory
                    // below has supplied the switcher's views.
                    handler.post(runnable);

                    // The factory builds the switcher's two child views, each white, 14sp and
                    // centred horizontally.
                    textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                        public View makeView() {
                            // Create a new TextView
                            TextView t = new GibsonTextView(TutorialPagerAdapterOne.this.context);
                            t.setTextColor(Color.WHITE);
                            t.setTextSize(14);
                            t.setGravity(Gravity.CENTER_HORIZONTAL);
                            return t;
                        }
                    });
                }
            }
            break;
            case 1:

            {

                try {
                    Bundle fbPageAdd = new Bundle();
                    fbPageAdd.putString("term", "screen_view");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen2", fbPageAdd);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this.context, "onboarding_screen2", null /* class override */);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isBlockerMode) {

                    try {
                        Bundle fbPageAdd = new Bundle();
                        fbPageAdd.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("blocker_screen2", fbPageAdd);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this.context, "blocker_screen2", null /* class override */);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Page 1 in blocker mode calls this session check before hiding the
                    // description.
                    SessionManager.isNonLoggedInUser(context);
                    textView2.setVisibility(View.GONE);
                } else {
                    textSwitcher.setVisibility(View.VISIBLE);
                    textView2.setVisibility(View.VISIBLE);
                    textSwitcher.setInAnimation(this.context, R.anim.fade_in);
                    textSwitcher.setOutAnimation(this.context, R.anim.fade_out);
                    // Shows a random hint every two seconds
                    runnable1 = new Runnable() {
                        public void run() {
                            // Page 1 draws its random hints from hintArray1, the same array that
                            // supplies the static description of every page.
                            textSwitcher.setText(CommonHelper.getRandomString(hintArray1, textSwitcher));
                            handler1.postDelayed(runnable1, 2000);
                        }
                    };
                    handler1.post(runnable1);

                    textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                        public View makeView() {
                            // Create a new TextView
                            TextView t = new GibsonTextView(TutorialPagerAdapterOne.this.context);
                            t.setTextColor(Color.WHITE);
                            t.setTextSize(14);
                            t.setGravity(Gravity.CENTER_HORIZONTAL);
                            return t;
                        }
                    });
                }
                break;

            }
            case 2: {


                try {
                    Bundle fbPageAdd = new Bundle();
                    fbPageAdd.putString("term", "screen_view");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen3", fbPageAdd);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this.context, "onboarding_screen3", null /* class override */);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isBlockerMode) {

                    try {
                        Bundle fbPageAdd = new Bundle();
                        fbPageAdd.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("blocker_screen3", fbPageAdd);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this.context, "blocker_screen3", null /* class override */);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    textView2.setVisibility(View.GONE);

                } else {

                    textView2.setVisibility(View.VISIBLE);
                    // Page 2 shows a static link in place of the rotating hint.
                    textSwitcher.setVisibility(View.GONE);

                    // Wraps the learn-more string in underline and white font tags, then renders
                    // it through Html.fromHtml as spannable text.
                    textView2.setText(Html.fromHtml(String.format("<u><font color='white'>%s</font></u>", res.getString(R.string.learn_more_small))), TextView.BufferType.SPANNABLE);
                    textView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                new Bundle();
                                // This event is logged with no parameters.
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboard_learnmore_video", null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent mIntent = new Intent(TutorialPagerAdapterOne.this.context, VideoActivityOne.class);
                            TutorialPagerAdapterOne.this.context.startActivity(mIntent);
                            // The new activity slides in from the left while the current one fades
                            // out.
                            TutorialPagerAdapterOne.this.context.overridePendingTransition(android.R.anim.slide_in_left, R.anim.fade_out);
                        }
                    });
                }
            }
            break;

            case 3: {

                try {
                    Bundle fbPageAdd = new Bundle();
                    fbPageAdd.putString("term", "screen_view");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen4", fbPageAdd);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(this.context, "onboarding_screen4", null /* class override */);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In blocker mode page 3 logs only the onboarding event, with no blocker-specific
                // one.
                if (isBlockerMode) {

                    textView2.setVisibility(View.GONE);

                } else {

                    textView2.setVisibility(View.VISIBLE);
                    textSwitcher.setVisibility(View.GONE);

                }
            }
            break;

            case 4: {

                // Page 4 logs no analytics and hides the description in both modes.
                if (isBlockerMode) {

                    textView2.setVisibility(View.GONE);

                } else {

                    textView2.setVisibility(View.GONE);
                    textSwitcher.setVisibility(View.GONE);

                }
            }

            break;
        }

        // These two fields are overwritten on every call, whichever position is being built.
        this.textViewContainer = generalFilterContainer;
        this.textView = textView2;

        // The heading is looked up by position, so positions beyond headingArray would throw here.
        textView1.setText(headingArray[tagPosition]);

        container.addView(view);
        return view;
    }

    /**
     * Overwrites the heading of every live page.
     */
    public void setMessageHeader(final String message) {

        // Null entries belong to destroyed pages and are skipped.
        for (int i = 0; i < this.textViews.size(); i++) {

            if (this.textViews.get(i) != null) {
                this.textViews.get(i).setText(message);
            }
        }
    }

    public void onClosepoup() {
        try {
            // The loop runs over the heading count, not the list size. If the list is shorter, get
            // throws at the first missing index and the catch ends the loop. For example, with 5
            // headings and pages 0 to 2 built, headings 0 to 2 are restored and the exception at
            // index 3 is printed.
            for (int i = 0; i < headingArray.length; i++) {
                if (this.textViews.get(i) != null) {
                    this.textViews.get(i).setText(headingArray[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves the target's y from startY to endY; a zero duration makes the move take effect at
     * once.
     */
    private void playInitialAnimation(final View target, int startY, int endY) {

        // The animator writes the target's "y" property from startY to endY.
        final ObjectAnimator up = ObjectAnimator.ofFloat(target, "y", startY, endY);
        AnimatorSet set = new AnimatorSet();
        set.play(up);
        set.setDuration(0);
        set.start();

    }
}
