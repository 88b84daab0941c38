/*
 * Shows a centered, undimmed dialog that asks the user to type a comment, and reports the outcome
 * through an UnsubscribePopupListener. Text that is empty after trimming reports onError and
 * leaves the dialog open. Non-empty text closes the dialog and reports onSuccess with the trimmed
 * text. Any other way of closing the dialog reports onCanceled. A dialog still showing from an
 * earlier call is replaced.
 */
package eu.gartato.android.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;

import eu.gartato.android.utils.GibsonEditTextView;
import com.commonsware.cwac.cam2.util.GibsonTextView;

public class GetUnsubscribePopup {
    Context context;
    /**
     * Holds the most recent dialog; the click handler reads this field at click time rather than
     * capturing a local.
     */
    AlertDialog mDialog;

    public GetUnsubscribePopup(Context context) {
        this.context = context;
    }

    public void getUnsubscribeCommentFromUser(final UnsubscribePopupListener listener) {
        // The old dialog's dismiss listener is still attached, so dismissing it here sends
        // onCanceled to the earlier call's listener.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();

        View view = LayoutInflater.from(context).inflate(R.layout.unsubscribe_dialog, null);
        GibsonTextView headerTv = view.findViewById(R.id.fourth_header);
        GibsonTextView goTv = view.findViewById(R.id.fourth_go);
        GibsonEditTextView emailEditTextView = view.findViewById(R.id.fourth_name);
        emailEditTextView.requestFocus();

        goTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of whitespace counts as empty and is rejected.
                final String comment = emailEditTextView.getText().toString().trim();
                if (comment.isEmpty())
                    listener.onError(context.getResources().getString(R.string.please_enter_feedback));
                else {
                    // The dismiss listener is removed first, so only onSuccess is reported.
                    mDialog.setOnDismissListener(null);
                    mDialog.dismiss();
                    listener.onSuccess(comment);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        try {
            mDialog = builder.create();
            Window window = mDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clearing the dim flag keeps the content behind the dialog at full brightness.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            mDialog.show();
            // Because this is set before any dismissal, every later close other than a successful
            // submission reaches onCanceled.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    listener.onCanceled();
                }
            });
        } catch (Exception e) {
            // If creating or showing the dialog throws, the error is only printed and the listener
            // gets no callback.
            e.printStackTrace();
        }
    }
}
