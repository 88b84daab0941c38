/*
 * Turns one fetched JSON payload into the app's user, category, session and part models on an
 * AsyncTask background thread, and reports progress and the finished lists to optional listeners.
 * The constructor splits the payload into four sections, and doInBackground parses them in a fixed
 * order: user details, categories, sessions, then parts. Parsing also writes to stores as a side
 * effect: user flags and ids go to SessionManager, categories to LocalPreferences, and wellness
 * and invite data to their trackers. The results are kept in fields and handed over together in
 * onPostExecute. Each parser catches its own exceptions, so malformed input yields partial or
 * empty results rather than a crash.
 */
package eu.gartato.android.async_tasks;

import android.content.Context;
import android.os.AsyncTask;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.OnFetchDataProgress;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.PartsData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.Question1Data;
import eu.gartato.android.data.Question2Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.SessionPartsData;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.data.VariantsData;
import eu.gartato.android.listeners.FetchDataParserListener;
import eu.gartato.android.self_test.ProgressTracker;
import eu.gartato.android.subscription_sharing.InvitesTracker;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance runs once, as AsyncTask requires. Set both listeners before execute(), because the
 * callbacks read them on the UI thread.
 */
public class ParseFetchData extends AsyncTask<Void, Integer, Void>
{
    /**
     * Used for the LocalPreferences and SessionManager writes made during parsing.
     */
    Context mContext;
    //From where we get user details.
    private JSONObject userDetailsJsonObject;
    //From where we get category , phases and question
    private JSONObject mainData;
    //From where we get sessions
    private JSONArray sessions;
    //From where we get all parts
    private JSONArray parts;
    /**
     * Optional. When it is null, progress updates are dropped silently.
     */
    OnFetchDataProgress mOnFetchDataProgress;

    /**
     * The whole payload. It is kept only for the constructor's lookups.
     */
    private JSONObject data;

    /**
     * Optional. When it is null, the parsed results are built and persisted but never delivered.
     */
    private FetchDataParserListener fetchDataParserListener;
    private ArrayList<CategoryData> categoryDataArrayList;
    private ArrayList<SessionData> sessionDataArrayList;
    private ArrayList<PartsData> partsDataArrayList;
    /**
     * Stays null if the user details section is missing or has no "details" object. If parsing
     * fails after the object is created, it can be partly filled.
     */
    private UserDetails userDetails;
    /**
     * Set as a side effect of parseUserDetails, not by its return value. It stays null when there
     * is no "purchasedSession" array, or when parsing stops before that array is reached.
     */
    private ArrayList<PurchasedSession> purchasedSessionArrayList;

    //Progress Handling variables..
    private static final int MAX_PROGRESS_PART = 20;
    /**
     * The starting progress value, so the first update reports 0.
     */
    private static final int PREVIOUS_EVENT_PROGRESS = 0;
    private int mCurrentProgress = PREVIOUS_EVENT_PROGRESS;
    /**
     * The integer division happens before the cast, so 20 / 4 gives 5 and the field holds 5.0f.
     */
    private static final float EACH_PART_PROGRESS = (float) (MAX_PROGRESS_PART / 4);

    public void setProgressUpdateListener(OnFetchDataProgress eventProgressListener) {
        this.mOnFetchDataProgress = eventProgressListener;

    }

