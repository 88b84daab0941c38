/*
 * Registers a session purchase with the backend and then copies the user profile and
 * purchased-session list that the server returns into local preferences and the local database.
 * The constructor stores a context and an optional listener. savePurchasedData builds the request
 * from the purchase and the stored user state, then posts it. The response callback parses the
 * reply, writes user flags through SessionManager and rows through DataBaseAccess, and then
 * reports the outcome to the listener.
 */
package eu.gartato.android.downloader;

import android.content.Context;

import com.cytara.utils.Purchase;
import com.loopj.android.http.RequestParams;

import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.web_services.APIResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddPurchasedSessionToDatabase {

    /**
     * Callbacks for one save. onStartSaving fires when the request starts. onSavedSuccess fires
     * for any non-null server response, and onSavedFail fires for a null response or a failed
     * call.
     */
    public interface OnSavingPurchasedSessionListener {
        void onStartSaving();

        void onSavedSuccess(String sessionId, boolean playAudio);

        void onSavedFail();
    }

    /**
     * Used for the SessionManager reads and writes, the request headers and each DataBaseAccess
     * instance that the callback opens.
     */
    Context mContext;

    /**
     * May be null, so every callback checks it before calling.
     */
    private OnSavingPurchasedSessionListener mSavingPurchasedSessionListener;

    public AddPurchasedSessionToDatabase(Context mContext, OnSavingPurchasedSessionListener mSavingPurchasedSessionListener) {
        this.mContext = mContext;
        this.mSavingPurchasedSessionListener = mSavingPurchasedSessionListener;
    }

    /**
     * Returns before the server replies, so all local writes and listener calls happen later in
     * the response callback. sessionId and playAudio are passed back unchanged through
     * onSavedSuccess.
     */
    public void savePurchasedData(final String sessionId, Purchase purchase, final boolean playAudio) {
        /* Save Purchase data to Database */
        RequestParams params = new RequestParams();
        // The transaction id sent is "and_" plus this value. With no purchase it becomes "and_0".
        // With an empty order id the purchase token is used instead, so token "abc" gives
        // "and_abc".
        String orderId;
        if (purchase != null) {
            orderId = purchase.getOrderId();
            String token = purchase.getToken();
            if (orderId.isEmpty()) {
                orderId = token;
            }
        } else {
            orderId = "0";
        }
        // The user id and free-session value come from what SessionManager holds at call time, not
        // from the purchase.
        params.add("idusers", SessionManager.getUserId(mContext));
        params.add("isfreesession", SessionManager.getUserFreeSession(mContext));
        params.add("transactionid", "and_" + orderId);
        params.add("idsession", sessionId);

        // Headers come from UtilityFunctions.getHeaders, and the anonymous listener below handles
        // the reply.
        AsyncTaskCreator.post("https://app-backend.example/app_32q/public/index.php/api/purchasesession",
                params, new APIResponseListener() {
                    @Override
                    public void onApiStart() {
                        if (mSavingPurchasedSessionListener != null) {
                            mSavingPurchasedSessionListener.onStartSaving();
                        }
                    }

                    // Upload progress is ignored.
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {

                    }

                    @Override
                    public void onApiResponse(JSONObject serverResponse) {
                        if (serverResponse != null) {
                            try {
                                // Local writes happen only when the reply's code is 200. Any other
                                // code skips straight to the success callback.
                                if (serverResponse.getInt("code") == 200) {
                                    JSONObject userDetailsObject = serverResponse.getJSONObject("userdetails");
                                    if (userDetailsObject != null && userDetailsObject != null) {
                                        try {
                                            // Both values are read before anything is written.
                                            // With org.json, a missing "purchasedSession" array
                                            // throws here, and the catch below then skips the
                                            // profile update as well.
                                            JSONObject details = userDetailsObject.getJSONObject("details");
                                            JSONArray purchasedSession = userDetailsObject.getJSONArray("purchasedSession");
                                            if (details != null) {
                                                // The user id is stored before the other fields are
                                                // read. If a later getString throws, the new id
                                                // stays saved but the database row is not updated.
                                                SessionManager.setUserId(mContext, details.getString("idusers"));
                                                UserDetails userDetails = new UserDetails();
                                                userDetails.setIdUsers(details.getString("idusers"));
                                                userDetails.setFirstName(details.getString("firstname"));
                                                userDetails.setLastName(details.getString("lastname"));
                                                userDetails.setEmail(details.getString("email"));
                                                userDetails.setFreeSessions(details.getString("freesessions"));
                                                userDetails.setIsSubscribed(details.getString("issubscribed"));
                                                userDetails.setDateOfSubscription(details.getString("dateofsubcription"));
                                                userDetails.setExpiryDate(details.getString("expirydate"));
                                                userDetails.setSubscriptionPlan(details.getString("susbcriptionplan"));
                                                userDetails.setGender(details.getString("gender"));
                                                userDetails.setBirthYear(details.getString("birthyear"));
                                                userDetails.setIsSpecial(details.getString("isspecial"));
                                                userDetails.setIsPassword(details.getString("isPassword"));
                                                userDetails.setIdPreferredLanguage(details.getString("idpreferredlanguage"));
                                                // Any value other than "yes", ignoring case, marks
                                                // the user as not subscribed. A missing
                                                // "issubscribed" key throws before either branch
                                                // runs.
                                                if (details.getString("issubscribed").equalsIgnoreCase("yes")) {
                                                    SessionManager.setSubscribed(mContext, true);
                                                } else {
                                                    SessionManager.setSubscribed(mContext, false);
                                                }

                                                // The Stripe flag and the auto-renew flag share this
                                                // try block. A missing "isstripe" key skips both
                                                // writes, and neither the profile nor the purchased
                                                // sessions are affected.
                                                try {
                                                    if (details.getString("isstripe").equalsIgnoreCase("yes")) {
                                                        SessionManager.setIsStripe(mContext, true);
                                                    } else {
                                                        SessionManager.setIsStripe(mContext, false);
                                                    }

                                                    // Defaults to false, so a missing "autoRenewStatus"
                                                    // key or any value other than "yes" stores false.
                                                    boolean autoRenewStatus = false;
                                                    if (details.has("autoRenewStatus")) {
                                                        if (details.getString("autoRenewStatus").equalsIgnoreCase("yes")) {
                                                            autoRenewStatus = true;
                                                        }
                                                    }
                                                    SessionManager.setAutorenewSubscription(mContext, autoRenewStatus);
                                                } catch (Exception e) {
                                                    /* "isstripe" may be missing from the response */
                                                }

                                                try {
                                                    String transactionId = details.getString("andtransactionid");
                                                    SessionManager.setAndTransactionId(mContext, transactionId);
                                                } catch (Exception e) {
                                                    /* "andtransactionid" may be missing from the response */
                                                }

                                                // The database is opened only for this single update
                                                // and closed right after it.
                                                DataBaseAccess databaseAccess = new DataBaseAccess(mContext);
                                                databaseAccess.openDataBase();
                                                databaseAccess.updateUserDetails(userDetails);
                                                databaseAccess.closeDataBase();
                                            }
                                            if (purchasedSession != null) {
                                                // Each entry is read in array order. A missing key
                                                // in any entry throws and stops processing of that
                                                // entry and all later ones, while earlier entries
                                                // stay saved.
                                                for (int i = 0; i < purchasedSession.length(); i++) {
                                                    JSONObject sessions = purchasedSession.getJSONObject(i);
                                                    if (sessions != null) {
                                                        String idpurchasedsessions = sessions.getString("idpurchasedsessions");
                                                        String purchasedate = sessions.getString("purchasedate");
                                                        String idsession = sessions.getString("idsession");

                                                        // A separate DataBaseAccess is opened and closed for
                                                        // every entry.
                                                        DataBaseAccess dbAccess = new DataBaseAccess(mContext);
                                                        dbAccess.openDataBase();
                                                        // An entry is written only when this check passes.
                                                        // If it fails, nothing is inserted for that session
                                                        // id and the loop moves to the next entry.
                                                        if (dbAccess.isPurchasedSessionExistedInSessionTable(idsession)) {
                                                            /* Update Purchase session details */
                                                            PurchasedSession purchasedSession1 = dbAccess.getPurchasedSessionsBySessionId(idsession);
                                                            // The existing record is updated with the server's
                                                            // purchase date and id and marked as purchased. If
                                                            // the lookup returns null despite the check, a new
                                                            // record is inserted instead.
                                                            if (purchasedSession1 != null) {
                                                                purchasedSession1.setPurchaseDate(purchasedate);
                                                                purchasedSession1.setIdPurchasedSessions(idpurchasedsessions);
                                                                purchasedSession1.setIsPurchased(1);
                                                                dbAccess.updatePurchasedSessionsDetail(purchasedSession1);
                                                            } else {
                                                                PurchasedSession purchaseDetails = new PurchasedSession();
                                                                purchaseDetails.setIdPurchasedSessions(idpurchasedsessions);
                                                                purchaseDetails.setPurchaseDate(purchasedate);
                                                                purchaseDetails.setIdSession(idsession);
                                                                purchaseDetails.setIsPurchased(1);
                                                                dbAccess.insertPurchasedSessionsDetail(purchaseDetails);
                                                            }
                                                        }
                                                        dbAccess.closeDataBase();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs for every non-null response, even when the code was not 200 or
                            // parsing threw, because the exceptions above are caught and only
                            // printed.
                            if (mSavingPurchasedSessionListener != null) {
                                mSavingPurchasedSessionListener.onSavedSuccess(sessionId, playAudio);
                            }
                        } else {
                            if (mSavingPurchasedSessionListener != null) {
                                mSavingPurchasedSessionListener.onSavedFail();
                            }
                        }
                    }

                    // A failed request is reported the same way as a null response.
                    @Override
                    public void onApiFail() {
                        if (mSavingPurchasedSessionListener != null) {
                            mSavingPurchasedSessionListener.onSavedFail();
                        }
                    }
                }, UtilityFunctions.getHeaders(mContext));
    }
}
