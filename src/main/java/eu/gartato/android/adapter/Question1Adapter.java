package eu.gartato.android.adapter;

import android.content.Context;

import eu.gartato.android.data.Question1Data;

import java.util.List;

public class Question1Adapter extends QuestionAdapter<Question1Data> {

	/**
	 * constructor for Question1Adapter
	 * 
	 * @param context
	 *            context of the activity
	 * @param data
	 *            data for the adapter
	 */
	public Question1Adapter(Context context, List<?> data) {
		// The cast is unchecked. Elements that are not Question1Data fail only when their row is
		// bound.
		super(context, (List<Question1Data>) data);
	}

	/**
	 * Overrides the base hook to show each item's question text.
	 */
	public void displayData(ViewHolder holder, int position) {
		super.displayData(holder, position);
		holder.question1Tv.setText(data.get(position).getQuestionText());
	}

}
