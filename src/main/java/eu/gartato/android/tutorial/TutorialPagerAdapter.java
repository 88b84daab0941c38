/*
 * Supplies the pages of a ViewPager tutorial that runs either as normal onboarding or, with
 * isBlockerMode, as a blocker screen. The page count is the size of the dots list, and
 * instantiateItem inflates each page, moves its item container to the margin, fills heading and
 * content from string arrays and logs analytics screen events for the first pages. In normal mode
 * pages 0 and 1 start self-rescheduling runnables on their own handlers that swap a random hint
 * into a TextSwitcher every two seconds, and destroyItem cancels them. Headings of live pages are
 * collected in textViews so setMessageHeader can overwrite them all and onClosepoup can restore
 * them from the page position held in each tag.
 */
package eu.gartato.android.tutorial;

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
import android.widget.Toast;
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

public class TutorialPagerAdapter extends PagerAdapter {

    /**
     * headingArray and hintArray1 are indexed by page position, so they need an entry for every
     * position below dotsList.size(). hintArray0 is loaded only when isBlockerMode is false, and
     * only the normal-mode page 0 rotation reads it.
     */
    private String[] headingArray, hintArray0, hintArray1;
    private Resources res;
    private Activity context;
    static final DecelerateInterpolator DECELERATE = new DecelerateInterpolator();
    /**
     * Heading views of the pages currently instantiated; added in instantiateItem and removed in
     * destroyItem.
     */
    public ArrayList<GibsonTextView> textViews = new ArrayList<>();
    ArrayList<GibsonTextView> dotsList;
    /**
     * Item container and content view of the most recently instantiated page. The ViewPager also
     * instantiates neighbouring pages, so these need not belong to the page on screen.
     */
    public View textViewContainer = null;
    public View textView = null;

    /**
     * Target y value for each page's item container, applied at once by playInitialAnimation.
     */
    int margin = 0;
    /**
     * Separate handlers for pages 0 and 1 let destroyItem cancel one page's hint rotation without
     * touching the other.
     */
    private Handler handler = new Handler();
    private Handler handler1 = new Handler();
    private Handler handler2 = new Handler();

    boolean isAnimationCompleted;
    Runnable runnable;
    Runnable runnable2;
    Runnable runnable1;
    private boolean isBlockerMode = false;

    public TutorialPagerAdapter(Activity context, int margin, boolean isBlockerMode,
                                ArrayList<GibsonTextView> dotsList) {
        this.context = context;
        this.isBlockerMode = isBlockerMode;
        this.dotsList = dotsList;
        res = context.getResources();

        //Headings text for viewPager
        if (!isBlockerMode) {
            headingArray = res.getStringArray(R.array.tutorial_heading);
            hintArray0 = res.getStringArray(R.array.tutorial_page0_hint);
            hintArray1 = res.getStringArray(R.array.tutorial_page1_hint);
        } else {
            headingArray = res.getStringArray(R.array.tutorial_blocker_heading);
            hintArray1 = res.getStringArray(R.array.tutorial_page1_hint);
        }

        this.margin = margin;
    }

