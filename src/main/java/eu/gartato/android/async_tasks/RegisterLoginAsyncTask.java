/*
 * Wraps the app's account REST calls (register, login, profile update, GDPR data, account
 * deletion, password change and reset) and turns a successful reply into local state. Each request
 * method posts the caller's RequestParams with headers from UtilityFunctions.getHeaders. It
 * forwards the raw JSON, or null on failure, to the matching listener, tagged SUCCESS or FAIL.
 * Callers then pass that JSON to isSuccess or fetchData, and fetchData copies the user's details
 * into SessionManager and the local database and stores purchased sessions. updateSubscription
 * chains these steps: it sends a store purchase to the update endpoint, runs fetchData on the
 * reply and reports the outcome to a RestoreListener.
 */
package eu.gartato.android.async_tasks;

import android.content.Context;
import android.util.Log;

import com.cytara.utils.Purchase;
import com.loopj.android.http.RequestParams;

import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.web_services.APIResponseListener;
import eu.gartato.android.web_services.ResponseStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No AsyncTask is held here; the asynchrony comes from AsyncTaskCreator.post. The callbacks read
 * the listener fields when a reply arrives, not when the request is sent, so a setter called in
 * between redirects a pending result to the new listener.
 */
public class RegisterLoginAsyncTask {

    /**
     * This listener receives both the register and the login results. It is the only one set in
     * the constructor, and it is called without a null check.
     */
    public interface RegisterLoginListener {
        void onRegister(ResponseStatus responseStatus, JSONObject jsonObject);

        void onLogin(ResponseStatus responseStatus, JSONObject jsonObject);
    }

    /**
     * The listeners from here on are optional: each request method checks its listener for null
     * and drops the result when none is set.
     */
    public interface UpdateUserListener {
        void onUpdate(ResponseStatus responseStatus, JSONObject jsonObject);
    }

    public interface GdprListener {
        void onGdprDataSent(ResponseStatus responseStatus, JSONObject jsonObject);
    }

    public interface DeleteAccountListener {
        void onDeletedAccount(ResponseStatus responseStatus, JSONObject jsonObject);
    }

    public interface ChangeUserPasswordListener {
        void onChangeUserPasswordUpdate(ResponseStatus responseStatus, JSONObject jsonObject);
    }

    public interface ForgotPasswordListener {
        void onForgotPassword(ResponseStatus responseStatus, JSONObject jsonObject);
    }

    RegisterLoginListener mRegisterLoginListener;
    Context mContext;
    UpdateUserListener mUpdateUserListener;
    GdprListener mGdprListener;
    DeleteAccountListener mDeleteAccountListener;
    ChangeUserPasswordListener mChangeUserPasswordListener;
    ForgotPasswordListener mForgotPasswordListener;

    /**
     * The context supplies the request headers and is the target of every SessionManager and
     * database write in fetchData. registerLoginListener must be non-null by the time a
     * registerUser or loginUser reply arrives.
     */
    public RegisterLoginAsyncTask(Context context, RegisterLoginListener registerLoginListener) {
        this.mContext = context;
        this.mRegisterLoginListener = registerLoginListener;
    }

    public void setUpdateListener(UpdateUserListener updateUserListener) {
        this.mUpdateUserListener = updateUserListener;
    }

    public void setDeleteAccountListener(DeleteAccountListener deleteAccountListener) {
        this.mDeleteAccountListener = deleteAccountListener;
    }

    public void setGdprListener(GdprListener gdprListener) {
        this.mGdprListener = gdprListener;
    }

    public void setChangeUserPasswordListener(ChangeUserPasswordListener changeUserPasswordListener) {
        this.mChangeUserPasswordListener = changeUserPasswordListener;
    }

    public void setForgotPasswordListener(ForgotPasswordListener forgotPasswordListener) {
        this.mForgotPasswordListener = forgotPasswordListener;
    }

    public void registerUser(RequestParams requestParams) {
        // SUCCESS only means a JSON reply arrived. The server's own code field is not checked
        // here, so callers pass the object to isSuccess or fetchData to learn the real outcome.
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/registeruser", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {
                mRegisterLoginListener.onRegister(ResponseStatus.SUCCESS, jsonObject);
            }

