/*
 * Backs a pager of session circles, one page per session, built from the session ids carried by a
 * list of Question2Session entries. The constructor loads those sessions from the database into a
 * map keyed by id, makes sure each has a listened-session row, and then fills sessionDataArrayList
 * in listen order; getCount and instantiateItem read that list. Each page shows a play or purchase
 * icon and reveals its circles once, on page 0. A tap stores selectedPosition and calls
 * checkInternet, which chooses between handing the session to the permission listener, one of
 * several bottom dialogs that share mSignInDialog, and an in-app purchase. Every later step reads
 * selectedPosition, so a page click has to come first.
 */
package eu.gartato.android.sessiondetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;

import com.brivara.R;
import com.cytara.utils.Purchase;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.ListenedSessions;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.downloader.DownloadSession;
import eu.gartato.android.downloader.DownloadSessionCountAudio;
import eu.gartato.android.downloader.DownloadSessionHelper;
import eu.gartato.android.inapphelper.PurchaseListener;
import eu.gartato.android.inapphelper.SessionPurchaseHelper;
import eu.gartato.android.inapphelper.SkuDetailsListener;
import eu.gartato.android.listeners.PermissionChcekListener;
import eu.gartato.android.myprofile.MyProfileActivity;
import eu.gartato.android.pagerscaleviewlibrary.view.CircularView;
import eu.gartato.android.pagerscaleviewlibrary.view.RippleView;
import eu.gartato.android.player.PlayerMainActivityNew;
import eu.gartato.android.subscription.SubscriptionActivity;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.NetworkUtils;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.utils.animation.RevealAnimator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;

/**
 * Also acts as the NetworkUtils connection listener: networkUtils is built with this adapter, and
 * its success and failure callbacks reuse the same selectedPosition-driven flow as checkInternet.
 */
public class SessionDetailAdapter extends PagerAdapter implements NetworkUtils.OnNetworkConnectionListener {
    private static final String TAG = "SessionDetailAdapter";
    /**
     * Created in the constructor. Every instantiateItem call overwrites its product id, so it
     * carries the id of the page inflated most recently, not necessarily the page on screen.
     */
    public SessionPurchaseHelper mInAppHelper;
    /**
     * The pager's data, in display order. checkListenedSessions clears and refills this same list
     * object, and positions in it match page positions, selectedPosition and the keys of
     * registeredFragments.
     */
    public ArrayList<SessionData> sessionDataArrayList = new ArrayList<>();
    /**
     * Session id to SessionData, as loaded from the database in the constructor.
     * checkListenedSessions uses it to turn sorted listened-session rows back into sessions,
     * dropping ids that are not in it.
     */
    public HashMap<String, SessionData> sessionDataMapList = new HashMap<>();
    /**
     * Stays -1 until a page is clicked. checkInternet, onConnectionSuccess, purchase,
     * consumeProduct and the dialog callbacks all index sessionDataArrayList with it, so they need
     * a click on a page first.
     */
    public int selectedPosition = -1;
    /**
     * Session id to that page's play icon, filled by instantiateItem so notifyPurchase can switch
     * the icon later. If two pages share an id, the later inflation wins.
     */
    HashMap<String, GibsonTextView> views = new HashMap<>();
    /**
     * Position to inflated page view. destroyItem only removes the view from the container, so the
     * entry for a position stays until that position is inflated again.
     */
    SparseArray<View> registeredFragments = new SparseArray<View>();
    SessionDetailsActivity context;
    /**
     * Holds the part ids from the latest isSessionDownloaded lookup, or null before the first one.
     */
    ArrayList<String> partIds = null;
    DownloadSession mDownloadSession;
    DownloadSessionCountAudio mDownloadSessionCountAudio;
    NetworkUtils networkUtils;
    DownloadSessionHelper mDownloadSessionHelper;
    PurchaseListener mPurchaseListener;
    SkuDetailsListener mSkuDetailsListener;
    PermissionChcekListener mPermissionChcekListener;
    ArrayList<VariantsData> mDownloadVariantList;
    /**
     * One slot shared by the login, connection-error, free-session, quick-fix and subscription
     * dialogs. Each builder dismisses whatever is showing and stores its own dialog here, so at
     * most one of them is tracked at a time.
     */
    AlertDialog mSignInDialog;
    private LayoutInflater inflater;
    /**
     * Turns true only inside the runnable posted for page 0. A page 0 inflated again before that
     * runnable has run is hidden and animated a second time.
     */
    private boolean isRevealAnimated = false;
    private DataBaseAccess databaseAccess;
    private Animator.AnimatorListener revealFinalListener;
    private ArrayList<Question2Session> question2SessionArrayList;
    private String[] sessionIdArray;
    int sessionListenCount = 1;

