/*
 * Lists the question entries passed in the intent extras, sorted by question order, under an
 * animated header, and opens the next screen for the tapped entry. onCreate runs parseBundle and
 * then initViews, whose entrance animation fills the list when its last step starts. A tap
 * highlights the row, stores its index in position and starts a scale-out animation.
 * onScaleAnimationEnd, the callback registered with mAnimationUtils, then uses position to choose
 * the next activity. Every next screen is started with request code 1, and onActivityResult either
 * passes a home request back down the stack or restores the scaled views.
 */
package eu.gartato.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.adapter.Question1Adapter;
import eu.gartato.android.data.Question1Data;
import eu.gartato.android.data.Question2Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.listviewanimations.appearence.SwingRightInAnimationAdapter;
import eu.gartato.android.listviewanimations.core.AnimationsAdapter;
import eu.gartato.android.package_sessions.PackageSessionsListActivity;
import eu.gartato.android.session.SessionsListActivity;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses such as Question2Screen override parseBundle, initViews, onContentsAnimationEnd,
 * setListView and onScaleAnimationEnd, and keep the tap guard, animations and result handling
 * defined here.
 */
public class Question1Screen extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd {

    /**
     * Sorted by question order in parseBundle. The adapter is built from this same list, so a row
     * index is also an index into this list.
     */
    private ArrayList<Question1Data> question1DataArrayList;
    private ListView question1List;
    /**
     * Heading and side-bar text come from categoryName in upper case, and the sub-heading from
     * categoryPhrase. Either one becomes null when its extra is missing, and initViews then shows
     * an empty string.
     */
    protected String categoryPhrase = "";
    protected String categoryName = "";
    /**
     * Read from the isPackageSessions extra; it selects package-session targets in
     * onScaleAnimationEnd and goToSessionListScreen.
     */
    private boolean isPackageSession = false;
    /**
     * Index of the last tapped row. onListItemClick sets it and onScaleAnimationEnd reads it.
     */
    protected int position = 0;
    /**
     * The tapped row. It is painted grey on tap and set back to white on return, or when no new
     * screen opens.
     */
    protected View listViewItem;
    /**
     * Prompt above the list. It stays invisible until its swing animation starts after the header
     * animations.
     */
    LinearLayout plsSelectLayout;
    /**
     * Blocks further taps while a transition is pending; onScaleAnimationEnd clears it at its
     * start.
     */
    boolean isListClicked = false;
    AnimationUtils mAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initViews, because the runnable that initViews posts builds the
        // entrance animations with it.
        mAnimationUtils = new AnimationUtils(this);
        // With no extras, parseBundle is skipped: the category texts stay empty and the question
        // list is never set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            parseBundle(bundle);
        initViews();
        firebaseTrackWithScreen("", "question_1");
        // Registers this activity, so the scale-out started in onListItemClick ends in
        // onScaleAnimationEnd.
        mAnimationUtils.setScaleAnimationEnd(this);

