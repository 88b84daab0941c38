/*
 * Supplies rows for a list of saved sessions. Each row can be swiped to reveal a panel that offers
 * removal through a confirmation dialog. getView inflates or reuses a row, keeps its child views
 * in a ViewHolder, and passes it to displayData, which fills in the label, ring colours, icon and
 * price text. A tap on a row reaches the activity through either the swipe listener's onClosed or
 * a runnable posted 200 ms after the touch is released. Adapter-wide flags and the activity's
 * mIsScrolling decide whether either path fires.
 */
package eu.gartato.android.sessiondetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.pagerscaleviewlibrary.view.CircularView;
import eu.gartato.android.ui.swipereveallayout.SwipeRevealLayout;
import eu.gartato.android.ui.swipereveallayout.ViewBinderHelper;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class MySessionsListAdapter extends BaseAdapter {

    /**
     * Stored as passed rather than copied, so changes the caller makes to the same list appear
     * after notifyDataSetChanged.
     */
    protected ArrayList<SessionData> data;

    private LayoutInflater inflater;

    private MySessionListActivity mContext;

    private ViewBinderHelper mBinderHelper;

    /**
     * Position of the row bound most recently; it starts at -1, and displayData overwrites it on
     * every bind.
     */
    int pos = -1;

    /**
     * The activity serves as the context for inflation and resources, as the target for item
     * clicks and removal, and as the source of the scrolling flag.
     */
    public MySessionsListAdapter(MySessionListActivity context, ArrayList<SessionData> data) {

        this.mContext = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.mBinderHelper = new ViewBinderHelper();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an item is removed and do not identify a session
        // across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated, its children
        // are looked up once, and the holder is stored in the row's tag. A recycled row gets its
        // holder back from the tag instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mysession_list_item, parent, false);

            viewHolder.mSessionDurationTv = (GibsonTextView) convertView
                    .findViewById(R.id.session_duration_tv);
            viewHolder.mSessionPriceCategoryType = (GibsonTextView) convertView
                    .findViewById(R.id.session_price_category_tv);
            viewHolder.mSessionNameTv = (GibsonTextView) convertView
                    .findViewById(R.id.session_name_tv);
            viewHolder.mSessionParentNameTv = (GibsonTextView) convertView
                    .findViewById(R.id.session_parent_name_tv);
            viewHolder.mSessionPlayPurchaseIcon = (GibsonTextView) convertView
                    .findViewById(R.id.session_play_purchase_icon);
            viewHolder.mRemoveSessionLayout = (LinearLayout) convertView
                    .findViewById(R.id.mysession_remove_layout);
            viewHolder.mInnerCircularView = (CircularView) convertView.findViewById(R.id.inner_circle_view);
            viewHolder.mInnerMostCircularView = (CircularView) convertView.findViewById(R.id.inner_most_circle_view);
            viewHolder.mSwipeRevealLayout = (SwipeRevealLayout) convertView.findViewById(R.id.swipe_layout_mysession);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every row, new or recycled, is rebound in full, because a recycled row still shows the
        // previous session's text and listeners.
        displayData(viewHolder, position);

        return convertView;
    }

    /**
     * Binds the session at pos into the holder's views. A null list entry leaves the row
     * untouched, so a recycled row keeps its old content.
     */
    public void displayData(ViewHolder viewHolder, int pos) {
        this.pos = pos;
        SessionData sData = this.data.get(pos);
        if (sData != null) {
            // Both the remove panel and the swipe layout carry the SessionData in their tags. The
            // listeners below read the row's session from the view they receive, not from pos,
            // which later binds overwrite.
            viewHolder.mRemoveSessionLayout.setTag(sData);
            viewHolder.mSwipeRevealLayout.setTag(sData);
            // This field holds the row bound most recently until a row is touched; onTouch then
            // points it at the touched row. The click paths clear mIsTouched on it.
            mRevealLayout = viewHolder.mSwipeRevealLayout;
            // Keys the row's swipe state in the helper to the session id. With open-only-one set,
            // opening one row closes any other row that is open.
            mBinderHelper.bind(viewHolder.mSwipeRevealLayout, sData.getSessionId());
            mBinderHelper.setOpenOnlyOne(true);
            viewHolder.mRemoveSessionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SessionData sessionData = (SessionData) view.getTag();
                    showRemoveDialog(mContext, sessionData);
                }
            });

            viewHolder.mSwipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onClosed(SwipeRevealLayout view) {
                    // Closing counts as a tap only when nothing has set wasOpen since the last
                    // reset and the list is not scrolling. Setting wasClicked then stops the
                    // delayed runnable from firing the same click a second time.
                    if (!wasOpen &&
                            !mContext.mIsScrolling) {
                        SessionData sessionData = (SessionData) view.getTag();
                        mContext.onListItemClick(sessionData.getSessionId(), sessionData.getSessionTitle());
                        wasClicked = true;
                        view.mIsTouched = false;

                    }
                }

                @Override
                public void onOpened(SwipeRevealLayout view) {
                    wasOpen = true;
                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {
                    Log.d(getClass().toString(), "onSlide: " + slideOffset);
                    // A drag past 3% of the reveal marks the gesture as a swipe, so the close or
                    // release that follows is not taken as a tap. For example, an offset of 0.05
                    // sets wasOpen, while 0.02 leaves it unchanged.
                    if (slideOffset > 0.03) {
                        wasOpen = true;
                    }
                }
            });

            viewHolder.mSwipeRevealLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // On release, the tapped row's session and layout are recorded and the click
                    // runnable is scheduled 200 ms later, which gives the swipe callbacks that
                    // long to set the flags. Removing the earlier post first keeps only one click
                    // pending. Returning false leaves the event to the layout's own swipe
                    // handling.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        SessionData sessionData = (SessionData) view.getTag();
                        mSessionId = sessionData.getSessionId();
                        mStitle = sessionData.getSessionTitle();
                        mRevealLayout = (SwipeRevealLayout) view;
                        mListItemClickHandler.removeCallbacks(mListItemClickRunnable);
                        mListItemClickHandler.postDelayed(mListItemClickRunnable, 200);
                    }
                    return false;
                }
            });



            String duration = sData.getDuration();
            String title = sData.getSessionTitle();
            // The subtype, compared without regard to case, selects the label and the ring
            // colours. Booster, quickfix and universe rows get a white and app-green ring, with a
            // third argument of 5 or 17. Any other subtype is labelled as a treatment and gets app
            // green with zeros.
            if (sData.getSessionSubType().equalsIgnoreCase("booster")) {
                viewHolder.mInnerCircularView.setColors(Color.WHITE, mContext.getResources().getColor(R.color.app_green), 5);
                viewHolder.mSessionParentNameTv.setText(R.string.booster);
                viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), mContext.getResources().getColor(R.color.app_green));
            } else if (sData.getSessionSubType().equalsIgnoreCase("quickfix")) {
                viewHolder.mInnerCircularView.setColors(Color.WHITE, mContext.getResources().getColor(R.color.app_green), 17);
                viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), mContext.getResources().getColor(R.color.app_green));
                viewHolder.mSessionParentNameTv.setText(R.string.quick_fix);
            } else if (sData.getSessionSubType().equalsIgnoreCase("universe")) {
                viewHolder.mInnerCircularView.setColors(Color.WHITE, mContext.getResources().getColor(R.color.app_green), 17);
                viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), mContext.getResources().getColor(R.color.app_green));
                viewHolder.mSessionParentNameTv.setText(R.string.universe);
            } else {
                viewHolder.mSessionParentNameTv.setText(R.string.treatment);
                viewHolder.mInnerCircularView.setColors(mContext.getResources().getColor(R.color.app_green), 0, 0);
                viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), 0);
            }

            viewHolder.mSessionDurationTv.setText(duration + " MIN");
            viewHolder.mSessionNameTv.setText(title);
            // The play icon shows when the session can be played or the user is special; otherwise
            // the row shows the purchase icon.
            if (SessionManager.isSessionAvailableForPlay(mContext, sData) || SessionManager.isSpecialUser(mContext)) {
                viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.play);
            } else {
                viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.purchase);
            }

            // Price text is hidden for playable sessions, subscribers and special users. Otherwise
            // it reads free, or subscription only for quick fix sessions, or the shared price from
            // CommonHelper. It is hidden if that shared price is still null.
            if (SessionManager.isSessionAvailableForPlay(mContext, sData) || SessionManager.isSubscribed(mContext) || SessionManager.isSpecialUser(mContext)) {
                viewHolder.mSessionPriceCategoryType.setVisibility(View.GONE);
            } else {
                viewHolder.mSessionPriceCategoryType.setVisibility(View.VISIBLE);
                if (SessionManager.isSessionFree(sData)) {
                    viewHolder.mSessionPriceCategoryType.setText(R.string.free);
                } else if (SessionManager.isSessionQuickFix(sData)) {
                    viewHolder.mSessionPriceCategoryType.setText(R.string.subscription_only);
                } else {
                    if (CommonHelper.sSessionPrice != null) {
                        viewHolder.mSessionPriceCategoryType.setText(CommonHelper.sSessionPrice);
                    } else{
                        viewHolder.mSessionPriceCategoryType.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Writes the swipe state held by the binder helper into the bundle, and restoreStates reads it
     * back, so the caller can carry open rows across recreation.
     */
    public void saveStates(Bundle outState) {
        mBinderHelper.saveStates(outState);
    }

    public void restoreStates(Bundle inState) {
        mBinderHelper.restoreStates(inState);
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        GibsonTextView mSessionDurationTv, mSessionPriceCategoryType, mSessionNameTv, mSessionParentNameTv, mSessionPlayPurchaseIcon;
        SwipeRevealLayout mSwipeRevealLayout;
        LinearLayout mRemoveSessionLayout;
        CircularView mInnerCircularView, mInnerMostCircularView;
    }

    /**
     * Holds the single remove dialog; a new request dismisses any dialog still showing, so only
     * one is on screen.
     */
    AlertDialog mSignInDialog;
    private void showRemoveDialog(final Context context, final SessionData sessionData) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }
        // Reuses the sign-in dialog layout, relabelling its confirm button as remove and showing
        // the title in upper case.
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = (GibsonTextView) dialogLayout.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = (GibsonTextView) dialogLayout.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) dialogLayout.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = (GibsonTextView) dialogLayout.findViewById(R.id.dialog_des_tv);
        sigInTv.setText(context.getResources().getString(R.string.remove).toUpperCase());
        titleTv.setText(context.getResources().getString(R.string.remove_session_title).toUpperCase());
        descTv.setText(context.getResources().getString(R.string.remove_session_desc));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Analytics logging is wrapped so that a failure there is only printed and the
                // dialog still closes. Both buttons log the same event name, told apart by the
                // type field, which holds the button's text.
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
            public void onClick(View view) {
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
                // Removal waits 200 ms after the dismiss; the activity removes the item, and
                // notifyDataSetChanged then redraws the rows from the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.removeItem(sessionData);
                        notifyDataSetChanged();
                    }
                }, 200);
            }
        });
        // The window gravity is set before show, so the dialog appears anchored to the bottom of
        // the screen.
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder2.setView(dialogLayout);
        mSignInDialog = builder2.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }

    /**
     * Session id, title and row captured at the latest touch release, read by the delayed runnable
     * when it runs.
     */
    String mSessionId = "";
    String mStitle = "";
    SwipeRevealLayout mRevealLayout;
    Handler mListItemClickHandler = new Handler();
    Runnable mListItemClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Fires the tap only if onClosed has not already handled it, no swipe was seen,
            // wasClosed is false and the list is not scrolling. In every case wasClicked and
            // wasOpen are reset so the next gesture starts clear; wasClosed is not reset here.
            if (!wasClicked &&
                    !wasOpen &&
                    !wasClosed &&
                    !mContext.mIsScrolling) {
                mContext.onListItemClick(mSessionId, mStitle);
                mRevealLayout.mIsTouched = false;
            }
            wasClicked = false;
            wasOpen = false;
        }
    };
    /**
     * Gesture flags held once for the whole adapter, shared by every row's listeners and the
     * runnable; they start false.
     */
    boolean wasClicked, wasOpen, wasClosed;
}
