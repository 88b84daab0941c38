/*
 * Feeds a list widget with LanguageData items, drawing each as its language name in capitals.
 * getView inflates language_selection_item_view only when no recycled row is offered. It keeps the
 * text view in a holder stored as the view tag, so reused rows skip the lookup.
 */
package eu.gartato.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivara.R;

import eu.gartato.android.data.LanguageData;
import com.commonsware.cwac.cam2.util.GibsonTextView;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<LanguageData> languageArrayList;

	/**
	 * constructor for LanguageAdapter
	 * 
	 * @param data
	 *            data for the adapter
	 */
	public LanguageAdapter(ArrayList<LanguageData> data, Context context) {
		// The list is kept as given, so count and items follow its current contents.
		languageArrayList = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return languageArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return languageArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = null;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.language_selection_item_view, parent, false);
			holder = new ViewHolder();
			holder.languageName = (GibsonTextView) vi.findViewById(R.id.language_name);
			vi.setTag(holder);
		} else {
			vi = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		String displayText = languageArrayList.get(position).getLanguageName();
		// The no-argument toUpperCase uses the device's default locale, and getLanguageName must
		// not return null.
		holder.languageName.setText(displayText.toUpperCase());

		return vi;
	}


	private class ViewHolder {

		GibsonTextView languageName;

	}
}
