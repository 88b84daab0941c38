/*
 * Shows the sessions whose ids arrive in the launching intent, loads their data from the local
 * database, and opens the detail screen for a tapped row once a scale-out animation ends. onCreate
 * reads the extras, which also loads the list, before initView. initView needs the list size for
 * the subheading, slides the headings in, and attaches the adapter only after that animation. A
 * tap stores the row position and starts the animation. onScaleAnimationEnd, called back by
 * AnimationUtils, uses that position to launch the details screen with request code 3.
 * onActivityResult then restores the animated views and the row color.
 */
package eu.gartato.android.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.listviewanimations.appearence.SwingRightInAnimationAdapter;
import eu.gartato.android.listviewanimations.core.AnimationsAdapter;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SessionsListActivity extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd
{

    /**
     * The empty-string defaults let initView call isEmpty when no extras were passed;
     * categoryPhrase may still become null in parseBundle.
     */
    private String categoryName = "";
    private String categoryPhrase = "";
    private String type = "";
    LinearLayout resultTileLayout;
    GibsonTextView noResultTv;
    ListView sessionsListView;
    private ArrayList<Question2Session> question2SessionArrayList;
    private String[] sessionIdArray;
    ArrayList<SessionData> sessionDataArrayList;
    /**
     * Stays -1 until a row is tapped; onScaleAnimationEnd uses it as an index into
     * sessionDataArrayList.
     */
    int position = -1;
    AnimationUtils mAnimationUtils;
    View listViewItem;
    /**
     * Set on the first tap and cleared in onScaleAnimationEnd, so further taps during the
     * animation are ignored.
     */
    boolean isListClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mAnimationUtils = new AnimationUtils(this);
        mAnimationUtils.setScaleAnimationEnd(this);
        firebaseTrackWithScreen("","list_all_sessions");

        // Without extras, sessionDataArrayList stays null and the screen shows an empty list.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            parseBundle(bundle);
        }
        // initView must run after parseBundle, because it reads categoryName, categoryPhrase and
        // the loaded list size.
        initView();

        sessionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if(!isListClicked) {
                    isListClicked = true;
                    onListItemClick(parent, view, position, id);
                }

            }
        });

    }

    private void parseBundle(Bundle bundle)
    {
        try
        {
            // Missing keys give null: the name and type are reset to "", but the phrase is left
            // null so that initView can fall back to a default subheading.
            categoryName = bundle.getString("categoryname");
            categoryPhrase = bundle.getString("categoryphrase");
            type = bundle.getString("type");
            if (categoryName == null)
            {
                categoryName = "";
            }
            if (type == null)
            {
                type = "";
            }
            // Any exception from this cast or from the database load is caught below and ignored,
            // leaving sessionDataArrayList null.
            question2SessionArrayList = (ArrayList<Question2Session>) bundle.getSerializable("question2session");
            loadSessionDataFromDb();
        }
        catch (Exception ignore)
        {
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            // Each resume builds a new adapter, which replays the swing-in. On first start this
            // runs before the heading animation ends, and onContentsAnimationEnd sets the adapter
            // again afterward.
            if(sessionDataArrayList != null)
                setListView(sessionDataArrayList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadSessionDataFromDb()
    {
        // The ids are copied in list order, so three Question2Session entries give a three-slot
        // array; a null list throws here and parseBundle catches it.
        sessionIdArray = new String[question2SessionArrayList.size()];
        int index = 0;
        for (Question2Session item : question2SessionArrayList)
        {
            sessionIdArray[index] = item.getSessionId();
            index++;
        }

        DataBaseAccess myDbHelper = new DataBaseAccess(this);
        //Open the database
        myDbHelper.openDataBase();
        // The returned list's order is what tapped positions are later matched against in
        // onScaleAnimationEnd.
        sessionDataArrayList = myDbHelper.getSessionByArrayOfSessionId(sessionIdArray);
        myDbHelper.closeDataBase();
    }

    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent and handed to inflateContent, which places it in
        // the base activity's content area.
        View mainContentView = inflater.inflate(R.layout.search_list_activity, null, false);
        resultTileLayout = (LinearLayout) mainContentView.findViewById(R.id.results_title_layout);
        noResultTv = (GibsonTextView) mainContentView.findViewById(R.id.no_results_tv);
        sessionsListView=(ListView)mainContentView.findViewById(R.id.search_list);
        // The title row and no-results text stay hidden, and the headings start fully transparent
        // so that the slide-down animation can fade them in.
        resultTileLayout.setVisibility(View.GONE);
        noResultTv.setVisibility(View.GONE);

        inflateContent(mainContentView);
        setSideBarVisibility(View.GONE);

        topFragHeadingTextView.setAlpha(0);
        subHeadingFrame.setAlpha(0);

        // With no category name, the headings are left as the base activity set them. Otherwise an
        // explicit phrase wins; if there is none, two or more sessions give the plural string and
        // one, zero or none give the singular.
        if (!categoryName.isEmpty())
        {
            setHeadingText(categoryName.toUpperCase());
            if (categoryPhrase != null)
            {
                setSubHeadingText(categoryPhrase);
            }
            else if(sessionDataArrayList != null && sessionDataArrayList.size()>1){
                setSubHeadingText(getResources().getString(R.string.recommended_treatments));
            }else {
                setSubHeadingText(getResources().getString(R.string.recommended_treatment));
            }
        }

        // post defers building the animators to a later pass of the UI thread, after the content
        // view has been attached.
        mainContentView.post(new Runnable()
        {
            @Override
            public void run()
            {
                AnimatorSet topHeadingAnimatorSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(.2f, topFragHeadingTextView)[0];
                // The heading runs for 400 ms, and the subheading runs for 300 ms after a 200 ms
                // delay, so the subheading finishes last, at 500 ms.
                topHeadingAnimatorSet.setDuration(400);

                AnimatorSet subHeadingAnimatorSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                subHeadingAnimatorSet.setDuration(300);
                subHeadingAnimatorSet.setStartDelay(200);
                AnimatorSet[] animatorSets = new AnimatorSet[]{topHeadingAnimatorSet, subHeadingAnimatorSet};

                mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animator)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator)
                    {
                        // The list is made visible and filled only here, so its rows swing in
                        // after the headings have settled.
                        contentsContainer.setVisibility(View.VISIBLE);
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        resultTileLayout.setVisibility(View.GONE);
                        noResultTv.setVisibility(View.GONE);
                        sessionsListView.setVisibility(View.VISIBLE);
                        onContentsAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator)
                    {

                    }
                }, 200, true);
            }
        });
    }

    protected void onContentsAnimationEnd()
    {
        setListView(sessionDataArrayList);
    }

    /**
     * Wraps the sessions in a {@link SessionListAdapter} with a swing-in animation
     * and shows them in the list; a null list shows an empty list.
     */
    protected void setListView(ArrayList<SessionData> sessionDataArrayList)
    {
        // A null list is swapped for an empty one, so the adapter's getCount never sees null;
        // every call builds a new adapter.
        setListView(new SwingRightInAnimationAdapter(new SessionListAdapter(this, sessionDataArrayList == null ? new ArrayList<>() : sessionDataArrayList)));
    }

    /**
     * To show the list with a animation.
     *
     * @param listAdapter Adapter to associate the data with the list.
     */
    protected void setListView(AnimationsAdapter listAdapter)
    {
        // The animation adapter is given its list view before it is set as the list's adapter.
        listAdapter.setAbsListView(sessionsListView);
        sessionsListView.setAdapter(listAdapter);
    }

    @Override
    public void onScaleAnimationEnd(View[] v)
    {
        // Clearing the flag lets the list accept taps again; the animated views are kept so that
        // onActivityResult can restore them.
        isListClicked = false;
        views = v;

        // position was stored in onListItemClick, and the adapter shows sessionDataArrayList in
        // order, so the row position is the list index.
        String sessionId = (sessionDataArrayList.get(position).getSessionId());
        ArrayList<Question2Session> question2SessionArrayList = new ArrayList<>();
        // The details screen receives a one-element list holding only the tapped session's id,
        // under the same "question2session" key this activity reads.
        Question2Session question2Session = new Question2Session();
        question2Session.setSessionId(sessionId);
        question2SessionArrayList.add(question2Session);

        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from SessionsListActivity");
        Intent intent = new Intent(SessionsListActivity.this, SessionDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "Search");
        bundle.putSerializable("question2session", question2SessionArrayList);
        intent.putExtras(bundle);
        // Request code 3 is the one onActivityResult accepts only with RESULT_OK.
        startActivityForResult(intent, 3);
        overridePendingTransition(0, 0);
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Scale-out data is built for the headings (1f, 1f) and for the content (1f, 0.9f), keyed
        // 0 and 1. When that animation ends, AnimationUtils calls back onScaleAnimationEnd.
        Map<View, float[]> headDatas = mAnimationUtils.scaleOutOnActivityFinish(1f, 1f, topFragHeadingTextView, subHeadingFrame);
        Map<View, float[]> contentsDatas = mAnimationUtils.scaleOutOnActivityFinish(1f, 0.9f, contentWithSideBar);
        Map<Integer, Map<View, float[]>> animationProperties = new HashMap<>();
        animationProperties.put(0, headDatas);
        animationProperties.put(1, contentsDatas);
        mAnimationUtils.activityChangeScaleAnimation(animationProperties);
        listViewItem = view;
        // The tapped row stays grey until onActivityResult sets it back to white.
        this.listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
        this.position = position;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 800 is accepted with any result; code 3 only with RESULT_OK. A "home" result is
        // passed up by finishing with the same extra.
        if (requestCode == 800 || (requestCode == 3 && resultCode == RESULT_OK))
        {
            // A "home" result is passed on, so the screen that opened this one gets the same extra
            // and can also return.
            if (data != null && data.getBooleanExtra("home", false))
            {
                Intent intent = new Intent();
                intent.putExtra("home", true);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }
        // Restoring scale and alpha runs for every result, whatever the request code, so the
        // screen is usable again after returning.
        if (views != null)
        {
            for (int i = 0; i < views.length; i++)
            {
                views[i].setScaleX(1f);
                views[i].setScaleY(1f);
                views[i].setAlpha(1f);
            }
            if(listViewItem != null) {
                listViewItem.setBackgroundColor(res.getColor(android.R.color.white));
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The transition is overridden after super so that leaving uses the fade-in and
        // slide-right-out animations.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
        finish();
    }
}
