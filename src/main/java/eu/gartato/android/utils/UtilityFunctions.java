/*
 * Static helpers shared across the app, together with app-wide static flags. Loading the class
 * builds a currency-to-locale map once, which the currency symbol lookup then reads. Other helpers
 * build cached API request headers, check a server response's code, hide or show the soft
 * keyboard, attach keyboard-hiding touch listeners through a view tree, convert dp to pixels,
 * recolor the status bar and match an email pattern.
 */
package eu.gartato.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.brivara.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UtilityFunctions {

	/**
	 * Compared against the response's "code" field in parseServerResponse; only the success value
	 * lets a response through.
	 */
	public static final String FAILURE_RESPONSE_CODE = "400";
	public static final String SUCCESS_RESPONSE_CODE = "200";

	/**
	 * Built on the first getHeaders call and returned as the same list afterwards, so stored key
	 * changes are not picked up; nothing in this class resets it.
	 */
	static ArrayList<Header> headerArrayList;
	public static boolean isPlayingSession;
	public static boolean sIsCourseOpenedSession;
	public static boolean sIsMySessionOpened;
	/**
	 * Sorted by currency code, holding one locale per currency; when several locales share a
	 * currency, the later one from Locale.getAvailableLocales() replaces the earlier.
	 */
	public static SortedMap<Currency, Locale> currencyLocaleMap;
	public static boolean isTreatment,isRelaunched;

	public static boolean isMySessionInBackStack(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				am.getAppTasks();
			}else{
				List< ActivityManager.RunningTaskInfo > tasks = am.getRunningTasks(10);
				for ( int i = 0; i < tasks.size(); i++ ) {
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	static {
		// Currency is not Comparable, so the TreeMap needs this comparator; ordering and key
		// equality both come from the ISO code.
		currencyLocaleMap = new TreeMap<Currency, Locale>(new Comparator<Currency>() {
			public int compare(Currency c1, Currency c2) {
				return c1.getCurrencyCode().compareTo(c2.getCurrencyCode());
			}
		});
		for (Locale locale : Locale.getAvailableLocales()) {
			try {
				// Locales without a country make getInstance throw, and they are skipped by the
				// catch below.
				Currency currency = Currency.getInstance(locale);
				currencyLocaleMap.put(currency, locale);
			} catch (Exception exc) {
				// Locale has no currency
			}
		}
	}

	
	/**
	 * The argument goes to Currency.getInstance(String), which expects an ISO 4217 code such as
	 * "EUR" and throws IllegalArgumentException for unknown codes. The symbol is rendered for the
	 * locale mapped to that currency in the static map.
	 */
	public static String getCurrencySymbol(String strCountryCode)
	{
		Currency currency = Currency.getInstance(strCountryCode);
		Log.d("PRINTLN",strCountryCode+":-"+currency.getSymbol(currencyLocaleMap.get(currency)));
		return currency.getSymbol(currencyLocaleMap.get(currency));

	}

	public static void setStatusBarColor(Activity mContext){
		UtilityFunctions.changeStatusBarColor(mContext, R.color.app_green);
	}

	public static void screenSize(Context context)
	{
		// The mask keeps only the size bits of screenLayout, so an extra-large layout falls to the
		// default branch.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch(screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				Toast.makeText(context, "Large screen", Toast.LENGTH_LONG).show();
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				Toast.makeText(context, "Normal screen", Toast.LENGTH_LONG).show();
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				Toast.makeText(context, "Small screen", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(context, "Screen size is neither large, normal or small", Toast.LENGTH_LONG).show();
		}
	}

	public static ArrayList<Header> getHeaders(Context context) {
		if (headerArrayList == null) {
			headerArrayList = new ArrayList<Header>();
			Header header1 = new Header();
			header1.setKey("X-API-KEY");
			String apiKey = SessionManager.getApiKey(context);
			// A missing key becomes an empty value, so both headers are always present.
			if (apiKey == null) {
				header1.setValue("");
			} else {
				header1.setValue(apiKey);
			}
			headerArrayList.add(header1);

			Header header2 = new Header();
			header2.setKey("X-USER-KEY");

			String userKey = SessionManager.getUserKey(context);

			if (userKey == null) {
				header2.setValue("");
			} else {
				header2.setValue(userKey);
			}


			headerArrayList.add(header2);
		}
		return headerArrayList;
	}

	public static JSONObject parseServerResponse(JSONObject responseObject,
			Context context) {

		// Returns the same object only when "code" equals "200". It returns null for null input,
		// for any other code, and when "code" or "desc" is missing, since getString throws and the
		// catch returns null.
		String responseCode = "";
		JSONObject responseDataObject = null;
		try {
			if (responseObject != null) {
				responseCode = responseObject.getString("code");
				// The value is discarded, but the call makes a response without "desc" fail.
				responseObject.getString("desc");
				if (responseCode.equalsIgnoreCase(SUCCESS_RESPONSE_CODE)) {
					responseDataObject = responseObject;
				}
			}
		} catch (Exception e) {
			e.getLocalizedMessage();
			return null;
		}
		return responseDataObject;
	}

	public static void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus returns null and the exception is swallowed,
			// so nothing happens.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	public static void showSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
		} catch (Exception e) {
		}
	}

	/**
	 * Walks the whole view tree recursively. Every view that is not an EditText, ScrollView or
	 * TextInputLayout gets a touch listener that hides the keyboard and calls onImeBack(null).
	 * Children of a skipped ScrollView are still visited.
	 */
	public static void setupUI(View view, final Activity activity, GibsonEditTextView.BackPressedListener backPressedListener) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText || view instanceof ScrollView || view instanceof TextInputLayout)) {
			// Replaces any touch listener the view already had, because a view holds only one;
			// returning false lets the view handle the touch as usual.
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					if(backPressedListener != null) {
						backPressedListener.onImeBack(null);
					}
					return false;
				}
			});
		}
		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView, activity, backPressedListener);
			}
		}
	}
	/**
	 * Unlike setupUI, this covers only the given view and not its children.
	 */
	public static void setupKeyboardHide(final Activity activity, View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText || view instanceof ScrollView)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(activity);
					return false;
				}
			});
		}
	}
	public static int dpToPx(int dp, Activity activity) {

		DisplayMetrics displayMetrics = DeviceUtils.getDeviceDisplayMetrics(activity);
		// Scales by horizontal dpi over the 160 baseline, e.g. xdpi 320 and dp 10 give round(10 *
		// 2.0) = 20 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	public static int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform's status bar dimension by name; the result stays 0 if that
		// resource is absent.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Update the status bar color
	 * @param activity
	 * @param color
	 */
	public static void changeStatusBarColor(Activity activity, int color){
		try {
			Window window = activity.getWindow();
			// The system bar background flag must be set and translucency cleared for
			// setStatusBarColor to take effect. Failures are swallowed.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// The color argument is a resource id that is resolved here, not an ARGB value.
				window.setStatusBarColor(activity.getResources().getColor(color));
			}
		}catch (Exception e){

		}
	}

	public static boolean EmailValidator(String emailStr) {
		Pattern pattern = Pattern.compile("^[\\w\\.-//+\\-//%]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(emailStr);
		return matcher.matches();
	}

}
