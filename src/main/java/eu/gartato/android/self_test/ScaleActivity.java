/*
 * Shows a five-question self-assessment screen where each question is answered with a slider, then
 * submits the answers as JSON. onCreate fills the shared answer map and picks the slider range
 * before building the views. Each slider writes into that map when released, and the submit row
 * serializes the map and hands it to ProgressTracker while a loading overlay shows. The content
 * container is made visible only in the first post after inflation, when the headings fade and
 * slide in; once they finish, the question rows swing in from the right. On Android 6.0 and later,
 * a scroll-down hint tracks whether the bottom of the list is on screen.
 */
package eu.gartato.android.self_test;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScaleActivity extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd {

    private static final String TAG = ScaleActivity.class.getSimpleName();

    private final int numberOfQuestions = 5;
    private IndicatorSeekBar[] rangeArr;
    private GibsonTextView tvSelectQuestions;
    private ScrollView scrollView;
    private LinearLayout llQ1, llQ2, llQ3, llQ4, llQ5, llSubmit, llScrollTracker;
    private RelativeLayout rlScrollDown;
    private AnimationUtils mAnimationUtils;
    private GibsonTextView tvSubmit;
    /**
     * Answers keyed by question id "1" to "5". onCreate puts 0 for each id, so every question has
     * an entry even if its slider is never touched, and submitting sends 0 for untouched
     * questions.
     */
    private Map<String, Integer> qA = new HashMap<>();
    private String[] questions;
    /**
     * Upper bound for every slider. It drops to 5 in onCreate when the lang string resource reads
     * "da", and must be settled before manageRangeIndicators reads it.
     */
    private int numberOfPoints = 10;
    private GibsonTextView forward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.changeStatusBarColor(this, R.color.app_green);
        // Created before setBaseViewVisibility, because that method registers this activity as its
        // scale-animation listener.
        mAnimationUtils = new AnimationUtils(this);
        // Ids double as map keys and JSON field names; questions[i] belongs to rangeArr[i].
        questions = new String[]{"1", "2", "3", "4", "5"};
        for (int j = 0; j < questions.length; j++) {
            qA.put(questions[j], 0);
        }
        if (getString(R.string.lang).equals("da"))
            numberOfPoints = 5;
        // Header setup runs before initView inflates and wires the question views.
        setBaseViewVisibility();
        initView();
        setCurrentActivity(this);
        firebaseTrackWithScreen("", "track_wellness_questions");
    }


    private void initView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_scale, null, false);
        inflateContent(rootView);
        tvSelectQuestions = (GibsonTextView) rootView.findViewById(R.id.tvSelectQuestions);
        llQ1 = (LinearLayout) rootView.findViewById(R.id.llQuestion1);
        llQ2 = (LinearLayout) rootView.findViewById(R.id.llQuestion2);
        llQ3 = (LinearLayout) rootView.findViewById(R.id.llQuestion3);
        llQ4 = (LinearLayout) rootView.findViewById(R.id.llQuestion4);
        llQ5 = (LinearLayout) rootView.findViewById(R.id.llQuestion5);
        llSubmit = (LinearLayout) rootView.findViewById(R.id.llSubmit);
        llScrollTracker = (LinearLayout) rootView.findViewById(R.id.llScrollTracker);
        rlScrollDown = (RelativeLayout) rootView.findViewById(R.id.rlScrollDown);
        tvSubmit = (GibsonTextView) rootView.findViewById(R.id.tvSubmit);
        forward = (GibsonTextView) rootView.findViewById(R.id.forward);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        // Array order fixes the slider-to-question mapping, so rangeArr[0] answers questions[0],
        // which is "1".
        rangeArr = new IndicatorSeekBar[]{(IndicatorSeekBar) rootView.findViewById(R.id.rangeQ1),
                (IndicatorSeekBar) rootView.findViewById(R.id.rangeQ2),
                (IndicatorSeekBar) rootView.findViewById(R.id.rangeQ3),
                (IndicatorSeekBar) rootView.findViewById(R.id.rangeQ4),
                (IndicatorSeekBar) rootView.findViewById(R.id.rangeQ5),
        };
        manageRangeIndicators();
        // Posted so it runs after the view is attached and laid out, letting the animations use
        // measured sizes; alphas are zeroed before the container is shown, so rows don't flash at
        // full opacity.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                prepareAnimation();
                contentsContainer.setVisibility(View.VISIBLE);
            }
        });
        llSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An analytics failure is caught here so it cannot stop the answers from being
                // sent.
                try {
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("track_wellness_questions_submitted", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BrivaRaApplication.getInstance().logHelper.writeMessage(TAG + ".onClick map size = " + qA.size());
                for (Map.Entry<String, Integer> entry : qA.entrySet()) {
                    BrivaRaApplication.getInstance().logHelper.writeMessage("ServerResponse.doInBackground key  = " + entry.getKey() + " value = " + entry.getValue());
                }
                // The map holds all five ids from onCreate on, so this check passes on every tap.
                if (qA.size() > 0) {
                    sendAnswersToServer();
                }
            }
        });
        handleScrollIfVersionCode_M();
    }

    /**
     * setOnScrollChangeListener exists only from API 23 (M), so older devices hide the hint
     * instead of tracking scroll.
     */
    private void handleScrollIfVersionCode_M() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                rlScrollDown.setVisibility(View.VISIBLE);
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Hide the scroll-down hint once the bottom tracker view is on screen
                        Rect scrollBounds = new Rect();
                        scrollView.getHitRect(scrollBounds);
                        // getLocalVisibleRect returns true as soon as any part of the tracker row
                        // is on screen, so the hint disappears when the bottom edge first appears
                        // and returns when it scrolls off.
                        if (llScrollTracker.getLocalVisibleRect(scrollBounds)) {
                            rlScrollDown.setVisibility(View.GONE);
                        } else {
                            rlScrollDown.setVisibility(View.VISIBLE);
                        }
                    }
                });
                rlScrollDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves focus, or scrolls, one step downward rather than jumping to the
                        // end.
                        scrollView.arrowScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            } else {
                rlScrollDown.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: slider values 3, 0, 7, 2, 5 become a JSON object mapping "1" to 3, "2" to 0 and so
     * on; key order follows the HashMap, not question order.
     */
    private void sendAnswersToServer() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Integer> entry : qA.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            BrivaRaApplication.getInstance().logHelper.writeMessage(TAG + ".Data = " + qA.toString());
            // The overlay is shown before the hand-off; nothing in this class dismisses it, so it
            // is left to the record call or the base activity.
            showLoading(getResources().getColor(R.color.light_grey_35_alpha));
            ProgressTracker.getInstance().enterNewRecord(this, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each slider runs from 0 to numberOfPoints and starts at 0, which gives 0 to 10, or 0 to 5
     * when lang is "da".
     */
    private void manageRangeIndicators() {
        try {
            for (int i = 0; i < rangeArr.length; i++) {
                // Copied into a final local so each listener keeps its own question index.
                final int questionIndex = i;
                rangeArr[i].setMax(numberOfPoints);
                rangeArr[i].setMin(0.0f);
                rangeArr[i].setProgress(0.0f);
                rangeArr[i].setThumbDrawable(getResources().getDrawable(R.drawable.progress_point));

                rangeArr[i].setOnSeekChangeListener(new OnSeekChangeListener() {
                    @Override
                    public void onSeeking(SeekParams seekParams) {
                    }

                    @Override
                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                        // Recorded only on release, so values passed while dragging are ignored; a
                        // later release for the same question overwrites the earlier answer.
                        qA.put(questions[questionIndex], seekBar.getProgress());
                        if (qA.size() > 0) {
                            forward.setVisibility(View.VISIBLE);
                            // Reveals the forward arrow and recolors the submit label once an
                            // answer has been recorded.
                            tvSubmit.setTextColor(getResources().getColor(R.color.five_zero_five_zero_five_zero));

                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Configures the inherited header: navigation icon shown, sidebar, search and menu icons
     * hidden, plus heading and white subheading text.
     */
    private void setBaseViewVisibility() {
        try {
            setNavigationIconVisibility(View.VISIBLE);
            setSideBarVisibility(View.GONE);
            setSearchIconVisibility(View.GONE);
            setMenuIconVisibility(View.GONE);
            setHeadingText(getString(R.string.mental_score));
            setSubHeadingText(getString(R.string.answer_questions));
            setSubHeadingTextColor(res.getColor(android.R.color.white));
            mAnimationUtils.setScaleAnimationEnd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every animated view starts fully transparent so nothing is visible before its animation
     * begins.
     */
    private void prepareAnimation() {
        try {
            if (topFragHeadingTextView != null)
                topFragHeadingTextView.setAlpha(0f);
            if (subHeadingFrame != null)
                subHeadingFrame.setAlpha(0f);
            tvSelectQuestions.setAlpha(0f);
            llQ1.setAlpha(0f);
            llQ2.setAlpha(0f);
            llQ3.setAlpha(0f);
            llQ4.setAlpha(0f);
            llQ5.setAlpha(0f);
            llSubmit.setAlpha(0f);
            // Only the first set returned for each view is used. The heading slides in over 400 ms
            // and the subheading over 300 ms after a 200 ms delay, so the two overlap.
            AnimatorSet topHeadingAnim = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
            topHeadingAnim.setDuration(400);
            AnimatorSet subHeadingAnim = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
            subHeadingAnim.setDuration(300);
            subHeadingAnim.setStartDelay(200);
            AnimatorSet[] animatorSets = new AnimatorSet[]{topHeadingAnim, subHeadingAnim};
            mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // The container's first child is made visible before the rows swing in,
                        // otherwise they would animate inside a hidden parent.
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        mAnimationUtils.playAnimations(mAnimationUtils.swingViewsFromRight(contentsContainer, tvSelectQuestions, llQ1, llQ2
                                , llQ3, llQ4, llQ5, llSubmit), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps the views reported at the end of a scale animation in the inherited views field.
     */
    @Override
    public void onScaleAnimationEnd(View[] views) {
        this.views = views;
    }
}
