/*
 * Builds a pager of session pages from the intent's extras and hands taps to SessionDetailAdapter,
 * while the activity serves as the callback target for the adapter's purchase, store-price,
 * permission and saving events. A purchase runs through onPurchaseStart, onPurchaseSuccess,
 * AddPurchasedSessionToDatabase, then onSavedSuccess, which marks the session as bought and may
 * start the player. The loading indicator shown at the start of that chain is dismissed by
 * whichever callback ends it. Activity results go first to the adapter's in-app helper, then to
 * the more-info flow, and otherwise either pass a "home" request up or refresh the pages.
 */
package eu.gartato.android.sessiondetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.CustomPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivara.R;
import com.cytara.utils.Purchase;
import com.cytara.utils.SkuDetails;
import com.nineoldandroids.animation.Animator;

import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.MoreInfoActivity;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.downloader.AddPurchasedSessionToDatabase;
import eu.gartato.android.inapphelper.PurchaseListener;
import eu.gartato.android.inapphelper.SkuDetailsListener;
import eu.gartato.android.listeners.PermissionChcekListener;
import eu.gartato.android.pagerscaleviewlibrary.pager.PagerContainer;
import eu.gartato.android.pagerscaleviewlibrary.pager.PagerTransform;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.SimpleAnimationListener;

import java.util.ArrayList;

/**
 * The sessions of one question (or a search hit, or "my sessions") as a pager of circles: a tap
 * plays a session, or offers it for sale where the user may not play it yet. A "home" result from
 * the player is handed on to the caller.
 */
public class SessionDetailsActivity extends BrivaRaBaseActivity implements PurchaseListener, SkuDetailsListener, PermissionChcekListener, AddPurchasedSessionToDatabase.OnSavingPurchasedSessionListener {

    /**
     * Points at the newest instance so other code can reach it; onDestroy clears it only when it
     * still points at the instance being destroyed.
     */
    public static Activity sessionActivity;
    /**
     * Lets onActivityResult tell the more-info screen's answer apart from results of other
     * screens.
     */
    private static final int MORE_INFO_REQUEST = 401;
    public String categoryName, type, questionTxt, questionID, categoryID;
    public CustomPager customPager;
    public LinearLayout detailTextLayout, moreInfoParentLayout;
    private SessionDetailAdapter sessionDetailAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionActivity = this;
        // With no extras an empty bundle is used, so each getString below falls back to "" and the
        // session list comes back null.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        @SuppressWarnings("unchecked")
        ArrayList<Question2Session> sessions = (ArrayList<Question2Session>) bundle.getSerializable("question2session");
        // The defaults keep these fields non-null, so toUpperCase below cannot fail on a missing
        // extra.
        categoryName = bundle.getString("categoryname", "");
        type = bundle.getString("type", "");
        questionTxt = bundle.getString("question1", "");
        questionID = bundle.getString("question1id", "");
        categoryID = bundle.getString("idcategory", "");

