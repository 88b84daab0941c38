/*
 * Opens an OAuth authorization page in a WebView found in the given root view. It watches each
 * page start for the redirect to the callback address and passes the authorization code to a
 * YouSeeListener. A second method shows a one-button logout notice dialog that logs an analytics
 * event, closes and reports to a LogoutListener. The dialog is kept in a shared field, so a dialog
 * still showing is dismissed before a new one is built.
 */
package eu.gartato.android.utils;

import com.commonsware.cwac.cam2.util.GibsonTextView;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.TutorialActivity;
import eu.gartato.android.listeners.LogoutListener;
import eu.gartato.android.listeners.YouSeeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YouSeePopup {
    public static final String YOU_SEE_BASE_URL_DEV = "https://ysprotest-sts.yousee.dk/";
    public static final String YOU_SEE_BASE_URL_LIVE = "https://yspro-sts.yousee.dk/";
    /**
     * Holds the same value as the live constant, so every URL built from it, including the two
     * below, targets the live host.
     */
    public static final String YOU_SEE_BASE_URL = "https://yspro-sts.yousee.dk/";
    public static final String YOU_SEE_TOKEN_URL = YOU_SEE_BASE_URL + "oauth/token?client_id=YOUR_CLIENT_ID";
    public static final String YOU_SEE_USER_INFO = YOU_SEE_BASE_URL + "oauth/userinfo";


    /**
     * Set by the constructor; the logout method uses its own context parameter, which shadows this
     * field.
     */
    Context context;

    public YouSeePopup(Context context) {
        this.context = context;
    }

    public void handleYouSeePopup(TutorialActivity activity, View activityRootView, YouSeeListener listener) throws UnsupportedEncodingException {
        WebView wvYoUSee = activityRootView.findViewById(R.id.yousee_webview);
        ProgressBar pbWebView = activityRootView.findViewById(R.id.webview_progress);
        wvYoUSee.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar is shown at each page start and hidden at each page finish, so
                // it tracks every redirect step.
                Log.d("PRINTLN", "page started url: " + url);
                pbWebView.setVisibility(View.VISIBLE);
                // The redirect to the callback carries the authorization code. It is caught when
                // the page starts, before the callback page loads. The code is the value of the
                // "code" query parameter, e.g. "...callback.php?code=abc" gives "abc"; without it
                // the popup is dismissed and no login success is reported.
                if (url.contains("https://callback.example/youseeoauth/callback.php?")) {
                    String code = Uri.parse(url).getQueryParameter("code");
                    listener.onDismissPopup();
                    if (code != null && !code.isEmpty()) {
                        listener.onLoginSuccess(code);
                    }
                    // onPageStarted only reports the load, so the callback page still loads in
                    // both branches; the code has already been passed on by then.
                    super.onPageStarted(view, url, favicon);
                } else {
                    super.onPageStarted(view, url, favicon);
                }


            }

            public void onPageFinished(WebView view, String url) {
                Log.d("PRINTLN", "on page finished");
                pbWebView.setVisibility(View.GONE);
            }
        });
        // Clearing the cache and history first makes each popup start from the authorization page,
        // not a cached earlier one.
        wvYoUSee.clearCache(true);
        wvYoUSee.clearHistory();
        wvYoUSee.getSettings().setJavaScriptEnabled(true); // enable javascript
        wvYoUSee.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvYoUSee.setVerticalScrollBarEnabled(false);
        wvYoUSee.getSettings().setUseWideViewPort(true);
        wvYoUSee.setHorizontalScrollBarEnabled(false);
        // The redirect_uri is URL-encoded in UTF-8, which every Java platform supports, so the
        // declared exception does not arise in practice. The decoded value must match the prefix
        // checked in onPageStarted, or the code is never caught.
        wvYoUSee.loadUrl(YOU_SEE_BASE_URL + "oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&scope=YOUR_SCOPE" + "&redirect_uri=" + URLEncoder.encode("https://callback.example/youseeoauth/callback.php", "UTF-8"));
    }

    /**
     * Shared by both button handlers and by later calls; it is assigned in the try below before
     * any button can be tapped.
     */
    AlertDialog mDialog;

    public void handleYouseeLogoutPopup(Context context, LogoutListener listener) {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        View alertView = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        GibsonTextView cancelTV = alertView.findViewById(R.id.dialog_cancel_tv);
        GibsonTextView sigInTv = alertView.findViewById(R.id.dialog_sign_in_tv);
        GibsonTextView titleTV = alertView.findViewById(R.id.dialog_title_tv);
        GibsonTextView desTv = alertView.findViewById(R.id.dialog_des_tv);
        desTv.setText(R.string.yousee_logout_message);
        // Reuses the login dialog layout as a one-button notice: the title is blanked, the confirm
        // button reads OK, and the second button and its spacer are hidden.
        titleTV.setText("");
        sigInTv.setText(R.string.ok);
        cancelTV.setText(R.string.sign_in);
        cancelTV.setVisibility(View.GONE);
        alertView.findViewById(R.id.dialog_space_view_middle).setVisibility(View.GONE);

        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Logs "popup_dismiss" with the button label, title and description. Failures
                    // are caught, so the dialog still closes and the listener is still called.
                    Bundle bundle = new Bundle();
                    bundle.putString("type", sigInTv.getText().toString());
                    bundle.putString("header", titleTV.getText().toString());
                    bundle.putString("desc", desTv.getText().toString());
                    FirebaseAnalytics analytics = BrivaRaApplication.getInstance().getFirebaseAnalytics();
                    analytics.logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
                // The reason string tells the listener which button was used; here it is "ok".
                listener.onFail("ok");
            }
        });

        // Mirrors the OK handler but reports "login"; this view is set GONE above.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTV.getText().toString());
                    bundle.putString("header", titleTV.getText().toString());
                    bundle.putString("desc", desTv.getText().toString());
                    FirebaseAnalytics analytics = BrivaRaApplication.getInstance().getFirebaseAnalytics();
                    analytics.logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDialog.dismiss();
                listener.onFail("login");
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(alertView);
        try {
            mDialog = builder.create();
            // Not cancelable, so back presses and outside taps cannot close it; only the button
            // can.
            mDialog.setCancelable(false);
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Centers the dialog and clears the dim flag, so the screen behind stays undimmed.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            mDialog.show();
        } catch (Exception e) {
            // If creating or showing the dialog fails, no button appears, so the listener is not
            // called.
            e.printStackTrace();
        }
    }
}
