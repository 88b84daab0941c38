/*
 * Binds a list of SessionData to rows built from search_list_item. Each fresh row caches its
 * subviews in a ViewHolder kept as the view's tag. Each row shows duration, title, a subtype label
 * with circle colors, a play, purchase or lock icon, and a price label, and SessionManager decides
 * playability and pricing. With allSessions true, a category header marks each change of category
 * id between neighbouring rows. Universe rows unlock by comparing their position with a counter
 * from UniverseSessionsStatus, which is saved back whenever such a row unlocks.
 */
package eu.gartato.android.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivara.R;

import eu.gartato.android.data.SessionData;
import eu.gartato.android.free_universe.UniverseSessionsStatus;
import eu.gartato.android.pagerscaleviewlibrary.view.CircularView;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SessionData> mSessionsList;
    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it false, so no
     * headers appear.
     */
    private boolean allSessions;

    public SearchListAdapter(Context context, ArrayList<SessionData> sessionDatas) {
        mContext = context;
        mSessionsList = sessionDatas;

    }

    public SearchListAdapter(Context context, ArrayList<SessionData> sessionDatas, boolean allSessions) {
        mContext = context;
        mSessionsList = sessionDatas;
        this.allSessions = allSessions;

    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mSessionsList == null ? 0 : mSessionsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mSessionsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever the list contents change.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Inflates and looks up subviews only for a fresh row; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, null, false);
            viewHolder.mSessionDurationTv = (GibsonTextView) view.findViewById(R.id.session_duration_tv);
            viewHolder.mSessionPriceCategoryType = (GibsonTextView) view.findViewById(R.id.session_price_category_tv);
            viewHolder.mSessionNameTv = (GibsonTextView) view.findViewById(R.id.session_name_tv);
            viewHolder.mSessionParentNameTv = (GibsonTextView) view.findViewById(R.id.session_parent_name_tv);
            viewHolder.mSessionPlayPurchaseIcon = (GibsonTextView) view.findViewById(R.id.session_play_purchase_icon);
            viewHolder.mivLock = (ImageView) view.findViewById(R.id.ivLock);
            viewHolder.mInnerCircularView = (CircularView) view.findViewById(R.id.inner_circle_view);
            viewHolder.mInnerMostCircularView = (CircularView) view.findViewById(R.id.inner_most_circle_view);
            viewHolder.categoryNameLayout = (LinearLayout) view.findViewById(R.id.category_name_layout);
            viewHolder.categoryNameTv = (GibsonTextView) view.findViewById(R.id.category_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SessionData sessionData = mSessionsList.get(position);
        if (allSessions) {
            // Row 0 never shows a header, so the first category is unlabeled. Later rows show one
            // only when their category id differs from the previous row's, ignoring case: ids A,
            // A, B give a header only at position 2.
            if (position == 0) {
                viewHolder.categoryNameLayout.setVisibility(View.GONE);
            } else {
                if (position - 1 >= 0) {
                    if (mSessionsList.get(position - 1).getCategoryId().equalsIgnoreCase(mSessionsList.get(position).getCategoryId())) {
                        viewHolder.categoryNameLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.categoryNameLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Every path above sets the header visibility, so a recycled row never keeps a stale
            // header; the text is refreshed only when shown.
            if (viewHolder.categoryNameLayout.getVisibility() == View.VISIBLE) {
                viewHolder.categoryNameTv.setText(sessionData.getCategoryName());
            }
        } else {
            viewHolder.categoryNameLayout.setVisibility(View.GONE);
        }
        String sessionSubType = sessionData.getSessionSubType();
        String sessionName = sessionData.getSessionTitle();
        String duration = sessionData.getDuration();
        // Duration is shown as its raw text plus a suffix, e.g. "15" becomes "15 MIN".
        viewHolder.mSessionDurationTv.setText(duration + " MIN");

        // Subtype is matched ignoring case. Booster passes 5 as the third setColors value where
        // quickfix and universe pass 17. Any other subtype falls to the treatment label with zero
        // second and third values.
        if (sessionData.getSessionSubType().equalsIgnoreCase("booster")) {
            viewHolder.mInnerCircularView.setColors(Color.WHITE, mContext.getResources().getColor(R.color.app_green), 5);
            viewHolder.mSessionParentNameTv.setText(R.string.booster);
            viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), mContext.getResources().getColor(R.color.app_green));
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("quickfix")) {

            viewHolder.mInnerCircularView.setColors(Color.WHITE, mContext.getResources().getColor(R.color.app_green), 17);
            viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), mContext.getResources().getColor(R.color.app_green));
            viewHolder.mSessionParentNameTv.setText(R.string.quick_fix);
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("universe")) {

            viewHolder.mInnerCircularView.setColors(Color.WHITE, mContext.getResources().getColor(R.color.app_green), 17);
            viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), mContext.getResources().getColor(R.color.app_green));
            viewHolder.mSessionParentNameTv.setText(R.string.universe);

        } else {
            viewHolder.mSessionParentNameTv.setText(R.string.treatment);
            viewHolder.mInnerCircularView.setColors(mContext.getResources().getColor(R.color.app_green), 0, 0);
            viewHolder.mInnerMostCircularView.setInnerMostColor(mContext.getResources().getColor(R.color.inner_most_circle), 0);
        }

        viewHolder.mSessionNameTv.setText(sessionName);

        // Playable sessions and special users get the play icon; everyone else gets purchase. In
        // both branches, universe rows past the counter show a lock instead.
        if (SessionManager.isSessionAvailableForPlay(mContext, sessionData) || SessionManager.isSpecialUser(mContext)) {
            if (sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
                UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(mContext);
                // Rows at positions up to and including the counter unlock: with a counter of 2,
                // positions 0, 1 and 2 show the icon and position 3 shows the lock. The counter is
                // read again with the current time each time a row is bound.
                if (position <= (universeSessionsStatus.getCounter(mContext, System.currentTimeMillis()))) {
                    // Icon and lock visibility are both set on every path, because a recycled row
                    // may carry the opposite state.
                    viewHolder.mivLock.setVisibility(View.GONE);
                    viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.VISIBLE);

                    viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.play);
                    // The status read above is stored back through SessionManager every time an
                    // unlocked universe row is bound.
                    SessionManager.setUniverseSessionsStatus(mContext, universeSessionsStatus);
                } else {
                    viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.GONE);
                    viewHolder.mivLock.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.mivLock.setVisibility(View.GONE);
                viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.VISIBLE);
                viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.play);
            }
        } else {

            if (sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
                UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(mContext);
                // Same position-against-counter rule as the playable branch, but an unlocked row
                // offers purchase instead of play.
                if (position <= (universeSessionsStatus.getCounter(mContext, System.currentTimeMillis()))) {
                    viewHolder.mivLock.setVisibility(View.GONE);
                    viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.VISIBLE);
                    viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.purchase);

                    SessionManager.setUniverseSessionsStatus(mContext, universeSessionsStatus);
                } else {
                    viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.GONE);
                    viewHolder.mivLock.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.mivLock.setVisibility(View.GONE);
                viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.VISIBLE);
                viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.purchase);
            }
        }

        // Unlike the icon choice above, subscription also hides the price label. Otherwise the
        // label shows free, subscription only for quick fixes, or the shared price string.
        if (SessionManager.isSessionAvailableForPlay(mContext, sessionData)
                || SessionManager.isSubscribed(mContext) || SessionManager.isSpecialUser(mContext)) {
            viewHolder.mSessionPriceCategoryType.setVisibility(View.GONE);
        } else {
            viewHolder.mSessionPriceCategoryType.setVisibility(View.VISIBLE);
            if (SessionManager.isSessionFree(sessionData)) {
                viewHolder.mSessionPriceCategoryType.setText(R.string.free);
            } else if (SessionManager.isSessionQuickFix(sessionData)) {
                viewHolder.mSessionPriceCategoryType.setText(R.string.subscription_only);
            } else {
                // sSessionPrice is a static field shared across the app. While it is null the
                // label is hidden rather than left blank or showing text from a recycled row.
                if (CommonHelper.sSessionPrice != null) {
                    viewHolder.mSessionPriceCategoryType.setText(CommonHelper.sSessionPrice);
                } else {
                    viewHolder.mSessionPriceCategoryType.setVisibility(View.GONE);
                }
            }
        }


        return view;
    }

    /**
     * Built once per inflated row and kept as its tag, so rebinding skips the findViewById
     * lookups.
     */
    private class ViewHolder {
        CircularView mInnerCircularView, mInnerMostCircularView;
        GibsonTextView mSessionDurationTv, mSessionPriceCategoryType, mSessionNameTv, mSessionParentNameTv, mSessionPlayPurchaseIcon;
        ImageView mivLock;
        LinearLayout categoryNameLayout;
        GibsonTextView categoryNameTv;
    }
}
