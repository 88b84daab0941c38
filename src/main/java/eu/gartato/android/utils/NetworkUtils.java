/*
 * Checks network reachability and shows the app's bottom-anchored dialogs. isConnectingToInternet
 * asks ConnectivityManager whether any network is connected. isConnectingToServer first uses that
 * check, then fetches a fixed HTTPS page on a background thread and reports the outcome through a
 * Handler to the OnNetworkConnectionListener given at construction. The two dialog methods share
 * the mDialog field: each dismisses whatever dialog it holds before building and showing a new
 * one, so a new dialog replaces one still showing. navigateWithClearTask is a stateless helper
 * that restarts the activity stack on a target screen.
 */
package eu.gartato.android.utils;

import com.commonsware.cwac.cam2.util.GibsonTextView;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.listeners.MoreOptionClickListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

public class NetworkUtils {

    private Context _context;
    /**
     * Receives the results of isConnectingToServer; it may be null, in which case results are
     * dropped.
     */
    private OnNetworkConnectionListener mNetwrokConnectionListener;
    /**
     * Shared by both dialog methods; a dialog still showing is dismissed before the next one
     * replaces it, and the error dialog's buttons reset it to null.
     */
    AlertDialog mDialog;
    private static final int REQUEST_TIMEOUT = 2000;
    private static final int CONNECTION_RETRY_MAX = 5;
    private static int retryConnectionNumber = 0;
    Socket incoming;

    public NetworkUtils(Context context, OnNetworkConnectionListener listener) {
        this._context = context;
        mNetwrokConnectionListener = listener;
    }

