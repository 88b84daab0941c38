/*
 * Binds a list of SessionData to the rows of a list view, inflating the row layout only when the
 * list offers no recycled row and otherwise reusing the holder kept in the row's tag. getView gets
 * or builds the holder and hands it to displayData. displayData sets the circle colors and parent
 * label from the session subtype, then the duration and title. It then sets the play/purchase icon
 * and the price label from SessionManager checks. The list passed to the constructor is stored by
 * reference, and item ids are just row positions.
 */
package eu.gartato.android.session;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivara.R;

import eu.gartato.android.data.SessionData;
import eu.gartato.android.pagerscaleviewlibrary.view.CircularView;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class SessionListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    protected ArrayList<SessionData> data;
    private Context context;

    /**
     * Constructor
     * @param context .
     * @param data sessions that need to show in the list.
     */
    public SessionListAdapter(Context context,ArrayList<SessionData> data)
    {
        this.context=context;
        this.data=data;
        inflater = LayoutInflater.from(context);
    }


    /**
     * @return total item need to show in the list.
     */
    @Override
    public int getCount()
    {
        // The list must not be null; the activity's setListView passes an empty list in place of
        // null.
        return data.size();
    }

    /**
     * @param position the row number.
     * @return ith item of the list.
     */
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    /**
     * @param position the row number.
     * @return the position itself, used as id.
     */
    @Override
    public long getItemId(int position)
    {
        // Because the id is the position, ids change whenever rows are inserted or removed in the
        // backing list.
        return position;
    }

    /** Called when list is going to show.
     * @param position row position.
     * @param view recycled layout for the item, or null.
     * @param viewgroup ViewGroup of the list.
     * @return final inflated layout to show.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        View listItemView;
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are looked up once and cached in a new holder.
        if (view == null)
        {
            holder = new ViewHolder();

            // Inflate the layout for each item of listView
             listItemView = LayoutInflater.from(context).inflate(R.layout.search_list_item,viewgroup,false);

            //Set Identity
            holder.mSessionDurationTv=(GibsonTextView) listItemView.findViewById(R.id.session_duration_tv);
            holder.mSessionPriceCategoryType=(GibsonTextView) listItemView.findViewById(R.id.session_price_category_tv);
            holder.mSessionNameTv=(GibsonTextView) listItemView.findViewById(R.id.session_name_tv);
            holder.mSessionParentNameTv=(GibsonTextView) listItemView.findViewById(R.id.session_parent_name_tv);
            holder.mSessionPlayPurchaseIcon=(GibsonTextView) listItemView.findViewById(R.id.session_play_purchase_icon);
            holder.mInnerCircularView=(CircularView) listItemView.findViewById(R.id.inner_circle_view);
            holder.mInnerMostCircularView=(CircularView)  listItemView.findViewById(R.id.inner_most_circle_view);
            // Add a tag to set easily the values
            listItemView.setTag(holder);
        }

        else
        {
            // The tag was set when this row was first inflated here, so the cast holds for rows
            // this adapter created.
            holder=(ViewHolder)view.getTag();
            listItemView=view;

        }

        // Binding runs for new and recycled rows alike, since a recycled row still shows the
        // previous session's values.
        displayData(holder,position);
        return listItemView;
    }

    /** Fills the holder's views with the session at the given position.
     */
    public void displayData(ViewHolder holder,int position)
    {
        // The subtype is matched case-insensitively, so "Booster" and "BOOSTER" both take the
        // first branch; a null subtype would throw on the first comparison.
        SessionData sessionData=data.get(position);
        String sessionDuration = sessionData.getDuration();
        String sessionTitle = sessionData.getSessionTitle();

        // Booster passes 5 as the third setColors argument, while quickfix and universe pass 17;
        // any other subtype is labelled treatment and gets 0 for the color and the count. Each
        // branch sets all three views, so a recycled row never keeps another subtype's look.
        if(sessionData.getSessionSubType().equalsIgnoreCase("booster")){
            holder.mInnerCircularView.setColors(Color.WHITE,context.getResources().getColor(R.color.app_green),5);
            holder.mSessionParentNameTv.setText(R.string.booster);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle),context.getResources().getColor(R.color.app_green));
        }else if(sessionData.getSessionSubType().equalsIgnoreCase("quickfix")){
            holder.mInnerCircularView.setColors(Color.WHITE,context.getResources().getColor(R.color.app_green),17);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle),context.getResources().getColor(R.color.app_green));
            holder.mSessionParentNameTv.setText(R.string.quick_fix);
        }else if(sessionData.getSessionSubType().equalsIgnoreCase("universe")){
            holder.mInnerCircularView.setColors(Color.WHITE,context.getResources().getColor(R.color.app_green),17);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle),context.getResources().getColor(R.color.app_green));
            holder.mSessionParentNameTv.setText(R.string.universe);
        }else {
            holder.mSessionParentNameTv.setText(R.string.treatment);
            holder.mInnerCircularView.setColors(context.getResources().getColor(R.color.app_green),0,0);
            holder.mInnerMostCircularView.setInnerMostColor(context.getResources().getColor(R.color.inner_most_circle),0);
        }
        // The duration string gets a suffix, so "30" is shown as "30 MIN".
        holder.mSessionDurationTv.setText(sessionDuration+" MIN");

        holder.mSessionNameTv.setText(sessionTitle);

        // The play icon is shown when the session is playable or the user is special; a
        // subscription alone does not change the icon here.
        if(SessionManager.isSessionAvailableForPlay(context,sessionData) || SessionManager.isSpecialUser(context)){
            holder.mSessionPlayPurchaseIcon.setIconType(IconType.play);
        }else {
            holder.mSessionPlayPurchaseIcon.setIconType(IconType.purchase);
        }

        // The price label is hidden when the session is playable, the user is subscribed, or the
        // user is special. In any other case its text is picked in order: free, subscription-only
        // for quick-fix sessions, then the shared price string.
        if(SessionManager.isSessionAvailableForPlay(context,sessionData) || SessionManager.isSubscribed(context) || SessionManager.isSpecialUser(context)){
            holder.mSessionPriceCategoryType.setVisibility(View.GONE);
        }else {
            holder.mSessionPriceCategoryType.setVisibility(View.VISIBLE);
            if (SessionManager.isSessionFree(sessionData))
                holder.mSessionPriceCategoryType.setText(R.string.free);
            else if (SessionManager.isSessionQuickFix(sessionData))
                holder.mSessionPriceCategoryType.setText(R.string.subscription_only);
            else if (CommonHelper.sSessionPrice != null)
                holder.mSessionPriceCategoryType.setText(CommonHelper.sSessionPrice);
            else {
                // With no shared price string loaded, the label is hidden again rather than shown
                // empty.
                holder.mSessionPriceCategoryType.setVisibility(View.GONE);
            }
        }
    }



    /**
     *class is to declare views that uses in list views
     */
    private class ViewHolder
    {

        /**
         * Caches the row's child views so that findViewById runs once per inflated row, not on
         * every bind.
         */
        CircularView mInnerMostCircularView;
        CircularView mInnerCircularView;
        GibsonTextView mSessionDurationTv;
        GibsonTextView mSessionNameTv;
        GibsonTextView mSessionParentNameTv;
        GibsonTextView mSessionPriceCategoryType;
        GibsonTextView mSessionPlayPurchaseIcon;
    }

}
