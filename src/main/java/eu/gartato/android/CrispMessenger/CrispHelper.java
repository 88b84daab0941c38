/*
 * Wraps the Crisp chat SDK behind one shared instance. init sets the website id and a chat
 * language taken from the stored "idlanguage" preference. showIntercomDialog shows a yes/no prompt
 * at the bottom of the screen. Yes logs an analytics event, records that the prompt was seen for
 * the screen named by check, loads user and device details into the Crisp session and opens
 * CrispTestActivity. No logs the event, records the seen flags and closes the prompt.
 */
package eu.gartato.android.CrispMessenger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;

import eu.gartato.android.CrispTestActivity;
import eu.gartato.android.BrivaRaApplication;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.utils.SessionManager;

import im.crisp.sdk.Crisp;

public class CrispHelper {

    public static final String INTERCOM_APP_ID = "YOUR_INTERCOM_APP_ID";
    public static final String INTERCOM_API_KEY = "YOUR_INTERCOM_API_KEY";
    public static final String INTERCOM_CLIENT_ID = "YOUR_INTERCOM_CLIENT_ID";
    public static final String INTERCOM_CLIENT_SECRET = "YOUR_INTERCOM_CLIENT_SECRET";
    public static final String INTERCOM_ACCESS_TOKEN = "YOUR_INTERCOM_ACCESS_TOKEN";
    private final String INTERCOM_CLIENT = "interComClient";
    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the only
     * way in, and every caller shares the dialog field below.
     */
    private static final CrispHelper ourInstance = new CrispHelper();
    /**
     * The prompt built by the latest showIntercomDialog call, or null once a button has closed it.
     * Both button handlers and the next call read it to dismiss the old window.
     */
    private AlertDialog intercomDialog;


    public static CrispHelper getInstance() {
        return ourInstance;
    }

    private CrispHelper() {

    }