    /**
     * Returns true on the first network whose state is CONNECTED; a missing service, a null array
     * or no connected entry gives false. Being connected does not mean the server answers, which
     * isConnectingToServer checks separately.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    public void isConnectingToServer() {
        // With no connected network the failure is reported at once, on the caller's thread, and
        // no request is made; if the listener is null, the request still runs and its result is
        // later dropped by the handler.
        if (!isConnectingToInternet() && mNetwrokConnectionListener != null) {
            mNetwrokConnectionListener.onConnectionFail();
            return;
        }

        // The request runs off the calling thread because Android forbids network I/O on the main
        // thread; the result comes back through listenForNetworkConnection.
        Thread t = new Thread() {

            private boolean responded = false;

            public void run() {
                super.run();
                URL url = null;
                try {
                    url = new URL("https://www.app-site.example/");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    responded = false;
                }
                HttpURLConnection urlc = null;
                try {
                    // Wraps the connection so Firebase Performance Monitoring records it;
                    // instrument returns Object, hence the cast.
                    urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    // Both limits are 5000 ms, so an unreachable or silent server is reported as a
                    // failure after about five seconds per stage instead of blocking the thread.
                    urlc.setReadTimeout(5000);
                    urlc.setConnectTimeout(5000);
                    // getInputStream throws for HTTP status 400 and above, so such replies count
                    // as failure.
                    InputStream is = urlc.getInputStream();
                    BufferedReader r = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    try {
                        String line;
                        String result = "";
                        // Reading the whole body makes success mean the page was fully received;
                        // its content plays no part in the outcome.
                        while ((line = r.readLine()) != null) {
                            result += line + '\n';
                        }
                    } finally {
                        r.close();
                    }

                    responded = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    responded = false;
                } finally {
                    if (urlc != null) {
                        urlc.disconnect();
                    }
                }

                // what is 1 for success and 0 for any failure; the handler turns it into the
                // listener call on its own thread.
                listenForNetworkConnection.sendEmptyMessage((responded) ? 1 : 0);

            }
        };
        t.start();

    }


    /**
     * Created with the no-argument Handler constructor when this object is built, so it is bound
     * to that thread's Looper. NetworkUtils must therefore be constructed on a thread with a
     * Looper, normally the main thread, and listener callbacks run there.
     */
    Handler listenForNetworkConnection = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mNetwrokConnectionListener != null) {
                    mNetwrokConnectionListener.onConnectionSuccess();
                }

            } else {
                if (mNetwrokConnectionListener != null)
                    mNetwrokConnectionListener.onConnectionFail();
            }
        }
    };

    /**
     * Display connection error dialog if user tries to use app without network connections
     *
     * @param context
     * @param headerText
     * @param desc
     * @param negativeButtonText
     * @param positiveText
     * @param listener
     */
    public void showConnectionErrorDialog(final Context context, String headerText, String desc, String negativeButtonText, String positiveText, final OnNetworkErrorDialogListener listener) {
        // Closes a dialog this instance still shows, whichever method built it, before the new one
        // is created.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTextView = (GibsonTextView) layout.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTextView = (GibsonTextView) layout
                .findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = (GibsonTextView) layout
                .findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = (GibsonTextView) layout
                .findViewById(R.id.dialog_des_tv);

        // Each of the four texts falls back to a string resource when null or empty; for example,
        // an empty positiveText shows R.string.try_again.
        if (headerText != null && !headerText.isEmpty()) {
            titleTv.setText(headerText);
        } else {
            titleTv.setText(context.getResources().getString(R.string.youre_offline));
        }


        if (desc != null && !desc.isEmpty()) {
            descTv.setText(desc);
        } else {
            descTv.setText(context.getResources().getString(R.string.failed_description));
        }


        if (positiveText != null && !positiveText.isEmpty()) {
            sigInTextView.setText(positiveText);
        } else {
            sigInTextView.setText(context.getResources().getString(R.string.try_again));
        }

        if (negativeButtonText != null && !negativeButtonText.isEmpty()) {
            cancelTextView.setText(negativeButtonText);
        } else {
            cancelTextView.setText(context.getResources().getString(R.string.cancel));
        }

        // Both buttons log the same popup_dismiss event, told apart by the button text in "type";
        // an analytics failure is caught, so dismissal and the callback still happen.
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTextView.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // Cleared so a later call finds no dialog to dismiss.
                mDialog = null;
                if (listener != null) {
                    listener.onNegativeButtonClick();
                }
            }
        });
        sigInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", sigInTextView.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;

                // The positive callback runs 200 ms after the dismissal, on the current thread's
                // Looper, unlike the negative one, which runs immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPositiveButtonClick();
                        }
                    }
                }, 200);
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(
                context, R.style.DialogNewTheme);
        builder.setView(layout);
        // Any exception while creating or showing the dialog is discarded, so the caller gets no
        // sign that it did not appear.
        try {
            mDialog = builder.create();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Anchors the dialog to the bottom of the screen and clears the dim flag so the screen
            // behind is not darkened.
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            mDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Premium users lose the data-request and delete-profile rows while other users see them; the
     * invites row follows the same rule in both cases.
     */
    public void showMoreOptionDialog(final Context context, boolean isPremiumUser, UserDetails userDetails,
                                     final MoreOptionClickListener listener) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.more_option_dialog, null);
        LinearLayout restoreSubscriptionParentLayout = layout.findViewById(R.id.unsubscribe_parent_layout);
        LinearLayout sendBrivaRaDataParentLayout = layout.findViewById(R.id.send_brivara_data_parent_layout);
        LinearLayout myInvitesLayout = layout.findViewById(R.id.llMyInvites);
        LinearLayout deletedParentLayout = layout.findViewById(R.id.deleted_parent_layout);
        LinearLayout logoutLayout = layout.findViewById(R.id.logout_layout);
        LinearLayout cancelLayout = layout.findViewById(R.id.cancel_layout);

        if (isPremiumUser) {
            sendBrivaRaDataParentLayout.setVisibility(View.GONE);
            deletedParentLayout.setVisibility(View.GONE);
            try {
                // Plan "yearlySingle", in any letter case, hides invites; other plans show them
                // only when SessionManager's share-subscription flag is on. A null plan makes
                // equalsIgnoreCase throw, and the catch then falls back to that flag alone.
                if (userDetails != null && userDetails.getSubscriptionPlan().equalsIgnoreCase("yearlySingle")) {
                    myInvitesLayout.setVisibility(View.GONE);
                } else {
                    //show if feature enabled
                    if (SessionManager.isShareSubscriptionActivated(context)) {
                        myInvitesLayout.setVisibility(View.VISIBLE);
                    } else {
                        //hide if not enabled
                        myInvitesLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (SessionManager.isShareSubscriptionActivated(context)) {
                    myInvitesLayout.setVisibility(View.VISIBLE);
                } else {
                    myInvitesLayout.setVisibility(View.GONE);
                }
            }
        } else {
            sendBrivaRaDataParentLayout.setVisibility(View.VISIBLE);
            deletedParentLayout.setVisibility(View.VISIBLE);
            try {
                if (userDetails != null && userDetails.getSubscriptionPlan().equalsIgnoreCase("yearlySingle")) {
                    myInvitesLayout.setVisibility(View.GONE);
                } else {
                    //show if feature enabled
                    if (SessionManager.isShareSubscriptionActivated(context)) {
                        myInvitesLayout.setVisibility(View.VISIBLE);
                    } else {
                        //hide if not enabled
                        myInvitesLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                //show if feature enabled
                if (SessionManager.isShareSubscriptionActivated(context)) {
                    myInvitesLayout.setVisibility(View.VISIBLE);
                } else {
                    //hide if not enabled
                    myInvitesLayout.setVisibility(View.GONE);
                }
            }
        }

        restoreSubscriptionParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks can only arrive after show, when mDialog holds this dialog; each row
                // dismisses it first, which also fires onDialogDismiss, then forwards to the
                // listener.
                mDialog.dismiss();
                listener.onClickRestoreSubscription();
            }
        });

        sendBrivaRaDataParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                listener.onClickGDPRData();
            }
        });

        myInvitesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                listener.onClickMyInvites();
            }
        });

        deletedParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                listener.onClickDeleteProfile();
            }
        });

        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                listener.onClickLogout();
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only dismisses; the caller learns of it through onDialogDismiss.
                mDialog.dismiss();
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(
                context, R.style.DialogSlideAnim);
        builder.setView(layout);
        try {
            mDialog = builder.create();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            mDialog.show();
            // The dismiss listener is attached right after show, in the same call, and reports
            // every later dismissal: row clicks, cancel, or the dialog being cancelled by the back
            // button.
            listener.onDialogShown();
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    listener.onDialogDismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Results of isConnectingToServer: onConnectionFail may come synchronously from that call when
     * no network is connected; otherwise both callbacks arrive through the Handler.
     */
    public interface OnNetworkConnectionListener {

        void onConnectionSuccess();

        void onConnectionFail();

    }

    /**
     * Interface to notify user is confirm to continue or not using app
     */
    public interface OnNetworkErrorDialogListener {
        /**
         * Called 200 ms after the dialog is dismissed, whereas onNegativeButtonClick is called
         * right after dismissal.
         */
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity of the existing task, so targetActivity
     * starts as the only one; the fade transition is set after startActivity, and the source is
     * finished as well.
     */
    public static void navigateWithClearTask(AppCompatActivity sourceActivity, Class<? extends AppCompatActivity> targetActivity) {
        Intent intent = new Intent(sourceActivity, targetActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sourceActivity.startActivity(intent);
        sourceActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        sourceActivity.finish();
    }
}
