/*
 * Keeps a user's weekly self-assessment records on the device and sends them to a web API. Records
 * live as JSON arrays in string preferences: one list holds entries the server accepted, the other
 * holds entries that failed to upload or stand for missed weeks. When these lists are read, they
 * are filtered by the tracking activation time and by the scale type that the locale selects. All
 * uploads go through sendAnswersToServer, whose success and failure callbacks decide which list
 * receives the entry and move the last-measured timestamp. That timestamp drives the weekly
 * prompt, the dismissal counter and the routing in selfTracking. syncWellNessRecordsToServer
 * replays the failed list one request at a time, then backfills empty entries for unmeasured
 * weeks.
 */
package eu.gartato.android.self_test;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.brivara.R;
import com.loopj.android.http.RequestParams;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.HomeScreenActivity;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.web_services.APIResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressTracker {

    /**
     * Names of the two scales. getScaleType picks one by locale, and the name() string is what
     * gets stored and sent as scaletype, so renaming a constant changes the stored value and hides
     * older records from parseDataFromJsonArray.
     */
    public enum WELLNESS_SCALE {
        who5, hero
    }

    /**
     * Question count of a scale; emptyScaleData below carries the same five keys, "1" to "5", each
     * set to 0.
     */
    public static final int NUMBER_OF_QUESTIONS = 5;

    /**
     * Single instance built eagerly, so the dialog, the last server id and the failed-sync buffer
     * below are shared by every caller in the process.
     */
    private static final ProgressTracker ourInstance = new ProgressTracker();

    /**
     * Preference keys and JSON field names. The field names must match what the server returns,
     * since saveDataFromServer stores the response as is and the read paths look these keys up.
     */
    private final String WELLNESS_ARRAY = "wellness_array";
    private final String WELLNESS_ID = "idwellnessscale";
    private final String EVALUATED_ON = "evaluatedon";
    private final String FAILED_OR_MISSED_DATA = "failedormisseddata";
    private final String SCALE_TYPE = "scaletype";
    private final String SCALE_DATA = "scaledata";
    /**
     * Holds the activation timestamp string; an empty value means tracking is off.
     */
    private final String IS_SELF_TRACKING_ACTIVATED = "is_self_tracking_activated";
    /**
     * TRACK_PROGRESS_DISMISS stores the Gson form of the prompt's dismiss counter and date;
     * TRACK_PROGRESS_MISSED_WEEKS stores how many missed-week entries were already written for the
     * current measure date.
     */
    private final String TRACK_PROGRESS_DISMISS = "track_progress_dismiss";
    private final String TRACK_PROGRESS_MISSED_WEEKS = "track_progress_dismissed_weeks";
    /**
     * Timestamp of the last measurement attempt, successful or not; the weekly prompt and
     * selfTracking count days from it.
     */
    private final String PROGRESS_MEASURE_DATE = "progress_measure_date";
    /**
     * Answers recorded for a skipped week or a third dismissal: each of the five questions scored
     * 0.
     */
    private final String emptyScaleData = "{\"1\":0,\"2\":0,\"3\":0,\"4\":0,\"5\":0}";
    /**
     * Days in the measurement interval, compared against getDayDiff results.
     */
    private final int ONE_WEEK = 7;
    /**
     * Prompt currently shown, or null; kept so a second call does not stack another dialog, and
     * cleared by its dismiss listener.
     */
    private AlertDialog trackProgressDialog;
    /**
     * Id from the last successful API response. It is written in sendAnswersToServer just before
     * onSuccess runs, and the success callbacks read it, so it only holds the matching value
     * inside that callback.
     */
    private int idWellNessScale;
    /**
     * Records that fail again during one sync pass; rebuilt by syncWellNessRecordsToServer and
     * written over the failed list when the pass ends.
     */
    private JSONArray failedArray;


    public static ProgressTracker getInstance() {
        return ourInstance;
    }

    private ProgressTracker() {

    }

    /**
     * Replaces the stored accepted list with a server response, without merging. A null or empty
     * response leaves the stored list untouched. With checkForActivateDate set and tracking
     * active, only entries evaluated strictly after activation are kept, so an entry stamped with
     * the same second is dropped.
     */
    public void saveDataFromServer(Context context, JSONArray response, boolean checkForActivateDate) {

        if (response == null || response.length() == 0)
            return;

        try {

            if (checkForActivateDate) {

                String activateDate = LocalPreferences.getStringPreferences(context, IS_SELF_TRACKING_ACTIVATED);

                if(activateDate == null || activateDate.isEmpty()) {

                    LocalPreferences.saveStringPreferences(context, WELLNESS_ARRAY, response.toString());
                } else {

                    Date actDate = stringToDate(activateDate);

                    JSONArray newArray = new JSONArray();

                    // If any entry lacks evaluatedon or uses another format, the exception skips
                    // the save below, so the old list stays.
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject jsonObject = response.getJSONObject(i);
                        Date evaluatedOn = stringToDate(jsonObject.getString(EVALUATED_ON));

                        if (evaluatedOn.getTime() - actDate.getTime() > 0)
                            newArray.put(jsonObject);

                    }

                    LocalPreferences.saveStringPreferences(context, WELLNESS_ARRAY, newArray.toString());
                }
            } else {
                LocalPreferences.saveStringPreferences(context, WELLNESS_ARRAY, response.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a preference as a JSON array. A missing, empty or unparsable value yields a new empty
     * array, so callers can append without null checks.
     */
    private JSONArray getJSONArray(Context context, String key) {

        JSONArray array;
        try {
            String preferences = LocalPreferences.getStringPreferences(context, key);

            if(preferences == null || preferences.isEmpty()) {
                array = new JSONArray();
            } else {
                array = new JSONArray(preferences);
            }
        } catch (Exception e) {
            array = new JSONArray();
            e.printStackTrace();

        }

        return array;
    }

    /**
     * Appends an accepted entry, taking the user id from the idusers preference and the scale type
     * from the current locale. The whole array is read, extended and written back on each call.
     */
    public void saveDataIfSuccess(Context context, String idWellNessScale, String scaleData, String evaluatedOn) {

        try {
            JSONArray array = getJSONArray(context, WELLNESS_ARRAY);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WELLNESS_ID, idWellNessScale);
            jsonObject.put("idusers", LocalPreferences.getStringPreferences(context, "idusers"));
            jsonObject.put(SCALE_TYPE ,getScaleType(context));
            jsonObject.put(SCALE_DATA, scaleData);
            jsonObject.put(EVALUATED_ON, evaluatedOn);

            array.put(jsonObject);
            LocalPreferences.saveStringPreferences(context, WELLNESS_ARRAY, array.toString());

            BrivaRaApplication.getInstance().logHelper.writeMessage("PT_NEW_DATA_ENTRY_SUCCESS : All Data : " + LocalPreferences.getStringPreferences(context, WELLNESS_ARRAY));

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Same as the overload above, but the user id and scale type come from the caller; the sync
     * path passes the values kept in the failed record.
     */
    public void saveDataIfSuccess(Context context, String idWellNessScale, String scaleData, String evaluatedOn, String idusers, String scaletype) {

        try {
            JSONArray array = getJSONArray(context, WELLNESS_ARRAY);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WELLNESS_ID, idWellNessScale);
            jsonObject.put("idusers", idusers);
            jsonObject.put(SCALE_TYPE ,scaletype);
            jsonObject.put(SCALE_DATA, scaleData);
            jsonObject.put(EVALUATED_ON, evaluatedOn);

            array.put(jsonObject);
            LocalPreferences.saveStringPreferences(context, WELLNESS_ARRAY, array.toString());

            BrivaRaApplication.getInstance().logHelper.writeMessage("PT_NEW_DATA_ENTRY_SUCCESS : All Data : " + LocalPreferences.getStringPreferences(context, WELLNESS_ARRAY));

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Appends to the failed list with a local id equal to the negative of the new length. The
     * first entry gets "-1", and a list already holding two entries gives "-3".
     */
    private void saveFailedOrMissedData(Context context, String scaleData, String evaluatedOn) {

        try {

            JSONArray array = getJSONArray(context, FAILED_OR_MISSED_DATA);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(WELLNESS_ID, String.valueOf(-1 * (array.length() + 1)));
            jsonObject.put("idusers", LocalPreferences.getStringPreferences(context, "idusers"));
            jsonObject.put(SCALE_TYPE ,getScaleType(context));
            jsonObject.put(SCALE_DATA, scaleData);
            jsonObject.put(EVALUATED_ON, evaluatedOn);

            array.put(jsonObject);
            LocalPreferences.saveStringPreferences(context, FAILED_OR_MISSED_DATA, array.toString());

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Returns both lists merged, newest first, limited to entries after activation and of the
     * current scale type. The result is empty when tracking is off or on any failure.
     */
    public ArrayList<OneWeekRecord> getDataAfterLastActivationDate(Context context) {
        ArrayList<OneWeekRecord> recordsList = new ArrayList<>();

        try {

            String activateDate = LocalPreferences.getStringPreferences(context, IS_SELF_TRACKING_ACTIVATED);

            if(activateDate == null || activateDate.isEmpty())
                return recordsList;

            Date activationDate = stringToDate(activateDate);

            recordsList.addAll(parseDataFromJsonArray(context, WELLNESS_ARRAY, activationDate));
            recordsList.addAll(parseDataFromJsonArray(context, FAILED_OR_MISSED_DATA, activationDate));

            if (recordsList.size() > 0) {

                // newest records first
                Collections.sort(recordsList, new Comparator<OneWeekRecord>() {
                    @Override
                    public int compare(OneWeekRecord lhs, OneWeekRecord rhs) {

                        // Starts at 1, so a record whose date cannot be parsed compares as coming
                        // after the other one.
                        int result = 1;

                        try {
                            // rhs comes before lhs to sort by descending time. For lhs 10:00 and
                            // rhs 09:00 the result is negative, so the 10:00 record goes first.
                            result = Long.compare(stringToDate(rhs.getEvaluatedon()).getTime(),
                                    stringToDate(lhs.getEvaluatedon()).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        return result;
                    }
                });
            }

            BrivaRaApplication.getInstance().logHelper.writeMessage("PT_LIST_TO_SHOW : " + recordsList.size());


        } catch (Exception e) {

            e.printStackTrace();
        }

        return recordsList;
    }

    /**
     * Turns one stored list into records. It skips entries dated at or before activation and
     * entries whose scaletype differs from the current locale's scale. A bad entry's exception
     * ends the loop, returning only the records built before it.
     */
    private ArrayList<OneWeekRecord> parseDataFromJsonArray(Context context, String key, Date activationDate) {

        ArrayList<OneWeekRecord> recordsList = new ArrayList<>();
        try {
            JSONArray array = getJSONArray(context, key);

            String scaleType = getScaleType(context);

            for (int i = 0; i < array.length(); i++) {

                JSONObject currentJsonObject = array.getJSONObject(i);

                String evaluatedon = currentJsonObject.getString(EVALUATED_ON);

                Date evaluatedOn = stringToDate(evaluatedon);

                // Strictly later: an entry stamped with the exact activation second is not
                // included.
                if (evaluatedOn.getTime() - activationDate.getTime() > 0) {

                    String currentScaleType = currentJsonObject.optString(SCALE_TYPE);

                    if(currentScaleType.equals(scaleType)) {

                        String idwellnessscale = currentJsonObject.optString(WELLNESS_ID);
                        String idusers = currentJsonObject.optString("idusers");
                        String scaledata = currentJsonObject.optString(SCALE_DATA);

                        recordsList.add(new OneWeekRecord(idwellnessscale, idusers, currentScaleType, scaledata, evaluatedon));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recordsList;
    }

    /**
     * Chooses the scale from the lang string resource: "da" gives who5, any other value gives
     * hero. Changing the app language therefore changes which stored records are shown and synced.
     */
    private String getScaleType(Context context) {

        String local = context.getString(R.string.lang);

        return local.equals("da") ? WELLNESS_SCALE.who5.name() : WELLNESS_SCALE.hero.name();
    }

    /**
     * Indexes a JSON array by idwellnessscale. A duplicate id keeps the last object, and entries
     * without the field all map to one shared key. A parse error returns whatever was added before
     * it.
     */
    public HashMap<String, JSONObject> getMapFromArray(String response) {

        HashMap<String, JSONObject> map = new HashMap<>();

        try {

            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                map.put(jsonObject.optString(WELLNESS_ID), jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Formats in GMT with a new formatter per call. stringToDate uses the same pattern and zone,
     * so stored strings parse back to the same second.
     */
    private String dateToString(Date dateToConvert) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        return dateFormat.format(dateToConvert);
    }

    /**
     * Throws ParseException for text that does not match the pattern; callers catch it and skip
     * their step.
     */
    private Date stringToDate(String dateString) throws ParseException {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        return dateFormat.parse(dateString);
    }

    /**
     * Shows the weekly prompt when tracking is on and either nothing has been measured or at least
     * seven whole days have passed. For example, 6 days 23 hours counts as 6 and shows nothing.
     * The context must be an Activity, because showMeasureProgressDialog casts it.
     */
    public void showProgressTrackDialogIfRequired(Context context) {

        String activateDate = LocalPreferences.getStringPreferences(context, IS_SELF_TRACKING_ACTIVATED);

        if(activateDate == null || activateDate.isEmpty()) {

            return;
        }

        String measureProgressDate = LocalPreferences.getStringPreferences(context, PROGRESS_MEASURE_DATE);

        if (measureProgressDate == null || measureProgressDate.isEmpty()) {

            showMeasureProgressDialog(context);
        } else {

            try {
                Date lastDate = stringToDate(measureProgressDate);
                Date currentDate = new Date(System.currentTimeMillis());

                long days = getDayDiff(lastDate, currentDate);

                if (days >= ONE_WEEK) {

                    showMeasureProgressDialog(context);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Writes empty failed entries for whole weeks missed since the last measure date, stepping
     * back from now a week at a time. Weeks already written for the same measure date are
     * subtracted using the missed-weeks counter, so repeated calls do not add them again.
     */
    private void enterDismissedWeekData(Context context, long days) {

        try {
            String measureProgressDate = LocalPreferences.getStringPreferences(context, PROGRESS_MEASURE_DATE);

            TrackProgressDismiss trackProgressMissedWeeks = getTrackMissedWeeks(context);

            int weekEnteredCount = 0;
            if (!trackProgressMissedWeeks.getDismissDate().isEmpty() && trackProgressMissedWeeks.getDismissDate().equals(measureProgressDate)) {

                weekEnteredCount = trackProgressMissedWeeks.getDismissCount();
            }

            // Whole weeks, minus one when days is an exact multiple of 7: 15 days gives 2, 14
            // gives 1 and 8 gives 1. trackMissedWeekData only calls this with more than 7 days.
            int weeks = (int) days / 7;

            if ((int) days % 7 == 0)
                weeks--;

            // A counter saved for an older measure date was left at 0 above, so every week is
            // written.
            int weeksToEnter = weeks - weekEnteredCount;

            Date currentDate = new Date();
            // The first entry is dated one week before now and the next two weeks before. The
            // counter is saved after each entry and ends at weekEnteredCount plus weeksToEnter.
            for (int i = 1; i <= weeksToEnter; i++) {

                currentDate = dateOneWeekBefore(currentDate);
                saveFailedOrMissedData(context, emptyScaleData, dateToString(currentDate));
                setTrackMissedWeeks(context, new TrackProgressDismiss(weekEnteredCount + i, measureProgressDate));
            }

            BrivaRaApplication.getInstance().logHelper.writeMessage("PT_NEW_DATA_ENTRY_SUCCESS : All Failed Data : " + LocalPreferences.getStringPreferences(context, FAILED_OR_MISSED_DATA));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtracts seven calendar days using the device's default calendar and time zone.
     */
    private Date dateOneWeekBefore(Date currentDate) {

        Calendar calendar = GregorianCalendar.getInstance(); // creates a new calendar instance
        calendar.setTime(currentDate);   // assigns calendar to given date
        calendar.add(Calendar.DAY_OF_YEAR, -7);

        return calendar.getTime();
    }

    /**
     * Builds and shows a bottom-aligned prompt that does not dim the screen and cannot be
     * cancelled by back or outside taps. It returns at once if a prompt is already showing. The
     * confirm action opens ScaleActivity; the cancel action advances the dismiss counter and may
     * record an empty entry.
     */
    private void showMeasureProgressDialog(final Context context) {

        try {

            if (trackProgressDialog != null && trackProgressDialog.isShowing())
                return;
            View dialog = LayoutInflater.from(context).inflate(R.layout.progress_measure_dialog, null);
            // Views are looked up by id in progress_measure_dialog. A missing view makes the calls
            // below throw, which the outer catch absorbs, so no dialog appears.
            final GibsonTextView cancelTv = (GibsonTextView) dialog.findViewById(R.id.dialog_cancel_tv);
            final GibsonTextView sigInTv = (GibsonTextView) dialog.findViewById(R.id.dialog_sign_in_tv);
            final GibsonTextView titleTv = (GibsonTextView) dialog.findViewById(R.id.dialog_title_tv);

            titleTv.setText(context.getString(R.string.measure_progress_header).toUpperCase());

            final GibsonTextView desTv = (GibsonTextView) dialog.findViewById(R.id.dialog_des_tv);
            FrameLayout view = (FrameLayout) dialog.findViewById(R.id.dialog_space_view_middle);

            cancelTv.setRobotoTypeface(Typeface.NORMAL);
            titleTv.setRobotoTypeface(Typeface.NORMAL);
            desTv.setRobotoTypeface(Typeface.BOLD);

            // Logs the tap with the button, title and description texts, closes the prompt and
            // opens ScaleActivity. The context must be a HomeScreenActivity because of the
            // transition cast.
            sigInTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", sigInTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", desTv.getText().toString());

                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (trackProgressDialog != null && trackProgressDialog.isShowing())
                        trackProgressDialog.dismiss();

                    context.startActivity(new Intent(context, ScaleActivity.class));
                    ((HomeScreenActivity) context).overridePendingTransition(0, 0);

                }
            });

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", cancelTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", desTv.getText().toString());

                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (trackProgressDialog != null && trackProgressDialog.isShowing())
                        trackProgressDialog.dismiss();

                    // Counter transitions: 0 goes to 1, and 1 goes to 2 when the last dismissal
                    // was at most 7 whole days ago, otherwise back to 1. At 2, a dismissal within
                    // that window records an empty entry, otherwise the count restarts at 1. Each
                    // stored step takes now as the dismissal date, and any other count changes
                    // nothing.
                    TrackProgressDismiss trackProgressDismiss = getTrackDismiss(context);

                    // Formatted now and parsed back below, so both compared dates have
                    // whole-second GMT precision.
                    final String currentDate = dateToString(new Date(System.currentTimeMillis()));

                    switch (trackProgressDismiss.getDismissCount()) {

                        case 0:
                            setTrackDismiss(context, new TrackProgressDismiss(1, currentDate));
                            break;

                        case 1:

                            try {
                                Date lastDismiss = stringToDate(trackProgressDismiss.getDismissDate());
                                Date currDate = stringToDate(currentDate);

                                long days = getDayDiff(lastDismiss, currDate);
                                // A dismissal 8 days after the previous one restarts at 1; one 7
                                // days 23 hours later counts as 7 days and becomes the second.
                                if (days > 7)
                                    setTrackDismiss(context, new TrackProgressDismiss(1, currentDate));
                                else
                                    setTrackDismiss(context, new TrackProgressDismiss(2, currentDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            break;

                        case 2:

                            try {
                                Date lastDismiss = stringToDate(trackProgressDismiss.getDismissDate());
                                Date currDate = stringToDate(currentDate);

                                long days = getDayDiff(lastDismiss, currDate);
                                if (days > ONE_WEEK) {
                                    setTrackDismiss(context, new TrackProgressDismiss(1, currentDate));
                                } else {

                                    // third dismissal within a week: record an empty entry
                                    sendAnswersToServer(context, currentDate, emptyScaleData, new Runnable() {
                                        @Override
                                        public void run() {

                                            // Both outcomes move the measure date to now and clear
                                            // the dismiss counter, so the prompt stays away for a
                                            // week; they differ only in which list gets the empty
                                            // entry.
                                            LocalPreferences.saveStringPreferences(context, PROGRESS_MEASURE_DATE, currentDate);

                                            setTrackDismiss(context, new TrackProgressDismiss(0, ""));

                                            // idWellNessScale was set from this response just
                                            // before the callback ran.
                                            saveDataIfSuccess(context, String.valueOf(idWellNessScale), emptyScaleData, currentDate);

                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {

                                            LocalPreferences.saveStringPreferences(context, PROGRESS_MEASURE_DATE, currentDate);

                                            setTrackDismiss(context, new TrackProgressDismiss(0, ""));

                                            saveFailedOrMissedData(context, emptyScaleData, currentDate);
                                        }
                                    });
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            break;
                    }
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);

            builder.setView(dialog);

            trackProgressDialog = builder.create();

            // Clears the field only while it still points at this dialog, so a prompt created
            // later is not lost.
            trackProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (trackProgressDialog == dialogInterface)
                        trackProgressDialog = null;
                }
            });

            Window window = trackProgressDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            // Clearing FLAG_DIM_BEHIND leaves the screen behind the prompt undimmed.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            // Not cancelable, so the user must pick one of the two actions.
            trackProgressDialog.setCancelable(false);

            // Showing is skipped while the activity finishes. A context that is not an Activity
            // throws here, and the catch below absorbs it.
            if (!((Activity) context).isFinishing())
                trackProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void enterNewRecord(final Context context, final String scaleData) {

        try {
            // Stamped with the current GMT time; the same string becomes the measure date and the
            // entry's evaluatedon.
            final String evaluatedOn = dateToString(new Date(System.currentTimeMillis()));

            // Both outcomes reset the weekly clock and open ResultActivity. A failed upload is
            // kept in the failed list for a later sync. The context must be a ScaleActivity that
            // is also a BrivaRaBaseActivity.
            sendAnswersToServer(context, evaluatedOn, scaleData, new Runnable() {
                @Override
                public void run() {

                    LocalPreferences.saveStringPreferences(context, PROGRESS_MEASURE_DATE, evaluatedOn);

                    // Stored under the id the server returned for this request.
                    saveDataIfSuccess(context, String.valueOf(idWellNessScale), scaleData, evaluatedOn);

                    ((BrivaRaBaseActivity) context).dismissLoading();
                    Intent intent = new Intent(context, ResultActivity.class);
                    context.startActivity(intent);
                    ((ScaleActivity) context).finish();
                    ((ScaleActivity)context).overridePendingTransition(0, 0);
                }
            }, new Runnable() {
                @Override
                public void run() {

                    LocalPreferences.saveStringPreferences(context, PROGRESS_MEASURE_DATE, evaluatedOn);

                    // Kept with a negative local id so the next sync resends these answers.
                    saveFailedOrMissedData(context, scaleData, evaluatedOn);

                    ((BrivaRaBaseActivity) context).dismissLoading();

                    Intent intent = new Intent(context, ResultActivity.class);
                    context.startActivity(intent);
                    ((ScaleActivity) context).finish();
                    ((ScaleActivity)context).overridePendingTransition(0, 0);
                }
            });
        }catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Resends failed entries that are newer than activation and of the current scale, then
     * backfills missed weeks. It returns early when tracking is off, and with nothing to resend it
     * goes straight to the backfill.
     */
    public void syncWellNessRecordsToServer(final Context context) {

        BrivaRaApplication.getInstance().logHelper.writeMessage("ProgressTracker.syncWellNessRecordsToServer 1");

        try {

            ArrayList<OneWeekRecord> failedRecordsList = new ArrayList<>();

            String activateDate = LocalPreferences.getStringPreferences(context, IS_SELF_TRACKING_ACTIVATED);

            if (activateDate == null || activateDate.isEmpty()) {

                BrivaRaApplication.getInstance().logHelper.writeMessage("RETURNING : activateDate == null || activateDate.isEmpty()");
                return;
            }

            failedRecordsList.addAll(parseDataFromJsonArray(context, FAILED_OR_MISSED_DATA, stringToDate(activateDate)));

            if (failedRecordsList.size() == 0) {

                BrivaRaApplication.getInstance().logHelper.writeMessage("RETURNING : list.size() == 0 ");
                trackMissedWeekData(context);
                return;
            }

            // New buffer for this pass; recursiveApiCall fills it with records that fail again.
            failedArray = new JSONArray();

            recursiveApiCall(context, 0, failedRecordsList);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Sends list[counter], then starts the next index from inside the response callback, so
     * requests run one after another. It needs a non-empty list and counter in range. After the
     * last record, the failed list is overwritten with only the records that failed again, and the
     * backfill runs. With three records of which only the second fails, two entries move to the
     * accepted list and one stays failed.
     */
    private void recursiveApiCall(final Context context, final int counter, final ArrayList<OneWeekRecord> list) {

        BrivaRaApplication.getInstance().logHelper.writeMessage("ProgressTracker.recursiveApiCall start");

        final OneWeekRecord record = list.get(counter);

        sendAnswersToServer(context, record.getEvaluatedon(), record.getScaledata(), new Runnable() {
            @Override
            public void run() {

                BrivaRaApplication.getInstance().logHelper.writeMessage("ProgressTracker.recursiveApiCall success");
                // Keeps the record's own user id and scale type, stored under the id the server
                // just returned.
                saveDataIfSuccess(context, String.valueOf(idWellNessScale), record.getScaledata(), record.getEvaluatedon(), record.getIdusers(), record.getScaletype());

                if(counter < list.size()-1) {

                    OneWeekRecord oneWeekRecord = list.get(counter + 1);

                    recursiveApiCall(context, counter + 1, list);
                } else {

                    LocalPreferences.saveStringPreferences(context, FAILED_OR_MISSED_DATA, failedArray.toString());

                    trackMissedWeekData(context);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

                try {

                    BrivaRaApplication.getInstance().logHelper.writeMessage("ProgressTracker.recursiveApiCall failed");

                    // Copies the record unchanged, including its local negative id.
                    JSONObject newJsonObject = new JSONObject();
                    newJsonObject.put(WELLNESS_ID, record.getIdwellnessscale());
                    newJsonObject.put("idusers", record.getIdusers());
                    newJsonObject.put(SCALE_TYPE ,record.getScaletype());
                    newJsonObject.put(SCALE_DATA, record.getScaledata());
                    newJsonObject.put(EVALUATED_ON, record.getEvaluatedon());

                    failedArray.put(newJsonObject);

                    if(counter < list.size()-1) {

                        recursiveApiCall(context, counter + 1, list);
                    } else {

                        LocalPreferences.saveStringPreferences(context, FAILED_OR_MISSED_DATA, failedArray.toString());

                        trackMissedWeekData(context);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Backfills only when a measure date exists and more than 7 whole days have passed since it;
     * with no measure date nothing happens.
     */
    private void trackMissedWeekData(Context context) {

        String measureProgressDate = LocalPreferences.getStringPreferences(context, PROGRESS_MEASURE_DATE);

        if (measureProgressDate == null || measureProgressDate.isEmpty()) {

        } else {

            try {
                Date lastDate = stringToDate(measureProgressDate);
                Date currentDate = new Date(System.currentTimeMillis());

                long days = getDayDiff(lastDate, currentDate);

                // Strictly more than 7, unlike the at-least-7 test for the prompt: exactly 7 days
                // shows the prompt but writes no missed week.
                if (days > ONE_WEEK) {

                    enterDismissedWeekData(context, days);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns whole days between the dates, truncated toward zero, so 2 days 23 hours gives 2. An
     * end date before the start gives zero or a negative count. Hours, minutes and seconds are
     * computed only for the log line.
     */
    public long getDayDiff(Date startDate, Date endDate){
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : "+ endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        BrivaRaApplication.getInstance().logHelper.writeMessage(elapsedDays + " days, "
                + elapsedHours + " hours, "
                + elapsedMinutes + "  minutes, "
                + elapsedSeconds + " seconds");
        return elapsedDays;
    }

    /**
     * Reads the stored dismiss state; nothing stored gives count 0 with an empty date. The stored
     * JSON must match the TrackProgressDismiss fields for Gson to fill them.
     */
    private TrackProgressDismiss getTrackDismiss(Context context) {

        String trackProgressDismiss = LocalPreferences.getStringPreferences(context, TRACK_PROGRESS_DISMISS);

        if (trackProgressDismiss == null || trackProgressDismiss.isEmpty())
            return new TrackProgressDismiss(0, "");
        else
            return new GsonBuilder().create().fromJson(trackProgressDismiss, TrackProgressDismiss.class);
    }

    private void setTrackDismiss(Context context, TrackProgressDismiss dismiss) {

        String json = new GsonBuilder().create().toJson(dismiss);
        LocalPreferences.saveStringPreferences(context, TRACK_PROGRESS_DISMISS, json);
    }

    /**
     * Same scheme as the dismiss state under its own key, counting missed-week entries per measure
     * date.
     */
    private TrackProgressDismiss getTrackMissedWeeks(Context context) {
        String trackProgressDismiss = LocalPreferences.getStringPreferences(context, TRACK_PROGRESS_MISSED_WEEKS);

        if (trackProgressDismiss == null || trackProgressDismiss.isEmpty())
            return new TrackProgressDismiss(0, "");
        else
            return new GsonBuilder().create().fromJson(trackProgressDismiss, TrackProgressDismiss.class);
    }

    private void setTrackMissedWeeks(Context context, TrackProgressDismiss dismiss) {

        String json = new GsonBuilder().create().toJson(dismiss);
        LocalPreferences.saveStringPreferences(context, TRACK_PROGRESS_MISSED_WEEKS, json);
    }

    /**
     * Posts one scale result with the session user id and the current locale's scale type.
     * onSuccess runs only for code 200 with msg "success", after idWellNessScale is set from
     * result. Any other response, an exception while reading it, or a network failure runs
     * onFailed, and a null callback is skipped. If building or posting the request throws, neither
     * callback runs.
     */
    private void sendAnswersToServer(final Context context, final String currentDate, final String saveData, final Runnable onSuccess, final Runnable onFailed) {

        try {

            // When offline, no request is made and onFailed runs at once on the calling thread.
            // The context must be a BrivaRaBaseActivity.
            if (!((BrivaRaBaseActivity) context).isNetworkAvailable()) {
                if(onFailed != null)
                    onFailed.run();

                return;
            }

            RequestParams parameters = new RequestParams();
            parameters.put("idusers", SessionManager.getUserId(context));
            parameters.put(SCALE_TYPE, getScaleType(context));
            parameters.put(SCALE_DATA, saveData);
            parameters.put(EVALUATED_ON, currentDate);
            AsyncTaskCreator.post("https://service.example/app_32q/public/index.php/api/saveScaleData", parameters, new APIResponseListener() {
                @Override
                public void onApiStart() {

                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {

                }

                @Override
                public void onApiResponse(JSONObject response) {
                    try {

                        BrivaRaApplication.getInstance().logHelper.writeMessage("ScaleActivity.onApiResponse : " + response.toString());

                        // Missing fields read as 0 and an empty string, which fall to the failure
                        // branch.
                        int code = response.optInt("code");
                        String msg = response.optString("msg");

                        if (code == 200 && msg.equals("success")) {

                            // A missing result reads as 0.
                            idWellNessScale = response.optInt("result");
                            if(onSuccess != null)
                                onSuccess.run();
                        } else if(onFailed != null) {
                            onFailed.run();
                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();

                        if(onFailed != null)
                            onFailed.run();
                    }
                }

                @Override
                public void onApiFail() {
                    if(onFailed != null)
                        onFailed.run();
                }
            }, UtilityFunctions.getHeaders(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores now as the activation time; entries evaluated at or before it are left out of lists
     * and sync from then on.
     */
    public void activateProgressTracking(Context context) {

        LocalPreferences.saveStringPreferences(context, IS_SELF_TRACKING_ACTIVATED, dateToString(new Date(System.currentTimeMillis())));
    }

    /**
     * Clears activation and the measure date. Stored lists and dismiss counters remain, but a
     * later activation hides older entries through its new timestamp.
     */
    public void deactivateProgressTracking(Context context) {

        LocalPreferences.saveStringPreferences(context, IS_SELF_TRACKING_ACTIVATED, "");
        LocalPreferences.saveStringPreferences(context, PROGRESS_MEASURE_DATE, "");
    }

    /**
     * Picks the screen to open. ActivateTrackingActivity when tracking is off; ScaleActivity when
     * nothing is measured yet or at least 7 whole days have passed; otherwise ResultActivity. An
     * unparsable stored date also leads to ResultActivity.
     */
    public Class selfTracking(Context context) {

        Class cls = ResultActivity.class;
        try {

            String activateDate = LocalPreferences.getStringPreferences(context, IS_SELF_TRACKING_ACTIVATED);

            if (activateDate == null || activateDate.isEmpty()) {
                cls = ActivateTrackingActivity.class;
            } else {

                String measureProgressDate = LocalPreferences.getStringPreferences(context, PROGRESS_MEASURE_DATE);

                if (measureProgressDate == null || measureProgressDate.isEmpty()) {

                    cls = ScaleActivity.class;
                } else {


                    Date lastDate = stringToDate(measureProgressDate);
                    Date currentDate = new Date(System.currentTimeMillis());

                    long days = getDayDiff(lastDate, currentDate);

                    if (days >= ONE_WEEK) {

                        cls = ScaleActivity.class;
                    } else {

                        cls = ResultActivity.class;
                    }

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return cls;
    }
}