    /**
     * Lookups run in order inside one try block. JSONObject.get throws when a key is absent, so a
     * missing "userdetails" leaves mainData, sessions and parts null as well. A null payload is
     * caught in the same way. A section whose value has the wrong JSON type is left null, and each
     * parser treats null as empty input.
     */
    public ParseFetchData(Context applicationContext, JSONObject data) {

        this.mContext = applicationContext;
        this.data = data;
        try {

            // Getting the UserDetails
            Object o = this.data.get("userdetails");
            if (o instanceof JSONObject) {
                userDetailsJsonObject = (JSONObject) o;
            }

            o = this.data.get("maindata");
            if (o instanceof JSONObject) {
                mainData = (JSONObject) o;
            }

            o = this.data.get("sessions");
            if (o instanceof JSONArray) {
                sessions = (JSONArray) o;
            }

            o = this.data.get("parts");
            if (o instanceof JSONArray) {
                parts = (JSONArray) o;
                // This logs the whole parts array, which may be large.
                System.out.println("ParseFetchData.ParseFetchData parts = " + parts.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FetchDataParserListener getFetchDataParserListener() {
        return fetchDataParserListener;
    }

    public void setFetchDataParserListener(FetchDataParserListener fetchDataParserListener) {
        this.fetchDataParserListener = fetchDataParserListener;
    }


    /**
     * Runs on the worker thread. The fields it fills are read by onPostExecute after it returns.
     * Progress traced with EACH_PART_PROGRESS = 5: it publishes 0, then 10 after user details
     * (current 5), 15 after categories (current 10), 20 after sessions (current 15), and 20 again
     * after parts.
     */
    @Override
    protected Void doInBackground(Void... params) {

        this.publishProgress(mCurrentProgress);

        //Perform all operations..
        userDetails = parseUserDetails(userDetailsJsonObject);
        // The compound assignment narrows the float sum back to int, so mCurrentProgress goes from
        // 0 to 5 here.
        mCurrentProgress += EACH_PART_PROGRESS;
        this.publishProgress(mCurrentProgress + (int) EACH_PART_PROGRESS);

        categoryDataArrayList = categoryParser(mainData);
        // categoryParser returns a list rather than null. After a failed parse the list is empty
        // or partial, and its size, possibly 0, is still saved.
        if (categoryDataArrayList != null) {
            LocalPreferences.saveIntPreferences(mContext, "categories_total_items", categoryDataArrayList.size());
            LocalPreferences.saveCategoryArrayList(mContext, "category_array_list", categoryDataArrayList);
        }

        mCurrentProgress += EACH_PART_PROGRESS;
        this.publishProgress(mCurrentProgress + (int) EACH_PART_PROGRESS);

        sessionDataArrayList = sessionParser(sessions);
        mCurrentProgress += EACH_PART_PROGRESS;
        this.publishProgress(mCurrentProgress + (int) EACH_PART_PROGRESS);
        // Saves the part id and type list to SessionManager only if the whole parts array parsed.
        partsDataArrayList = partsParser(parts);

        mCurrentProgress += EACH_PART_PROGRESS;
        // The test is true whenever the value is not exactly MAX_PROGRESS_PART, so the final
        // report is always 20 whatever was added before.
        if (mCurrentProgress > MAX_PROGRESS_PART || mCurrentProgress < MAX_PROGRESS_PART) {
            mCurrentProgress = MAX_PROGRESS_PART;
        }
        this.publishProgress(mCurrentProgress);

        return null;
    }

    /**
     * Runs on the UI thread with the first value passed to publishProgress. The third argument
     * sent to the listener is the constant 1.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mOnFetchDataProgress != null) {
            int progress = values[0];
            if (progress > MAX_PROGRESS_PART) {
                progress = MAX_PROGRESS_PART;
            }
            // The listener gets the value passed to publishProgress, including the
            // "+ EACH_PART_PROGRESS" added in doInBackground. The value is capped at
            // MAX_PROGRESS_PART before it is reported.
            mOnFetchDataProgress.onProgressUpdate(progress, MAX_PROGRESS_PART, 1);
        }

    }

    /**
     * Runs on the UI thread. Each argument can be null or partial, depending on how far its parser
     * got.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (fetchDataParserListener != null) {
            fetchDataParserListener.onParsingComplete(userDetails, categoryDataArrayList, sessionDataArrayList, partsDataArrayList, purchasedSessionArrayList);
        }
    }

    /**
     * Builds the tree category → question1 → question2 → question2session. Each category needs
     * "idcategory", "categoryname", "categorytype", "categoryphrase", "categoryorder" and
     * "imagepath". A missing key throws, and the single catch ends the whole parse. Categories
     * added before the failure are kept, and the failing one is dropped. A null mainData or a
     * missing "category" array gives an empty list.
     */
    private ArrayList<CategoryData> categoryParser(JSONObject mainData) {

        ArrayList<CategoryData> categoryDataArrayList = new ArrayList<CategoryData>();

        if (mainData != null) {
            try {

                JSONArray jsonArray = mainData.getJSONArray("category");
                System.out.println("CATEGORY ARRAYYYYYYYY = " + jsonArray.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    CategoryData categoryData = new CategoryData();
                    JSONObject categoryJsonObject = jsonArray.getJSONObject(i);

                    // This only logs the matching entries. The match does not change what is
                    // stored.
                    if (categoryJsonObject.getString("idcategory").equalsIgnoreCase("1048") || categoryJsonObject.getString("idcategory").equalsIgnoreCase("1049")) {
                        System.out.println("CATEGORY FREE UNIVERSE = " + categoryJsonObject.toString());
                    }

                    categoryData.setCategoryId(categoryJsonObject.getString("idcategory"));
                    categoryData.setCategoryName(categoryJsonObject.getString("categoryname"));
                    System.out.println("CATEGORY NAMEEEEEEEEEEEEE = " + categoryJsonObject.getString("categoryname"));
                    categoryData.setCategoryType(categoryJsonObject.getString("categorytype"));
                    categoryData.setCategoryPhrase(categoryJsonObject.getString("categoryphrase"));
                    categoryData.setCategoryOrder(categoryJsonObject.getString("categoryorder"));
                    categoryData.setImagePath(categoryJsonObject.getString("imagepath"));


                    ArrayList<Question1Data> question1DataArrayList = new ArrayList<>();
                    // "question1" is optional. When it is absent or not an array, the category
                    // gets an empty question list.
                    JSONArray questionJsonArray = categoryJsonObject.optJSONArray("question1");
                    if (questionJsonArray != null ) {
                        for (int q1 = 0; q1 < questionJsonArray.length(); q1++) {
                            JSONObject question1JsonObject = questionJsonArray.getJSONObject(q1);

                            Question1Data question1Data = new Question1Data();
                            System.out.println("GetQuestionText::::" + question1JsonObject.getString("questiontext"));
                            question1Data.setCategoryId(question1JsonObject.getString("idcategory"));
                            question1Data.setQuestion1Id(question1JsonObject.getString("idquestion1"));
                            question1Data.setQuestionText(question1JsonObject.getString("questiontext"));
                            question1Data.setQuestion1Phrase(question1JsonObject.getString("question1phrase"));
                            question1Data.setQuestionOrder(question1JsonObject.getString("questionorder"));
                            question1Data.setQuestionType(question1JsonObject.getString("questiontype"));

                            ArrayList<Question2Data> question2DataArrayList = new ArrayList<>();
                            // Unlike "question1", "question2" is required on every question1
                            // entry. If it is missing, getJSONArray throws and parsing stops for
                            // this category and all later ones.
                            JSONArray question2JsonArray = question1JsonObject.getJSONArray("question2");

                            for (int q2 = 0; q2 < question2JsonArray.length(); q2++) {

                                JSONObject question2JsonObject = question2JsonArray.getJSONObject(q2);
                                Question2Data question2Data = new Question2Data();
                                question2Data.setQuestion1Id(question2JsonObject.getString("idquestion1"));
                                question2Data.setQuestion2Id(question2JsonObject.getString("idquestion2"));
                                question2Data.setQuestionText(question2JsonObject.getString("questiontext"));
                                question2Data.setQuestion2Phrase(question2JsonObject.getString("question2phrase"));
                                question2Data.setQuestionOrder(question2JsonObject.getString("questionorder"));


                                ArrayList<Question2Session> question2SessionArrayList = new ArrayList<>();
                                // Optional. If it is absent or empty, the question2 gets an empty
                                // list rather than null.
                                JSONArray question2SessionJsonArray = question2JsonObject.optJSONArray("question2session");
                                if (question2SessionJsonArray != null && question2SessionJsonArray.length() > 0) {
                                    for (int qs = 0; qs < question2SessionJsonArray.length(); qs++) {
                                        Question2Session question2Session = new Question2Session();
                                        JSONObject question2SessionJsonObject = question2SessionJsonArray.getJSONObject(qs);
                                        question2Session.setQuestion2SessionId(question2SessionJsonObject.getString("idquestion2session"));
                                        question2Session.setSessionId(question2SessionJsonObject.getString("idsession"));
                                        question2Session.setQuestion2sessionOrder(question2SessionJsonObject.getString("question2sessionorder"));
                                        question2Session.setQuestion2Id(question2SessionJsonObject.getString("idquestion2"));
                                        question2SessionArrayList.add(question2Session);
                                    }
                                }
                                question2Data.setQuestion2SessionArrayList(question2SessionArrayList);
                                question2DataArrayList.add(question2Data);
                            }
                            question1Data.setQuestion2DataArrayList(question2DataArrayList);
                            question1DataArrayList.add(question1Data);

                        }
                    }

                    categoryData.setQuestion1DataArrayList(question1DataArrayList);
                    categoryDataArrayList.add(categoryData);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return categoryDataArrayList;
    }

    /**
     * Maps each session and its ordered parts. Every session needs the listed string keys and a
     * "sessionparts" array. The first failure ends the loop, keeping the sessions already parsed.
     * A null input gives an empty list.
     */
    private ArrayList<SessionData> sessionParser(JSONArray sessions) {

        ArrayList<SessionData> sessionDataArrayList = new ArrayList<>();
        if (sessions != null) {
            try {
                for (int i = 0; i < sessions.length(); i++) {
                    JSONObject sessionsJsonObject = sessions.getJSONObject(i);
                    SessionData sessionData = new SessionData();

                    sessionData.setSessionId(sessionsJsonObject.getString("idsession"));
                    sessionData.setSessionTitle(sessionsJsonObject.getString("sessiontitle"));
                    sessionData.setPriceCategory(sessionsJsonObject.getString("pricecategory"));
                    sessionData.setSessionSubType(sessionsJsonObject.getString("sessionsubtype"));
                    sessionData.setDuration(sessionsJsonObject.getString("duration"));
                    sessionData.setSessionIsValid(sessionsJsonObject.getString("sessionisvalid"));
                    sessionData.setKeywords(sessionsJsonObject.getString("keywords"));
                    sessionData.setDescription(sessionsJsonObject.getString("description"));

                    ArrayList<SessionPartsData> sessionPartsDataArrayList = new ArrayList<>();
                    JSONArray sessionPartsJsonArray = sessionsJsonObject.getJSONArray("sessionparts");
                    for (int j = 0; j < sessionPartsJsonArray.length(); j++) {
                        JSONObject sessionPartsJsonObject = sessionPartsJsonArray.getJSONObject(j);

                        SessionPartsData sessionPartsData = new SessionPartsData();

                        sessionPartsData.setSessionPartId(sessionPartsJsonObject.getString("idsessionpart"));
                        sessionPartsData.setPartId(sessionPartsJsonObject.getString("idpart"));
                        sessionPartsData.setSessionPartOrder(sessionPartsJsonObject.getString("sessionpartorder"));
                        sessionPartsDataArrayList.add(sessionPartsData);
                    }
                    sessionData.setSessionPartsDataArrayList(sessionPartsDataArrayList);
                    sessionDataArrayList.add(sessionData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sessionDataArrayList;
    }

    /**
     * Builds PartsData with their variants. It also builds a side list of {idpart, parttype}
     * objects for SessionManager. Because the save comes after the loop inside the try block, it
     * happens only when every part parses. For example, if the third of five parts lacks
     * "variant", two parts are returned and nothing is saved.
     */
    private ArrayList<PartsData> partsParser(JSONArray jsonArray) {
        JSONArray arrayWithPartTypes = new JSONArray();
        ArrayList<PartsData> partsDataArrayList = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject partsJsonObject = jsonArray.getJSONObject(i);
                    PartsData partsData = new PartsData();
                    partsData.setPartId(partsJsonObject.getString("idpart"));

                    JSONObject objectWithPartAndType = new JSONObject();
                    objectWithPartAndType.put("idpart",partsJsonObject.getString("idpart"));
                    // optString gives an empty string when "parttype" is absent, so this entry
                    // never throws.
                    objectWithPartAndType.put("parttype",partsJsonObject.optString("parttype"));
                    arrayWithPartTypes.put(objectWithPartAndType);




                    ArrayList<VariantsData> variantsDataArrayList = new ArrayList<>();
                    // Every part must have a "variant" array, even an empty one. Otherwise the
                    // exception ends the parse.
                    JSONArray variantsJsonArray = partsJsonObject.getJSONArray("variant");
                    for (int j = 0; j < variantsJsonArray.length(); j++) {
                        JSONObject variantsJsonObject = variantsJsonArray.getJSONObject(j);
                        VariantsData variantsData = new VariantsData();

                        variantsData.setVariantsId(variantsJsonObject.getString("idvariants"));
                        // The part id is copied from the parent object, not read from the variant.
                        variantsData.setPartId(partsJsonObject.getString("idpart"));
                        variantsData.setDuration(variantsJsonObject.getString("duration"));
                        variantsData.setIntegrityCodeAAC(variantsJsonObject.getString("integritycodeaac"));
                        variantsData.setIntegrityCodeMP3(variantsJsonObject.getString("integritycodemp3"));
                        variantsData.setVariantOrder(variantsJsonObject.getString("variantorder"));
                        variantsDataArrayList.add(variantsData);
                    }
                    partsData.setVariantsDataArrayList(variantsDataArrayList);
                    partsDataArrayList.add(partsData);
                }
                // An empty parts array leaves the previously stored part type list in place.
                if (jsonArray.length()>0){
                    SessionManager.setPartIdAndType(BrivaRaApplication.getInstance(),arrayWithPartTypes.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return partsDataArrayList;
    }


    /**
     * Both "details" and "purchasedSession" are fetched with get before anything else. If either
     * is missing, the method returns null and nothing is stored. After that the store writes run
     * in a fixed order, and the first required key that is missing stops the rest. Keys read this
     * way include "idusers", the profile strings, "issubscribed" and "testimonialCount". A later
     * key failing does not undo earlier writes.
     */
    public UserDetails parseUserDetails(JSONObject userDetailsJsonObject) {

        UserDetails userDetails = null;

        if (userDetailsJsonObject != null) {
            try {
                Object object = userDetailsJsonObject.get("details");
                Object purchasedSessionObject = userDetailsJsonObject.get("purchasedSession");

                try {
                    // This has its own try block, so a wellness failure does not stop the details
                    // parse. A missing array is passed to ProgressTracker as null.
                    JSONArray wellnessAJA = userDetailsJsonObject.optJSONArray("wellness");
                    ProgressTracker.getInstance().saveDataFromServer(mContext, wellnessAJA, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (object instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) object;

                    JSONArray invitesJa = jsonObject.optJSONArray("invites");
                    // Invites are saved before any required detail key is read, so they are stored
                    // even if a later key is missing.
                    InvitesTracker it = new InvitesTracker();
                    it.saveInviteData(invitesJa, BrivaRaApplication.getInstance());

                    //Saving Idusers here
                    SessionManager.setUserId(BrivaRaApplication.getInstance(), jsonObject.getString("idusers"));

                    // The object is assigned before its setters run. If a later getString throws,
                    // the partly filled object is still returned.
                    userDetails = new UserDetails();
                    userDetails.setIdUsers(jsonObject.getString("idusers"));
                    userDetails.setFirstName(jsonObject.getString("firstname"));
                    userDetails.setLastName(jsonObject.getString("lastname"));
                    userDetails.setEmail(jsonObject.getString("email"));
                    userDetails.setDateOfSubscription(jsonObject.getString("dateofsubcription"));
                    userDetails.setExpiryDate(jsonObject.getString("expirydate"));
                    userDetails.setFreeSessions(jsonObject.getString("freesessions"));
                    userDetails.setIsSubscribed(jsonObject.getString("issubscribed"));
                    userDetails.setSubscriptionPlan(jsonObject.getString("susbcriptionplan"));
                    userDetails.setGender(jsonObject.getString("gender"));
                    userDetails.setBirthYear(jsonObject.getString("birthyear"));
                    userDetails.setIsSpecial(jsonObject.getString("isspecial"));
                    userDetails.setIsPassword(jsonObject.getString("isPassword"));
                    userDetails.setIdPreferredLanguage(jsonObject.getString("idpreferredlanguage"));

                    //Adding field for 14 days free session,
                    if (jsonObject.has("is14daygiven")) {
                        userDetails.setIs14daygiven(jsonObject.getString("is14daygiven"));
                    } else {
                        userDetails.setIs14daygiven("no");
                    }

                    // The transaction id is optional. Failures are ignored and the stored value is
                    // left unchanged.
                    try {
                        String transactionId = jsonObject.getString("andtransactionid");
                        SessionManager.setAndTransactionId(mContext, transactionId);
                    } catch (Exception e) {

                    }

                    //Saving the status if user is subscribed or not
                    if (jsonObject.getString("issubscribed").equalsIgnoreCase("yes")) {
                        SessionManager.setSubscribed(mContext, true);
                    } else {
                        SessionManager.setSubscribed(mContext, false);
                    }

                    //Saving the status if 14 days is given.
                    if (userDetails.getIs14daygiven().equalsIgnoreCase("yes")) {
                        SessionManager.set14DaysGiven(mContext, true);
                    } else {
                        SessionManager.set14DaysGiven(mContext, false);
                    }
                    // "testimonialCount" is required. Its absence throws to the outer catch and
                    // skips the Stripe, auto-renew and purchased session steps. An empty value
                    // keeps the stored count.
                    if (!jsonObject.getString("testimonialCount").isEmpty()) {
                        SessionManager.settestimonialCount(mContext, jsonObject.getString("testimonialCount"));
                    }
                    // A missing "isstripe" skips the auto-renew save too, and the error is
                    // ignored.
                    try {
                        // isstripe
                        if (jsonObject.getString("isstripe").equalsIgnoreCase("yes")) {
                            SessionManager.setIsStripe(mContext, true);
                        } else {
                            SessionManager.setIsStripe(mContext, false);
                        }
                        boolean autorenewStatus = false;

                        // The has() check makes a missing key mean false rather than an exception.
                        if ((jsonObject.has("autoRenewStatus") && jsonObject.getString("autoRenewStatus").equalsIgnoreCase("yes"))) {
                            autorenewStatus = true;
                        } else {
                            autorenewStatus = false;
                        }
                        SessionManager.setAutorenewSubscription(mContext, autorenewStatus);
                    } catch (Exception e) {

                    }
                }
                // This runs even when "details" was not an object. Each call replaces the field
                // with a new list. The list is assigned before the loop, so an entry missing one
                // of its three keys leaves a partial list in place.
                if (purchasedSessionObject instanceof JSONArray) {
                    JSONArray purchasedSessionJA = (JSONArray) purchasedSessionObject;
                    if (purchasedSessionJA != null) {
                        int l = purchasedSessionJA.length();
                        purchasedSessionArrayList = new ArrayList<>();
                        for (int j = 0; j < l; j++) {
                            JSONObject purchsedSessionJson = purchasedSessionJA.getJSONObject(j);

                            if (purchsedSessionJson != null) {
                                String idPurchasedSessions = purchsedSessionJson.getString("idpurchasedsessions");
                                String purchaseDate = purchsedSessionJson.getString("purchasedate");
                                String idSession = purchsedSessionJson.getString("idsession");
                                PurchasedSession purchasedSession = new PurchasedSession();
                                purchasedSession.setIdPurchasedSessions(idPurchasedSessions);
                                purchasedSession.setPurchaseDate(purchaseDate);
                                purchasedSession.setIdSession(idSession);
                                // Set as purchased session. 1 is purchased.
                                purchasedSession.setIsPurchased(1);
                                purchasedSessionArrayList.add(purchasedSession);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userDetails;
    }
}
