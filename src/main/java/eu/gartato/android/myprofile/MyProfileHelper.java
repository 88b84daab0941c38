/*
 * Static helpers for the profile forms: a year picker panel that slides up from the bottom, a
 * reflection tweak for the NumberPicker divider, EditText focus toggling and a long toast. The
 * year picker keeps its year list and listener in static fields shared by all calls, so only the
 * listener from the most recent showYearDialog call is notified. Tapping the confirm view reports
 * the selected year and then calls hideYearDialog to slide the panel back down.
 */
package eu.gartato.android.myprofile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.brivara.R;

import com.commonsware.cwac.cam2.util.GibsonTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

public class MyProfileHelper {

	public static void showYearDialog(final Context context, final LinearLayout parentLayout, final NumberPicker picker, final GibsonTextView view, OnYearSelection onYearSelection) {

		if (parentLayout == null) {
			return;
		}
		sOnYearSelection = onYearSelection;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selectedYearPosition = picker.getValue();
				String yearValue = sYears.get(selectedYearPosition);
				if (sOnYearSelection != null) {
					sOnYearSelection.onYearSelect(yearValue);
				}
				hideYearDialog(context, parentLayout);
			}
		});

		sYears = getYears(context);
		String years[] = new String[sYears.size()];
		years = sYears.toArray(years);

		// Index 0 is the most recent year in the list, and it is selected first.
		picker.setMinValue(0);
		picker.setMaxValue(sYears.size() - 1);
		picker.setDisplayedValues(years);
		picker.setValue(0);
		// Colour 0 is fully transparent in ARGB, so the selection divider lines are hidden.
		setDividerColor(picker, 0);
		picker.setFormatter(new NumberPicker.Formatter() {

			@Override
			public String format(int index) {
				return sYears.get(index);
			}
		});

		Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top);
		parentLayout.startAnimation(mAnimation);
		parentLayout.setVisibility(View.VISIBLE);

	}
	private static OnYearSelection sOnYearSelection;
	private static ArrayList<String> sYears;

	private static final int AGE_LIMIT=80;
	private static final int AGE_DIFFERENCE=18;

	public static void hideYearDialog(Context context, final LinearLayout parentLayout) {
		if (parentLayout == null) {
			return;
		}
		Animation mDownSideAnimation = AnimationUtils.loadAnimation(context, R.anim.top_to_bottom);
		mDownSideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is hidden only after the slide-down finishes, so the animation stays
				// visible.
				parentLayout.setVisibility(View.GONE);

			}
		});
		parentLayout.startAnimation(mDownSideAnimation);
	}

	/**
	 * Lists years in descending order starting 18 years before the current year. The loop ends
	 * after 62 entries (80 - 18) or when the year reaches 0. For current year Y, the list runs
	 * from Y-18 down to Y-79.
	 */
	public static ArrayList<String> getYears(Context context) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR)-AGE_DIFFERENCE;
		ArrayList<String> stringYearList = new ArrayList<>();
		int count=0;
		while (year > 0 && ++count <=(AGE_LIMIT-AGE_DIFFERENCE)) /*62*/ {
			stringYearList.add(String.valueOf(year));
			year--;
		}
		Log.d("PRINTLN", String.valueOf(stringYearList));
		return stringYearList;
	}

	private static void setDividerColor(NumberPicker picker, int color) {

		// Sets NumberPicker's private mSelectionDivider field through reflection; if no field has
		// that name, the picker is left unchanged.
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(color));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * year drop down listener
	 */
	public interface OnYearSelection {
		public void onYearSelect(String yearSelected);
	}

	/**
	 * Remove the focus of edit text for not focusable
	 */
	public static void removeEditTextFocus(View v) {
		// If it is EditText set 'Focusable' flag to false
		if (v instanceof EditText) {
			v.setFocusable(false);
		}
	}

	/**
	 * Works with removeEditTextFocus: a touch makes the view focusable again, and returning false
	 * lets the touch continue to the view's normal handling.
	 */
	public static void setOnTouchFocusToEditText(final View v) {

		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Make the touched view focusable again
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				return false;
			}
		});
	}

	public static void showErrorMessage (Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
