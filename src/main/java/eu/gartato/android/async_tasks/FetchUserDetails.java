/*
 * Fetches the signed-in user's account data from a backend endpoint and stores it on the device.
 * fetchUserDetailsFromServer posts the language id, user id, a version value and the last fetch
 * timestamp. A response with code "200" goes to saveRequiredUserDetailsToPref, which saves
 * invites, copies subscription flags into SessionManager and logs trial-start analytics events.
 * Unless tosaveOnlyLocalPref is set, it then starts FetchUserDetailsAsynck on the thread pool,
 * which calls parseUserDetails to write the listen count to default shared preferences, save
 * wellness progress, and insert or update the user row and purchased sessions in the local
 * database. Callers learn the outcome through two optional listeners.
 */
package eu.gartato.android.async_tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.loopj.android.http.RequestParams;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.self_test.ProgressTracker;
import eu.gartato.android.subscription_sharing.InvitesTracker;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.web_services.APIResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchUserDetails {
    /**
     * When true, work stops after the preference writes and the database task is never started;
     * the first two constructors leave it false.
     */
    private boolean tosaveOnlyLocalPref;


    Context context;

    /**
     * onCompleteFetchDetails is reached only from the background task, after parseUserDetails
     * returns. onFailedFetchDetails is reached from the request, response and background paths, so
     * it can run on the network callback thread or on a worker thread.
     */
    public interface FetchUserDetailsCompletion {
        void onCompleteFetchDetails();

        void onFailedFetchDetails();
    }

    /**
     * Fires at the end of the preference step, including when that step throws partway, so it
     * marks completion of the step rather than success.
     */
    public interface OnSaveCompleteToLocalPrefListener {
        void onSaveCompleteToLocalPref();
    }

    FetchUserDetailsCompletion fetchUserDetailsCompletion;
    private OnSaveCompleteToLocalPrefListener onSaveCompleteToLocalPrefListener;

    /**
     * With no listeners, failures pass silently, but the background database step still runs after
     * a successful save.
     */
    public FetchUserDetails(Context context) {
        this.context = context;
    }

    /**
     * Leaves tosaveOnlyLocalPref false, so a successful response always goes on to the database
     * task.
     */
    public FetchUserDetails(Context context, FetchUserDetailsCompletion fetchUserDetailsCompletion) {
        this.context = context;
        this.fetchUserDetailsCompletion = fetchUserDetailsCompletion;
    }

    public FetchUserDetails(Context context, FetchUserDetailsCompletion fetchUserDetailsCompletion, boolean tosaveOnlyLocalPref, OnSaveCompleteToLocalPrefListener onSaveCompleteToLocalPrefListener) {
        this.context = context;
        this.fetchUserDetailsCompletion = fetchUserDetailsCompletion;
        this.tosaveOnlyLocalPref = tosaveOnlyLocalPref;
        this.onSaveCompleteToLocalPrefListener = onSaveCompleteToLocalPrefListener;
    }

    /**
     * A reply whose code is not "200" triggers neither callback, so a caller waiting on the
     * completion listener gets no answer in that case.
     */
    public void fetchUserDetailsFromServer(final Context context) {

        try {
            // Nothing in this class writes this timestamp, so the same stored value is sent until
            // other code changes it.
            String lastTimeStamp = SessionManager.getFetchDataTimeStamp(context);
            // A first fetch with no stored timestamp sends a fixed early date so the server still
            // receives a value.
            if (lastTimeStamp == null)
                lastTimeStamp = "2020-01-11 00:00:00";
            RequestParams params = new RequestParams();
            params.add("idlanguage", SessionManager.getLanguageId(context));
            params.add("idusers", SessionManager.getUserId(context));
            params.add("ver", "7");
            params.add("timestamp", lastTimeStamp);
            System.out.println("FetchUserDetails.fetchUserDetailsFromServer : FETCH USER DETAILS");
            // Request headers come from UtilityFunctions; the empty start and progress callbacks
            // do nothing.
            AsyncTaskCreator.post("https://backend.example/app_32q/public/index.php/api/fetchdata", params, new APIResponseListener() {
                @Override
                public void onApiStart() {

                }

                @Override
                public void onApiResponse(JSONObject respo) {
                    System.out.println("Fetch Data 2 = " + respo.toString());
                    try {
                        // Case-insensitive match on the code string; a missing "code" key throws
                        // and is reported as a failure below.
                        if (respo.getString("code").equalsIgnoreCase("200")) {
                            BrivaRaApplication application = BrivaRaApplication.getInstance();
                            // Only the first successful response is kept on the application
                            // object; later fetches never replace it.
                            if (application.appData == null) {
                                application.appData = respo;
                            }
                            // This call catches its own exceptions, so bad user data does not
                            // reach the catch below.
                            saveRequiredUserDetailsToPref(context, respo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (fetchUserDetailsCompletion != null) {
                            fetchUserDetailsCompletion.onFailedFetchDetails();
                        }
                    }
                }

                @Override
                public void onApiFail() {
                    // Network or API level failure is passed straight to the completion listener.
                    if (fetchUserDetailsCompletion != null) {
                        fetchUserDetailsCompletion.onFailedFetchDetails();
                    }
                }

                @Override
                public void onProgress(long progress, long total) {

                }
            }, UtilityFunctions.getHeaders(context));
        } catch (Exception e) {
            // Covers errors raised while reading session values or building the request, before
            // anything is sent.
            if (fetchUserDetailsCompletion != null) {
                fetchUserDetailsCompletion.onFailedFetchDetails();
            }
        }


    }

    /**
     * org.json getJSONObject and getString throw on a missing key, so any absent field jumps to
     * the final catch, which skips the database task and the completion callback.
     */
    private void saveRequiredUserDetailsToPref(Context context, JSONObject respo) {

        if (respo == null) return;
        try {
            JSONObject dataObject = respo.getJSONObject("data");
            if (dataObject == null) return;


            JSONObject userDetailsObject = dataObject.getJSONObject("userdetails");
            if (userDetailsObject == null) return;
            JSONObject details = userDetailsObject.getJSONObject("details");
            if (details == null) return;

            // optJSONArray yields null when "invites" is absent or not an array, and that null is
            // handed on unchanged.
            JSONArray jsonArray = details.optJSONArray("invites");
            InvitesTracker invitesTracker = new InvitesTracker();
            invitesTracker.saveInviteData(jsonArray, BrivaRaApplication.getInstance());
            SessionManager.setUserId(context, details.getString("idusers"));
            // The token is optional; without it the stored proxy token keeps its previous value.
            if (details.has("token")) {
                SessionManager.setProxyToken(context, details.getString("token"));
            }
            SessionManager.setPurchasedDate(context, details.getString("dateofsubcription"));
            SessionManager.setAndTransactionId(context, details.getString("andtransactionid"));
            // An empty count leaves the previously stored count in place.
            if (!details.getString("testimonialCount").isEmpty())
                SessionManager.settestimonialCount(context, details.getString("testimonialCount"));
            // Only "yes", in any case, sets the flag; "no", an empty string or any other text
            // clears it.
            if (details.getString("isstripe").equalsIgnoreCase("yes")) {
                SessionManager.setIsStripe(context, true);
            } else {
                SessionManager.setIsStripe(context, false);
            }
            if (details.getString("issubscribed").equalsIgnoreCase("yes")) {
                SessionManager.setSubscribed(context, true);
            } else {
                SessionManager.setSubscribed(context, false);
            }
            if (!details.getString("testimonialCount").isEmpty())
                SessionManager.settestimonialCount(context, details.getString("testimonialCount"));

            // A granted trial records the flag and then logs the trial start to Facebook and
            // Firebase; each logging block has its own try so one failing does not stop the other.
            if (details.getString("is14daygiven").equalsIgnoreCase("yes")) {
                SessionManager.set14DaysGiven(context, true);
                String currentDate = "";
                try {
                    // Although the Calendar uses UTC, the formatter has no time zone set, so
                    // currentDate is the current instant written in the device's default zone.
                    String format = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    cal.setTimeInMillis(cal.getTimeInMillis());
                    currentDate = simpleDateFormat.format(cal.getTime());
                    System.out.println("FetchUserDetails.saveRequiredUserDetailsToPref" + currentDate);
                    // The expiry 14 days ahead is computed only for the log output and is not
                    // stored or sent anywhere.
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    cal1.setTimeInMillis(cal.getTimeInMillis());
                    cal1.add(Calendar.DATE, 14);
                    String expiryDateWith14Days = simpleDateFormat1.format(cal1.getTime());
                    System.out.println("FetchUserDetails.saveRequiredUserDetailsToPref" + expiryDateWith14Days);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This read sits outside the following try, so an exception here falls to the
                // outer catch and skips the rest of the save.
                String isPurchaseEventAlreadySent = SessionManager.getFirstFb(context);
                try {
                    Bundle params = new Bundle();
                    // The raw server expiry string goes into the description and the local current
                    // time into the order id; the currency is fixed.
                    params.putString("fb_description", details.getString("expirydate"));
                    params.putString("fb_order_id", currentDate);
                    params.putString("fb_currency", "DKK");
                    // StartTrial is logged only while the stored marker is empty, with a value of
                    // zero.
                    if (isPurchaseEventAlreadySent.isEmpty()) {
                        BrivaRaApplication.getInstance().getFacebookEventLogger().logEvent("StartTrial", 0.0, params);
                        System.out.println("first fb");
                    } else {
                        System.out.println("first fb no");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The expiry is shown one day earlier than the server value and in English
                    // month format; for example, an expiry on the first of a month becomes the
                    // last day of the previous month.
                    String startat = details.getString("expirydate");

                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date date = format.parse(startat);

                        // Convert Date to Calendar
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        // Add or subtract days
                        calendar.add(Calendar.DAY_OF_MONTH, -1);

                        // Format the modified date
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
                        startat = outputFormat.format(calendar.getTime());

                    } catch (ParseException e) {
                        // On a parse failure the unmodified server string is sent as expiry_date.
                        e.printStackTrace();
                    }
                    Bundle params = new Bundle();
                    params.putString("today_date", currentDate);
                    params.putString("expiry_date", startat);
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("start_trial", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any value other than "yes" clears the trial flag and logs nothing.
                SessionManager.set14DaysGiven(context, false);
            }
            // A missing "autoRenewStatus" key throws, so the listener below would still fire from
            // the catch but the database task would not start.
            if (details.getString("autoRenewStatus").equalsIgnoreCase("yes")) {
                SessionManager.setAutorenewSubscription(context, true);
            } else {
                SessionManager.setAutorenewSubscription(context, false);
            }

            // The listener fires before the background database work begins, so the local database
            // may not be updated yet when it runs.
            if (onSaveCompleteToLocalPrefListener != null) {
                onSaveCompleteToLocalPrefListener.onSaveCompleteToLocalPref();
            }
            if (!tosaveOnlyLocalPref) {
                // The thread pool executor lets this task run in parallel with other AsyncTasks
                // instead of queuing behind them on the serial default.
                new FetchUserDetailsAsynck(context, respo, fetchUserDetailsCompletion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            // Only the save listener is told; the completion listener hears nothing on this path.
            e.printStackTrace();
            if (onSaveCompleteToLocalPrefListener != null)
                onSaveCompleteToLocalPrefListener.onSaveCompleteToLocalPref();


        }


    }


    /**
     * As an inner class it calls the enclosing instance's parseUserDetails, which also uses that
     * instance's preference fields. With no onPostExecute, every callback runs on the worker
     * thread.
     */
    private class FetchUserDetailsAsynck extends AsyncTask<Void, Void, Void> {
        JSONObject respoObject;
        Context context;
        FetchUserDetailsCompletion fetchUserDetailsCompletion;

        /**
         * Without a completion listener, the result of the database step is not reported to
         * anyone.
         */
        public FetchUserDetailsAsynck(Context context, JSONObject respoObject) {
            this.respoObject = respoObject;
            this.context = context;
        }

        public FetchUserDetailsAsynck(Context context, JSONObject respoObject, FetchUserDetailsCompletion fetchUserDetailsCompletion) {
            this.respoObject = respoObject;
            this.context = context;
            this.fetchUserDetailsCompletion = fetchUserDetailsCompletion;
        }

        @Override
        protected Void doInBackground(Void... params) {


            try {
                JSONObject dataObject = respoObject.getJSONObject("data");
                // get throws when "userdetails" is absent; a present value that is JSON null or an
                // array fails the instanceof check and is reported as a failure.
                Object userDetailsObj = dataObject.get("userdetails");
                if (userDetailsObj instanceof JSONObject) {
                    JSONObject userDetailsObject = (JSONObject) userDetailsObj;
                    // parseUserDetails swallows most of its errors, so completion is reported even
                    // when some database writes did not happen.
                    parseUserDetails(context, userDetailsObject);
                    if (fetchUserDetailsCompletion != null)
                        fetchUserDetailsCompletion.onCompleteFetchDetails();
                } else {
                    if (fetchUserDetailsCompletion != null) {
                        fetchUserDetailsCompletion.onFailedFetchDetails();
                    }
                }
            } catch (Exception e) {
                if (fetchUserDetailsCompletion != null) {
                    fetchUserDetailsCompletion.onFailedFetchDetails();
                }
            }


            return null;
        }

    }

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Returns null when the input is null or "details" is not an object. It returns a partly
     * filled object if a field read fails after creation. Only the two get calls before the first
     * try can throw out of it.
     */
    public UserDetails parseUserDetails(Context context, JSONObject respo) throws Exception {
        UserDetails userDetails = null;
        if (respo == null) {
            return userDetails;
        }

        // Both keys must exist or get throws to the caller; a JSON null value passes here but
        // fails the instanceof checks below.
        Object detailsObj = respo.get("details");
        Object purchasedSessionObj = respo.get("purchasedSession");
        try {
            // Wellness data is optional: a missing key gives null, and any error here is swallowed
            // so the user and session writes still run.
            JSONArray wellnessSettings = respo.optJSONArray("wellness");
            ProgressTracker.getInstance().saveDataFromServer(context,wellnessSettings,true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (detailsObj instanceof JSONObject) {
                JSONObject detailsObject = (JSONObject) detailsObj;
                userDetails = new UserDetails();
                // Each getString requires its key; one missing field aborts the rest of the try,
                // skipping the listen count and every database write.
                userDetails.setIdUsers(detailsObject.getString("idusers"));
                userDetails.setFirstName(detailsObject.getString("firstname"));
                userDetails.setLastName(detailsObject.getString("lastname"));
                userDetails.setEmail(detailsObject.getString("email"));
                userDetails.setDateOfSubscription(detailsObject.getString("dateofsubcription"));
                userDetails.setExpiryDate(detailsObject.getString("expirydate"));
                userDetails.setFreeSessions(detailsObject.getString("freesessions"));
                userDetails.setIsSubscribed(detailsObject.getString("issubscribed"));
                userDetails.setSubscriptionPlan(detailsObject.getString("susbcriptionplan"));
                userDetails.setGender(detailsObject.getString("gender"));
                userDetails.setBirthYear(detailsObject.getString("birthyear"));
                userDetails.setIsSpecial(detailsObject.getString("isspecial"));
                userDetails.setIsPassword(detailsObject.getString("isPassword"));
                userDetails.setIdPreferredLanguage(detailsObject.getString("idpreferredlanguage"));
                userDetails.setIsstripe(detailsObject.getString("isstripe"));
                userDetails.setIs14daygiven(detailsObject.getString("is14daygiven"));
                System.out.println("user listen count = "+detailsObject.getInt("listenCount"));
                // The preferences and editor are stored in fields and replaced on each call.
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                editor = sharedPreferences.edit();
                // getInt also accepts numeric strings; apply writes to disk asynchronously.
                editor.putInt("listen_count",detailsObject.getInt("listenCount"));
                editor.apply();
            }
            ArrayList<PurchasedSession> purchasedSessionArrayList = new ArrayList<>();
            // If "purchasedSession" is not an array, the purchased-session flag is left unchanged
            // and no sessions are written.
            if (purchasedSessionObj instanceof JSONArray) {

                JSONArray purchasedArray = (JSONArray) purchasedSessionObj;
                if (purchasedArray != null) {
                    int len = purchasedArray.length();
                    // The flag is true exactly when the array has at least one entry.
                    if (len > 0) {
                        SessionManager.setHasPurchasedSession(context, true);
                    } else {
                        SessionManager.setHasPurchasedSession(context, false);
                    }
                    for (int index = 0; index < len; index++) {
                        // A non-object element throws, ending the loop and skipping every database
                        // write below.
                        JSONObject current = purchasedArray.getJSONObject(index);
                        if (current != null) {
                            String idpurchased = current.getString("idpurchasedsessions");
                            String purchasedDate = current.getString("purchasedate");
                            String idsession = current.getString("idsession");
                            PurchasedSession session = new PurchasedSession();
                            session.setIdPurchasedSessions(idpurchased);
                            session.setPurchaseDate(purchasedDate);
                            session.setIdSession(idsession);
                            // Every parsed entry is marked purchased with 1 before being stored.
                            session.setIsPurchased(1);
                            purchasedSessionArrayList.add(session);
                        }
                    }
                }

            }
            if (userDetails != null) {
                System.out.println("FetchUserDetails.parseUserDetails DB STARTED");
                DataBaseAccess dataBaseAccess = new DataBaseAccess(context);
                dataBaseAccess.openDataBase();
                // The lookup uses the stored session user id rather than the parsed idusers. In
                // the normal flow these match because saveRequiredUserDetailsToPref stored that id
                // from the same response before this task started.
                UserDetails details = dataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(context));
                if (details == null) {
                    dataBaseAccess.insertUserDetails(userDetails);
                    Log.d("USER INSERT", userDetails + "");
                } else {
                    dataBaseAccess.updateUserDetails(userDetails);
                    Log.d("USER UPDATE", userDetails + "");
                }
                // The database is closed before the separate open for purchased sessions below.
                dataBaseAccess.closeDataBase();
            }
            if (purchasedSessionArrayList.size() > 0) {
                DataBaseAccess dataBaseAccess = new DataBaseAccess(context);
                dataBaseAccess.openDataBase();
                for (PurchasedSession purchasedSession : purchasedSessionArrayList) {
                    if (purchasedSession != null) {
                        String idsession = purchasedSession.getIdSession();
                        // Sessions absent from the session table are dropped. For known ones, an
                        // existing purchase record is updated with the new date and purchase id,
                        // otherwise a new record is inserted.
                        if (dataBaseAccess.isPurchasedSessionExistedInSessionTable(idsession)) {
                            String idpurchasedsession = purchasedSession.getIdPurchasedSessions();
                            PurchasedSession purchasedSessionExistingData = dataBaseAccess.getPurchasedSessionsBySessionId(idsession);
                            if (purchasedSessionExistingData != null) {
                                purchasedSessionExistingData.setPurchaseDate(purchasedSession.getPurchaseDate());
                                purchasedSessionExistingData.setIdPurchasedSessions(idpurchasedsession);
                                purchasedSessionExistingData.setIsPurchased(1);
                                dataBaseAccess.updatePurchasedSessionsDetail(purchasedSessionExistingData);
                            } else {
                                dataBaseAccess.insertPurchasedSessionsDetail(purchasedSession);
                            }
                        }
                    }

                }
                dataBaseAccess.closeDataBase();
            }


        } catch (Exception e) {
            // Errors here are swallowed, so the user row can be written while the purchased
            // sessions are not.
            e.printStackTrace();
        }
        // The caller gets the built object, or null when no details object was present.
        return userDetails;
    }
}