        question1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View listViewItem, final int position, final long id) {
                // Records that the user has tapped, which stops the delayed help dialog below from
                // appearing. The flag is a static on CommonHelper, so it is not tied to this
                // instance.
                CommonHelper.QUESTION_SCREEN_POPUP = true;

                // Only the first tap is handled until onScaleAnimationEnd clears isListClicked. A
                // quick second tap on another row is ignored, so it cannot overwrite position.
                if (!Question1Screen.this.isListClicked) {
                    Question1Screen.this.isListClicked = true;
                    Question1Screen.this.onListItemClick(parent, listViewItem, position, id);
                }
            }
        });
        // After 30000 ms (30 seconds) a help dialog with the need_any_help text is shown, but only
        // if no row has been tapped and SessionManager says it has not yet been shown for this
        // screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CommonHelper.QUESTION_SCREEN_POPUP && !SessionManager.isIntercomPopupShownForQuestionScreen(Question1Screen.this)) {
                    CrispHelper.getInstance().showIntercomDialog(Question1Screen.this, getString(R.string.need_any_help), "question");
                }
            }
        }, 30000);
    }

    protected void initViews() {
        // Inflated without a parent and handed to inflateContent; the list and the prompt are then
        // looked up inside it.
        final View rootView = getLayoutInflater().inflate(R.layout.activity_question1_screen, null, false);
        // Any exception during setup is printed and swallowed. A failure here leaves later fields
        // such as question1List unset instead of stopping the activity.
        try {
            inflateContent(rootView);
            setHeadingText(categoryName != null ? categoryName.toUpperCase() : "");
            setSubHeadingText(categoryPhrase != null ? categoryPhrase : "");
            setSideBarText(categoryName != null ? categoryName.toUpperCase() : "");
            // The side-bar text is set but kept invisible, and the navigation icon is hidden
            // below; Question2Screen makes the icon visible again.
            setSideBarVisibility(View.INVISIBLE);
            setMenuOnClick();
            setSearchOnClick();
            setBackOnClick();

            question1List = (ListView) rootView.findViewById(R.id.question_1_list);
            plsSelectLayout = (LinearLayout) rootView.findViewById(R.id.pls_select_layout);

            contentsContainer.setVisibility(View.VISIBLE);
            setNavigationIconVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*Animations - start*/
        rootView.post(new Runnable() {
            @Override
            public void run() {
                // SET DEFAULTS
                topFragHeadingTextView.setAlpha(0);
                subHeadingFrame.setAlpha(0);
                // Heading, sub-heading and prompt start hidden so the animations can reveal them.
                // The prompt stays invisible until its own swing starts.
                plsSelectLayout.setVisibility(View.INVISIBLE);
                // ANIMATION - 1
                AnimatorSet headingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                // Timing: the heading runs for 400 ms, and the sub-heading runs for 300 ms after a
                // 200 ms start delay, so it ends 500 ms after its own start.
                headingSet.setDuration(400);

                //ANIMATION - 2
                AnimatorSet subHeadingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                subHeadingSet.setDuration(300);
                subHeadingSet.setStartDelay(200);

                //ANIMATION - 3
                AnimatorSet sideBarSet = new AnimatorSet();
                sideBarSet.setDuration(300);
                sideBarSet.playTogether(mAnimationUtils.translateX(0, 0, sideBarContainer),
                        mAnimationUtils.scale(0.9f, 1.0f, contentWithSideBar));
                mAnimationUtils.playAnimations(new AnimatorSet[]{headingSet, subHeadingSet, sideBarSet}, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The container's first child is made visible as soon as the sequence
                        // starts, so the animated views are seen from their start values.
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The first argument is a third of the container width, using integer
                        // division: 900 px gives 300, and 1000 px gives 333.
                        AnimatorSet plsSelectSet = mAnimationUtils.swingViewsFromRight(contentsContainer.getWidth() / 3, 0, plsSelectLayout);
                        plsSelectSet.setDuration(300);
                        mAnimationUtils.playAnimations(new AnimatorSet[]{plsSelectSet}, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                plsSelectLayout.setVisibility(View.VISIBLE);
                                // The list is filled as the prompt begins to appear, which is the
                                // last step of the entrance. Subclasses supply their own list by
                                // overriding onContentsAnimationEnd.
                                onContentsAnimationEnd();
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }, 0, false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 0, true);
            }
        });
    }

    private void animateViews() {
        AnimationUtils animationUtils = new AnimationUtils(this);
        AnimatorSet[] headingSet = animationUtils.getSlideDownWithAlphaAnimatorSets(10.0f, topFragHeadingTextView);
        AnimatorSet[] subHeadingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(10.0f, subHeadingFrame);
    }

    protected void parseBundle(Bundle bundle) {
        isPackageSession = bundle.getBoolean("isPackageSessions", false);
        categoryName = bundle.getString("categoryname");
        categoryPhrase = bundle.getString("categoryphrase");
        question1DataArrayList = (ArrayList<Question1Data>) bundle.getSerializable("question1");
        // Sorts ascending by question order, compared as Integer values, so 10 sorts after 9. For
        // example, orders 3, 1, 2 become 1, 2, 3. Collections.sort is stable, so equal orders keep
        // their incoming order.
        Collections.sort(question1DataArrayList, new Comparator<Question1Data>() {
            @Override
            public int compare(Question1Data o1, Question1Data o2) {
                return Integer.valueOf(o1.getQuestionOrder()).compareTo(Integer.valueOf(o2.getQuestionOrder()));
            }
        });
        // Only this parseBundle schedules the navigation icon animation. Question2Screen overrides
        // parseBundle without calling super and shows the icon in its initViews instead.
        showNavigationIconWithDelayAnimation(400);
    }

    /**
     * Wraps the row adapter in SwingRightInAnimationAdapter. Subclasses override this to swap the
     * row adapter and reuse the two-step setup below.
     */
    protected void setListView(ArrayList<?> arrayList) {
        SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(new Question1Adapter(this, arrayList));
        setListView(swingRightInAnimationAdapter);
    }

    protected void setListView(AnimationsAdapter animationsAdapter) {
        // The animations adapter is given the list view it drives before it is installed as that
        // list's adapter.
        animationsAdapter.setAbsListView(question1List);
        question1List.setAdapter(animationsAdapter);
    }

    /**
     * All three launchers use request code 1 and no transition animation. They store the
     * scaled-out views so onActivityResult can restore them on return.
     */
    private void goToQuestion2Screen(Bundle bundle, View... views) {
        Intent intent = new Intent(Question1Screen.this, Question2Screen.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;
    }

    private void goToSessionDetailScreen(Bundle bundle, View... views) {
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from Question1Screen");
        Intent intent = new Intent(Question1Screen.this, SessionDetailsActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;
    }

    private void goToSessionListScreen(Bundle bundle, View... views) {
        // isPackageSession decides between the package session list and the plain session list.
        Intent intent = new Intent(Question1Screen.this, isPackageSession ? PackageSessionsListActivity.class : SessionsListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
        this.views = views;
    }

    /**
     * Called once the entrance animation reaches the prompt. It fills the list from the sorted
     * questions and prints the list's size.
     */
    protected void onContentsAnimationEnd() {
        setListView(question1DataArrayList);
        System.out.println("first screen = " + question1DataArrayList.size());
    }

    @Override
    public void onScaleAnimationEnd(View[] views) {
        // Both modes reset isListClicked first and read the entry at position. With exactly one
        // answer they skip the second question screen. Otherwise both open Question2Screen, and
        // package mode also logs a question_1_selected event.
        if (isPackageSession) {
            isListClicked = false;
            Bundle bundle = new Bundle();
            // position is the adapter row index, which matches this list because the adapter was
            // built from it after sorting.
            Question1Data question1Data = question1DataArrayList.get(position);
            if (question1Data != null) {
                // A null answer list, or one with 0 or with 2 or more answers, takes the else
                // branch to Question2Screen.
                if (question1Data.getQuestion2DataArrayList() != null && question1Data.getQuestion2DataArrayList().size() == 1) {
                    bundle.putString("categoryname", categoryName);
                    // The single answer is cast to Question2Data to reach its session list.
                    ArrayList<Question2Session> question2SessionArrayList = ((Question2Data) question1Data.getQuestion2DataArrayList().get(0)).getQuestion2SessionArrayList();

                    bundle.putSerializable("question2session", question2SessionArrayList);
                    // Package screens also receive the question text, id and phrase, plus the
                    // whole Question1Data, with needToShowCount false.
                    bundle.putString("question1", question1DataArrayList.get(position).getQuestionText());
                    bundle.putString("question1id", question1DataArrayList.get(position).getQuestion1Id());
                    bundle.putSerializable("question1list", question1DataArrayList.get(position));
                    bundle.putString("phrase", question1DataArrayList.get(position).getQuestion1Phrase());
                    bundle.putBoolean("needToShowCount", false);

                    // In package mode only an answer with more than one session opens the package
                    // list; with 0 or 1 session no screen is started and the scaled-out views are restored.
                    if (question2SessionArrayList.size() > 1) {
                        Intent intent = new Intent(Question1Screen.this, PackageSessionsListActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(0, 0);
                        this.views = views;
                    } else {
                        if (views != null) {
                            for (View v : views) {
                                v.setScaleX(1);
                                v.setScaleY(1);
                                v.setAlpha(1);
                            }
                        }
                        // The grey tap highlight is cleared here too, because no onActivityResult
                        // will follow to do it.
                        if (listViewItem != null)
                            listViewItem.setBackgroundColor(res.getColor(android.R.color.white));
                    }
                } else {
                    // An analytics failure is printed and ignored, so navigation to
                    // Question2Screen still happens.
                    try {
                        Bundle firebaseBundle = new Bundle();
                        firebaseBundle.putString("question", question1DataArrayList.get(position).getQuestionText());
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("question_1_selected", firebaseBundle);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // isPackageSessions is passed on so that Question2Screen also picks package
                    // targets.
                    bundle.putBoolean("isPackageSessions", isPackageSession);
                    bundle.putString("categoryname", categoryName);
                    bundle.putString("question1phrase", question1Data.getQuestion1Phrase());
                    bundle.putSerializable("question2", question1Data.getQuestion2DataArrayList());
                    goToQuestion2Screen(bundle, views);
                }
            }
        } else {
            isListClicked = false;
            Bundle bundle = new Bundle();
            Question1Data question1Data = question1DataArrayList.get(position);
            if (question1Data != null) {
                if (question1Data.getQuestion2DataArrayList() != null && question1Data.getQuestion2DataArrayList().size() == 1) {
                    bundle.putString("categoryname", categoryName);
                    ArrayList<Question2Session> question2SessionArrayList = ((Question2Data) question1Data.getQuestion2DataArrayList().get(0)).getQuestion2SessionArrayList();

                    bundle.putSerializable("question2session", question2SessionArrayList);

                    // Example: one answer with 3 sessions opens the session list, while one answer
                    // with 1 or 0 sessions opens the detail screen.
                    if (question2SessionArrayList.size() > 1) {
                        goToSessionListScreen(bundle, views);
                    } else {
                        goToSessionDetailScreen(bundle, views);
                    }
                } else {
                    bundle.putBoolean("isPackageSessions", isPackageSession);
                    bundle.putString("categoryname", categoryName);
                    bundle.putString("question1phrase", question1Data.getQuestion1Phrase());
                    bundle.putSerializable("question2", question1Data.getQuestion2DataArrayList());
                    goToQuestion2Screen(bundle, views);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1, used by every screen this class starts, counts for any result code;
        // request code 800 counts only with RESULT_OK.
        if (requestCode == 1 || (requestCode == 800 && resultCode == RESULT_OK)) {
            // A true home extra is forwarded by finishing with the same extra, so the screen below
            // receives it as well.
            if (data != null && data.getBooleanExtra("home", false)) {
                Intent intent = new Intent();
                intent.putExtra("home", true);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }
        // Whatever the result, the tapped row goes back to white, and each stored view returns to
        // scale 1 and alpha 1.
        if (listViewItem != null)
            listViewItem.setBackgroundColor(res.getColor(android.R.color.white));
        if (views != null) {
            View v;
            for (int i = 0; i < views.length; i++) {
                v = views[i];
                v.setScaleX(1);
                v.setScaleY(1);
                v.setAlpha(1);
            }

            if (listViewItem != null)
                listViewItem.setBackgroundColor(res.getColor(android.R.color.white));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The previous screen fades in while this one slides out to the right.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
    }

    /**
     * Starts the leave animation. The heading and sub-heading form group 0 and the side-bar
     * content forms group 1 in the map passed to activityChangeScaleAnimation.
     */
    protected void onListItemClick(final AdapterView<?> parent, final View listViewItem, final int position, final long id) {
        Map<String, Animator> animatorMap1 = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
        Map<String, Animator> animatorMap2 = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentWithSideBar);

        Map<Integer, Map> animatorSet = new HashMap<Integer, Map>();
        animatorSet.put(0, animatorMap1);
        animatorSet.put(1, animatorMap2);
        mAnimationUtils.activityChangeScaleAnimation(animatorSet);
        // The row and its index are kept for onScaleAnimationEnd and onActivityResult. The grey
        // colour marks the chosen row until it is reset to white.
        this.listViewItem = listViewItem;
        listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