    /**
     * Order matters here: the id array must be filled before the database query, and the map must
     * be loaded before updateListenSessionTableForSort, which ends by sorting the sessions into
     * sessionDataArrayList. If no session is found, the list stays empty and the pager has no
     * pages.
     */
    public SessionDetailAdapter(final SessionDetailsActivity context, Animator.AnimatorListener revealFinalListener, ArrayList<Question2Session> question2SessionArrayList, PurchaseListener mPurchaseListener, SkuDetailsListener skuDetailsListener, PermissionChcekListener mPermissionChcekListener) {
        this.context = context;
        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : entered to SessionDetailAdapter");
        this.mPurchaseListener = mPurchaseListener;
        this.mSkuDetailsListener = skuDetailsListener;
        databaseAccess = new DataBaseAccess(context);
        inflater = LayoutInflater.from(context);
        this.revealFinalListener = revealFinalListener;
        this.mPermissionChcekListener = mPermissionChcekListener;
        this.question2SessionArrayList = question2SessionArrayList;
        sessionIdArray = new String[question2SessionArrayList.size()];
        // Registers this adapter as the listener, so onConnectionSuccess and onConnectionFail
        // below receive the network check results.
        networkUtils = new NetworkUtils(context, SessionDetailAdapter.this);
        // update sessionIdArray
        {
            // Copies ids in the order of the question list, so index j of sessionIdArray matches
            // entry j. For example, three questions give a three-slot array whose entries follow
            // the question order.
            int j = 0;
            for (Question2Session question2Session : question2SessionArrayList) {
                sessionIdArray[j] = question2Session.getSessionId();
                j++;
            }
        }

        // The database is opened only for this one map query and closed straight after. The helper
        // methods below open their own DataBaseAccess instances.
        databaseAccess.openDataBase();
        sessionDataMapList = databaseAccess.getSessionByArrayMapOfSessionId(sessionIdArray);
        databaseAccess.closeDataBase();
        updateListenSessionTableForSort();
        mInAppHelper = new SessionPurchaseHelper(context, mSkuDetailsListener);
        mDownloadSession = new DownloadSession(context, true);
        mDownloadSessionCountAudio = new DownloadSessionCountAudio(context, false);
        mDownloadSessionHelper = new DownloadSessionHelper();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    @Override
    public int getCount() {
        return sessionDataArrayList.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without attaching so that the following addView attaches it exactly once. The
        // position tag lets the view be matched to its index later.
        final View outerView = inflater.inflate(R.layout.each_view, container, false);
        container.addView(outerView);
        outerView.setTag(position);
        final CircularView outCircle = (CircularView) outerView.findViewById(R.id.outmost_circle_layout);
        RippleView eachViewParentLayout = (RippleView) outerView.findViewById(R.id.each_view_parent_layout);
        final RippleView sessionDetailsRippleView = (RippleView) outerView.findViewById(R.id.session_details_ripple_view);
        final CircularView innerCircle = (CircularView) outerView.findViewById(R.id.inner_green_circle_layout);
        final CircularView innerMostCircle = (CircularView) outerView.findViewById(R.id.inner_most_circle_layout);
        FrameLayout sdItemClickLayout = (FrameLayout) outerView.findViewById(R.id.sd_item_click_layout);
        final GibsonTextView playIcon = (GibsonTextView) outerView.findViewById(R.id.each_view_play_purchase_icon);
        if (getCount() > 1) {
            sessionDetailsRippleView.setRippleDuration(1200);
        } else {
            sessionDetailsRippleView.setRippleDuration(1200);
        }
        // Only page 0 gets the reveal, and only until the posted runnable below runs. Its icon and
        // three circles start fully transparent, and the animations make each one visible as it
        // starts scaling.
        if (!isRevealAnimated) {
            if (position == 0) {
                playIcon.setAlpha(0f);
                outCircle.setAlpha(0f);
                innerCircle.setAlpha(0f);
                innerMostCircle.setAlpha(0f);
            }
        }

        SessionData sessionData = sessionDataArrayList.get(position);
        // Sets the product id for every inflated page, so the helper follows whichever page the
        // pager built last, including pages off screen.
        if (mInAppHelper != null)
            mInAppHelper.setProductID(sessionData.getSessionId());
        // The ring style depends on the sub type, matched case-insensitively. Booster passes 3 as
        // the last argument, quickfix and universe pass 15, and any other sub type gets only the
        // green fill with zero colour and width for the extra ring.
        if (sessionData.getSessionSubType().equalsIgnoreCase("booster")) {
            innerCircle.setColors(Color.WHITE, context.getResources().getColor(R.color.app_green), 3);
            innerMostCircle.setInnerMostColor(container.getResources().getColor(R.color.inner_most_circle), context.getResources().getColor(R.color.app_green));
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("quickfix")) {
            innerCircle.setColors(Color.WHITE, context.getResources().getColor(R.color.app_green), 15);
            innerMostCircle.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle), context.getResources().getColor(R.color.app_green));
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
            innerCircle.setColors(Color.WHITE, context.getResources().getColor(R.color.app_green), 15);
            innerMostCircle.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle), context.getResources().getColor(R.color.app_green));
        } else {
            innerCircle.setColors(context.getResources().getColor(R.color.app_green), 0, 0);
            innerMostCircle.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle), 0);
        }

        // The tag carries the session id. The views map below stores the same icon under that id
        // so notifyPurchase can find it.
        playIcon.setTag(sessionDataArrayList.get(position).getSessionId());
        RelativeLayout parentLayout = (RelativeLayout) outerView.findViewById(R.id.each_view_parent_layout);

        // The play icon is chosen if any one of three checks passes: a non-empty purchase record
        // for this id, the session is available for play, or the user is special. Only when all
        // three fail does the purchase icon appear.
        if (!CommonHelper.isSessionPurchased(context, sessionDataArrayList.get(position).getSessionId()).isEmpty()
                || SessionManager.isSessionAvailableForPlay(context, sessionDataArrayList.get(position))
                || SessionManager.isSpecialUser(context)) {
            playIcon.setIconType(IconType.play);
        } else {
            playIcon.setIconType(IconType.purchase);
        }
        views.put(sessionDataArrayList.get(position).getSessionId(), playIcon);

        // The click listener reads the position from this tag rather than capturing it, and the
        // tag is the same value as the page index.
        sdItemClickLayout.setTag(position);
        sdItemClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedPosition must be stored before checkInternet runs, because checkInternet
                // and every dialog it may open read the session from this index.
                int intPosition = (Integer) v.getTag();
                selectedPosition = intPosition;
                checkInternet();
            }
        });

        // The reveal is posted so it runs only after the page has been attached and laid out, so
        // the circle radii read below are set.
        if (!isRevealAnimated) {
            if (position == 0) {
                outerView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set first, so any later instantiateItem for page 0 skips both the hiding
                        // and this reveal.
                        isRevealAnimated = true;
                        innerCircle.getWidth();
                        innerCircle.getHeight();


                        // The ripple is capped at the inner circle radius, so the endless ripple
                        // started at the end stays inside that circle.
                        int maxInnerCircleRadius = innerCircle.radius;
                        final int maxInnerMostCircleRadius = innerMostCircle.radius;
                        sessionDetailsRippleView.setRippleMaxRadius(maxInnerCircleRadius);
                        AnimationUtils animationUtils = new AnimationUtils(context);
                        // The icon fades from 0 to 1 while scaling from half size to full. The 200
                        // ms start delay counts from when RevealAnimator starts the set.
                        final AnimatorSet playIconScaleIn = animationUtils.scaleInWithAlpha(0.5f, 1f, 0f, 1f, playIcon);
                        playIconScaleIn.setStartDelay(200);
                        // Wrapped in an array because RevealAnimator.playAnimations takes a group
                        // of sets. The array is final, so the inner listener can use it.
                        final AnimatorSet[] finalAnimatorSets = {playIconScaleIn};
                        // Inner circle animation: it scales from 0 to 1 about its own centre over
                        // 500 ms, and fillAfter keeps the full size once it ends. It becomes
                        // visible the moment it starts.
                        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation2.setDuration(500);
                        scaleAnimation2.setFillAfter(true);
                        scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                innerCircle.setAlpha(1f);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the inner circle finishes, the innermost circle gets its
                                // own 500 ms scale from the centre, and the play icon set starts
                                // at the same time.
                                ScaleAnimation scaleAnimation2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                scaleAnimation2.setDuration(500);
                                scaleAnimation2.setFillAfter(true);
                                scaleAnimation2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                innerMostCircle.startAnimation(scaleAnimation2);
                                innerMostCircle.setAlpha(1f);
                                // After the icon set ends, a further 200 ms passes before the
                                // ripple is restyled and looped from the ripple view's centre.
                                // Only then does the activity's revealFinalListener get the end
                                // event.
                                RevealAnimator.playAnimations(finalAnimatorSets, new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(final Animator animation) {
                                        Handler handle = new Handler();
                                        handle.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sessionDetailsRippleView.setRippleAlpha(90);
                                                sessionDetailsRippleView.setRippleColor(context.getResources().getColor(R.color.riple_color));
                                                sessionDetailsRippleView.animateInfinitely(sessionDetailsRippleView.getWidth() / 2, sessionDetailsRippleView.getHeight() / 2);
                                                revealFinalListener.onAnimationEnd(animation);
                                            }
                                        }, 200);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // Outer circle animation: a 400 ms scale from the centre, which starts the
                        // inner circle 150 ms after it begins. Timeline: outer runs 0 to 400 ms,
                        // inner 150 to 650 ms, then the innermost circle starts at 650 ms and the
                        // icon at 850 ms. The ripple follows 200 ms after the icon ends.
                        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation1.setDuration(400);
                        scaleAnimation1.setFillAfter(true);
                        scaleAnimation1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                outCircle.setAlpha(1f);
                                outCircle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        innerCircle.startAnimation(scaleAnimation2);
                                    }
                                }, 150);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        outCircle.startAnimation(scaleAnimation1);
                    }
                });
            }
        }
        // Kept so startPlayerAfterPermissionCheck can measure the selected page's circles by
        // position.
        registeredFragments.put(position, outerView);
        return outerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. The registeredFragments entry and the views map entry stay.
        container.removeView((View) object);
    }

    /**
     * Turns the stored icon for this session id into play. If no page for that id has been
     * inflated, nothing happens.
     */
    public void notifyPurchase(String productID) {
        if (views != null && views.size() > 0 && views.get(productID) != null)
            views.get(productID).setIconType(IconType.play);
    }

    public ArrayList<SessionData> getSessionDataArrayList() {
        return sessionDataArrayList;
    }

    /**
     * Swaps the list reference without notifying the pager, so callers need notifyDataSetChanged
     * for the change to show.
     */
    public void setSessionDataArrayList(ArrayList<SessionData> sessionDataArrayList) {
        this.sessionDataArrayList = sessionDataArrayList;
    }

    /**
     * Does not open the player itself: the session goes to the permission listener.
     * startPlayerAfterPermissionCheck is the method that builds and sends the player intent.
     */
    public void startPlayerActivity(SessionData sessionData) {
        mPermissionChcekListener.onPermissionCheck(sessionData);
    }

    /**
     * Opened with request code 300 and no transition animation, so the activity's result handler
     * can tell it apart from the player's 200.
     */
    private void startProfileActivity() {
        Intent profileIntent = new Intent(context, MyProfileActivity.class);
        context.startActivityForResult(profileIntent, 300);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Returns true only when every part id has a file in the originals
     * folder. An empty part list returns true, and any exception returns false. As a side effect,
     * partIds keeps the ids from the last lookup.
     */
    public boolean isSessionDownloaded(String sessionId) {
        try {
            partIds = mDownloadSession.partIdsBySessionId(sessionId);
            File dir = mDownloadSession.getSessionsOriginalFolder();

            for (int i = 0; i < partIds.size(); i++) {

                String id = partIds.get(i);

                // Each part is expected as a file named exactly by its part id, directly inside
                // the originals folder. If partIdsBySessionId gives null, the size call throws and
                // the catch returns false.
                File dect = new File(dir, id);

                if (!dect.exists()) {
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * Packs the session id and title, the page count as dots, selectedPosition as selected_dot,
     * and the category and question fields read from the activity. It also packs the pixel sizes
     * and bounds of the pager, the detail text layout, the more-info layout and the selected
     * page's three circles. Values are 0 for any view not laid out yet.
     */
    public void startPlayerAfterPermissionCheck(SessionData sessionData) {
        Bundle bundle = new Bundle();
        bundle.putString("idsession", sessionData.getSessionId());
        Intent intentPlayer = new Intent(context, PlayerMainActivityNew.class);
        bundle.putInt("dots", getCount());
        bundle.putInt("selected_dot", selectedPosition);
        bundle.putString("categoryname", context.categoryName);
        bundle.putString("type", context.type);
        bundle.putString("question1", context.questionTxt);
        bundle.putString("question1id", context.questionID);
        bundle.putString("idcategory", context.categoryID);
        bundle.putString("sessiontitle", sessionData.getSessionTitle());
        ArrayList<Integer> customPagerWh = new ArrayList<>();
        customPagerWh.add(context.customPager.getWidth()); // width => 0
        customPagerWh.add(context.customPager.getHeight()); // height => 1
        bundle.putIntegerArrayList("viewpager_wh", customPagerWh);
        ArrayList<Integer> customPagerMargin = new ArrayList<>();
        customPagerMargin.add(context.customPager.getLeft()); // left => 0
        customPagerMargin.add(context.customPager.getRight()); // right => 1
        customPagerMargin.add(context.customPager.getTop()); // top => 2
        customPagerMargin.add(context.customPager.getBottom()); // bottom => 3
        bundle.putIntegerArrayList("viewpager_margin", customPagerMargin);

        ArrayList<Integer> detailTextLayoutWh = new ArrayList<>();
        detailTextLayoutWh.add(context.detailTextLayout.getWidth()); // width => 0
        detailTextLayoutWh.add(context.detailTextLayout.getHeight()); // height => 1
        bundle.putIntegerArrayList("dtl_wh", detailTextLayoutWh);

        ArrayList<Integer> detailTextLayoutMargin = new ArrayList<>();
        detailTextLayoutMargin.add(context.detailTextLayout.getLeft()); // left => 0
        detailTextLayoutMargin.add(context.detailTextLayout.getRight()); // right => 1
        detailTextLayoutMargin.add(context.detailTextLayout.getTop()); // top => 2
        detailTextLayoutMargin.add(context.detailTextLayout.getBottom()); // bottom => 3
        bundle.putIntegerArrayList("dtl_margin", detailTextLayoutMargin);


        ArrayList<Integer> infoBottomLayoutWh = new ArrayList<>();
        infoBottomLayoutWh.add(context.moreInfoParentLayout.getWidth()); // width => 0
        infoBottomLayoutWh.add(context.moreInfoParentLayout.getHeight()); // height => 1
        bundle.putIntegerArrayList("ibl_wh", infoBottomLayoutWh);

        ArrayList<Integer> infoBottomMargin = new ArrayList<>();
        infoBottomMargin.add(context.moreInfoParentLayout.getLeft()); // left => 0
        infoBottomMargin.add(context.moreInfoParentLayout.getRight()); // right => 1
        infoBottomMargin.add(context.moreInfoParentLayout.getTop()); // top =>2
        infoBottomMargin.add(context.moreInfoParentLayout.getBottom()); // bottom => 3
        bundle.putIntegerArrayList("ibl_margin", infoBottomMargin);


        // Looks up the page by selectedPosition, so this needs a click first. It also needs the
        // page to have been inflated at least once.
        View viewItem = getRegisteredView(selectedPosition);
        if (viewItem != null) {
            CircularView outCircle = (CircularView) viewItem.findViewById(R.id.outmost_circle_layout);
            ArrayList<Integer> ocWh = new ArrayList<>();
            ocWh.add(outCircle.getWidth()); // width => 0
            ocWh.add(outCircle.getHeight()); // height => 1
            bundle.putIntegerArrayList("oc_wh", ocWh);
        }

        CircularView innerCircle = (CircularView) viewItem.findViewById(R.id.inner_green_circle_layout);
        if (innerCircle != null) {
            ArrayList<Integer> icWh = new ArrayList<>();
            icWh.add(innerCircle.getWidth()); // width => 0
            icWh.add(innerCircle.getHeight()); // height => 1
            bundle.putIntegerArrayList("ic_wh", icWh);
        }

        CircularView innerMostCircle = (CircularView) viewItem.findViewById(R.id.inner_most_circle_layout);
        if (innerMostCircle != null) {
            ArrayList<Integer> imcWh = new ArrayList<>();
            imcWh.add(innerMostCircle.getWidth()); // width => 0
            imcWh.add(innerMostCircle.getHeight()); // height => 1
            bundle.putIntegerArrayList("imc_wh", imcWh);
        }

        intentPlayer.putExtras(bundle);
        // Request code 200 with no transition, matching the profile flow's use of request codes in
        // the activity result.
        context.startActivityForResult(intentPlayer, 200);
        context.overridePendingTransition(0, 0);

        // For the universe sub type, the detail activity is finished right after the player is
        // launched, so returning from the player does not come back here.
        if (sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
            context.finish();
        }
    }

    /**
     * Dismisses any dialog in the shared slot, then builds a bottom-aligned dialog from the shared
     * login layout. Both buttons log the same popup_dismiss event, with the button text as type,
     * so the logged type tells them apart. Cancel also hides the activity's loading indicator.
     */
    private void showLoginDialog(Context context, String title, String desc) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        LayoutInflater layoutInflaterSignIn = LayoutInflater.from(context);
        View view = layoutInflaterSignIn.inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView signInTv = (GibsonTextView) view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView descTv = (GibsonTextView) view.findViewById(R.id.dialog_des_tv);
        final GibsonTextView titleTv = (GibsonTextView) view.findViewById(R.id.dialog_title_tv);
        titleTv.setText(title);
        descTv.setText(desc);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                SessionDetailAdapter.this.context.dismissLoading();
            }
        });
        signInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", signInTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                Handler handler = new Handler();
                // Waits 200 ms before opening the profile screen, so it starts only after the
                // dismiss call has been made.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startProfileActivity();
                    }
                }, 200);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        mSignInDialog.show();


    }

    /**
     * The same layout, reused for errors with the right button relabelled as a retry. Note the
     * parameter order is desc then title. type picks what the retry runs: 2 retries
     * consumeProduct, and any other value reruns checkInternet. The callers here pass 0, 1 and 2.
     */
    public void showConnectionErrorDialog(Context context, String desc, String title, final int type) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        LayoutInflater layoutInflaterSignIn = LayoutInflater.from(context);
        View view = layoutInflaterSignIn.inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView signInTv = (GibsonTextView) view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) view.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = (GibsonTextView) view.findViewById(R.id.dialog_des_tv);
        signInTv.setText(context.getResources().getString(R.string.try_again));
        titleTv.setText(title);
        descTv.setText(desc);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });
        signInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs at retry time and reads selectedPosition then. For example,
                        // showConsumeErrorDialog passes 2, so its retry consumes the stored
                        // purchase, while onConnectionFail passes 0, so its retry starts the whole
                        // check again.
                        if (type == 2)
                            consumeProduct();
                        else
                            checkInternet();
                    }
                }, 200);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        mSignInDialog.show();


    }

    /**
     * Offered when the free-session count is above zero. Confirming logs the event and, 200 ms
     * later, tells the activity a purchase succeeded for the selected session id, with null as the
     * second argument and true as the third.
     */
    private void showFreeSessionDialog(Context context) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        LayoutInflater layoutInflaterSignIn = LayoutInflater.from(context);
        View view = layoutInflaterSignIn.inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = (GibsonTextView) view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) view.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = (GibsonTextView) view.findViewById(R.id.dialog_des_tv);
        sigInTv.setText(context.getResources().getString(R.string.free_gift_session_dialog_yes));
        titleTv.setText(context.getResources().getString(R.string.free_gift_session_dialog_title));
        descTv.setText(context.getResources().getString(R.string.free_gift_session_dialog_desc));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });
        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", sigInTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // selectedPosition is read when the delayed runnable fires, not when the
                        // dialog opened.
                        SessionDetailAdapter.this.context.onPurchaseSuccess(sessionDataArrayList.get(selectedPosition).getSessionId(), null, true);
                    }
                }, 200);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        mSignInDialog.show();


    }

    /**
     * Shown for locked sessions when no free session applies. Its labels are upper-cased from
     * resources, and confirming opens SubscriptionActivity after 200 ms without waiting for a
     * result.
     */
    private void showQuickFixDialog(Context context) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        LayoutInflater layoutInflaterSignIn = LayoutInflater.from(context);
        View view = layoutInflaterSignIn.inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = (GibsonTextView) view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) view.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = (GibsonTextView) view.findViewById(R.id.dialog_des_tv);
        sigInTv.setText(context.getResources().getString(R.string.more_info).toUpperCase());
        cancelTv.setText(context.getResources().getString(R.string.not_now).toUpperCase());
        titleTv.setText(context.getResources().getString(R.string.only_for_subscribers).toUpperCase());
        descTv.setText(context.getResources().getString(R.string.only_for_subscribers_dialog_desc));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
            }
        });
        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", sigInTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent subscribeIntent = new Intent(SessionDetailAdapter.this.context, SubscriptionActivity.class);
                        SessionDetailAdapter.this.context.startActivity(subscribeIntent);
                        SessionDetailAdapter.this.context.overridePendingTransition(0, 0);
                    }
                }, 200);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        mSignInDialog.show();


    }

    /**
     * The description is built as part1, a space, the monthly price from CommonHelper, a space,
     * and part2. If that price has not been set yet, its string value appears in its place.
     */
    private void showSubscriptionDialog(Context context) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        LayoutInflater layoutInflaterSignIn = LayoutInflater.from(context);
        View view = layoutInflaterSignIn.inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView signInTv = (GibsonTextView) view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) view.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = (GibsonTextView) view.findViewById(R.id.dialog_des_tv);
        signInTv.setText(context.getResources().getString(R.string.more_info).toUpperCase());
        cancelTv.setText(context.getResources().getString(R.string.not_now).toUpperCase());
        titleTv.setText(context.getResources().getString(R.string.subscribe_instead).toUpperCase());
        descTv.setText(context.getResources().getString(R.string.subscribe_instead_desc_part1) + " " + CommonHelper.sMonthlySubscriptionPrice + " " + context.getResources().getString(R.string.subscribe_instead_desc_part2));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel shows the loading overlay, then starts a server check on
                        // networkUtils. Both listener methods in this adapter begin by dismissing
                        // that overlay.
                        SessionDetailAdapter.this.context.showLoading(context.getResources().getColor(R.color.light_grey_35_alpha));
                        networkUtils.isConnectingToServer();
                    }
                }, 200);
            }
        });
        signInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent subscribeIntent = new Intent(SessionDetailAdapter.this.context, SubscriptionActivity.class);
                        SessionDetailAdapter.this.context.startActivity(subscribeIntent);
                        SessionDetailAdapter.this.context.overridePendingTransition(0, 0);
                    }
                }, 200);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        mSignInDialog.show();


    }

    /**
     * Main decision after a tap. The first branch is entered if the user is neither a guest nor
     * logged in, or if the session is not available for play and the user is not special. The
     * second branch covers sessions allowed to play while offline and not downloaded. Otherwise
     * the session goes straight to the permission listener.
     */
    public void checkInternet() {
        boolean nonLoggedInUser = SessionManager.isNonLoggedInUser(context);
        if ((!nonLoggedInUser && !SessionManager.getIsLoggedIn(context))
                || (!SessionManager.isSessionAvailableForPlay(context, sessionDataArrayList.get(selectedPosition))
                && !SessionManager.isSpecialUser(context))) {
            // Not logged in: a session that is not free shows the quick-fix dialog, and a free one
            // produces no action in this method.
            if (!SessionManager.getIsLoggedIn(context)) {
                if (!SessionManager.isSessionFree(sessionDataArrayList.get(selectedPosition))) {
                    showQuickFixDialog(context);
                }
            } else if (networkUtils.isConnectingToInternet()) {
                // The free-session count is stored as text. Null or non-numeric text leaves 0,
                // which routes to the quick-fix dialog. For example, "2" shows the free-session
                // dialog and "0" shows the quick-fix dialog.
                int userFreeSession = 0;
                try {
                    userFreeSession = Integer.parseInt(SessionManager.getUserFreeSession(context));
                } catch (Exception ex) {
                }
                if (userFreeSession > 0) {
                    showFreeSessionDialog(context);
                } else {
                    showQuickFixDialog(context);
                }
            } else {
                context.dismissLoading();
                // Offline with a stored purchase record gives the consume-error dialog, whose
                // retry consumes. With no record, it gives a connection error of type 1, whose
                // retry reruns this method.
                String purchasedProduct = CommonHelper.isSessionPurchased(context, sessionDataArrayList.get(selectedPosition).getSessionId());
                if (purchasedProduct != null && !purchasedProduct.isEmpty()) {
                    showConsumeErrorDialog();
                } else {
                    showConnectionErrorDialog(context, context.getResources().getString(R.string.purchase_cancelled), context.getResources().getString(R.string.youre_offline), 1);
                }
            }
        } else if (!networkUtils.isConnectingToInternet() && !isSessionDownloaded(sessionDataArrayList.get(selectedPosition).getSessionId())) {
            // A per-session preference: only the exact value "synced" lets an offline,
            // not-downloaded session go to the player. A missing value or any other value shows
            // the offline dialog of type 0.
            String offlineFlag = LocalPreferences.getStringPreferences(context, sessionDataArrayList.get(selectedPosition).getSessionId());
            if (offlineFlag != null) {
                if (offlineFlag.equals("synced")) {
                    startPlayerActivity(sessionDataArrayList.get(selectedPosition));
                    // Logs the listen count read from DownloadSession at hand-off time, so the log
                    // shows the count before this listen.
                    BrivaRaApplication.getInstance().logHelper.writeMessage("Session Details Adapter To Player : " + sessionDataArrayList.get(selectedPosition).getSessionId() + "  " + sessionDataArrayList.get(selectedPosition).getDescription() + " Before Listen count : " + mDownloadSession.getSessionListenCount(sessionDataArrayList.get(selectedPosition).getSessionId()));
                } else {
                    showConnectionErrorDialog(context, context.getResources().getString(R.string.offline_dialog_des), context.getResources().getString(R.string.youre_offline), 0);
                }
            } else {
                showConnectionErrorDialog(context, context.getResources().getString(R.string.offline_dialog_des), context.getResources().getString(R.string.youre_offline), 0);

            }
        } else {
            startPlayerActivity(sessionDataArrayList.get(selectedPosition));
            BrivaRaApplication.getInstance().logHelper.writeMessage("Session Details Adapter To Player : " + sessionDataArrayList.get(selectedPosition).getSessionId() + "  " + sessionDataArrayList.get(selectedPosition).getDescription() + " Before Listen count : " + mDownloadSession.getSessionListenCount(sessionDataArrayList.get(selectedPosition).getSessionId()));
        }
    }

    /**
     * Reached after the server check started from the subscription dialog. For a locked session it
     * tries, in order, the free-session dialog when the count is above 0, the quick-fix dialog for
     * quick-fix sessions, and finally purchase. Sessions that may play go to the permission
     * listener.
     */
    @Override
    public void onConnectionSuccess() {
        context.dismissLoading();
        if (!SessionManager.isSessionAvailableForPlay(context, sessionDataArrayList.get(selectedPosition)) && !SessionManager.isSpecialUser(context)) {
            int userFreeSession = 0;
            try {
                userFreeSession = Integer.parseInt(SessionManager.getUserFreeSession(context));
            } catch (Exception ex) {
            }
            if (userFreeSession > 0)
                showFreeSessionDialog(context);
            else if (SessionManager.isSessionQuickFix(sessionDataArrayList.get(selectedPosition)))
                showQuickFixDialog(context);
            else purchase();
        } else {
            startPlayerActivity(sessionDataArrayList.get(selectedPosition));
            BrivaRaApplication.getInstance().logHelper.writeMessage("Session Details Adapter To Player : " + sessionDataArrayList.get(selectedPosition).getSessionId() + "  " + sessionDataArrayList.get(selectedPosition).getDescription() + " Before Listen count : " + mDownloadSession.getSessionListenCount(sessionDataArrayList.get(selectedPosition).getSessionId()));
        }
    }

    /**
     * Guests and logged-in users go straight to the in-app purchase for the selected session id,
     * with the shared SKU_ID. Everyone else gets the login dialog, with wording that depends on
     * whether the session is free.
     */
    public void purchase() {
        if (SessionManager.isNonLoggedInUser(context) || SessionManager.getIsLoggedIn(context)) {
            mInAppHelper.purchase(SessionPurchaseHelper.SKU_ID, sessionDataArrayList.get(selectedPosition).getSessionId(), mPurchaseListener);
        } else {
            if (SessionManager.isSessionFree(sessionDataArrayList.get(selectedPosition))) {
                showLoginDialog(context, context.getResources().getString(R.string.hello), context.getResources().getString(R.string.please_signup_to_continue));
            } else {
                showLoginDialog(context, context.getResources().getString(R.string.in_app_purchase), context.getResources().getString(R.string.please_sign_in_to_purchase_the_product));
            }
        }
    }

    @Override
    public void onConnectionFail() {
        context.dismissLoading();
        // Uses type 0, so the retry button reruns checkInternet rather than consumeProduct,
        // including when this is reached from consumeProduct while offline.
        showConnectionErrorDialog(context, context.getResources().getString(R.string.Unable_to_connect_play_store) + " " + context.getResources().getString(R.string.connection_error), context.getResources().getString(R.string.youre_offline), 0);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the ViewPager destroy and rebuild all
        // pages on each notifyDataSetChanged. That rebuild is what refreshes the icons and colours
        // after the list changes.
        return POSITION_NONE;
    }

    /**
     * Passes the context to the purchase helper's teardown. Nothing else held by this adapter is
     * released here.
     */
    public void destroy(Context context) {
        mInAppHelper.onDestroy(context);
    }

    /**
     * Returns null for a position never inflated. A destroyed position still returns its old view.
     */
    public View getRegisteredView(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Empties only the list. The map, the views and the registered pages stay, and the pager still
     * needs notifyDataSetChanged.
     */
    public void deleteAll() {
        sessionDataArrayList.clear();
    }

    /**
     * For each requested id found in the map, opens its own DataBaseAccess and inserts a
     * listened-session row with count 0 and the current time, unless a row already exists. The
     * time is formatted with a US locale and hours written 1 to 24. Sorting only runs when the map
     * is non-empty.
     */
    public void updateListenSessionTableForSort() {
        if (sessionDataMapList != null && sessionDataMapList.size() > 0) {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : sessionDataMapList not null or empty");
            for (int i = 0, len = sessionIdArray.length; i < len; i++) {
                SessionData sessionData = sessionDataMapList.get(sessionIdArray[i]);
                BrivaRaApplication.getInstance().logHelper.writeMessage("SLOG_FOR_EMPTY_SCREEN : sessionData = " + sessionData);
                if (sessionData != null) {
                    String sessionId = sessionData.getSessionId();
                    DataBaseAccess databaseAccess = new DataBaseAccess(context);
                    databaseAccess.openDataBase();
                    if (!databaseAccess.isListenedSessionExisted(sessionId)) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : isListenedSessionExisted not exist");
                        long milliSeconds = System.currentTimeMillis();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss:SS", Locale.US);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(milliSeconds);
                        String listenTimeStamp = sdf.format(calendar.getTime());
                        ListenedSessions listenedSessions = new ListenedSessions();
                        listenedSessions.setSessionId(sessionId);
                        listenedSessions.setUserId(SessionManager.getUserId(context));
                        listenedSessions.setListenCount(0);
                        listenedSessions.setListenTimeStamp(listenTimeStamp);
                        databaseAccess.insertListenedSessionsDetail(listenedSessions);
                    } else {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : isListenedSessionExisted exist");
                    }

                    databaseAccess.closeDataBase();
                }
            }
            // Runs only after every missing row is inserted, so each loaded session has a row to
            // be sorted by.
            checkListenedSessions();
        } else {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : sessionDataMapList  null or empty");
        }
    }

    /**
     * Reads every listened-session row in the table, not just these sessions. It sorts newest day
     * first, then highest count, and keeps only ids present in sessionDataMapList. For example,
     * rows for A with count 1 on the latest day, B with count 5 on the latest day, and C with
     * count 9 a day earlier come out as B, A, C.
     */
    public void checkListenedSessions() {
        DataBaseAccess databaseAccess = new DataBaseAccess(context);
        databaseAccess.openDataBase();
        ArrayList<ListenedSessions> listenedSessions = databaseAccess.getListenedSessions();
        databaseAccess.closeDataBase();
        if (listenedSessions != null && listenedSessions.size() > 0) {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : listenedSessions not null or empty");
            ArrayList<SessionData> sessionLists = new ArrayList<>();
            int count = listenedSessions.size();

            // Newest listen date first, then highest listen count
            Collections.sort(listenedSessions, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {

                    String dateFormat = "yyyy-MM-dd";
                    // parse reads only the leading yyyy-MM-dd and ignores the time after it, so
                    // two rows from the same day compare equal here and the count decides.
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);

                    // If either timestamp cannot be parsed, cDate stays 0, so that pair is ordered
                    // by count alone.
                    int cDate = 0;
                    try {
                        cDate = mSimpleDateFormat.parse(((ListenedSessions) obj2).getListenTimeStamp()).compareTo(mSimpleDateFormat.parse(((ListenedSessions) obj1).getListenTimeStamp()));
                    } catch (ParseException e) {
                        BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : EXCEPTION : " + e.toString());
                        e.printStackTrace();
                    }
                    if (cDate != 0) {
                        return cDate;
                    }

                    Integer count1 = ((ListenedSessions) obj1).getListenCount();
                    Integer count2 = ((ListenedSessions) obj2).getListenCount();
                    return count2.compareTo(count1);
                }

            });

            for (int i = 0; i < count; i++) {
                String sessionId = listenedSessions.get(i).getSessionId();
                SessionData sessionData = sessionDataMapList.get(sessionId);
                if (sessionData != null) {
                    sessionLists.add(sessionData);
                }
            }

            // The same list object is cleared and refilled rather than replaced, so a reference
            // returned earlier by getSessionDataArrayList sees the new order.
            if (sessionDataArrayList == null) {
                sessionDataArrayList = new ArrayList<>();
            }
            sessionDataArrayList.clear();
            sessionDataArrayList.addAll(sessionLists);
        } else {
            // With no rows at all, sessionDataArrayList is left as it was. In the constructor that
            // means empty, and the pager shows nothing.
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : listenedSessions null or empty");
        }
    }

    /**
     * Needs a purchase record with exactly four fields separated by " : ". A record with any other
     * field count is ignored. For example, "a : b : c : d" takes a as the product id and builds
     * Purchase(b, d, c), so the second and fourth fields go first and the third goes last. If
     * construction throws a JSONException, nothing is consumed.
     */
    public void consumeProduct() {
        if (networkUtils.isConnectingToInternet()) {
            String orgPurchaseProduct = CommonHelper.isSessionPurchased(context, sessionDataArrayList.get(selectedPosition).getSessionId());
            if (!orgPurchaseProduct.isEmpty()) {
                String[] temp = orgPurchaseProduct.split(" : ");
                if (temp != null && temp.length == 4) {
                    String productId = temp[0];
                    String purchaseToken = temp[1];
                    String orderIdData = temp[2];
                    String purchaseToken2 = temp[3];
                    Purchase p = null;

                    try {
                        p = new Purchase(purchaseToken, purchaseToken2, orderIdData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (p != null) {
                        mInAppHelper.consumePurchase(context, p);
                    }
                }
            }
        } else {
            // While offline, routes to onConnectionFail, which dismisses loading and shows the
            // type 0 error dialog.
            onConnectionFail();
        }
    }

    /**
     * Passes type 2, so the dialog's retry button calls consumeProduct for the selected session's
     * stored purchase.
     */
    public void showConsumeErrorDialog() {
        showConnectionErrorDialog(context, context.getResources().getString(R.string.jailbreak), context.getResources().getString(R.string.Sorry), 2);
    }
}
