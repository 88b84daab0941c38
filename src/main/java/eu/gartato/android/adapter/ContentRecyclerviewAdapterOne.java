/*
 * Binds each string of a list to a content_list_row inside a RecyclerView, with a holder that
 * caches the row's text view.
 */
package eu.gartato.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivara.R;

import com.commonsware.cwac.cam2.util.GibsonTextView;

import java.util.ArrayList;

public class ContentRecyclerviewAdapterOne extends RecyclerView.Adapter<ContentRecyclerviewAdapterOne.MyViewHolder> {
    /**
     * The caller's list itself, not a copy. Its size drives getItemCount, so changes need a notify
     * call to appear.
     */
    private ArrayList<String> contentList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public GibsonTextView content_description;

        public MyViewHolder(View view) {
            super(view);

            content_description = (GibsonTextView) view.findViewById(R.id.content_description);

        }
    }


    public ContentRecyclerviewAdapterOne(ArrayList<String> contentList) {
        this.contentList = contentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,int position) {
        // Each bind replaces the text of a possibly recycled row with the string at position.
        holder.content_description.setText(contentList.get(position));
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
