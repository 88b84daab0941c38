/*
 * Shows the universe sessions passed in through the intent as an animated list and opens session
 * details for the chosen one. The intent supplies session ids, which are resolved against the
 * database into mSessionDataArrayList. That list is shared by reference with
 * FreeUniverseSessionListAdapter, which decides per row whether it is locked. A tap starts a
 * scale-out animation, and onScaleAnimationEnd, registered with mAnimationUtils in onCreate, then
 * records progress in UniverseSessionsStatus through SessionManager and launches
 * SessionDetailsActivity. onActivityResult either passes a "home" result upward or restores the
 * views the animation shrank.
 */
package eu.gartato.android.free_universe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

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
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <h1>FreeUniverseSessionListActivity</h1>
 * <p>
 * This activity class shows the session list of universe.
 * </p>
 */
public class FreeUniverseSessionListActivity extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd {

    private static final String TAG = "MySessionListActivity";
    /**
     * The tapped row, kept so its highlight can be reset to white in onActivityResult.
     */
    View listViewItem;
    AnimationUtils mAnimationUtils;
    /**
     * Filled once in getIntentData. The adapter receives this same list object, not a copy.
     */
    ArrayList<SessionData> mSessionDataArrayList = new ArrayList<SessionData>();
    private ListView mMySessionsListView;
    /**
     * Flag to know whether a list item is already clicked or not
     */
    boolean isListClicked = false;
    /**
     * Click guard: set when a tap starts the exit animation and cleared in onScaleAnimationEnd, so
     * a second tap meanwhile does nothing.
     */
    String mSessionId = "";
    private String categoryName = "";
    private String categoryPhrase = "";
    private String mType = "";
    private ArrayList<Question2Session> question2SessionArrayList;
    /**
     * Index of the last tapped row; stays -1 until the first tap.
     */
    int position = -1;
    public boolean mIsScrolling;
    FreeUniverseSessionListAdapter mListAdapter;
    private AlertDialog unlockInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The animation helper must exist before initView, whose posted runnable uses it. The
        // activity registers itself to receive the scale-end callback.
        mAnimationUtils = new AnimationUtils(this);
        mAnimationUtils.setScaleAnimationEnd(this);

        // Must run before initView, which reads categoryName and the loaded session count for the
        // headings.
        getIntentData();
        firebaseTrack(TAG, "free_universe_session");

        setSearchIconVisibility(View.GONE);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only after the heading animation ends, so a resume before then
        // skips the refresh. Otherwise rebinding re-reads the stored status, so lock icons reflect
        // progress made in the details screen.
        if (mListAdapter != null) {
            System.out.println("onResumeUniverseCalled=====>hola_hola");
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the category, type and sessions from the intent extras and loads the session data from the database.
     */
    private void getIntentData() {
        // Will get data from the intent
        try {
            if (getIntent() == null) return;
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) return;
            categoryName = bundle.getString("categoryname");
            categoryPhrase = bundle.getString("categoryphrase");
            mType = bundle.getString("type");
            // Missing extras become empty strings so initView's isEmpty checks cannot hit null.
            categoryName = categoryName == null ? "" : categoryName;
            categoryPhrase = categoryPhrase == null ? "" : categoryPhrase;
            mType = mType == null ? "" : mType;

            question2SessionArrayList = (ArrayList<Question2Session>) bundle.getSerializable("question2session");
            if (question2SessionArrayList != null) {
                final int sessionCount = question2SessionArrayList.size();
                // Collects one id per Question2Session, in intent order, for a single database
                // lookup.
                String sessionIds[] = new String[sessionCount];
                for (int i = 0; i < sessionCount; i++) {
                    sessionIds[i] = question2SessionArrayList.get(i).getSessionId();
                }
                // The database is opened only when there is at least one id. With none, the list
                // stays empty.
                if (sessionCount > 0) {
                    DataBaseAccess baseAccess = new DataBaseAccess(FreeUniverseSessionListActivity.this);
                    baseAccess.openDataBase();
                    if (baseAccess.getSessionByArrayOfSessionId(sessionIds) != null) {
                        // The lookup runs once for the null check and once more for the add.
                        mSessionDataArrayList.addAll(baseAccess.getSessionByArrayOfSessionId(sessionIds));
                    }
                    baseAccess.closeDataBase();
                }

            }
        } catch (Exception e) {
            // Any failure is swallowed, leaving the activity to show whatever was loaded so far,
            // possibly nothing.
            e.printStackTrace();
        }
    }