        View rootView = getLayoutInflater().inflate(R.layout.activity_session_details, null, false);
        inflateContent1(rootView);
        setHeadingText(categoryName.toUpperCase());
        setSubHeadingText(questionTxt);
        setMenuOnClick();
        setSearchOnClick();
        setBackOnClick();
        contentsContainer.setVisibility(View.VISIBLE);
        PagerContainer pagerContainer = rootView.findViewById(R.id.session_pager_container);
        customPager = pagerContainer.getViewPager();
        detailTextLayout = rootView.findViewById(R.id.detail_text_layout);
        moreInfoParentLayout = rootView.findViewById(R.id.more_info_parent_layout);
        moreInfoParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreInfo();
            }
        });

        Animator.AnimatorListener revealFinalListener = new SimpleAnimationListener();
        // A missing session list becomes an empty one; the activity is passed three times, once
        // for each listener interface it implements.
        sessionDetailAdapter = new SessionDetailAdapter(this, revealFinalListener, sessions == null ? new ArrayList<Question2Session>() : sessions, this, this, this);
        customPager.setPageTransformer(false, new PagerTransform(0.7f, 0f, 0f));
        customPager.setAdapter(sessionDetailAdapter);
        // The title under the pager names the session on the current page.
        final TextView titleTv = rootView.findViewById(R.id.session_title_tv);
        ViewPager.SimpleOnPageChangeListener showTitle = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ArrayList<SessionData> shown = sessionDetailAdapter.getSessionDataArrayList();
                // The bounds check keeps position 0 of an empty pager from indexing an empty list;
                // it shows an empty title instead.
                titleTv.setText(position < shown.size() ? shown.get(position).getSessionTitle() : "");
            }
        };
        customPager.addOnPageChangeListener(showTitle);
        // The pager does not report its first page to a newly added listener, so the title for
        // page 0 is set by hand.
        showTitle.onPageSelected(0);
    }

    /** MoreInfoActivity shows the session on the pager's current page. */
    private void openMoreInfo() {
        ArrayList<SessionData> sessions = sessionDetailAdapter.getSessionDataArrayList();
        // Does nothing when no session is on the current page, for example when the list is empty
        // and getCurrentItem() is 0.
        if (sessions == null || customPager.getCurrentItem() >= sessions.size()) return;
        Intent intent = new Intent(this, MoreInfoActivity.class);
        intent.putExtra("sessions", sessions.get(customPager.getCurrentItem()));
        // The cached store price, which stays null until onFetchSkuDetails has received details.
        intent.putExtra("price", CommonHelper.sSessionPrice);
        startActivityForResult(intent, MORE_INFO_REQUEST);
    }

    public void showLoading() {
        showLoading(0);
    }

    @Override
    public void onPermissionCheck(SessionData sessionData) {
        // The permission check has passed, so the adapter continues with starting the player.
        sessionDetailAdapter.startPlayerAfterPermissionCheck(sessionData);
    }

    @Override
    public void onPurchaseStart() {
        showLoading();
    }

    @Override
    public void onPurchaseEndTasks() {
        dismissLoading();
    }

    /** A bought (or gifted) session is recorded on the server before it can be played. */
    @Override
    public void onPurchaseSuccess(String sessionId, Purchase purchase, boolean playAudio) {
        // The loading indicator from onPurchaseStart stays up; onStartSaving shows it again, and
        // onSavedSuccess or onSavedFail dismisses it.
        new AddPurchasedSessionToDatabase(this, this).savePurchasedData(sessionId, purchase, playAudio);
    }

    @Override
    public void onPurchaseFailed(String message, Purchase purchase) {
        dismissLoading();
    }

    @Override
    public void onStartSaving() {
        showLoading();
    }

    @Override
    public void onSavedSuccess(String sessionId, boolean playAudio) {
        dismissLoading();
        // The adapter is told first, so the page already shows the session as bought when the
        // player opens.
        sessionDetailAdapter.notifyPurchase(sessionId);
        if (playAudio) {
            // Finds the first session with the saved id; if none matches, nothing is played.
            for (SessionData sessionData : sessionDetailAdapter.getSessionDataArrayList()) {
                if (sessionData.getSessionId().equals(sessionId)) {
                    sessionDetailAdapter.startPlayerActivity(sessionData);
                    break;
                }
            }
        }
    }

    @Override
    public void onSavedFail() {
        dismissLoading();
    }

    @Override
    public void onFetchSkuDetails(SkuDetails skuDetails) {
        if (skuDetails != null) {
            // Cached app-wide so that openMoreInfo and other screens can show the price; a null
            // result leaves the previous value in place.
            CommonHelper.sSessionPrice = skuDetails.getPrice();
        }
    }

    @Override
    public void onFetchYearSkuDetails(SkuDetails yearSkuDetails) {
    }

    @Override
    public void onFetchMonthSkuDetails(SkuDetails monthSkuDetails) {
    }

    @Override
    public void onFetchSingleUserSkuDetails(SkuDetails singleUserSkuDetails) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that belong to the in-app purchase flow are consumed here and skip everything
        // below.
        if (sessionDetailAdapter.mInAppHelper.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MORE_INFO_REQUEST) {
            // Its play/buy button goes the way the page's play icon goes.
            if (resultCode == RESULT_OK) {
                // Selecting the current page and running the adapter's connectivity check follows
                // the same path as a tap on the page's play icon.
                sessionDetailAdapter.selectedPosition = customPager.getCurrentItem();
                sessionDetailAdapter.checkInternet();
            }
        } else if (data != null && data.getBooleanExtra("home", false)) {
            Intent intent = new Intent();
            intent.putExtra("home", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Any other returned screen leads to a redraw, so the pages reflect state that may
            // have changed there.
            sessionDetailAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sessionActivity == this) {
            sessionActivity = null;
        }
        // Releases the adapter's in-app helper together with the activity.
        sessionDetailAdapter.mInAppHelper.onDestroy(this);
    }
}