    /**
     * Must run before the yes path of showIntercomDialog, which uses Crisp.getInstance and
     * Crisp.Session. Any exception is printed and swallowed, so the caller never learns that setup
     * failed.
     */
    public void init(Application application) {
        try {
            Crisp.initialize(application);
            Crisp.getInstance().setWebsiteId("YOUR_CRISP_WEBSITE_ID");
            // Only the stored value "1012" selects "da". A null, empty or any other value keeps
            // "en".
            String appLanguage = LocalPreferences.getStringPreferences(application, "idlanguage");
            String locale = "en";
            if (null != appLanguage) {
                if (!appLanguage.isEmpty()) {
                    if (appLanguage.equals("1012")) {
                        locale = "da";
                    } else {
                        locale = "en";
                    }
                }
            }

            Crisp.getInstance().setLocale(locale);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * check names the screen asking for the prompt: home, question, search, abort, tutorial or
     * subs, compared ignoring case. Any other value records no per-screen flag. context must be an
     * Activity, because the cast before show throws otherwise and nothing is displayed.
     */
    public void showIntercomDialog(final Context context, String message, final String check) {
        try {
            // Cancels a prompt still on screen from an earlier call so two never stack. The field
            // is then overwritten with the new dialog.
            if (null != intercomDialog) {
                if (intercomDialog.isShowing()) {
                    intercomDialog.cancel();
                }
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(R.layout.progress_measure_dialog, null);
            final GibsonTextView cancelTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_cancel_tv);
            final GibsonTextView sigInTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_sign_in_tv);
            final GibsonTextView titleTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_title_tv);
            titleTv.setText(context.getString(R.string.measure_progress_header).toUpperCase());
            final GibsonTextView desTv = (GibsonTextView) dialogView.findViewById(R.id.dialog_des_tv);
            FrameLayout spaceView = (FrameLayout) dialogView.findViewById(R.id.dialog_space_view_middle);
            cancelTv.setRobotoTypeface(0);
            titleTv.setRobotoTypeface(0);
            desTv.setRobotoTypeface(1);
            titleTv.setTextSize(16);

            // Replaces the header set a few lines above, so the visible title is the upper-cased
            // hello string.
            titleTv.setText(context.getString(R.string.hello).toUpperCase());
            desTv.setText(message);
            sigInTv.setText(context.getString(R.string.yes_pls));
            cancelTv.setText(context.getString(R.string.no).toUpperCase());
            // Yes path, in order: log, close the prompt, record the per-screen flag, fill the
            // Crisp session, then start the chat screen so the data is in place when it opens.
            // Unlike the no path, it does not set the general setIsIntercomPopupShown flag.
            sigInTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics errors are caught on their own so they never stop the prompt from
                    // closing or the chat from opening.
                    try {
                        Bundle bundle = new Bundle();
                        // type carries the button's visible text, so the logged value changes with
                        // the app language.
                        bundle.putString("type", sigInTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", desTv.getText().toString());
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                    }catch (Exception e){e.printStackTrace();}
                    if (null != intercomDialog) {
                        if (intercomDialog.isShowing()) {
                            intercomDialog.dismiss();
                        }
                        intercomDialog = null;
                    }

                    // These six branches compare check against different words, so at most one
                    // matches. For example, "Home" sets only the home-screen flag.
                    if (!check.isEmpty() && check.equalsIgnoreCase("home")) {
                        SessionManager.setIsIntercomPopupShownForHomeScreen(context, true);
                    }

                    if (!check.isEmpty() && check.equalsIgnoreCase("question")) {
                        SessionManager.setIsIntercomPopupShownForQuestionScreen(context, true);
                    }

                    if (!check.isEmpty() && check.equalsIgnoreCase("search")) {
                        SessionManager.setIsIntercomPopupShownForSearchScreen(context, true);
                    }

                    if (!check.isEmpty() && check.equalsIgnoreCase("abort")) {
                        SessionManager.setIsIntercomPopupShownForAbort(context, true);
                    }
                    if (!check.isEmpty() && check.equalsIgnoreCase("tutorial")) {
                        SessionManager.setIsIntercomPopupShownForTutorial(context, true);
                    }

                    if (!check.isEmpty() && check.equalsIgnoreCase("subs")) {
                        SessionManager.setIsIntercomPopupShownForSubs(context, true);
                    }

                    // Uses the same mapping as init but reads the preference again at tap time, so
                    // the locale follows the current stored value.
                    String appLanguage = LocalPreferences.getStringPreferences(context, "idlanguage");
                    String locale = "en";
                    if (null != appLanguage) {
                        if (!appLanguage.isEmpty()) {
                            if (appLanguage.equals("1012")) {
                                locale = "da";
                            } else {
                                locale = "en";
                            }
                        }
                    }

                    Crisp.getInstance().setLocale(locale);
                    // Each profile field is sent only when it is non-null and non-empty, so blank
                    // values are never pushed.
                    if (SessionManager.getUserId(context) != null && !SessionManager.getUserId(context).isEmpty()) {
                        Crisp.Session.setData("userid", SessionManager.getUserId(context));
                    }

                    if (SessionManager.getFirstName(context) != null && !SessionManager.getFirstName(context).isEmpty()) {
                        Crisp.User.setNickname(SessionManager.getFirstName(context));
                    }

                    if (SessionManager.getEmail(context) != null && !SessionManager.getEmail(context).isEmpty()) {
                        Crisp.User.setEmail(SessionManager.getEmail(context));
                    }

                    // A rating of 0 counts as no rating and is not sent. Otherwise it is sent as
                    // text, so 4 becomes "4".
                    if(SessionManager.getRating(BrivaRaApplication.getInstance())!= 0){
                        Crisp.Session.setData("ratingByUser",String.valueOf(SessionManager.getRating(BrivaRaApplication.getInstance())));
                    }

                    // An empty date string means no failed purchase is recorded, and this call
                    // leaves the key unset.
                    if(!SessionManager.getFailedPurchasedDate(BrivaRaApplication.getInstance()).isEmpty()){
                        Crisp.Session.setData("lastFailedSubscription",SessionManager.getFailedPurchasedDate(BrivaRaApplication.getInstance()));
                    }

                    // These keys are set on every yes tap. appVer is a fixed literal, deviceModel
                    // joins the maker and model with "_", and issubscribed is "true" or "false".
                    Crisp.Session.setData("appVer", "4.2.21");
                    Crisp.Session.setData("osversion", Build.VERSION.RELEASE);
                    Crisp.Session.setData("deviceModel", Build.MANUFACTURER+"_"+Build.MODEL);
                    Crisp.Session.setData("issubscribed", String.valueOf(SessionManager.isSubscribed(context)));
                    Intent crispIntent = new Intent(context, CrispTestActivity.class);
                    context.startActivity(crispIntent);
                }
            });
            // No path: logs with an empty desc, sets the general seen flag plus the per-screen
            // one, then closes the prompt. It never touches Crisp.
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", cancelTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", "");
                        BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                    }catch (Exception e){e.printStackTrace();}
                    SessionManager.setIsIntercomPopupShown(context, true);

                    if (!check.isEmpty() && check.equalsIgnoreCase("home")) {
                        SessionManager.setIsIntercomPopupShownForHomeScreen(context, true);
                    }


                    if (!check.isEmpty() && check.equalsIgnoreCase("question")) {
                        SessionManager.setIsIntercomPopupShownForQuestionScreen(context, true);
                    }

                    if (!check.isEmpty() && check.equalsIgnoreCase("search")) {
                        SessionManager.setIsIntercomPopupShownForSearchScreen(context, true);
                    }

                    if (!check.isEmpty() && check.equalsIgnoreCase("abort")) {
                        SessionManager.setIsIntercomPopupShownForAbort(context, true);
                    }
                    if (!check.isEmpty() && check.equalsIgnoreCase("tutorial")) {
                        SessionManager.setIsIntercomPopupShownForTutorial(context, true);
                    }

                    if (!check.isEmpty() && check.equalsIgnoreCase("subs")) {
                        SessionManager.setIsIntercomPopupShownForSubs(context, true);
                    }

                    if (null != intercomDialog) {
                        if (intercomDialog.isShowing()) {
                            intercomDialog.dismiss();
                        }
                        intercomDialog = null;
                    }
                }
            });


            // The window changes below must follow create, because getWindow is read from the
            // created dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
            builder.setView(dialogView);
            intercomDialog = builder.create();

            final Window window = intercomDialog.getWindow();
            final WindowManager.LayoutParams winLayoutParam = window.getAttributes();
            winLayoutParam.gravity = Gravity.BOTTOM;
            // Clears only the dim flag by ANDing with its complement, keeping all other flags. The
            // screen behind the prompt is therefore not darkened.
            winLayoutParam.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(winLayoutParam);
            // Back presses and outside taps cannot close the prompt, so only the two text buttons
            // dismiss it.
            intercomDialog.setCancelable(false);
            // While the activity is finishing, the dialog is built and stored in the field but not
            // shown.
            if (!((Activity) context).isFinishing()) {
                intercomDialog.show();
            }
        } catch (Exception e) {
            // Any failure while building or showing, such as a non-Activity context, is printed
            // and the method returns without a prompt.
            e.printStackTrace();
        }


    }


}
