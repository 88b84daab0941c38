/*
 * Collects a free-text feedback message against a 500-character countdown, adds app, device and
 * session details, and posts it to a feedback endpoint. The server reply can refresh the stored
 * user record and several session flags. onCreate builds the screen through initWriteFeedback,
 * then loads the stored user record when the session allows it. Tapping submit calls sendFeedBack,
 * which decides whether to ask for an email through GetEmailPopup and then passes the assembled
 * parameters to sendFeedback for the network call. A successful reply closes the activity with
 * RESULT_OK unless the server flags promo code use; in that case showPromoCodeDialog decides how
 * the screen closes.
 */
package eu.gartato.android.feedback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.service.ExitService;
import eu.gartato.android.service.ExitServiceForTwentyFourLog;
import eu.gartato.android.utils.GibsonEditTextView;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.APIResponseListener;

import org.json.JSONObject;

public class WriteFeedbackActivity extends BrivaRaBaseActivity {

    /**
     * mLimitTextView shows the remaining-character count and is faded in after the header
     * animation; mSubmitTv starts the send flow.
     */
    GibsonTextView mLimitTextView, mSubmitTv;
    GibsonEditTextView mFeedbackEdt;
    AnimationUtils mAnimationUtils;
    /**
     * Set from resources in onCreate before initWriteFeedback runs, because initWriteFeedback
     * appends it to the initial "500/500" label and the TextWatcher appends it on every edit.
     */
    String charLeftTextString = "";
    /**
     * Kept as a field so a second call to showPromoCodeDialog can dismiss a dialog that is still
     * showing, and so both button handlers can close it.
     */
    AlertDialog mSignInDialog;
    /**
     * Stays null unless the session check in onCreate passes; sendFeedBack treats a null record or
     * a missing email as the signal to prompt for an email.
     */
    UserDetails mUserDetails;