    /**
     * To initialise view i.e. inflate content, set headings, set click listeners and start the heading animations.
     */
    private void initView() {

        View view = LayoutInflater.from(this).inflate(R.layout.activity_free_universe_session_list, null, false);
        inflateContent(view);

        mMySessionsListView = (ListView) view.findViewById(R.id.mysession_list);

        setSideBarVisibility(View.GONE);
        // Headings start fully transparent, so the slide-down animation posted below fades them
        // in.
        topFragHeadingTextView.setAlpha(0);
        subHeadingFrame.setAlpha(0);

        // Headings are set only when a category name was passed. The subheading prefers the intent
        // phrase. Without one, it uses the plural string for more than one session and the
        // singular string for one or zero.
        if (!categoryName.isEmpty()) {
            int sessionCount = mSessionDataArrayList.size();
            setHeadingText(categoryName.toUpperCase());
            if (!categoryPhrase.isEmpty())
                setSubHeadingText(categoryPhrase);
            else if (sessionCount > 1)
                setSubHeadingText(getResources().getString(R.string.recommended_treatments));
            else
                setSubHeadingText(getResources().getString(R.string.recommended_treatment));
        }

        mMySessionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView ivLock = (ImageView) view.findViewById(R.id.ivLock);
                GibsonTextView sessionPlayPurchaseIcon = (GibsonTextView) view.findViewById(R.id.session_play_purchase_icon);
                // A row counts as locked when the adapter showed the lock image and hid the play
                // icon. Locked rows always return here without opening anything.
                if(ivLock.getVisibility() == View.VISIBLE && sessionPlayPurchaseIcon.getVisibility() == View.GONE) {
                    UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(FreeUniverseSessionListActivity.this);
                    String currentSessionId = universeSessionsStatus.getSessionId();
                    // Compares the stored current session with the entry one before the tapped
                    // position. When they match and that session is marked complete, the unlock
                    // info dialog is shown.
                    if(currentSessionId.equals(mSessionDataArrayList.get(position - 1).getSessionId()) && universeSessionsStatus.isComplete()){
                        unlockInfoDialog(FreeUniverseSessionListActivity.this);
                    }
                    return;
                }
                if (!isListClicked) {
                    isListClicked = true;
                    onListItemClick(parent, view, position, id);
                }
            }
        });

        // Posted so the animations run after the inflated layout has been attached and measured.
        view.post(new Runnable() {
            @Override
            public void run() {

                // The header slides for 400 ms. The subheader follows with 300 ms and starts 200
                // ms later, so the two overlap.
                AnimatorSet mHeader = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                mHeader.setDuration(400);
                AnimatorSet mSubHeader = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                mSubHeader.setDuration(300);
                mSubHeader.setStartDelay(200);

                AnimatorSet[] mAnimatorSetsArray = {mHeader, mSubHeader};

                mAnimationUtils.playAnimations(mAnimatorSetsArray, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The list container and its first child are revealed only once the
                        // heading animation finishes. The adapter is attached at this point too.
                        contentsContainer.setVisibility(View.VISIBLE);
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        onContentsAnimationEnd();

                        // mIsScrolling is cleared 800 ms after the content appears.
                        mMySessionsListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIsScrolling = false;
                            }
                        }, 800);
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


    /**
     * to handle click on session list item
     */
    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Heading views scale out at 1, and the content scales at 1 by 0.9. Groups are keyed 0 and
        // 1 for activityChangeScaleAnimation.
        Map<View, Integer> heading = mAnimationUtils.scaleOutOnActivityFinish(1f, 1f, topFragHeadingTextView, subHeadingFrame);
        Map<View, Integer> content = mAnimationUtils.scaleOutOnActivityFinish(1f, 0.9f, contentWithSideBar);

        Map<Integer, Map<View, Integer>> mapViewMap = new HashMap<>();

        mapViewMap.put(0, heading);
        mapViewMap.put(1, content);

        mAnimationUtils.activityChangeScaleAnimation(mapViewMap);
        // The row and its index are stored for onScaleAnimationEnd, which reads position after the
        // animation, and for onActivityResult, which resets the grey highlight.
        listViewItem = view;
        listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
        this.position = position;


    }

    @Override
    public void onScaleAnimationEnd(View[] targetViews) {
        try {
            isListClicked = false;
            // The scaled views are kept so onActivityResult can restore their scale and alpha.
            this.views = targetViews;
            ArrayList<Question2Session> question2SessionList = new ArrayList<>();
            Question2Session question2Session = new Question2Session();
            // The details screen receives a one-element session list holding only the tapped
            // session's id.
            String id = mSessionDataArrayList.get(position).getSessionId() ;
            question2Session.setSessionId(id);
            question2SessionList.add(question2Session);


            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from " + "FreeUniverseSessionsListActivity");


            Intent intent = new Intent(this, SessionDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "universe");
            bundle.putSerializable("question2session", question2SessionList);
            intent.putExtras(bundle);

            UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(this);
            String currentSessionId = universeSessionsStatus.getSessionId();

            // Progress rule: with no stored session, the tapped one becomes current. Otherwise it
            // becomes current only if it is the next row after the stored one. With the stored
            // session at index 2, tapping 3 advances and tapping 4 changes nothing. A stored id
            // not found leaves i equal to the list size, so no tap advances. setSessionId clears
            // isComplete whenever the id changes.
            if(!currentSessionId.equals(id)) {
                if (currentSessionId.isEmpty()) {
                    // Only the first session
                    universeSessionsStatus.setSessionId(id);
                    SessionManager.setUniverseSessionsStatus(this, universeSessionsStatus);
                } else {
                    int i = 0;
                    for (; i < mSessionDataArrayList.size(); i++) {
                        if (mSessionDataArrayList.get(i).getSessionId().equals(currentSessionId))
                            break;
                    }
                    // Only advance when the clicked session directly follows the current one
                    if(position - i == 1){
                        universeSessionsStatus.setSessionId(id);
                        SessionManager.setUniverseSessionsStatus(this, universeSessionsStatus);
                    }
                }
            }
            // Request code 3 is checked in onActivityResult together with RESULT_OK.
            startActivityForResult(intent, 3);


            // Passing 0, 0 removes the system transition, because the scale animation already
            // played.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This function will get called when the loading content animation ends. With this, the adapter is set to the list view
     */
    protected void onContentsAnimationEnd() {
        try {
            // The adapter wraps the shared session list. The swing-in wrapper is given the
            // ListView so it can animate rows as they appear.
            mListAdapter = new FreeUniverseSessionListAdapter(this, mSessionDataArrayList);
            AnimationsAdapter animationAdapter;
            animationAdapter = new SwingRightInAnimationAdapter(mListAdapter);
            animationAdapter.setAbsListView(mMySessionsListView);
            mMySessionsListView.setAdapter(animationAdapter);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the child reports "home", this activity returns the same flag to its own caller and
        // finishes, so the request unwinds back up the activity stack.
        if (requestCode == 800 || (requestCode == 3 && resultCode == RESULT_OK)) {
            if (data != null && data.getBooleanExtra("home", false)) {
                Intent intent = new Intent();
                intent.putExtra("home", true);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }

        // Undoes the exit animation by resetting every stored view to full scale and opacity. The
        // tapped row's grey highlight goes back to white.
        if (views != null) {
            for (int j = 0; j < views.length; j++) {
                views[j].setScaleX(1f);
                views[j].setScaleY(1f);
                views[j].setAlpha(1f);
            }

            if (listViewItem != null)
                listViewItem.setBackgroundColor(res.getColor(android.R.color.white));
        }
    }

    /**
     * Always false, so the adapter always gives the row icon the play type.
     */
    public boolean isSessionLocked() {
        return false;
    }

    /**
     * This method will be used to show the Alert dialog when user clicks on a locked session.
     *
     * @param context context of the activity on which dialog will be shown.
     */

    private void unlockInfoDialog(final Context context) {

        try {
            // Returns early while the dialog is already on screen, so repeated taps cannot stack
            // dialogs.
            if (unlockInfoDialog != null && unlockInfoDialog.isShowing())
                return;

            View dialogView = LayoutInflater.from(context).inflate(R.layout.progress_measure_dialog, null);
            final GibsonTextView cancelTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_cancel_tv);
            final GibsonTextView yesTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_sign_in_tv);
            final GibsonTextView titleTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_title_tv);
            final View leftView = dialogView.findViewById(R.id.leftView);
            titleTv.setText(context.getString(R.string.measure_progress_header).toUpperCase());

            final GibsonTextView desTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_des_tv);
            final FrameLayout mMiddleSpaceView = (FrameLayout) dialogView.findViewById(R.id.dialog_space_view_middle);

            cancelTv.setRobotoTypeface(Typeface.BOLD);
            titleTv.setRobotoTypeface(Typeface.NORMAL);
            desTv.setRobotoTypeface(Typeface.BOLD);
            titleTv.setTextSize(16f);
            // The cancel button and the left spacer are hidden, leaving OK as the only action.
            leftView.setVisibility(View.GONE);
            cancelTv.setVisibility(View.GONE);
            // This replaces the title set a few lines above, so the "hello" text is what appears.
            titleTv.setText(getString(R.string.hello).toUpperCase());
            desTv.setText(getString(R.string.desc_nxt_chapter_unlock));
            yesTv.setText(getString(R.string.ok));

            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Bundle bundle = new Bundle();
                        // Logs a "popup_dismiss" event to Firebase Analytics with the button,
                        // title and description texts, then dismisses the dialog.
                        bundle.putString("type", yesTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", desTv.getText().toString());

                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (unlockInfoDialog != null && unlockInfoDialog.isShowing()) {
                        unlockInfoDialog.dismiss();
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
            builder.setView(dialogView);
            unlockInfoDialog = builder.create();

            Window window = unlockInfoDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // The dialog sits at the bottom of the screen and does not dim the activity behind it.
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            // Not cancelable, so back or outside taps cannot close it and only OK dismisses it.
            unlockInfoDialog.setCancelable(false);
            // The context must be an Activity because of this cast. The dialog is skipped if that
            // activity is finishing, since showing a window then can fail.
            if (!((Activity) context).isFinishing()) {
                unlockInfoDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
