/*
 * Generic list adapter base for question rows. getView inflates or recycles a question1layout row
 * and caches its question_phrase text view in a holder stored as the view tag. It then calls
 * displayData to fill the row. displayData is empty here, so subclasses override it to set the
 * text from data.
 */
package eu.gartato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivara.R;

import com.commonsware.cwac.cam2.util.GibsonTextView;

import java.util.List;

public class QuestionAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Protected so subclasses can index it in displayData with the same position that getView
	 * receives.
	 */
	protected List<T> data;
	private Context context;

	/**
	 * constructor for QuestionAdapter
	 * 
	 * @param context
	 *            context of the activity
	 * @param data
	 *            data for the adapter
	 */
	public QuestionAdapter(Context context, List<T> data) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = null;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.question1layout, parent, false);
			holder.question1Tv = (GibsonTextView) vi.findViewById(R.id.question_phrase);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			vi = convertView;
		}
		displayData(holder, position);
		return vi;
	}

	/**
	 * Called on every getView, for new and recycled rows alike. An override must set each field it
	 * shows, or text from a reused row remains.
	 */
	public void displayData(ViewHolder holder, int position) {

	}

	/**
	 * Protected so that subclass displayData overrides can reach question1Tv.
	 */
	protected class ViewHolder {

		GibsonTextView question1Tv;
	}
}
