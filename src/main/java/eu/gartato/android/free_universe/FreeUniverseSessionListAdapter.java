/*
 * Binds each SessionData to a free_universe_list_item row and reuses inflated rows through a
 * ViewHolder stored as the view tag. On every bind, the row reads the stored
 * UniverseSessionsStatus. Rows up to its counter are shown playable, and later rows show a lock.
 * The hosting activity's click listener reads these icon visibilities to tell locked rows apart,
 * so the two must stay in step.
 */
package eu.gartato.android.free_universe;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivara.R;

import eu.gartato.android.data.SessionData;
import eu.gartato.android.pagerscaleviewlibrary.view.CircularView;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class FreeUniverseSessionListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    protected ArrayList<SessionData> data;
    private Context context;

    public FreeUniverseSessionListAdapter(Context context, ArrayList<SessionData> data) {
        this.context = context;
        // Keeps the caller's list itself, so changes to it show up after notifyDataSetChanged.
        this.data = data;
        this.inflater = LayoutInflater.from(context);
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
        // The row index serves as the id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up child views only for new rows. Recycled rows reuse the holder from
        // the tag, and either way every field is rebound in displayData.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.free_universe_list_item, parent, false);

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
            viewHolder.tvDoor = (GibsonTextView) convertView
                                                                    .findViewById(R.id.tvDoor);

            viewHolder.mInnerCircularView = (CircularView) convertView
                                                                    .findViewById(R.id.inner_circle_view);
            viewHolder.mInnerMostCircularView = (CircularView) convertView
                                                                    .findViewById(R.id.inner_most_circle_view);
            viewHolder.ivLock = (ImageView) convertView.findViewById(R.id.ivLock);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        displayData(viewHolder, position);

        return convertView;
    }

    public void displayData(ViewHolder viewHolder, int position) {
        SessionData session = data.get(position);

        UniverseSessionsStatus universeSessionsStatus = SessionManager.getUniverseSessionsStatus(context);
        // getCounter may advance the counter and clear the pending timestamp. The status is
        // therefore saved back through SessionManager in the unlocked branch. Indexes are
        // zero-based: with counter 2, rows 0 to 2 are playable and row 3 onward is locked.
        int counter = universeSessionsStatus.getCounter(context, System.currentTimeMillis());
        if(position <= counter) {
            viewHolder.ivLock.setVisibility(View.GONE);
            viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.VISIBLE);
            SessionManager.setUniverseSessionsStatus(context, universeSessionsStatus);
        }
        else {
            viewHolder.mSessionPlayPurchaseIcon.setVisibility(View.GONE);
            viewHolder.ivLock.setVisibility(View.VISIBLE);
        }
        String sessionDuration = (session.getDuration());
        String sessionTitle = session.getSessionTitle();
        // Duration gets a " MIN" suffix, so "10" displays as "10 MIN".
        viewHolder.mSessionDurationTv.setText(sessionDuration +" MIN");

        viewHolder.mSessionNameTv.setText(sessionTitle);

        viewHolder.mSessionParentNameTv.setText(R.string.universe);

        // Door numbers are one-based, so row 0 reads as door 1.
        viewHolder.tvDoor.setText(context.getString(R.string.door) + " " + (position + 1));

        viewHolder.mInnerCircularView.setColors(Color.WHITE,
                                                context.getResources().getColor(R.color.app_green), 17);

        viewHolder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle),
                                                            context.getResources().getColor(R.color.app_green));


        // The context must be a FreeUniverseSessionListActivity, or this cast throws.
        if (((FreeUniverseSessionListActivity) context).isSessionLocked()) {
            viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.purchase);
        } else {
            viewHolder.mSessionPlayPurchaseIcon.setIconType(IconType.play);
        }
        // The price/category label is always hidden in this list.
        viewHolder.mSessionPriceCategoryType.setVisibility(View.GONE);
    }


    /**
     * Caches the child views of one row so rebinding avoids repeated findViewById calls.
     */
    private class ViewHolder {
        GibsonTextView mSessionDurationTv;
        CircularView mInnerCircularView;
        CircularView mInnerMostCircularView;
        GibsonTextView mSessionPriceCategoryType;
        GibsonTextView mSessionNameTv;
        GibsonTextView mSessionParentNameTv;
        GibsonTextView mSessionPlayPurchaseIcon;
        GibsonTextView tvDoor;
        ImageView ivLock;
    }

}