    /**
     * charLeftTextString must be read before initWriteFeedback, since the layout setup writes the
     * initial limit label immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilityFunctions.setStatusBarColor(WriteFeedbackActivity.this);
        firebaseTrackWithScreen("", "feedback_write");

        mAnimationUtils = new AnimationUtils(this);
        charLeftTextString = getResources().getString(R.string.char_left);
        initWriteFeedback();

        setNavigationIconVisibility(View.VISIBLE);
        setSideBarVisibility(View.GONE);
        setSearchIconVisibility(View.GONE);
        setMenuIconVisibility(View.GONE);
        setHeadingText(res.getString(R.string.feedback));
        setSubHeadingText(res.getString(R.string.write_feedback_screen_title));
        setSubHeadingTextColor(res.getColor(android.R.color.white));
        setCurrentActivity(WriteFeedbackActivity.this);

        // The stored record is loaded for both non-logged-in and logged-in sessions; in any other
        // session state mUserDetails stays null and the email popup will be shown on submit.
        if (SessionManager.isNonLoggedInUser(WriteFeedbackActivity.this)
                || SessionManager.getIsLoggedIn(WriteFeedbackActivity.this)) {
            mUserDetails = getUserDetails();
        }
    }

    /**
     * Opens the database, reads the row for the session's user id, and closes it again before
     * returning. The caller keeps the result in the field, and sendFeedBack null-checks it before
     * use.
     */
    private UserDetails getUserDetails() {
        DataBaseAccess mDataBaseAccess;
        mDataBaseAccess = new DataBaseAccess(WriteFeedbackActivity.this);
        mDataBaseAccess.openDataBase();
        UserDetails mUserDetails = mDataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(WriteFeedbackActivity.this));
        mDataBaseAccess.closeDataBase();
        return mUserDetails;
    }

    /**
     * Returns the app's own versionName; if the package lookup throws NameNotFoundException, the
     * result is null and that null is sent as "appversion".
     */
    private String getVersionName() {
        String version = null;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Avoids repeating the brand when the model already contains it. For example, manufacturer
     * "acme" with model "acme X1" gives "Acme X1", while "acme" with "Z2" gives "Acme Z2". The
     * startsWith check is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    private String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "pixel" becomes "Pixel"
     * and "Pixel" is returned unchanged. Null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * The layout is inflated without a parent and handed to inflateContent, and its child views
     * are looked up from that same inflated view.
     */
    private void initWriteFeedback() {
        LayoutInflater mLayoutInflaterInstance = LayoutInflater.from(this);
        View mContentView = mLayoutInflaterInstance.inflate(R.layout.activity_write_feedback, null, false);
        inflateContent(mContentView);


        mLimitTextView = (GibsonTextView) mContentView.findViewById(R.id.feedback_limit_tv);
        mSubmitTv = (GibsonTextView) mContentView.findViewById(R.id.feedback_submit_tv);
        mFeedbackEdt = (GibsonEditTextView) mContentView.findViewById(R.id.feedback_edt);


        // The initial label assumes an empty field, so it shows the full 500 even before the first
        // edit fires the watcher.
        String limit = "500/500 " +charLeftTextString;
        mLimitTextView.setText(limit);

        // Posting to the content view defers the animation until the view has been attached, so
        // the header views exist when they are hidden and animated.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                // Both header parts start fully transparent so that the slide-down-with-alpha
                // animators fade them in rather than popping them.
                topFragHeadingTextView.setAlpha(0f);
                subHeadingFrame.setAlpha(0f);

                // prepare animation for the header section
                AnimatorSet animatorSetUserImage = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                animatorSetUserImage.setDuration(400);

                // prepare animation for the sub heading
                AnimatorSet animatorSetOpenedCard = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                // The sub heading starts 200 ms in and runs 300 ms, ending at 500 ms, which is
                // just after the 400 ms header animation.
                animatorSetOpenedCard.setDuration(300);
                animatorSetOpenedCard.setStartDelay(200);

                // play animations
                AnimatorSet[] animatorSets = {animatorSetUserImage, animatorSetOpenedCard};
                mAnimationUtils.playAnimations(animatorSets,
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The content's first child is revealed only after the header
                                // animations finish, and then the limit label fades in on its own.
                                contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                                AnimatorSet[] animatorSets = {mAnimationUtils.getAlphaAnimator(mLimitTextView)};
                                mAnimationUtils.playAnimations(animatorSets, 0);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }, 0, true);
                // The container itself becomes visible as soon as the animations are started,
                // while its first child is only revealed in onAnimationEnd.
                contentsContainer.setVisibility(View.VISIBLE);
            }
        });

        mFeedbackEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On each edit, any underline spans in the text are stripped, and a failure here
                // is only logged so the counter below still updates.
                try {
                    // Remove underline spans
                    UnderlineSpan[] underlines = s.getSpans(0, s.length(), UnderlineSpan.class);
                    for (UnderlineSpan span : underlines) {
                        s.removeSpan(span);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Counts the whole field after each change. For example, 120 characters give
                // "380/500 " followed by the char-left text.
                int charRemaining = 500 - mFeedbackEdt.getText().toString().length();
                String limit = charRemaining + "/500 " + charLeftTextString;
                mLimitTextView.setText(limit);
            }
        });

        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is upper-cased only for matching, so "debug on" also matches the
                // command phrases. sendFeedBack reads the field again, so the message goes out
                // exactly as typed in every branch.
                String feedback = mFeedbackEdt.getText().toString();

                if (!feedback.isEmpty()) {
                    feedback = feedback.toUpperCase();
                    // Each command phrase triggers its side effect and is then still sent as
                    // ordinary feedback. DEBUG ON sets the upload-log flag, DEBUG OFF starts
                    // ExitService, and SEND REPORT starts ExitServiceForTwentyFourLog.
                    if (feedback.equals("DEBUG ON")) {
                        System.out.println("debug on");
                        SessionManager.setUploadLog(WriteFeedbackActivity.this, true);
                        sendFeedBack();
                    } else if (feedback.equals("DEBUG OFF")) {
                        System.out.println("debug off");
                        startService(new Intent(WriteFeedbackActivity.this, ExitService.class));
                        sendFeedBack();
                    } else if (feedback.equals("SEND REPORT")) {
                        System.out.println("send on");
                        startService(new Intent(WriteFeedbackActivity.this, ExitServiceForTwentyFourLog.class));
                        sendFeedBack();
                    } else {

                        sendFeedBack();
                    }
                } else {
                    // Only a completely empty field is rejected; text made only of spaces is not
                    // empty and is sent.
                    showToast(getString(R.string.please_enter_feedback), false);
                }

            }
        });
    }

    /**
     * Chooses the email source and builds the same six request parameters on every path. If any
     * exception is thrown inside the try, the catch rebuilds the parameters with the stored email,
     * or null, and still sends.
     */
    private void sendFeedBack() {
        try {
            // The popup is shown when isYouSee is set, when no stored user record exists, or when
            // the stored email is null or empty; the stored email is used only when none of these
            // hold.
            if (SessionManager.isYouSee(WriteFeedbackActivity.this) || mUserDetails == null || (mUserDetails.getEmail() == null || mUserDetails.getEmail().isEmpty())) {
                final GetEmailPopup mGetEmailPopup = new GetEmailPopup(WriteFeedbackActivity.this);
                mGetEmailPopup.getEmailFromUser(new EmailPopupListener() {
                    @Override
                    public void onSuccess(String email) {
                        // The rating is prefixed to the message. For example, rating 3 and the
                        // text "Nice" give "FROM RATING 3:Nice".
                        String rating = "FROM RATING " + SessionManager.getRating(WriteFeedbackActivity.this) + ":";
                        RequestParams mRequestParams = new RequestParams();
                        mRequestParams.put("idusers", SessionManager.getUserId(WriteFeedbackActivity.this));
                        mRequestParams.put("message", rating + mFeedbackEdt.getText().toString());
                        mRequestParams.put("appversion", getVersionName());
                        mRequestParams.put("devicename", getDeviceName());
                        mRequestParams.put("useremail", email);
                        mRequestParams.put("osversion", getAndroidVersion());

                        UtilityFunctions.hideSoftKeyboard(WriteFeedbackActivity.this);

                        sendFeedback(mRequestParams);
                    }

                    // Cancelling the popup sends nothing and only hides the keyboard, so the typed
                    // text stays in the field.
                    @Override
                    public void onCanceled() {
                        UtilityFunctions.hideSoftKeyboard(WriteFeedbackActivity.this);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            } else {
                String rating = "FROM RATING " + SessionManager.getRating(WriteFeedbackActivity.this) + ":";
                RequestParams mRequestParams = new RequestParams();
                mRequestParams.put("idusers", SessionManager.getUserId(WriteFeedbackActivity.this));
                mRequestParams.put("message", rating + mFeedbackEdt.getText().toString());
                mRequestParams.put("appversion", getVersionName());
                mRequestParams.put("devicename", getDeviceName());
                // The guard above ensures that mUserDetails is non-null and has a non-empty email
                // on this branch.
                mRequestParams.put("useremail", mUserDetails.getEmail());
                mRequestParams.put("osversion", getAndroidVersion());
                sendFeedback(mRequestParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String rating = "FROM RATING " + SessionManager.getRating(WriteFeedbackActivity.this) + ":";
            RequestParams mRequestParams = new RequestParams();
            mRequestParams.put("idusers", SessionManager.getUserId(WriteFeedbackActivity.this));
            mRequestParams.put("message", rating + mFeedbackEdt.getText().toString());
            mRequestParams.put("appversion", getVersionName());
            mRequestParams.put("devicename", getDeviceName());
            // This null check is needed because the exception may come from the popup branch,
            // which is reached when mUserDetails is null.
            mRequestParams.put("useremail", mUserDetails != null ? mUserDetails.getEmail() : null);
            mRequestParams.put("osversion", getAndroidVersion());
            sendFeedback(mRequestParams);
        }
    }

    /**
     * Logs an analytics event with the raw text, where a failure does not stop the request. It
     * then shows the loading overlay and posts the parameters with the headers from
     * UtilityFunctions.getHeaders, and the listener handles the reply.
     */
    private void sendFeedback(RequestParams mRequestParams) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("text", mFeedbackEdt.getText().toString());
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_write_submitted", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoading(getResources().getColor(R.color.light_grey_35_alpha));
        String url = "https://app-server.example/app_32q/public/index.php/api/sendfeedback";
        AsyncTaskCreator.post(url, mRequestParams, new APIResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiResponse(JSONObject response) {
                // The loading overlay is dismissed on both the response and the failure path, so
                // it never stays up after a reply.
                dismissLoading();
                // Defaults to false and becomes true only when result.promocodeuse equals "yes",
                // ignoring case.
                boolean isShowProCodePopup = false;
                if (response != null) {
                    try {
                        // Only a code of 200 is parsed. Any missing key throws into the empty
                        // catch, which skips the remaining updates, but a promo flag that was
                        // already read is kept because it is read before the user details.
                        if (response.getInt("code") == 200) {
                            JSONObject result = response.getJSONObject("result");
                            if (result != null) {
                                isShowProCodePopup = result.getString("promocodeuse").equalsIgnoreCase("yes");

                                JSONObject user = result.getJSONObject("user");
                                if (user != null) {
                                    JSONObject details = user.getJSONObject("details");
                                    if (details != null) {
                                        // This local record shadows the field, so the field loaded
                                        // in onCreate is left unchanged by the refresh.
                                        UserDetails mUserDetails = new UserDetails();
                                        mUserDetails.setIdUsers(details.getString("idusers"));
                                        mUserDetails.setFirstName(details.getString("firstname"));
                                        mUserDetails.setEmail(details.getString("email"));
                                        mUserDetails.setFreeSessions(details.getString("freesessions"));
                                        mUserDetails.setIsSubscribed(details.getString("issubscribed"));
                                        mUserDetails.setGender(details.getString("gender"));
                                        mUserDetails.setExpiryDate(details.getString("expirydate"));
                                        mUserDetails.setDateOfSubscription(details.getString("dateofsubcription"));
                                        mUserDetails.setSubscriptionPlan(details.getString("susbcriptionplan"));
                                        mUserDetails.setTransactionId(details.getString("transactionid"));
                                        mUserDetails.setBirthYear(details.getString("birthyear"));
                                        mUserDetails.setIsSpecial(details.getString("isspecial"));
                                        mUserDetails.setIsPassword(details.getString("isPassword"));
                                        mUserDetails.setIdPreferredLanguage(details.getString("idpreferredlanguage"));
                                        mUserDetails.setIs14daygiven(details.getString("is14daysgiven"));

                                        // Session flags are stored as true only for "yes",
                                        // ignoring case; any other string stores false.
                                        if (details.getString("issubscribed").equalsIgnoreCase("yes")) {
                                            SessionManager.setSubscribed(getApplicationContext(), true);
                                        } else {
                                            SessionManager.setSubscribed(getApplicationContext(), false);
                                        }

                                        if (details.getString("is14daysgiven").equalsIgnoreCase("yes")) {
                                            SessionManager.set14DaysGiven(getApplicationContext(), true);
                                        } else {
                                            SessionManager.set14DaysGiven(getApplicationContext(), false);
                                        }

                                        // The testimonial count is stored only when it is
                                        // non-empty, so an empty value keeps the previously stored
                                        // count.
                                        if (!details.getString("testimonialCount").isEmpty()) {
                                            SessionManager.settestimonialCount(getApplicationContext(), details.getString("testimonialCount"));
                                        }

                                        if (details.getString("autoRenewStatus").equalsIgnoreCase("yes")) {
                                            SessionManager.setAutorenewSubscription(getApplicationContext(), true);
                                        } else {
                                            SessionManager.setAutorenewSubscription(getApplicationContext(), false);
                                        }

                                        try {
                                            // Unlike the other flags, isstripe is read from the
                                            // user object rather than from details. A missing key
                                            // is swallowed, so the stored flag is left unchanged.
                                            String isStripe = user.getString("isstripe");

                                            if (isStripe.equalsIgnoreCase("yes")) {
                                                SessionManager.setIsStripe(getApplicationContext(), true);
                                            } else {
                                                SessionManager.setIsStripe(getApplicationContext(), false);
                                            }

                                        } catch (Exception e) {

                                        }

                                        try {
                                            String isTransaction = details.getString("andtransactionid");
                                            SessionManager.setAndTransactionId(getApplicationContext(), isTransaction);
                                        } catch (Exception e) {

                                        }

                                        // Writes the refreshed record as an upsert, inserting when
                                        // no row exists for the session user id and updating
                                        // otherwise.
                                        DataBaseAccess mDataBaseAccess = new DataBaseAccess(WriteFeedbackActivity.this);
                                        mDataBaseAccess.openDataBase();
                                        if (mDataBaseAccess.getUserDetailsByUserID(SessionManager.getUserId(getApplicationContext())) == null) {
                                            mDataBaseAccess.insertUserDetails(mUserDetails);
                                        } else {
                                            mDataBaseAccess.updateUserDetails(mUserDetails);
                                        }
                                        mDataBaseAccess.closeDataBase();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    // Returning here keeps the activity open, so the dialog's buttons decide
                    // whether it finishes.
                    if (isShowProCodePopup) {
                        showPromoCodeDialog(WriteFeedbackActivity.this);
                        return;
                    }
                }

                // Reached for a null response, a non-200 code or a parse failure as well as for a
                // normal success, and in all of these cases the activity closes with RESULT_OK.
                setResult(RESULT_OK);
                overridePendingTransition(0, R.anim.slide_right_out);
                finish();
            }

            // On failure only the overlay is removed; the screen and the typed text stay, so the
            // user can submit again.
            @Override
            public void onApiFail() {
                dismissLoading();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {

            }
        }, UtilityFunctions.getHeaders(WriteFeedbackActivity.this));
    }

    /**
     * The slide-right exit animation is applied after super, so it replaces the default
     * transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_right_out);
        finish();
    }

    /**
     * Reuses the login dialog layout with new labels, so the "sign in" button reads "OK" and the
     * cancel button shows the feedback string. Any dialog that is still open is dismissed first,
     * so only one is shown at a time.
     */
    private void showPromoCodeDialog(Context mContext) {
        if (mSignInDialog != null && mSignInDialog.isShowing()) {
            mSignInDialog.dismiss();
        }

        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
        GibsonTextView cancelTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_cancel_tv);
        GibsonTextView sigInTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_sign_in_tv);
        GibsonTextView titleTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_title_tv);
        GibsonTextView descTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_des_tv);

        sigInTv.setText("OK");
        cancelTv.setText(mContext.getResources().getString(R.string.feedback));
        titleTv.setText(mContext.getResources().getString(R.string.thank_you_title));
        descTv.setText(mContext.getResources().getString(R.string.promocode_dialog_desc));

        // Logs the dismissal with the dialog's texts, closes the dialog and clears the field, but
        // leaves the activity open so the user can write more feedback.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundleOne = new Bundle();
                    bundleOne.putString("type", cancelTv.getText().toString());
                    bundleOne.putString("header", titleTv.getText().toString());
                    bundleOne.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundleOne);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }

                mFeedbackEdt.setText("");
            }
        });

        // Logs the dismissal in the same way and clears the field. It then returns RESULT_OK with
        // the extra "promo" set to true, so the caller can tell this exit apart from a plain
        // success.
        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundleOne = new Bundle();
                    bundleOne.putString("type", sigInTv.getText().toString());
                    bundleOne.putString("header", titleTv.getText().toString());
                    bundleOne.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundleOne);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSignInDialog != null && mSignInDialog.isShowing()) {
                    mSignInDialog.dismiss();
                }

                mFeedbackEdt.setText("");

                Intent mIntent = new Intent();
                mIntent.putExtra("promo", true);
                setResult(RESULT_OK, mIntent);
                overridePendingTransition(0, R.anim.slide_right_out);
                finish();
            }
        });

        // The dialog is not cancelable, so back presses and outside taps cannot close it and only
        // its two buttons can. It is pinned to the bottom of the screen, and the dim flag is
        // cleared so the screen behind it stays undimmed.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext, R.style.DialogNewTheme);
        dialog.setView(dialogView);
        mSignInDialog = dialog.create();
        mSignInDialog.setCancelable(false);
        Window window = mSignInDialog.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }
}
