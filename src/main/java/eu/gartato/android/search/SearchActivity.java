/*
 * Searches stored sessions as the user types and can switch to a full list of every session
 * ordered by category, then opens the chosen session in SessionDetailsActivity. Each edit of the
 * search field queries DataBaseAccess once per word and keeps entries whose key has that word as a
 * whole token, leaving out the "universe" subtype. The list-all button sets isAllSessions, and
 * updateHeader with setupAdapter then rebuild the header and the adapter, loading the full list on
 * an AsyncTask into mSearchSessionsAll. A tap stores the row position and starts a scale-out
 * animation; onScaleAnimationEnd then reads that position from the active list and starts the
 * details screen, and onActivityResult undoes the animation.
 */
package eu.gartato.android.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.CrispMessenger.CrispHelper;
import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.Question1Data;
import eu.gartato.android.data.Question2Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.free_universe.UniverseSessionsStatus;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ScaleAnimationEnd so AnimationUtils can call onScaleAnimationEnd after the tap
 * animation, and OnScrollListener so the category header can follow the list; updateHeader
 * registers that listener only in full-list mode.
 */
public class SearchActivity extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd, AbsListView.OnScrollListener {

    private static final String TAG = "SearchActivity";
    ListView mSearchListView;

    /**
     * Results of the current query. afterTextChanged replaces it with a new list for each
     * non-blank query and clears it for blank text; the search-mode adapter and
     * onScaleAnimationEnd index into it.
     */
    ArrayList<SessionData> mSearchSessions;
    /**
     * Full list sorted by category order. getAllSessions fills it once on the AsyncTask worker
     * thread, and the UI thread reads it; volatile makes that final assignment visible across the
     * two threads. Once it holds sessions, later loads reuse it and skip the database.
     */
    volatile ArrayList<SessionData> mSearchSessionsAll;

    /**
     * Row index of the last tap, written in onListItemClick and read in onScaleAnimationEnd; -1
     * until the first tap.
     */
    int position = -1;
    AnimationUtils mAnimationUtils;
    GibsonTextView mSearchResultsTv;
    GibsonTextView mSearchNoResultsTv;
    SearchListAdapter mSearchListAdapter;
    SearchListAdapter mSearchListAdapterAllSessions;
    /**
     * The tapped row view: it is tinted grey on tap and set back to white in onActivityResult.
     */
    View listViewItem;
    GibsonTextView list_all_button;
    LinearLayout resultsTitleLayout;
    GibsonTextView category_name_header;
    /**
     * Cache of every session in the database, filled on the first getSessionDataById call and then
     * searched by id.
     */
    ArrayList<SessionData> mAllSessions = new ArrayList<>();
    /**
     * Mode switch: false is typed search and true is the full categorized list. It decides the
     * header layout, which adapter setupAdapter builds, and which list onScaleAnimationEnd reads.
     */
    private boolean isAllSessions = false;
    private AlertDialog unlockInfoDialog;
    /**
     * Counts blank-text edits while the help popup has not yet been shown for this screen. The
     * popup is scheduled only when the count is exactly 2, so further blank edits do not schedule
     * it again.
     */
    int searchCount = 0;

    /**
     * Set on every tap in onListItemClick; it picks the branch that onScaleAnimationEnd takes.
     */
    boolean isUniverseClicked = false;
    /**
     * Category of the last opened non-universe session, sent to the details screen as
     * "idcategory".
     */
    String categoryID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AnimationUtils and its end callback are set up before initSearchView, because that
        // method builds its entrance animation from mAnimationUtils.
        super.onCreate(savedInstanceState);
        mAnimationUtils = new AnimationUtils(this);
        mAnimationUtils.setScaleAnimationEnd(this);
        initSearchView();
        firebaseTrackWithScreen("", "search");
        setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the shared sIsMySessionOpened flag in UtilityFunctions whenever this screen
        // stops.
        UtilityFunctions.sIsMySessionOpened = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drops the focus that initSearchView requested on the search field.
        if (topSearchEdt != null) {
            topSearchEdt.clearFocus();
        }

