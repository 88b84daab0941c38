package eu.gartato.android.adapter;

import android.content.Context;

import eu.gartato.android.data.Question2Data;

import java.util.List;

public class Question2Adapter extends QuestionAdapter<Question2Data> {

	/**
	 * constructor for Question2Adapter
	 * 
	 * @param context
	 *            context of the activity
	 * @param data
	 *            data for the adapter
	 */
	public Question2Adapter(Context context, List<?> data) {
		// The cast is unchecked. Elements that are not Question2Data fail only when their row is
		// bound.
		super(context, (List<Question2Data>) data);
	}

	/**
	 * Skips the base hook. The base does nothing, so the row looks the same either way.
	 */
	public void displayData(ViewHolder holder, int position) {
		holder.question1Tv.setText(data.get(position).getQuestionText());
	}

}
