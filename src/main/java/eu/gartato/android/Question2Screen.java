/*
 * Second-level question list that reuses Question1Screen's layout, entrance animation, tap guard
 * and result handling, and changes only what is parsed, listed and opened. The inherited onCreate
 * calls this class's parseBundle and initViews, so the extras isPackageSessions, categoryname,
 * question1phrase and question2 are read before the views are built. When the tap's scale-out
 * ends, the tapped answer's session count decides between a session list and the session detail
 * screen.
 */
package eu.gartato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;

import eu.gartato.android.adapter.Question2Adapter;
import eu.gartato.android.data.Question2Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.listviewanimations.appearence.SwingRightInAnimationAdapter;
import eu.gartato.android.package_sessions.PackageSessionsListActivity;
import eu.gartato.android.session.SessionsListActivity;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Question2Screen extends Question1Screen {

    private ArrayList<Question2Data> question2DataArrayList;
    private String question1Phrase;
    /**
     * Separate from the superclass's private field of the same name; only this class's
     * onScaleAnimationEnd reads it.
     */
    private boolean isPackageSession = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void parseBundle(Bundle bundle) {
        // Does not call super, so no sorting happens and the answers keep the order they arrived
        // in.
        isPackageSession = bundle.getBoolean("isPackageSessions", false);
        categoryName = bundle.getString("categoryname");
        question1Phrase = bundle.getString("question1phrase");
        question2DataArrayList = (ArrayList<Question2Data>) bundle.getSerializable("question2");
    }

    @Override
    protected void initViews() {
        super.initViews();
        firebaseTrackWithScreen("", "question_2");
        // The sub-heading shows the question1phrase extra instead of categoryPhrase, and the
        // navigation icon that the superclass hid is shown again.
        setSubHeadingText(question1Phrase);
        setNavigationIconVisibility(View.VISIBLE);
    }

    @Override
    protected void onContentsAnimationEnd() {
        setListView(question2DataArrayList);
    }

    @Override
    protected void setListView(ArrayList<?> arrayList) {
        SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(new Question2Adapter(this, arrayList));
        setListView(swingRightInAnimationAdapter);
    }

    @Override
    public void onScaleAnimationEnd(View[] views) {
        isListClicked = false;
        Bundle bundle = new Bundle();
        bundle.putString("categoryname", categoryName);
        // position indexes the unsorted answer list, which matches the adapter built from that
        // same list.
        ArrayList<Question2Session> question2SessionArrayList = question2DataArrayList.get(position).getQuestion2SessionArrayList();
        bundle.putSerializable("question2session", question2SessionArrayList);

        Intent intent;
        // More than one session opens the plain or package session list, and 0 or 1 opens the
        // detail screen. For example, 2 sessions give the list and 1 gives the details.
        if (question2SessionArrayList.size() > 1) {
            intent = new Intent(Question2Screen.this, isPackageSession ? PackageSessionsListActivity.class : SessionsListActivity.class);
        } else {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from Question2Screen");
            intent = new Intent(Question2Screen.this, SessionDetailsActivity.class);
        }
        intent.putExtras(bundle);
        goToSessionDetailScreen(intent, views);
    }

    /**
     * Starts any prepared intent with request code 1, so the inherited onActivityResult restores
     * the views on return. It does not override the superclass's private method of the same name.
     */
    private void goToSessionDetailScreen(Intent intent, View... views) {
        Question2Screen.this.startActivityForResult(intent, 1);
        Question2Screen.this.overridePendingTransition(0, 0);
        Question2Screen.this.views = views;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass handling, this repeats the home check with the conditions swapped:
        // 800 with any result, and 1 only with RESULT_OK.
        if (requestCode == 800 || (requestCode == 1 && resultCode == RESULT_OK)) {
            if (data != null && data.getBooleanExtra("home", false)) {
                Intent intent = new Intent();
                intent.putExtra("home", true);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onListItemClick(final AdapterView<?> parent, final View listViewItem, final int position, final long id) {
        Map<String, Animator> animatorMap1 = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
        Map<String, Animator> animatorMap2 = mAnimationUtils.scaleOutOnActivityFinish(1.0f, 0.9f, contentWithSideBar);

        Map<Integer, Map> animatorSet = new HashMap<Integer, Map>();
        animatorSet.put(0, animatorMap1);
        animatorSet.put(1, animatorMap2);
        mAnimationUtils.activityChangeScaleAnimation(animatorSet);
        this.listViewItem = listViewItem;
        listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
        this.position = position;
    }
}
