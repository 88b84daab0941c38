package eu.gartato.android.adapter;

import android.content.Context;

import eu.gartato.android.data.PackageSessionData;

import java.util.List;

/**
 * Adapter control for packaged questions in main screen
 */
public class PackagedQuestionAdapter extends QuestionAdapter<PackageSessionData> {

	/**
	 * 
	 * constructor for packagedQuestionAdapter
	 * 
	 * @param context
	 *            context of the activity
	 * @param data
	 *            data for the adapter
	 */
	public PackagedQuestionAdapter(Context context, List<?> data) {
		// The cast is unchecked. A wrong element type fails only when a row is bound, with
		// ClassCastException.
		super(context, (List<PackageSessionData>) data);
	}

	@Override
	public void displayData(ViewHolder holder, int position) {
		super.displayData(holder, position);
		// Sets the question text after the base hook, which leaves the row unchanged.
		holder.question1Tv.setText(data.get(position).getQuestionText());
	}

}