    @Override
    public int getCount() {
        // The page count follows the dots list, so every added dot adds a page that must also
        // exist in the string arrays.
        return dotsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so a reference
        // comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((View) object));
        // The heading is removed by reference, which keeps textViews limited to attached pages so
        // setMessageHeader and onClosepoup only touch live views.
        textViews.remove(((View) object).findViewById(R.id.tut_heading));
        // Only pages 0 and 1 have rotations; removing the callback stops the two-second loop,
        // which would otherwise keep posting itself until the activity finishes.
        if (position == 0) handler.removeCallbacks(runnable);
        if (position == 1) handler1.removeCallbacks(runnable1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.tutorial_content_item, container, false);
        GibsonTextView mTutorialHeadingText = (GibsonTextView) mViewGroup.findViewById(R.id.tut_heading);
        GibsonTextView mTutorialContent = (GibsonTextView) mViewGroup.findViewById(R.id.tut_desc_1);
        TextSwitcher mTextSwitcher1 = (TextSwitcher) mViewGroup.findViewById(R.id.textswitcher1);
        mTextSwitcher1.setVisibility(View.GONE);
        LinearLayout mItemContainer = (LinearLayout) mViewGroup.findViewById(R.id.item_container);
        // With zero duration the container's y jumps from 0 straight to margin on every inflated
        // page.
        playInitialAnimation(mItemContainer, 0, margin);
        textViews.add(mTutorialHeadingText);
        // The position is stored as a keyed tag under the tut_heading id; onClosepoup casts it
        // back to Integer to look up the page's original heading.
        mTutorialHeadingText.setTag(R.id.tut_heading, position);
        // Content defaults to hintArray1[position]; the switch below may hide this view or replace
        // its text.
        mTutorialContent.setText(hintArray1[position]);

        switch (position) {
            case 0:
                System.out.println("page hello mind");
                try{
                    Bundle bundle = new Bundle();
                    bundle.putString("term", "screen_view");
                    // Event and screen names append position + 1, so position 0 logs
                    // "onboarding_screen1". Analytics errors are caught so the page is still
                    // built.
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen"+(position+1), bundle);
                    String screenName = "onboarding_screen"+(position+1);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(context,screenName,null);

                }catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                // In blocker mode pages 0 to 2 also log a second event named "blocker_screen" with
                // the same number, here "blocker_screen1", next to the onboarding one.
                if (isBlockerMode) {
                    try{
                        Bundle bundle = new Bundle();
                        bundle.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("blocker_screen" + (position + 1), bundle);
                        String screenName = "blocker_screen" + (position + 1);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(context, screenName, null);

                    }catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    mTutorialContent.setVisibility(View.GONE);
                } else {
                    mTextSwitcher1.setVisibility(View.VISIBLE);
                    mTutorialContent.setVisibility(View.VISIBLE);
                    mTextSwitcher1.setInAnimation(context, R.anim.fade_in);
                    mTextSwitcher1.setOutAnimation(context, R.anim.fade_out);
                    // Shows a random hint and reschedules itself every two seconds
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Once the activity is finishing the runnable returns without
                            // rescheduling, which ends the loop.
                            if (context.isFinishing()) return;
                            mTextSwitcher1.setText(CommonHelper.getRandomString(hintArray0, mTextSwitcher1));
                            handler.postDelayed(this, 2000L);
                        }
                    };
                    // post defers the first run until after instantiateItem returns, so the
                    // factory set below is already installed when the first setText needs the
                    // switcher's child views.
                    handler.post(runnable);
                    mTextSwitcher1.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            // create new textView and set the properties like color, size etc
                            TextView myText = new GibsonTextView(context);
                            myText.setTextColor(Color.WHITE);
                            myText.setTextSize(14);
                            myText.setGravity(Gravity.CENTER_HORIZONTAL);
                            return myText;
                        }
                    });
                }
                break;
            case 1:
                try{
                    Bundle bundle = new Bundle();
                    bundle.putString("term", "screen_view");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen" + (position + 1), bundle);
                    String screenName = "onboarding_screen" + (position + 1);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(context, screenName, null);

                }catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                if (isBlockerMode) {
                    try{
                        Bundle bundle = new Bundle();
                        bundle.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("blocker_screen" + (position + 1), bundle);
                        String screenName = "blocker_screen" + (position + 1);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(context, screenName, null);

                    }catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    SessionManager.isNonLoggedInUser(context);
                    mTutorialContent.setVisibility(View.VISIBLE);
                    // Blocker page 1 replaces the default hint with the blocker_txt string.
                    mTutorialContent.setText(res.getString(R.string.blocker_txt));
                } else {
                    mTextSwitcher1.setVisibility(View.VISIBLE);
                    mTutorialContent.setVisibility(View.VISIBLE);
                    mTextSwitcher1.setInAnimation(context, R.anim.fade_in);
                    mTextSwitcher1.setOutAnimation(context, R.anim.fade_out);
                    // Shows a random hint and reschedules itself every two seconds
                    runnable1 = new Runnable() {
                        @Override
                        public void run() {
                            if (context.isFinishing()) return;
                            // Page 1's rotation draws random entries from hintArray1, the same
                            // array whose entry at position 1 fills the static content above.
                            mTextSwitcher1.setText(CommonHelper.getRandomString(hintArray1, mTextSwitcher1));
                            handler1.postDelayed(this, 2000L);
                        }
                    };
                    handler1.post(runnable1);
                    mTextSwitcher1.setFactory(new ViewSwitcher.ViewFactory() {
                        @Override
                        public View makeView() {
                            // create new textView and set the properties like color, size etc
                            TextView myText = new GibsonTextView(context);
                            myText.setTextColor(Color.WHITE);
                            myText.setTextSize(14);
                            myText.setGravity(Gravity.CENTER_HORIZONTAL);
                            return myText;
                        }
                    });
                }

                break;

            case 2:
                try{
                    Bundle bundle = new Bundle();
                    bundle.putString("term", "screen_view");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen" + (position + 1), bundle);
                    String screenName = "onboarding_screen" + (position + 1);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(context, screenName, null);

                }catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                if (isBlockerMode) {
                    try{
                        Bundle bundle = new Bundle();
                        bundle.putString("term", "screen_view");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("blocker_screen" + (position + 1), bundle);
                        String screenName = "blocker_screen" + (position + 1);
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(context, screenName, null);

                    }catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }

                    mTutorialContent.setVisibility(View.GONE);
                } else {
                    mTextSwitcher1.setVisibility(View.GONE);
                    mTutorialContent.setVisibility(View.VISIBLE);
                    // The learn_more_small string is wrapped in underline and white font tags
                    // before Html.fromHtml, so it reads as a link; BufferType.SPANNABLE keeps that
                    // styling on the view.
                    mTutorialContent.setText(Html.fromHtml(String.format("<u><font color='white'>%s</font></u>", res.getString(R.string.learn_more_small))), TextView.BufferType.SPANNABLE);
                    mTutorialContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                Bundle bundle = new Bundle();
                                // The click logs "onboard_learnmore_video" with no parameters,
                                // then opens VideoActivityOne sliding in from the left while this
                                // screen fades out.
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboard_learnmore_video", null);

                            }catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            Intent intent = new Intent(context, VideoActivityOne.class);
                            context.startActivity(intent);
                            context.overridePendingTransition(android.R.anim.slide_in_left, R.anim.fade_out);
                        }
                    });
                }
                break;

            case 3:
                try{
                    Bundle bundle = new Bundle();
                    bundle.putString("term", "screen_view");
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("onboarding_screen" + (position + 1), bundle);
                    String screenName = "onboarding_screen" + (position + 1);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().setCurrentScreen(context, screenName, null);

                }catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                // Page 3 logs only the onboarding event in either mode; its content stays visible
                // only in normal mode.
                if (isBlockerMode) {
                    mTutorialContent.setVisibility(View.GONE);
                } else {
                    mTextSwitcher1.setVisibility(View.GONE);
                    mTutorialContent.setVisibility(View.VISIBLE);
                }
                break;


            // Page 4 logs no analytics and hides the content in both modes, leaving just the
            // heading.
            case 4:
                if (isBlockerMode) {
                    mTutorialContent.setVisibility(View.GONE);
                } else {
                    mTextSwitcher1.setVisibility(View.GONE);
                    mTutorialContent.setVisibility(View.GONE);
                }
                break;


            // Positions past 4 keep the default hintArray1 content with no further setup.
            default:
                break;
        }
        textViewContainer = mItemContainer;
        textView = mTutorialContent;
        mTutorialHeadingText.setText(headingArray[position]);


        // The page is attached here and returned as its own key object, matching isViewFromObject.
        container.addView(mViewGroup);
        return mViewGroup;
    }


    /**
     * Overwrites every live heading with the same message; onClosepoup later puts the per-page
     * text from headingArray back.
     */
    public void setMessageHeader(String message) {
        for (int i = 0; i < textViews.size(); i++) {
            GibsonTextView heading = textViews.get(i);
            heading.setText(message);
        }

    }

    public void position0() {
        Toast.makeText(context, "0", Toast.LENGTH_SHORT).show();
    }

    public void position1() {
        Toast.makeText(context, "1", Toast.LENGTH_SHORT).show();
    }

    public void position2() {
        Toast.makeText(context, "2", Toast.LENGTH_SHORT).show();
    }

    public void position3() {
        Toast.makeText(context, "3", Toast.LENGTH_SHORT).show();
    }

    public void position4() {
        Toast.makeText(context, "4", Toast.LENGTH_SHORT).show();
    }

    /**
     * Restores each collected heading from headingArray at the page position stored in its tag.
     * On any exception the trace is printed and the remaining headings keep their current
     * text.
     */
    public void onClosepoup() {

        try {

            for (int i = 0; i < textViews.size(); i++) {
                GibsonTextView heading = textViews.get(i);
                heading.setText(headingArray[(Integer) heading.getTag(R.id.tut_heading)]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * startY and endY are start and end values of the "y" property. Zero duration makes the view
     * jump straight to endY.
     */
    private void playInitialAnimation(View textView, int startY, int endY) {
        // The animator drives the view's "y" property from startY to endY through the
        // nineoldandroids animation library.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(textView, "y", startY, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(oa1);
        animatorSet.setDuration(0);
        animatorSet.start();
    }

}
