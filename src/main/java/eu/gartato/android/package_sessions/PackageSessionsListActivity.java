/*
 * Shows the sessions of a chosen package as an animated list with an overall listen-progress bar,
 * and opens a session's details when a row is tapped. onCreate reads the Intent extras, loads the
 * sessions from the database in question2session order and builds the views; the list adapter is
 * only created once the heading slide-in animation ends. onResume recomputes per-session listen
 * counts, which the adapter reads through the public listenCount field, and resizes the completed
 * part of the bar. A tap starts a scale-out animation and records the position;
 * onScaleAnimationEnd then launches SessionDetailsActivity, and onActivityResult restores the
 * scaled views or finishes with a home result.
 */
package eu.gartato.android.package_sessions;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.downloader.DownloadSession;
import eu.gartato.android.listviewanimations.appearence.SwingRightInAnimationAdapter;
import eu.gartato.android.listviewanimations.core.AnimationsAdapter;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PackageSessionsListActivity extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd {
    ListView sessionsListView;
    GibsonTextView noResultTv, tvTotalSessionsLeft;
    LinearLayout resultTileLayout;
    View listViewItem;
    AnimationUtils mAnimationUtils;
    ArrayList<SessionData> sessionDataArrayList;
    private String[] sessionIdArray;
    private DownloadSession mDownloadSession;
    private String categoryName = "", categoryPhrase = "";
    private String quetionPhrase = "";
    private String type = "";
    private String questionText = "";
    private String questionID = "";
    private RelativeLayout rlProgressBar, rlProgressCompleted, rlProgress;
    /**
     * Taken from the extras and turned into UtilityFunctions.sIsMySessionOpened each time a
     * session is opened.
     */
    boolean needToShowCount = false;
    /**
     * Row index recorded by onListItemClick and read by onScaleAnimationEnd; stays -1 until the
     * first tap.
     */
    int position = -1;
    /**
     * Blocks a second tap from starting another transition while the scale-out runs;
     * onScaleAnimationEnd clears it.
     */
    boolean isListClicked = false;
    /**
     * Measured width of the progress bar in pixels; 0 means it has not been measured yet, so
     * setProgress waits for layout.
     */
    int maxWidth = 0;
    private PackageSessionListAdapter packageSessionListAdapter;
    /**
     * Sum of the uncapped listen counts of all sessions, used for the bar width.
     */
    int totalListenCount = 0;
    /**
     * One entry per session in sessionDataArrayList order, each capped at 10; public because
     * PackageSessionListAdapter reads it by row position.
     */
    public ArrayList<Integer> listenCount = new ArrayList<>();
    /**
     * Sum of the capped counts, used for the sessions-left text.
     */
    int total_count = 0;


    private ArrayList<Question2Session> question2SessionArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAnimationUtils = new AnimationUtils(this);
        mAnimationUtils.setScaleAnimationEnd(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            parseBundle(bundle);
        // setProgress reads listen counts through this object, so it must exist before onResume
        // runs.
        mDownloadSession = new DownloadSession(PackageSessionsListActivity.this, true);
        initView();

        sessionsListView.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {
                // Any tap marks the help popup as no longer needed, including a tap that the guard
                // below ignores.
                CommonHelper.QUESTION_SCREEN_POPUP=true;
                if(!isListClicked){
                    isListClicked = true;
                    onListItemClick(p,v,position,id);
                }
            }
        });
        // After 30 seconds, the help dialog is offered only if no row was tapped and the popup has
        // not already been shown for this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!CommonHelper.QUESTION_SCREEN_POPUP && !SessionManager.isIntercomPopupShownForQuestionScreen(PackageSessionsListActivity.this)) {
                    CrispHelper.getInstance().showIntercomDialog(PackageSessionsListActivity.this,getString(R.string.need_any_help), "question");

                }

            }
        },30000);
    }

    private void parseBundle(Bundle bundle) {
        try {
            // Missing string extras come back as null. Only categoryName and type are replaced
            // with empty strings; the others may stay null.
            categoryName = bundle.getString("categoryname");
            categoryPhrase = bundle.getString("categoryphrase");
            questionText = bundle.getString("question1");
            questionID = bundle.getString("question1id");
            needToShowCount = bundle.getBoolean("needToShowCount", false);
            quetionPhrase = bundle.getString("phrase");
            type = bundle.getString("type");
            if (categoryName == null) categoryName = "";
            if (type == null) type = "";

            System.out.println("PackageSessionsListActivity.parseBundle"+questionText);
            // Sorts the session links by ascending question2sessionOrder before their ids are
            // collected. If this extra is absent, sorting null throws, the catch swallows it and
            // sessionDataArrayList stays null. That later gives an empty list and zero sessions
            // left.
            question2SessionArrayList = (ArrayList<Question2Session>) bundle.getSerializable("question2session");
            Collections.sort(question2SessionArrayList, new Comparator<Question2Session>() {
                @Override
                public int compare(Question2Session lhs, Question2Session rhs) {
                    return Integer.valueOf(lhs.getQuestion2sessionOrder()).compareTo(Integer.valueOf(rhs.getQuestion2sessionOrder()));
                }
            });
            loadSessionDataFromDb();
        } catch (Exception e) {

        }
    }

    /**
     * Collects the session ids in sorted link order and fetches their SessionData in one query,
     * opening the database before it and closing it after.
     */
    private void loadSessionDataFromDb() {
        sessionIdArray = new String[question2SessionArrayList.size()];
        int index = 0;
        for (Question2Session question2Session : question2SessionArrayList) {
            sessionIdArray[index] = question2Session.getSessionId();
            index++;
        }
        DataBaseAccess dataBaseAccess = new DataBaseAccess(this);
        dataBaseAccess.openDataBase();
        sessionDataArrayList = dataBaseAccess.getSessionByArrayOfSessionId(sessionIdArray);
        dataBaseAccess.closeDataBase();

    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_package_sessions_list, null, false);
        resultTileLayout = (LinearLayout) view.findViewById(R.id.results_title_layout);
        noResultTv = (GibsonTextView) view.findViewById(R.id.no_results_tv);
        tvTotalSessionsLeft = (GibsonTextView) view.findViewById(R.id.tvTotalSessionsLeft);
        sessionsListView = (ListView) view.findViewById(R.id.search_list);
        rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);
        rlProgressBar = (RelativeLayout) view.findViewById(R.id.rlProgressBar);
        rlProgressCompleted = (RelativeLayout) view.findViewById(R.id.rlProgressCompleted);
        resultTileLayout.setVisibility(View.GONE);
        noResultTv.setVisibility(View.GONE);
        inflateContent(view);
        setSideBarVisibility(View.GONE);
        showSupportChatIcon();
        // The heading and subheading start invisible so that the posted animation can bring them
        // in.
        topFragHeadingTextView.setAlpha(0);
        subHeadingFrame.setAlpha(0);
        // Headings are only set when a category name came in. The subheading uses categoryPhrase
        // when it is present, and the question phrase otherwise.
        if (!categoryName.isEmpty()) {
            setHeadingText(questionText);
            if (categoryPhrase != null)
                setSubHeadingText(categoryPhrase);
            else if (sessionDataArrayList != null && sessionDataArrayList.size() > 1) {
                setSubHeadingText(quetionPhrase);
            } else {
                setSubHeadingText(quetionPhrase);
            }
        }


        // Posted so that it runs once the content view is attached. The heading slides in over 400
        // ms and the subheading over 300 ms, starting 200 ms later.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (topFragHeadingTextView != null)
                    topFragHeadingTextView.setAlpha(0);
                if (subHeadingFrame != null)
                    subHeadingFrame.setAlpha(0);
                rlProgress.setAlpha(0);
                AnimatorSet animators = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                animators.setDuration(400);
                AnimatorSet animators2 = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                animators2.setDuration(300);
                animators2.setStartDelay(200);


                AnimatorSet[] animators1st = {animators, animators2};
                mAnimationUtils.playAnimations(animators1st, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Once both heading animations end, the content swings in from the right
                        // together with the progress row, and only then is the list adapter
                        // created, so rows appear after the headings are in place.
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        mAnimationUtils.playAnimations(mAnimationUtils.swingViewsFromRight(contentsContainer,rlProgress), 100);

                        contentsContainer.setVisibility(View.VISIBLE);
                        resultTileLayout.setVisibility(View.GONE);
                        noResultTv.setVisibility(View.GONE);
                        sessionsListView.setVisibility(View.VISIBLE);

                        onContentsAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }, 200, true);

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        setProgress();
    }

    /**
     * Recomputes the listen figures from mDownloadSession on every resume, so counts changed on
     * the details screen show up on return. Example: three sessions listened 4, 12 and 0 times
     * give listenCount [4, 10, 0], totalListenCount 16, totalListens 30 and total_count 14, so the
     * text shows 16 sessions left.
     */
    private void setProgress() {
        try {
            totalListenCount = 0;
            total_count=0;
            listenCount.clear();
            if (sessionDataArrayList != null) {
                for (int i = 0; i < sessionDataArrayList.size(); i++) {
                    int count = mDownloadSession.getSessionListenCount(sessionDataArrayList.get(i).getSessionId());
                   // Each session counts at most 10 in listenCount, but the uncapped count goes
                   // into totalListenCount.
                   listenCount.add(count >= 10 ? 10 : count);
                    totalListenCount += count;
                }
            }
           // Ten listens per session make up the full target.
           int totalListens = listenCount.size() * 10;
            if(listenCount!=null && listenCount.size()>0){
                for(int i=0;i<listenCount.size();i++){
                    total_count += listenCount.get(i);
                }
            }

            // Width of the completed bar, capped at the full bar width; wraps content when nothing is completed
            if (maxWidth == 0) {
                // The bar has no width before its first layout, so the computation waits for a
                // global layout. The listener removes itself so it runs once, and it stores the
                // width for later resumes.
                rlProgressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rlProgressBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        maxWidth = rlProgressBar.getMeasuredWidth();
                        // The integer division happens first: with maxWidth 1000 and totalListens
                        // 30 the step is 33 px, so 16 listens give 528 px. A result above maxWidth
                        // is clamped to it, and 0 falls back to WRAP_CONTENT.
                        int progress1 = totalListens == 0 ? 0 : ( maxWidth / (totalListens)) * totalListenCount;
                        int progress = progress1 != 0 ? progress1 > maxWidth ? maxWidth : progress1 : ViewGroup.LayoutParams.WRAP_CONTENT;
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(progress, ViewGroup.LayoutParams.MATCH_PARENT);
                        rlProgressCompleted.setLayoutParams(layoutParams1);
                    }
                });
            } else {
                // Same formula as in the layout listener, using the stored width.
                int progress1 = totalListens == 0 ? 0 : ( maxWidth / (totalListens)) * totalListenCount;
                int progress = progress1 != 0 ? progress1 > maxWidth ? maxWidth : progress1 : ViewGroup.LayoutParams.WRAP_CONTENT;
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(progress, ViewGroup.LayoutParams.MATCH_PARENT);
                rlProgressCompleted.setLayoutParams(layoutParams1);
            }
            // The adapter stays null until the opening animation has ended; after that, each
            // resume redraws the rows with the new counts.
            if(packageSessionListAdapter!=null)
                packageSessionListAdapter.notifyDataSetChanged();
            tvTotalSessionsLeft.setText(String.format(getString(R.string.sessions_left),(totalListens - total_count)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the heading animation's end; builds the list from the loaded sessions.
     */
    protected void onContentsAnimationEnd() {

        setListView(sessionDataArrayList);

    }

    protected void setListView(ArrayList<SessionData> arrayList) {
        // A null session list becomes an empty one so the adapter's size and index calls have a
        // list to work on. The adapter is wrapped so rows swing in from the right.
        packageSessionListAdapter = new PackageSessionListAdapter(this, (arrayList == null) ? new ArrayList<SessionData>() : arrayList);
        AnimationsAdapter swingInAdapter = new SwingRightInAnimationAdapter(packageSessionListAdapter);
        setListView(swingInAdapter);
    }

    protected void setListView(AnimationsAdapter listAdapter) {

        // The animation adapter is handed the ListView before it is set as that ListView's
        // adapter.
        listAdapter.setAbsListView(sessionsListView);
        sessionsListView.setAdapter(listAdapter);
    }

    /**
     * Invoked through AnimationUtils when the scale-out started in onListItemClick ends. It allows
     * taps again and keeps the scaled views so that onActivityResult can restore them.
     */
    @Override
    public void onScaleAnimationEnd(View[] views) {
        isListClicked = false;
        this.views = views;
        String sessionId = sessionDataArrayList.get(position).getSessionId();
        // The details screen receives a one-entry link list that holds only the tapped session's
        // id.
        ArrayList<Question2Session> question2SessionArrayList = new ArrayList<>();
        Question2Session question2Session = new Question2Session();
        question2Session.setSessionId(sessionId);
        question2SessionArrayList.add(question2Session);

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from PackageSessionsListActivity");
        Intent intent = new Intent(PackageSessionsListActivity.this, SessionDetailsActivity.class);
        if (needToShowCount) {
            UtilityFunctions.sIsMySessionOpened = true;
        } else {
            UtilityFunctions.sIsMySessionOpened = false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("type", "Package");
        bundle.putString("question1", questionText);
        bundle.putString("question1id", questionID);
        bundle.putSerializable("question2session", question2SessionArrayList);

        intent.putExtras(bundle);
        // Request code 3 is the code that onActivityResult checks together with RESULT_OK.
        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);
    }

    protected void onListItemClick(AdapterView<?> l, View v, int position, long id) {
        // Heading and subheading are scaled with factors 1.0 and 1.0, and the content with 1.0 and
        // 0.9. The two maps are grouped under keys 0 and 1 for activityChangeScaleAnimation.
        Map map = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
        Map map00 = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentWithSideBar);
        Map animators = new HashMap<>();
        animators.put(0, map);
        animators.put(1, map00);
        mAnimationUtils.activityChangeScaleAnimation(animators);

        listViewItem = v;
        // The tapped row stays grey until onActivityResult sets it back to white.
        v.setBackgroundColor(res.getColor(R.color.light_grey));
        // Stored after the animation has started; onScaleAnimationEnd reads it when the animation
        // completes.
        this.position = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 800, or request 3 returning OK, with a true home extra passes the home flag back
        // to this screen's caller and finishes this screen.
        if (requestCode == 800 || (requestCode == 3 && resultCode == RESULT_OK)) {
            if (data != null) {
                if (data.getBooleanExtra("home", false)) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("home", true);
                    setResult(RESULT_OK, intent1);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        }

        // Runs for every result, so however the details screen returns, the scaled views go back
        // to full size and opacity.
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].setScaleX(1.0f);
                views[i].setScaleY(1.0f);
                views[i].setAlpha(1.0f);
            }
            if (listViewItem != null)
                listViewItem.setBackgroundColor(res.getColor(android.R.color.white));
        }
    }


    @Override
    public void onBackPressed() {
        // Replaces the default transition with a fade in and a slide out to the right; finish is
        // called after super.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
        finish();
    }
}
