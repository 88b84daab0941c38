/*
 * Shows a centered dialog asking for an email address and reports the outcome to an
 * EmailPopupListener. Each call to getEmailFromUser dismisses any dialog still open and builds a
 * new one. Go validates the trimmed text and reports errors while the dialog stays open; a valid
 * address closes the dialog and goes to onSuccess. The close icon or any other dismissal reports
 * onCanceled once.
 */
package eu.gartato.android.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;

import eu.gartato.android.utils.GibsonEditTextView;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.UtilityFunctions;

public class GetEmailPopup {

    Context context;

    AlertDialog mDialog;

    public GetEmailPopup(Context context) {
        this.context = context;
    }

    public void getEmailFromUser(final EmailPopupListener listener) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        final View emailDialog = LayoutInflater.from(context).inflate(R.layout.email_dialog, null);
        final GibsonTextView headerTv = (GibsonTextView) emailDialog.findViewById(R.id.fourth_header);
        final GibsonTextView goTv = (GibsonTextView) emailDialog.findViewById(R.id.fourth_go);
        final ImageView closeIv = (ImageView) emailDialog.findViewById(R.id.close_popup);
        final GibsonEditTextView emailEditTextView = (GibsonEditTextView) emailDialog.findViewById(R.id.fourth_name);
        headerTv.setText(String.format("%s %s", context.getResources().getString(R.string.please_enter_your_email), context.getResources().getString(R.string.email_short)));
        goTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEditTextView.getText().toString().trim();
                // Empty or invalid input keeps the dialog open and sends a localized message to
                // onError; for example "  " trims to empty and gets the please-enter message.
                if (email.isEmpty()) {
                    listener.onError(context.getResources().getString(R.string.please_enter_your_email_address));
                } else if (!UtilityFunctions.EmailValidator(email)) {
                    listener.onError(context.getResources().getString(R.string.please_enter_a_valid_email_address));
                } else {
                    // The dismiss listener is cleared first so that this dismissal does not also
                    // report onCanceled after onSuccess.
                    mDialog.setOnDismissListener(null);
                    mDialog.dismiss();
                    listener.onSuccess(email);
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the listener keeps onCanceled from firing twice, once here and once
                // from the dismiss handler.
                mDialog.setOnDismissListener(null);
                mDialog.dismiss();
                listener.onCanceled();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(emailDialog);

        // If building or showing the dialog throws, the error is printed and the listener hears
        // nothing.
        try {
            mDialog = builder.create();

            Window window = mDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            mDialog.show();

            // Any other dismissal, such as back or an outside tap, reports a cancel.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    listener.onCanceled();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