        try {
            // Rebuilds the adapter for the current mode once one has been built. In full-list mode
            // this reruns FetchAllSessionData, which finds mSearchSessionsAll already filled and
            // so skips the database.
            if(mSearchListAdapter!= null) {
                setupAdapter();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSearchView() {

        @SuppressLint("InflateParams")
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.search_list_activity, null, false);

        // topSearchEdt, topFragHeadingTextView, subHeadingFrame and contentsContainer are not
        // declared in this class; they come from BrivaRaBaseActivity, and this layout is handed to
        // it here.
        inflateContent(view);

        mSearchNoResultsTv = view.findViewById(R.id.no_results_tv);
        mSearchResultsTv = view.findViewById(R.id.search_results_tv);
        mSearchListView = view.findViewById(R.id.search_list);
        resultsTitleLayout = view.findViewById(R.id.results_title_layout);
        list_all_button = view.findViewById(R.id.list_all_button);
        category_name_header = view.findViewById(R.id.category_name_header);

        topSearchEdt.requestFocus();
        updateHeader();

        // Only closes the keyboard and logs the trimmed query as a "search" analytics event; the
        // results come from the text watcher. Returning true consumes the action.
        topSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                try {
                    // Editor actions that are neither search nor done arrive here with a null
                    // event and return false, so the default handling still runs for them.
                    if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH
                            && actionId != EditorInfo.IME_ACTION_DONE) {
                        return false;
                    }
                    // && binds tighter than ||, so the search and done actions count on their own,
                    // while Enter counts only on its key-down event. A null event returns false
                    // before these checks run unless the action is search or done.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        UtilityFunctions.hideSoftKeyboard(SearchActivity.this);
                        try {
                            if (!topSearchEdt.getText().toString().trim().isEmpty()) {
                                Bundle params = new Bundle();
                                params.putString("search_value", topSearchEdt.getText().toString().trim());
                                BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("search",
                                        params);
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "onPageSelected: mixpanel error", e);
                            e.printStackTrace();
                        }
                        return true;
                    }

                } catch (Exception e) {
                }
                return false;
            }
        });
        // All work happens in afterTextChanged, so every keystroke runs a full database query on
        // the UI thread that delivers the TextWatcher callbacks.
        topSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    // Removes every UnderlineSpan from the edited text after each change, so the
                    // field shows no underlined words.
                    UnderlineSpan[] underlineSpans = s.getSpans(0, s.length(), UnderlineSpan.class);
                    for (UnderlineSpan underlineSpan : underlineSpans) {
                        s.removeSpan(underlineSpan);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Logs the raw, untrimmed text of every edit as "fb_mobile_search"; the fb_success
                // flag for the same event name is logged further down, once the result is known.
                try {
                    Bundle params = new Bundle();
                    params.putString("fb_search_string",
                            topSearchEdt.getText().toString());
                    BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("fb_mobile_search",params);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The help popup only counts blank-text edits, and only until SessionManager
                // reports that it was shown for this screen. Typing "a" and deleting it gives
                // count 1; doing that again gives 2, which hides the keyboard and schedules the
                // dialog.
                if(s.toString().trim().isEmpty()){
                    if(!SessionManager.isIntercomPopupShownForSearchScreen(SearchActivity.this)){
                        searchCount++;
                        if (searchCount == 2){
                            UtilityFunctions.hideSoftKeyboard(SearchActivity.this);
                            // Handler() binds to the current thread's looper, which is the UI
                            // thread here, so the dialog opens on that thread 200 ms after the
                            // keyboard is hidden.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CrispHelper.getInstance().showIntercomDialog(SearchActivity.this, getString(R.string.cant_decide_need_help), "search");
                                }
                            }, 200);

                        }
                    }

                }


                String searchString = topSearchEdt.getText().toString().trim();
                // Blank query: hides the list and the no-results text, shows the prompt, and
                // empties the old results. The catch also covers the first blank edit, when no
                // query has run yet and mSearchSessions is still null.
                if (searchString.isEmpty()) {
                    try{
                    mSearchListView.setVisibility(View.INVISIBLE);
                    mSearchResultsTv.setVisibility(View.VISIBLE);
                    mSearchNoResultsTv.setVisibility(View.INVISIBLE);
                    mSearchSessions.clear();}catch(Exception e){

                    }
                } else {
                    // Each non-blank edit gets a fresh list and map. searchMap is keyed by the
                    // database key string, so an entry matched by several words is kept only once.
                    mSearchSessions = new ArrayList<>();
                    Map<String, SessionData> searchMap = new HashMap<>();
                    if (!searchString.isEmpty()) {
                        // Multi-word queries are split on single spaces, each word is queried on
                        // its own, and the results are merged. An entry therefore needs to match
                        // any one word, not all of them: for "deep sleep", entries matched only by
                        // "deep" and entries matched only by "sleep" both appear.
                        if (searchString.contains(" ")) {
                            String[] multipleWordsArray = searchString.split(" ");
                            for (String globalExt : multipleWordsArray) {
                                // Each word opens and closes its own DataBaseAccess.
                                DataBaseAccess db = new DataBaseAccess(SearchActivity.this);
                                db.openDataBase();
                                try {
                                    HashMap<String, SessionData> sessionDataHashMap = db.getSessionsBySearchKeyHashMap(globalExt);
                                    if (sessionDataHashMap != null && sessionDataHashMap.size() > 0) {
                                        // Keeps an entry only when one space-separated token of
                                        // its key equals the word, ignoring case, and its subtype
                                        // is not "universe". The word "sleep" keeps the key "Deep
                                        // Sleep Music", while "slee" drops it even if the database
                                        // returned it.
                                        for (String str : sessionDataHashMap.keySet()) {
                                            try {
                                                String[] Array = str.split(" ");
                                                SessionData sessionData=sessionDataHashMap.get(str);
                                                Log.d("PRINTLN",sessionData.getSessionTitle());
                                                for (String s1 : Array) {
                                                    if (s1.equalsIgnoreCase(globalExt) && !sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
                                                        searchMap.put(str, sessionDataHashMap.get(str));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Any exception on one entry ends the scan of this
                                                // word's results, but matches already in searchMap
                                                // stay.
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                // Runs after the try, so the database is closed even when the
                                // lookup threw and the error was swallowed.
                                db.closeDataBase();
                            }
                            // Results come out in HashMap value order, so they are neither ranked
                            // nor sorted.
                            mSearchSessions.addAll(searchMap.values());
                            Log.d("PRINTLN",searchMap.toString());
                        } else {
                            // Single-word path with the same whole-token filter. Here the only
                            // catch wraps the whole loop, so one failing entry drops all the
                            // entries after it.
                            DataBaseAccess db = new DataBaseAccess(SearchActivity.this);
                            db.openDataBase();
                            try {
                                HashMap<String, SessionData> sessionDataHashMap = db.getSessionsBySearchKeyHashMap(searchString);
                                if (sessionDataHashMap != null && sessionDataHashMap.size() > 0) {
                                    for (String str : sessionDataHashMap.keySet()) {
                                        // A query of "sleep" keeps the key "deep sleep" but not
                                        // "sleepy".
                                        String[] Array = str.split(" ");
                                        SessionData sessionData=sessionDataHashMap.get(str);
                                        Log.d("PRINTLN",sessionData.getSessionTitle());
                                        for (String s1 : Array) {
                                            if (s1.equalsIgnoreCase(searchString) && !sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
                                                searchMap.put(str, sessionDataHashMap.get(str));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                            db.closeDataBase();
                            mSearchSessions.addAll(searchMap.values());

                        }

                        // At least one match: a new adapter is built over the fresh list, the list
                        // is shown and a successful search event is logged.
                        if (mSearchSessions != null && mSearchSessions.size() > 0) {

                            mSearchListAdapter = new SearchListAdapter(SearchActivity.this, mSearchSessions);
                            mSearchListView.setAdapter(mSearchListAdapter);
                            mSearchListView.setVisibility(View.VISIBLE);

                            try {
                                Bundle params = new Bundle();
                                params.putBoolean("fb_success", true);
                                BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("fb_mobile_search",
                                        params);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            // No match: the list and the prompt are hidden, the no-results text is
                            // shown, and an unsuccessful search event is logged.
                            mSearchListView.setVisibility(View.INVISIBLE);
                            mSearchResultsTv.setVisibility(View.INVISIBLE);
                            mSearchNoResultsTv.setVisibility(View.VISIBLE);

                            try {
                                Bundle params = new Bundle();
                                params.putBoolean("fb_success", false);
                                BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("fb_mobile_search",
                                        params);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    } else {
                        mSearchListView.setVisibility(View.INVISIBLE);
                        mSearchResultsTv.setVisibility(View.INVISIBLE);
                        mSearchNoResultsTv.setVisibility(View.VISIBLE);

                        try {
                            Bundle params = new Bundle();
                            params.putBoolean("fb_success", false);
                            BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("fb_mobile_search",
                                    params);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }


            }
        });

        // Posting to the view defers the animation until the view is attached and laid out, so the
        // container width read in the callbacks below has been measured.
        view.post(new Runnable() {
            @Override
            public void run() {

                // Alpha is set to 0 first, so the three header views stay hidden until their
                // slide-down fades them in.
                topFragHeadingTextView.setAlpha(0);
                subHeadingFrame.setAlpha(0);
                topSearchEdt.setAlpha(0);
                // Heading 400 ms, subheading 300 ms, and the search field 300 ms after a 200 ms
                // delay; [0] takes the first set that getSlideDownWithAlphaAnimatorSets returns.
                AnimatorSet animatorSetHeading = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                animatorSetHeading.setDuration(400L);
                AnimatorSet animatorSetSubHeading = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                animatorSetSubHeading.setDuration(300L);
                AnimatorSet animatorSetSearch = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, topSearchEdt)[0];
                animatorSetSearch.setDuration(300L);
                animatorSetSearch.setStartDelay(200L);
                AnimatorSet[] animatorSets = {animatorSetHeading, animatorSetSubHeading, animatorSetSearch};
                mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the header animation ends, the content container swings in with a
                        // start value of a third of its width, for example 300 for a 900 px
                        // container. Its first child becomes visible as the swing starts, and the
                        // results prompt appears when it ends.
                        AnimatorSet animatorSetContaner = mAnimationUtils.swingViewsFromRight(contentsContainer.getWidth() / 3, 0, contentsContainer);
                        animatorSetContaner.setDuration(300L);
                        AnimatorSet[] animatorSets = {animatorSetContaner};
                        mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                mSearchResultsTv.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }, 0, false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 200, true);

            }
        });

        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter position on unchanged; onListItemClick stores it for
                // onScaleAnimationEnd.
                onListItemClick(parent, view, position, id);
            }
        });

        list_all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to full-list mode; updateHeader then rebuilds the header and starts
                // loading the full list.
                isAllSessions = true;
                updateHeader();
            }
        });
    }

    /**
     * Sets the header and controls for the current mode, then always rebuilds the adapter. Search
     * mode shows the search field and the list-all button, clears the text, hides the list and
     * removes the scroll listener. Full-list mode hides the search field, shows the "list all"
     * subheading and the list, and attaches this activity as the scroll listener.
     */
    private void updateHeader() {
        if (!isAllSessions) {

            mSearchListView.setVisibility(View.INVISIBLE);
            mSearchResultsTv.setVisibility(View.INVISIBLE);
            setNavigationIconVisibility(View.VISIBLE);
            showSupportChatIcon();
            setSideBarVisibility(View.GONE);
            setSearchIconVisibility(View.GONE);
            setMenuIconVisibility(View.GONE);
            setSubHeadingTextVisibility(View.GONE);
            setHeadingText(res.getString(R.string.search));
            contentsContainer.setVisibility(View.VISIBLE);
            list_all_button.setVisibility(View.VISIBLE);
            topSearchEdt.setVisibility(View.VISIBLE);
            category_name_header.setText(R.string.results);
            mSearchResultsTv.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.INVISIBLE);
            // Leaving full-list mode always starts again from an empty query.
            topSearchEdt.getText().clear();
            // The scroll listener is only needed in full-list mode, because onScroll rewrites the
            // header from mSearchSessionsAll.
            mSearchListView.setOnScrollListener(null);
            list_all_button.setVisibility(View.VISIBLE);
        } else {

            topSearchEdt.setVisibility(View.GONE);
            setSubHeadingTextVisibility(View.VISIBLE);
            setHeadingText(res.getString(R.string.home).toLowerCase());
            setSubHeadingText(res.getString(R.string.list_all_session));
            mSearchListView.setVisibility(View.VISIBLE);
            mSearchListView.setOnScrollListener(this);
            list_all_button.setVisibility(View.GONE);


        }
        setupAdapter();
    }

    /**
     * Full-list mode loads through FetchAllSessionData. onStart shows the loader only when nothing
     * is cached yet, and onSessionsFetched builds the adapter over mSearchSessionsAll with the
     * extra true flag. Search mode wraps the current mSearchSessions directly.
     */
    private void setupAdapter(){
        if (isAllSessions){
            new FetchAllSessionData(new FetchSessionListener() {
                @Override
                public void onStart() {
                    if (mSearchSessionsAll==null|| mSearchSessionsAll.isEmpty()){
                        showLoading(R.color.light_grey_35_alpha);
                    }
                }

                @Override
                public void onSessionsFetched() {
                    mSearchListAdapterAllSessions = new SearchListAdapter(SearchActivity.this, mSearchSessionsAll,true);
                    mSearchListView.setAdapter(mSearchListAdapterAllSessions);
                    // Relies on the full list holding at least one session; the header starts with
                    // the first row's category name.
                    category_name_header.setText(mSearchSessionsAll.get(0).getCategoryName());
                    mSearchNoResultsTv.setVisibility(View.GONE);
                    mSearchResultsTv.setVisibility(View.GONE);
                    if (isLoaderShowing())
                        dismissLoading();
                }
            }).execute();

        }
        else {
            mSearchListAdapter = new SearchListAdapter(SearchActivity.this, mSearchSessions);
            mSearchListView.setAdapter(mSearchListAdapter);
        }
    }

    /**
     * Runs on the worker thread and builds the full list only while mSearchSessionsAll is null or
     * empty. It walks categories, then question-1 items, then question-2 items, then their session
     * ids; it resolves each id through the cache, stamps category fields on the entry, skips
     * "universe" sessions and duplicates, and finally sorts by category order.
     */
    private void getAllSessions(){

        if (mSearchSessionsAll==null){
            mSearchSessionsAll = new ArrayList<>();
        }

        if (mSearchSessionsAll.isEmpty()) {
            ArrayList<SessionData> sessions = new ArrayList<>();
            DataBaseAccess dataBaseAccess = new DataBaseAccess(SearchActivity.this);
            dataBaseAccess.openDataBase();
            // Categories are read and the connection closed before the walk; getSessionDataById
            // opens its own connection for its cache.
            ArrayList<CategoryData> categoryDataArrayList = dataBaseAccess.getCategoriesDetail();
            dataBaseAccess.closeDataBase();

            for(int counter = 0; counter < categoryDataArrayList.size(); counter++) {
                CategoryData categoryData  = categoryDataArrayList.get(counter);
                ArrayList<Question1Data> question1DataArrayList = categoryData.getQuestion1DataArrayList();
                if (!question1DataArrayList.isEmpty()){
                    for (int i=0;i<question1DataArrayList.size();i++){
                        Question1Data question1Data = question1DataArrayList.get(i);
                        ArrayList<Question2Data> question2DataArrayList = question1Data.getQuestion2DataArrayList();
                        if (!question2DataArrayList.isEmpty()){
                            for (int j=0;j<question2DataArrayList.size();j++){
                                Question2Data question2Data = question2DataArrayList.get(j);
                                ArrayList<Question2Session> question2SessionArrayList = question2Data.getQuestion2SessionArrayList();
                                for (int k=0;k<question2SessionArrayList.size();k++){
                                    Question2Session question2Session = question2SessionArrayList.get(k);
                                    String sessionId = question2Session.getSessionId();
                                    SessionData data = getSessionDataById(sessionId);
                                    // categories 1044 and 1045 are left out of the full list
                                    if (data!=null && !categoryData.getCategoryId().equalsIgnoreCase("1044") && !categoryData.getCategoryId().equalsIgnoreCase("1045")){
                                        // getSessionDataById returns the cached object itself, so
                                        // these setters change the entry in mAllSessions. They run
                                        // before the contains check, so a session reached from two
                                        // categories is listed once and carries the category
                                        // written last.
                                        data.setSessionId(sessionId);
                                        data.setCategoryId(categoryData.getCategoryId());
                                        data.setCategoryName(categoryData.getCategoryName());
                                        data.setCategoryOrder(categoryData.getCategoryOrder());
                                        if (!sessions.contains(data)&&!data.getSessionSubType().equalsIgnoreCase("universe"))
                                            sessions.add(data);
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // Category order must parse as an int, and orders are compared as numbers, so "2",
            // "10", "2" sort as 2, 2, 10 and not as strings. Equal orders return 0, and
            // Collections.sort is stable, so sessions in the same category keep their walk order.
            Collections.sort(sessions, new Comparator<SessionData>() {
                @Override
                public int compare(SessionData p1, SessionData p2) {

                    if ((Integer.parseInt(p1.getCategoryOrder())) < (Integer.parseInt(p2.getCategoryOrder()))) {
                        return -1;
                    } else if ((Integer.parseInt(p1.getCategoryOrder())) == (Integer.parseInt(p2.getCategoryOrder()))) {
                        return 0;
                    }
                    return 1;
                }
            });
            // Assigned only after sorting, so the UI thread never reads a half-built list through
            // the volatile field.
            mSearchSessionsAll = sessions;
        }

    }

    /**
     * Fills the mAllSessions cache on the first call, then scans it in order and returns the first
     * session whose id matches, ignoring case, or null if none matches. getAllSessions calls it
     * once per session id it walks.
     */
    private SessionData getSessionDataById(String id){
        if (mAllSessions.isEmpty()){
            DataBaseAccess dataBaseAccess = new DataBaseAccess(SearchActivity.this);
            dataBaseAccess.openDataBase();
            mAllSessions = dataBaseAccess.getAllSessions();
            dataBaseAccess.closeDataBase();
        }
        SessionData sessionReturn = null;
        for (SessionData data : mAllSessions){
            if (data.getSessionId().equalsIgnoreCase(id)){
                sessionReturn = data;
                break;
            }
        }
        return sessionReturn;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // In full-list mode, uses firstVisibleItem as an index into mSearchSessionsAll, so the
        // header always names the category of the topmost visible row.
        if (isAllSessions){
            if (mSearchSessionsAll!=null && mSearchSessionsAll.size()>0){
                category_name_header.setText(mSearchSessionsAll.get(firstVisibleItem).getCategoryName());
            }
        }
    }

    /**
     * AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
     * worker thread, so onStart and onSessionsFetched may touch views. The class is an inner class
     * so that it can call getAllSessions.
     */
    class FetchAllSessionData extends AsyncTask<Void,Void,Void>{

        FetchSessionListener listener;

        public FetchAllSessionData(FetchSessionListener listener){
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getAllSessions();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSessionsFetched();
        }
    }

    /**
     * Callbacks for FetchAllSessionData: onStart before the load begins, and onSessionsFetched
     * after mSearchSessionsAll is ready.
     */
    interface FetchSessionListener{
        void onStart();
        void onSessionsFetched();
    }

    private void removeDuplicateItems(ArrayList<SessionData> keyArrayList,ArrayList<SessionData> valsArrayList){


        for (SessionData data:keyArrayList){
            data.getKeywords();
        }



    }

    /**
     * Decides what a tap does. The universe check reads mSearchSessionsAll whenever it holds
     * sessions. A locked universe row may open the unlock dialog and does not navigate. Every
     * other tap tints the row, stores its position and starts the scale-out animation, whose end
     * calls onScaleAnimationEnd.
     */
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mSearchSessionsAll != null && mSearchSessionsAll.size() > 0 )
        {
            if(mSearchSessionsAll.get(position).getSessionSubType().equalsIgnoreCase("universe"))
            {
                isUniverseClicked = true;
                ImageView mSessionLockIcon = view.findViewById(R.id.ivLock);
                GibsonTextView purchaseIcon = view.findViewById(R.id.session_play_purchase_icon);
                // The row counts as locked when its lock icon is visible and its purchase icon is
                // gone.
                if (mSessionLockIcon.getVisibility() == View.VISIBLE && purchaseIcon.getVisibility() == View.GONE) {

                    UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(this);

                   // The dialog appears only when the stored universe status names the session one
                   // row above and is complete; tapping row 5 while row 4's session is stored and
                   // complete shows it. Any other locked tap does nothing.
                   if (universeSessionsStatus.getSessionId().equals(mSearchSessionsAll.get(position-1).getSessionId()) &&
                           universeSessionsStatus.isComplete()) {
                        unlockInfoDialog(this);
                    }
                }
                else
                {
                    // Scale-out targets: the heading and subheading at 1.0/1.0 and the container
                    // at 1.0/0.9, grouped under keys 0 and 1 for activityChangeScaleAnimation.
                    Map<View, float[]> contentViews = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
                    Map<View, float[]> contaner = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentWithSideBar);
                    Map<Integer, Map<View, float[]>> viewMap = new HashMap<>();
                    viewMap.put(0, contentViews);
                    viewMap.put(1, contaner);
                    mAnimationUtils.activityChangeScaleAnimation(viewMap);
                    this.listViewItem = view;
                    // The grey tint is reset to white in onActivityResult after the details screen
                    // returns.
                    listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
                    this.position = position;
                }

            }
            else
            {
                isUniverseClicked = false;

                Map<View, float[]> contentViews = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
                Map<View, float[]> contaner = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentWithSideBar);
                Map<Integer, Map<View, float[]>> viewMap = new HashMap<>();
                viewMap.put(0, contentViews);
                viewMap.put(1, contaner);
                mAnimationUtils.activityChangeScaleAnimation(viewMap);
                this.listViewItem = view;
                listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
                this.position = position;

            }
        }
        else
        {
            isUniverseClicked = false;

            Map<View, float[]> contentViews = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
            Map<View, float[]> contaner = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentWithSideBar);
            Map<Integer, Map<View, float[]>> viewMap = new HashMap<>();
            viewMap.put(0, contentViews);
            viewMap.put(1, contaner);
            mAnimationUtils.activityChangeScaleAnimation(viewMap);
            this.listViewItem = view;
            listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
            this.position = position;

        }
    }

    /**
     * Keeps a single dialog in unlockInfoDialog and returns at once while it is showing, so
     * repeated taps do not stack dialogs. The OK button logs a "popup_dismiss" event with the
     * texts shown and then dismisses the dialog.
     */
    private void unlockInfoDialog(Context context) {
        try {
            if (unlockInfoDialog != null && unlockInfoDialog.isShowing()) {
                return;
            }

            View alertDialogView = LayoutInflater.from(context).inflate(R.layout.progress_measure_dialog, null);
            final GibsonTextView cancleTv = alertDialogView.findViewById(R.id.dialog_cancel_tv);
            final GibsonTextView signInTv = alertDialogView.findViewById(R.id.dialog_sign_in_tv);
            final GibsonTextView headertv = alertDialogView.findViewById(R.id.dialog_title_tv);
            final View leftView = alertDialogView.findViewById(R.id.leftView);

            headertv.setText(context.getString(R.string.measure_progress_header).toUpperCase());
            final GibsonTextView descTv = alertDialogView.findViewById(R.id.dialog_des_tv);
            FrameLayout vSpace = alertDialogView.findViewById(R.id.dialog_space_view_middle);
            cancleTv.setRobotoTypeface(Typeface.BOLD);
            headertv.setRobotoTypeface(Typeface.NORMAL);
            descTv.setRobotoTypeface(Typeface.BOLD);
            headertv.setTextSize(16.0f);
            leftView.setVisibility(View.GONE);
            cancleTv.setVisibility(View.GONE);
            headertv.setText(getString(R.string.hello).toUpperCase());
            descTv.setText(getString(R.string.desc_nxt_chapter_unlock));
            signInTv.setText(getString(R.string.ok));
            signInTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", signInTv.getText().toString());
                        bundle.putString("header", headertv.getText().toString());
                        bundle.putString("desc", descTv.getText().toString());
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss",
                                bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (unlockInfoDialog != null && unlockInfoDialog.isShowing()) {
                        unlockInfoDialog.dismiss();
                    }
                }
            });
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
            alertDialogBuilder.setView(alertDialogView);
            unlockInfoDialog = alertDialogBuilder.create();
            Window window = unlockInfoDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            // Clears only the FLAG_DIM_BEHIND bit, so the screen behind the dialog is not dimmed
            // and the other window flags stay as they were.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            // Not cancelable, so back and outside taps do not close it and OK is the only way out;
            // it is shown only while the activity is not finishing.
            unlockInfoDialog.setCancelable(false);
            if (!((Activity) context).isFinishing())
                unlockInfoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public boolean isSessionLocked() {
        return false;
    }
    @Override
    public void onScaleAnimationEnd(View[] views) {
    if(isUniverseClicked){
        try {
            this.views = views;
            String sessionId;

            if (isAllSessions) {
                sessionId = mSearchSessionsAll.get(position).getSessionId();
            } else {
                sessionId = mSearchSessions.get(position).getSessionId();
            }

            if (sessionId == null) {
                return;
            }

            // The details screen receives a one-element Question2Session list that holds only the
            // session id.
            ArrayList<Question2Session> question2SessionArrayList = new ArrayList<>();
            Question2Session question2Session = new Question2Session();
            question2Session.setSessionId(sessionId);
            question2SessionArrayList.add(question2Session);
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from FreeUniverseSessionsListActivity");
            Intent intent = new Intent(this, SessionDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "universe");
            bundle.putSerializable("question2session", question2SessionArrayList);
            intent.putExtras(bundle);
            // Progress rule: an empty stored id takes the tapped session. A different stored id is
            // replaced only when the tapped row sits exactly one row after it in
            // mSearchSessionsAll: stored at index 4, tapping row 5 gives 5 - 4 = 1 and saves it,
            // while tapping row 7 leaves it as it was.
            UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(this);
            String currentId = universeSessionsStatus.getSessionId();
            if (!currentId.equals(sessionId)) {
                if (currentId.isEmpty()) {
                    universeSessionsStatus.setSessionId(sessionId);
                    SessionManager.setUniverseSessionsStatus(this, universeSessionsStatus);
                } else {
                    // stays at the list size when the current session is not in the list
                    int selectedCurrentPosition=mSearchSessionsAll.size();
                    for(int i=0;i<mSearchSessionsAll.size();i++){
                        SessionData data=mSearchSessionsAll.get(i);
                        if (data.getSessionId().equals(currentId)){
                            selectedCurrentPosition=i;
                            break;
                        }
                    }

                    if ((position-selectedCurrentPosition)==1) {
                        universeSessionsStatus.setSessionId(sessionId);
                        SessionManager.setUniverseSessionsStatus(this, universeSessionsStatus);
                    }
                }
            }
            // Request code 3 is matched in onActivityResult; overridePendingTransition(0, 0) turns
            // off the default window animation.
            startActivityForResult(intent, 3);
            overridePendingTransition(0,0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    else {
        this.views = views;
        String sessionId;
        if(isAllSessions){
            sessionId = mSearchSessionsAll.get(position).getSessionId();
            // The category id is sent along as "idcategory"; search results carry whatever
            // category id the database entry holds.
            categoryID = mSearchSessionsAll.get(position).getCategoryId();
        }else {
             sessionId = mSearchSessions.get(position).getSessionId();
             categoryID = mSearchSessions.get(position).getCategoryId();
        }

        if (sessionId == null) {
            return;
        }

        ArrayList<Question2Session> question2SessionArrayList = new ArrayList<>();
        Question2Session question2Session = new Question2Session();
        question2Session.setSessionId(sessionId);
        question2SessionArrayList.add(question2Session);
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from SearchActivity");
        Intent intent = new Intent(this, SessionDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "Search");
        bundle.putString("idcategory",categoryID);
        bundle.putSerializable("question2session", question2SessionArrayList);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
        overridePendingTransition(0,0);

    }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);



        if (requestCode == 800
                || requestCode == 3 && resultCode == RESULT_OK) {

            if (data != null && data.getBooleanExtra("home", false)) {
                Intent intent = new Intent();
                intent.putExtra("home", true);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0,0);
                finish();

            }

        }

        // Runs for every result: it resets scale and alpha to 1 on the views kept by
        // onScaleAnimationEnd and turns the tapped row white again, undoing the tap animation.
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                views[i].setScaleX(1f);
                views[i].setScaleY(1f);
                views[i].setAlpha(1f);
            }
            if(listViewItem!=null)
               listViewItem.setBackgroundColor(res.getColor(android.R.color.white));
        }

    }

    @Override
    public void onBackPressed() {
        if (isAllSessions) {
            isAllSessions = false;
            updateHeader();
        } else {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
            finish();
        }
    }

}