            @Override
            public void onApiFail() {
                // A failure carries no body, so a listener must accept a null JSONObject together
                // with FAIL.
                mRegisterLoginListener.onRegister(ResponseStatus.FAIL, null);
            }

            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        }, UtilityFunctions.getHeaders(mContext));
    }

    public void updateUser(RequestParams requestParams) {
        // This posts to the same update endpoint that updateSubscription uses, but the reply is
        // only forwarded: local user data changes only if the caller runs fetchData on it.
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/updateuser", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {
                if (mUpdateUserListener != null) {
                    mUpdateUserListener.onUpdate(ResponseStatus.SUCCESS, jsonObject);
                }
            }

            @Override
            public void onApiFail() {
                if (mUpdateUserListener != null) {
                    mUpdateUserListener.onUpdate(ResponseStatus.FAIL, null);
                }
            }

            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        }, UtilityFunctions.getHeaders(mContext));
    }

    public void sendGDPR(RequestParams requestParams) {
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/sendgdpr", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {
                if (mGdprListener != null) {
                    mGdprListener.onGdprDataSent(ResponseStatus.SUCCESS, jsonObject);
                }
            }

            @Override
            public void onApiFail() {
                if (mGdprListener != null) {
                    mGdprListener.onGdprDataSent(ResponseStatus.FAIL, null);
                }
            }

            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        }, UtilityFunctions.getHeaders(mContext));
    }

    public void deleteMyAccount(RequestParams requestParams) {
        // The deletion reply is only forwarded; nothing in SessionManager or the local database is
        // cleared here.
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/deleteprofile", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {
                if (mDeleteAccountListener != null) {
                    mDeleteAccountListener.onDeletedAccount(ResponseStatus.SUCCESS, jsonObject);
                }
            }

            @Override
            public void onApiFail() {
                if (mDeleteAccountListener != null) {
                    mDeleteAccountListener.onDeletedAccount(ResponseStatus.FAIL, null);
                }
            }

            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        }, UtilityFunctions.getHeaders(mContext));
    }

    public void changeUserPassword(RequestParams requestParams) {
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/changeUserPassword", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {
                if (mChangeUserPasswordListener != null) {
                    mChangeUserPasswordListener.onChangeUserPasswordUpdate(ResponseStatus.SUCCESS, jsonObject);
                }
            }

            @Override
            public void onApiFail() {
                if (mChangeUserPasswordListener != null) {
                    mChangeUserPasswordListener.onChangeUserPasswordUpdate(ResponseStatus.FAIL, null);
                }
            }

            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        }, UtilityFunctions.getHeaders(mContext));
    }

    public void forgotPassword(RequestParams requestParams) {
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/forgotpassword", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {
                if (mForgotPasswordListener != null) {
                    mForgotPasswordListener.onForgotPassword(ResponseStatus.SUCCESS, jsonObject);
                }
            }

            @Override
            public void onApiFail() {
                if (mForgotPasswordListener != null) {
                    mForgotPasswordListener.onForgotPassword(ResponseStatus.FAIL, null);
                }
            }

            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
            }
        }, UtilityFunctions.getHeaders(mContext));
    }

    public void loginUser(RequestParams requestParams) {
        // Login reports through the same listener as registration but via onLogin, so one listener
        // object handles both flows.
        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/loginuser", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {
                mRegisterLoginListener.onLogin(ResponseStatus.SUCCESS, jsonObject);
            }

            @Override
            public void onApiFail() {
                mRegisterLoginListener.onLogin(ResponseStatus.FAIL, null);
            }

            @Override
            public void onApiStart() {
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        }, UtilityFunctions.getHeaders(mContext));
    }

    /**
     * Returns true only for a non-null object whose code reads as the int 200; msg is not checked,
     * unlike fetchData. A missing or non-numeric code throws inside the try and yields false, e.g.
     * {"msg":"ok"} → false.
     */
    public boolean isSuccess(JSONObject jsonObject) {
        boolean isSuccess = false;
        try {
            if (jsonObject != null) {
                if (jsonObject.getInt("code") == 200) {
                    isSuccess = true;
                }
            }
        } catch (Exception e) {

        }
        return isSuccess;
    }

    /**
     * Same as the two-argument form with no restore listener, so the outcome is only returned and
     * no callback fires.
     */
    public boolean fetchData(JSONObject jsonObject) {
        return fetchData(jsonObject, null);
    }

    /**
     * Returns true only when code is 200, msg is exactly "success" (case-sensitive) and every
     * required field parses. Along the way it writes the token, user id and subscription, trial,
     * autorenew and Stripe flags to SessionManager, updates the user row and inserts purchased
     * sessions. Every false result except the linked-transaction case ends with one
     * onRestore(false, false, null, null).
     */
    public boolean fetchData(JSONObject jsonObject, CommonHelper.RestoreListener restoreListener) {
        boolean isSuccess = false;
        try {

            if (jsonObject != null) {

                // code and msg are required: if either is missing, the getter throws, the catch
                // sets false and the failure callback at the end fires.
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                String desc = "";
                if (jsonObject.has("desc")) {
                    desc = jsonObject.getString("desc");
                }
                // A desc of transaction_linked_another stops before any local write and reports
                // onRestore(false, true, null, null). The early return skips the generic failure
                // callback at the end.
                if (desc.equalsIgnoreCase("transaction_linked_another")) {
                    if (restoreListener != null) {
                        restoreListener.onRestore(false, true, null, null);
                    }
                    return false;
                }


                UserDetails userDetails = new UserDetails();
                PurchasedSession purchasedSession = new PurchasedSession();

                // A 200 with any other msg, e.g. "Success", leaves isSuccess false and writes
                // nothing.
                if (code == 200 && msg.equals("success")) {
                    isSuccess = true;

                    JSONObject jsonObjectResult = null;

                    // The payload may sit under result or under user. If neither key exists, the
                    // fallback throws and the whole fetch fails.
                    try {
                        jsonObjectResult = jsonObject.getJSONObject("result");
                    } catch (Exception e) {
                        jsonObjectResult = jsonObject.getJSONObject("user");
                    }


                    if (jsonObjectResult != null) {

                        JSONObject jsonObjectDetails = jsonObjectResult.getJSONObject("details");

                        if (jsonObjectDetails != null) {

                            String token = null, idUsers, firstName, lastName, email, freeSessions, isSubscribed;
                            String dateOfSubscription, expiryDate, subscriptionPlan, transactionId, isPassword;
                            String idPreferredLanguage, gender, birthYear, isSpecial, isIs14DayGiven;

                            String autoRenewStatus = "no";
                            String isStripe = "no";
                            // The token is optional; when it is absent, the stored proxy token
                            // keeps its previous value.
                            if (jsonObjectDetails.has("token")) {
                                token = jsonObjectDetails.getString("token");
                                SessionManager.setProxyToken(mContext, token);

                            }
                            // From here each plain getString reads a required field. A missing key
                            // throws, yet whatever was already written (the token, the user id)
                            // stays written while the method returns false.
                            idUsers = jsonObjectDetails.getString("idusers");
                            SessionManager.setUserId(mContext, idUsers);
                            firstName = jsonObjectDetails.getString("firstname");
                            lastName = jsonObjectDetails.getString("lastname");
                            email = jsonObjectDetails.getString("email");
                            freeSessions = jsonObjectDetails.getString("freesessions");
                            isSubscribed = jsonObjectDetails.getString("issubscribed");
                            dateOfSubscription = jsonObjectDetails.getString("dateofsubcription");
                            expiryDate = jsonObjectDetails.getString("expirydate");
                            subscriptionPlan = jsonObjectDetails.getString("susbcriptionplan");
                            transactionId = jsonObjectDetails.getString("transactionid");
                            gender = jsonObjectDetails.getString("gender");
                            birthYear = jsonObjectDetails.getString("birthyear");
                            isSpecial = jsonObjectDetails.getString("isspecial");
                            isPassword = jsonObjectDetails.getString("isPassword");
                            idPreferredLanguage = jsonObjectDetails.getString("idpreferredlanguage");

                            // is14daygiven and autoRenewStatus are optional and default to "no",
                            // which SessionManager then stores as false.
                            if (jsonObjectDetails.has("is14daygiven")) {
                                isIs14DayGiven = jsonObjectDetails.getString("is14daygiven");
                            } else {
                                isIs14DayGiven = "no";
                            }

                            if (jsonObjectDetails.has("autoRenewStatus")) {
                                autoRenewStatus = jsonObjectDetails.getString("autoRenewStatus");
                            }
                            // andtransactionid is optional; its absence is only logged, and the
                            // stored id keeps its old value.
                            try {
                                String andtransactionid = jsonObjectDetails.getString("andtransactionid");
                                SessionManager.setAndTransactionId(mContext, andtransactionid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // These flags compare case-insensitively against "yes", so "YES"
                            // stores true and any other value stores false.
                            if (isSubscribed.equalsIgnoreCase("yes")) {
                                SessionManager.setSubscribed(mContext, true);
                            } else {
                                SessionManager.setSubscribed(mContext, false);
                            }
                            if (isIs14DayGiven.equalsIgnoreCase("yes")) {
                                SessionManager.set14DaysGiven(mContext, true);

                            } else {
                                SessionManager.set14DaysGiven(mContext, false);
                            }

                            // testimonialCount must be present, because a missing key aborts the
                            // fetch. It is stored only when non-empty, so an empty value keeps the
                            // previous count.
                            if (!jsonObjectDetails.getString("testimonialCount").isEmpty()) {
                                SessionManager.settestimonialCount(mContext, jsonObjectDetails.getString("testimonialCount"));

                            }

                            if (autoRenewStatus.equalsIgnoreCase("yes")) {
                                SessionManager.setAutorenewSubscription(mContext, true);
                            } else {
                                SessionManager.setAutorenewSubscription(mContext, false);
                            }

                            // Unlike the other flags, a missing isstripe makes no SessionManager
                            // call at all, so the previous Stripe flag persists.
                            try {
                                isStripe = jsonObjectDetails.getString("isstripe");
                                if (isStripe.equalsIgnoreCase("yes")) {
                                    SessionManager.setIsStripe(mContext, true);
                                } else {
                                    SessionManager.setIsStripe(mContext, false);
                                }
                            } catch (Exception ex) {
                            }

                            userDetails.setBirthYear(birthYear);
                            userDetails.setDateOfSubscription(dateOfSubscription);
                            userDetails.setEmail(email);
                            userDetails.setExpiryDate(expiryDate);
                            userDetails.setFirstName(firstName);
                            userDetails.setFreeSessions(freeSessions);
                            userDetails.setGender(gender);
                            userDetails.setIdPreferredLanguage(idPreferredLanguage);
                            userDetails.setIdUsers(idUsers);
                            userDetails.setIsPassword(isPassword);

                            userDetails.setIsSpecial(isSpecial);
                            userDetails.setIsSubscribed(isSubscribed);
                            userDetails.setLastName(lastName);
                            userDetails.setSubscriptionPlan(subscriptionPlan);
                            userDetails.setTransactionId(transactionId);
                            userDetails.setIs14daygiven(isIs14DayGiven);

                            // purchasedSession gets the user id only inside this details block.
                            // The purchase loop below reuses the same object for every row.
                            purchasedSession.setIdUsers(idUsers);

                            // Users flagged as non-logged-in keep that status; only the others are
                            // marked as logged in.
                            if (!SessionManager.isNonLoggedInUser(mContext)) {
                                SessionManager.setIsLoggedIn(mContext, true);
                            }

                            SessionManager.setUserId(mContext, idUsers);
                            SessionManager.setFirstName(mContext, firstName);
                            SessionManager.setEmail(mContext, email);

                            // Save in database
                            DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
                            // The database is opened and closed around this single user-row
                            // update.
                            dataBaseAccess.openDataBase();
                            dataBaseAccess.updateUserDetails(userDetails);
                            dataBaseAccess.closeDataBase();

                        }
                    }

                    // Step 2 : Purchased Session
                    JSONArray jsonArray = jsonObjectResult.getJSONArray("purchasedSession");

                    // The purchasedSession array is required in the result: a missing key throws
                    // and fails the fetch even though the user details were already saved. An
                    // empty array skips the loop and leaves the has-purchased flag unchanged.
                    if (jsonArray != null && jsonArray.length() > 0) {

                        // Mark that the user has purchased sessions
                        SessionManager.setHasPurchasedSession(mContext, true);

                        // Each row opens and closes its own database connection and is inserted
                        // only if its idsession exists in the session table. For example, three
                        // rows with one unknown idsession give two inserts. The shared
                        // purchasedSession object is overwritten on each pass.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObjectSingleSession = jsonArray.getJSONObject(i);

                            String idPurchasedSessions = jsonObjectSingleSession.getString("idpurchasedsessions");
                            String purchaseDate = jsonObjectSingleSession.getString("purchasedate");
                            String idSession = jsonObjectSingleSession.getString("idsession");

                            DataBaseAccess dataBaseAccess = new DataBaseAccess(mContext);
                            dataBaseAccess.openDataBase();

                            if (dataBaseAccess.isPurchasedSessionExistedInSessionTable(idSession)) {

                                purchasedSession.setIdPurchasedSessions(idPurchasedSessions);
                                purchasedSession.setPurchaseDate(purchaseDate);
                                purchasedSession.setIdSession(idSession);
                                purchasedSession.setIsPurchased(1);

                                dataBaseAccess.insertPurchasedSessionsDetail(purchasedSession);

                            }
                            dataBaseAccess.closeDataBase();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON error, even after isSuccess was set true, turns the result back to false
            // and triggers the failure callback below.
            isSuccess = false;
            e.printStackTrace();
        }
        if (!isSuccess) {
            if (restoreListener != null) {
                restoreListener.onRestore(false, false, null, null);
            }
        }

        return isSuccess;
    }

    /**
     * Overload with no restore listener, so results are not reported anywhere.
     */
    public void updateSubscription(Context context, Purchase purchase, UserDetails userDetails) {
        updateSubscription(context, purchase, userDetails, null);
    }

    /**
     * Sends a store purchase's token and order id for the current user to the update endpoint,
     * then applies the reply through fetchData. A null purchase or userDetails reports
     * onRestore(false, false, null, null) and sends nothing; otherwise userDetails is not read.
     */
    public void updateSubscription(Context context, Purchase purchase, UserDetails userDetails, CommonHelper.RestoreListener restoreListener) {
        if (purchase == null) {
            if (restoreListener != null) {
                restoreListener.onRestore(false, false, null, null);

            }
            return;
        }


        if (userDetails == null) {
            if (restoreListener != null) {
                restoreListener.onRestore(false, false, null, null);
            }
            return;
        }
        String purchaseOrderId = purchase.getOrderId();



        String andTransactionId = SessionManager.getAndTransactionId(context);

        // A null token is sent as an empty string, so the andtoken parameter is always present.
        String token = purchase.getToken();
        if (token == null) {
            token = "";
        }



        RequestParams requestParams = new RequestParams();
        // The user id comes from SessionManager, so it reflects the last fetchData run, not the
        // userDetails argument.
        requestParams.put("idusers", SessionManager.getUserId(context));
        requestParams.put("andtoken", token);
        requestParams.put("andtransactionid", purchase.getOrderId());


        AsyncTaskCreator.post("https://api.example/app_32q/public/index.php/api/updateuser", requestParams, new APIResponseListener() {
            @Override
            public void onApiResponse(JSONObject jsonObject) {

                // fetchData already sends its own failure callbacks to the same restoreListener,
                // including the linked-transaction one. This branch then adds onRestore(false,
                // false, null, null), so one reply can produce two onRestore calls.
                boolean success = fetchData(jsonObject, restoreListener);
                Log.d("PRINTLN", String.valueOf(success));
                if (success) {
                    if (restoreListener != null) {
                        // On success the listener receives the purchase and the raw reply.
                        restoreListener.onRestore(true, false, purchase, jsonObject);
                    }
                } else if (restoreListener != null) {
                    restoreListener.onRestore(false, false, null, null);
                }

            }

            @Override
            public void onApiFail() {
                if (restoreListener != null) {
                    // A network failure still hands back the purchase, while a parse failure
                    // passes null.
                    restoreListener.onRestore(false, false, purchase, null);
                }
            }

            @Override
            public void onApiStart() {

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        }, UtilityFunctions.getHeaders(context));


    }
}
