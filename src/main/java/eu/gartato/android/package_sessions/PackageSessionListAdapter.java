/*
 * Binds each SessionData in the supplied list to a package_sessions_item row for a ListView,
 * reusing rows through a ViewHolder kept in the view's tag. getView inflates or recycles a row and
 * hands it to displayData. displayData styles the two ring views and the parent label by session
 * sub-type, fills in duration and title, and picks the play or purchase icon and the price label
 * from SessionManager checks. The remaining-listens text comes from the listenCount list of the
 * hosting PackageSessionsListActivity, so the Context must be that activity and listenCount must
 * have an entry for every position.
 */
package eu.gartato.android.package_sessions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivara.R;

import eu.gartato.android.data.SessionData;
import eu.gartato.android.downloader.DownloadSessionCountAudio;
import eu.gartato.android.pagerscaleviewlibrary.view.CircularView;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class PackageSessionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, kept by reference and not copied; getCount, getItem and displayData all read
     * it by position.
     */
    protected ArrayList<SessionData> data;
    private DownloadSessionCountAudio mDownloadSessionCountAudio ;
    int totalListenCount = 0;
    public PackageSessionListAdapter(Context context, ArrayList<SessionData> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids only stay stable while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a row is inflated, its views
        // are looked up once and the holder is stored in the tag; later recycles skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the layout's own LayoutParams and
            // leaves attaching the row to the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.package_sessions_item, parent, false);
            holder.mSessionDurationTv = (GibsonTextView) convertView.findViewById(R.id.session_duration_tv);
            holder.tvSessionsLeft = (GibsonTextView) convertView.findViewById(R.id.tvSessionsLeft);
            holder.mSessionPriceCategoryType = (GibsonTextView) convertView.findViewById(R.id.session_price_category_tv);
            holder.mSessionNameTv = (GibsonTextView) convertView.findViewById(R.id.session_name_tv);
            holder.mSessionParentNameTv = (GibsonTextView) convertView.findViewById(R.id.session_parent_name_tv);
            holder.mSessionPlayPurchaseIcon = (GibsonTextView) convertView.findViewById(R.id.session_play_purchase_icon);
            holder.mInnerCircularView = (CircularView) convertView.findViewById(R.id.inner_circle_view);
            holder.mInnerMostCircularView = (CircularView) convertView.findViewById(R.id.inner_most_circle_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so displayData has to set every view state it
        // touches, or a recycled row would keep the previous session's values.
        displayData(holder, position);
        return convertView;
    }

    public void displayData(ViewHolder holder, final int position) {
        SessionData sessionData = data.get(position);
        String duration = sessionData.getDuration();

        String strSessionName = sessionData.getSessionTitle();
        // The sub-type match ignores case. Booster passes 5 as the last setColors argument and
        // quickfix and universe pass 17. Any other sub-type is labelled treatment and gets zeros
        // in place of the second ring colours.
        if (sessionData.getSessionSubType().equalsIgnoreCase("booster")) {
            holder.mInnerCircularView.setColors(Color.WHITE, context.getResources().getColor(R.color.app_green), 5);
            holder.mSessionParentNameTv.setText(R.string.booster);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle), context.getResources().getColor(R.color.app_green));
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("quickfix")) {
            holder.mInnerCircularView.setColors(Color.WHITE, context.getResources().getColor(R.color.app_green), 17);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle), context.getResources().getColor(R.color.app_green));
            holder.mSessionParentNameTv.setText(R.string.quick_fix);
        } else if (sessionData.getSessionSubType().equalsIgnoreCase("universe")) {
            holder.mInnerCircularView.setColors(Color.WHITE, context.getResources().getColor(R.color.app_green), 17);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle), context.getResources().getColor(R.color.app_green));
            holder.mSessionParentNameTv.setText(R.string.universe);
        } else {
            holder.mSessionParentNameTv.setText(R.string.treatment);
            holder.mInnerCircularView.setColors(context.getResources().getColor(R.color.app_green), 0, 0);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle), 0);
        }
        holder.mSessionDurationTv.setText(duration + " MIN");
        holder.mSessionNameTv.setText(strSessionName);
        // Reads the host activity's listenCount, which setProgress fills with per-session counts
        // capped at 10, so 10 - count stays between 0 and 10 (count 3 shows 7 times left). The
        // lookup happens before the position check, so position 0 also needs an entry.
        Integer count = ((PackageSessionsListActivity)context).listenCount.get(position);
        if(position==0){
            holder.tvSessionsLeft.setText(context.getString(R.string.start_here));
        }
        else {
            holder.tvSessionsLeft.setText((10-count)+" "+context.getString(R.string.times_left));
        }
        // Being subscribed alone does not switch the icon to play; subscription only hides the
        // price label below.
        if (SessionManager.isSessionAvailableForPlay(context,sessionData) || SessionManager.isSpecialUser(context))
            holder.mSessionPlayPurchaseIcon.setIconType(IconType.play);
        else
            holder.mSessionPlayPurchaseIcon.setIconType(IconType.purchase);
        // When the label is shown, the first matching case wins: free, then quick fix as
        // subscription only, then the shared price string. With no price loaded, the label is
        // hidden again.
        if (SessionManager.isSessionAvailableForPlay(context,sessionData) || SessionManager.isSubscribed(context) || SessionManager.isSpecialUser(context)) {
            holder.mSessionPriceCategoryType.setVisibility(View.GONE);
        } else {
            holder.mSessionPriceCategoryType.setVisibility(View.VISIBLE);
            if (SessionManager.isSessionFree(sessionData))
                holder.mSessionPriceCategoryType.setText(R.string.free);
            else if (SessionManager.isSessionQuickFix(sessionData))
                holder.mSessionPriceCategoryType.setText(R.string.subscription_only);
            else if (CommonHelper.sSessionPrice != null)
                holder.mSessionPriceCategoryType.setText(CommonHelper.sSessionPrice);
            else
                holder.mSessionPriceCategoryType.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one inflated row's views; one instance per row, stored as that row's tag.
     */
    private class ViewHolder {
        GibsonTextView mSessionDurationTv, tvSessionsLeft, mSessionPriceCategoryType, mSessionNameTv, mSessionParentNameTv, mSessionPlayPurchaseIcon;
        CircularView mInnerCircularView, mInnerMostCircularView;
    }
}
