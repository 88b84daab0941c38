/*
 * Shows a screen with four email slots for sharing a subscription, filled from the comma-separated
 * list that SessionManager.getInviteFriends returns. Stored emails appear read-only with a remove
 * button, and removing one goes through a confirmation dialog that clears and re-enables the slot
 * and marks the list as changed. Emails can be typed or picked from contacts once READ_CONTACTS is
 * granted, with the pick coming back through onActivityResult. Update checks format and
 * duplicates, then posts the joined list with the user id. On a success reply it stores that list
 * and rebuilds the screen through initView.
 */
package eu.gartato.android.subscription_sharing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.utils.GibsonEditTextView;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.APIResponseListener;

import org.json.JSONObject;

public class MyInvitesActivity extends BrivaRaBaseActivity implements AnimationUtils.ScaleAnimationEnd, View.OnClickListener {
    private static final String TAG = "MyInvitesActivity";
    /**
     * Ties the contact-picker launch in checkPermissionContacts to its result in onActivityResult.
     */
    private final int PICK_EMAIL_REQUESTCODE = 996;
    private LinearLayout llEmail1, llEmail2, llEmail3, llEmail4;
    private GibsonTextView tvContact, tvUpdate;
    /**
     * Four slots, where etEmails[i] pairs with removeBtns[i]; the loops in this class use the
     * fixed bound 4, not the array length.
     */
    private GibsonEditTextView etEmails[];
    private ImageView[] removeBtns;
    private AnimationUtils mAnimationUtils;
    /**
     * Holds the joined list that was last posted, so the success callback stores the same string
     * the server received.
     */
    String mails = "";
    /**
     * Set when a removal is confirmed, so Update still posts, with an empty list, even when every
     * slot is blank.
     */
    private boolean update_status;
    /**
     * Refers to the most recently built removal dialog; while it is showing, another remove tap
     * opens nothing.
     */
    private AlertDialog deactivateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilityFunctions.changeStatusBarColor(MyInvitesActivity.this, R.color.profile_header_bg);
        // The helper reports scale-animation ends back to this activity through
        // onScaleAnimationEnd.
        mAnimationUtils = new AnimationUtils(this);
        mAnimationUtils.setScaleAnimationEnd(this);
        // initView creates etEmails and removeBtns, so it must run before any handler reads them.
        initView();
        setCurrentActivity(MyInvitesActivity.this);
        update_status = false;
        try {
            // An analytics failure is caught here so that it cannot stop the screen from opening.
            firebaseTrackWithScreen("", "my_invites");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for this request code is handled; a cancelled picker returns a
        // different result code and is ignored.
        if (requestCode == PICK_EMAIL_REQUESTCODE && resultCode == Activity.RESULT_OK)
            pickEmailFromContactList(data.getData());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The contact and update buttons both use this activity as their click listener and are
        // told apart by view id.
        switch (v.getId()) {
            case R.id.tvContact:
                checkPermissionContacts();
                break;
            case R.id.tvUpdate:
                updateInviteList();
                break;
        }
    }

    /**
     * Runs its checks in a fixed order: something to send, valid format, no duplicates, then
     * network. The first failing check shows a toast and returns before any request is made.
     */
    private void updateInviteList() {
        try {
            boolean emailsfound = false;
            //Check whether any email entered or not
            for (int i = 0; i < 4; i++) {
                // Text is trimmed, so a slot holding only spaces counts as empty.
                if (!etEmails[i].getText().toString().trim().isEmpty()) {
                    emailsfound = true;
                    break;
                }
            }
            // A confirmed removal lets the request through with every slot empty; without one,
            // blank slots only show the enter-one-email toast.
            if (update_status || emailsfound) {
                //Validate for good email addresses
                for (int i = 0; i < 4; i++) {
                    String email = etEmails[i].getText().toString().trim();
                    // Empty slots are skipped; only filled slots must pass the validator.
                    if (!email.isEmpty() && !UtilityFunctions.EmailValidator(email)) {
                        Toast.makeText(MyInvitesActivity.this, R.string.please_enter_a_valid_email_address, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //Validate for duplicates
                for (int i = 0; i < 4; i++) {
                    String email = etEmails[i].getText().toString().trim();
                    if (!email.isEmpty()) {
                        for (int j = i + 1; j < 4; j++) {
                            String tmpEmail = etEmails[j].getText().toString().trim();
                            if (!tmpEmail.isEmpty() && tmpEmail.equals(email)) {
                                Toast.makeText(MyInvitesActivity.this, R.string.duplicate_emails, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
                if (!isNetworkAvailable()) {
                    Toast.makeText(MyInvitesActivity.this, R.string.check_net_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is reset first so a second submit does not add to the previous list.
                mails = "";
                for (int i = 0; i < 4; i++) {
                    String email = etEmails[i].getText().toString().trim();
                    if (!email.isEmpty()) {
                        // Gaps are dropped and slot positions are not kept: the slots "a", "",
                        // "b", "" give "a,b".
                        mails += (mails.isEmpty() ? "" : ",")
                                + email;
                    }
                }
                RequestParams params = new RequestParams();
                params.put("idusers", SessionManager.getUserId(MyInvitesActivity.this));
                params.put("inviteemail", mails);
                // The loader stays up until the success, failure or exception path dismisses it.
                showLoading(getResources().getColor(R.color.pls_wait_black_color));
                AsyncTaskCreator.post("https://invites.example/app_32q/public/index.php/api/updateInviteList",
                        params, new APIResponseListener() {

                            @Override
                            public void onApiStart() {

                            }

                            @Override
                            public void onApiResponse(JSONObject jsonObject) {
                                try {
                                    dismissLoading();
                                    // Success needs both code 200 and msg "success". Any other
                                    // reply only removes the loader and leaves the stored list as
                                    // it was.
                                    if (jsonObject.optInt("code") == 200 &&
                                            jsonObject.optString("msg").equals("success")) {
                                        showSuccessLayout(getString(R.string.logged_in_successfully));
                                        // The success banner is hidden again 500 ms after it
                                        // appears.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideSuccessLayout();
                                            }
                                        }, 500);
                                        // The list is stored before initView so the rebuilt screen
                                        // loads it as read-only slots with remove buttons.
                                        SessionManager.setInviteFriends(MyInvitesActivity.this, mails);
                                        // initView inflates the whole layout again and rebinds
                                        // every view field and listener.
                                        initView();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissLoading();
                                }
                            }

                            @Override
                            public void onApiFail() {
                                dismissLoading();
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {

                            }
                        }, UtilityFunctions.getHeaders(MyInvitesActivity.this));
            } else
                Toast.makeText(MyInvitesActivity.this, R.string.enter_one_email, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // The loader is dismissed here as well, in case the error came after showLoading.
            dismissLoading();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the screen from scratch: it inflates the layout, sets up the toolbar, looks up views,
     * attaches listeners, fills the stored emails and starts the entry animation. It is called
     * from onCreate and after each successful update, so every view field is reassigned here.
     */
    private void initView() {
        try {

            LayoutInflater inflater = LayoutInflater.from(this);
            View myLayout = inflater.inflate(R.layout.activity_my_invites, null, false);
            inflateContent(myLayout);
            // Sets the toolbar icons, texts and colours.
            setParentView();
            llEmail1 = (LinearLayout) myLayout.findViewById(R.id.llEmail1);
            llEmail2 = (LinearLayout) myLayout.findViewById(R.id.llEmail2);
            llEmail3 = (LinearLayout) myLayout.findViewById(R.id.llEmail3);
            llEmail4 = (LinearLayout) myLayout.findViewById(R.id.llEmail4);
            tvContact = (GibsonTextView) myLayout.findViewById(R.id.tvContact);

            etEmails = new GibsonEditTextView[4];
            etEmails[0] = (GibsonEditTextView) myLayout.findViewById(R.id.etEmail1);
            etEmails[1] = (GibsonEditTextView) myLayout.findViewById(R.id.etEmail2);
            etEmails[2] = (GibsonEditTextView) myLayout.findViewById(R.id.etEmail3);
            etEmails[3] = (GibsonEditTextView) myLayout.findViewById(R.id.etEmail4);
            // Change listeners are attached before setEmails fills the slots, so loading stored
            // emails also runs the duplicate warning.
            setEmailChangeListener();

            removeBtns = new ImageView[4];
            removeBtns[0] = (ImageView) myLayout.findViewById(R.id.ivRemove1);
            removeBtns[1] = (ImageView) myLayout.findViewById(R.id.ivRemove2);
            removeBtns[2] = (ImageView) myLayout.findViewById(R.id.ivRemove3);
            removeBtns[3] = (ImageView) myLayout.findViewById(R.id.ivRemove4);
            // removeBtns must be filled before setEmails runs, because setEmails makes them
            // visible.
            setRemoveBtnListners();

            setEmails();

            tvUpdate = (GibsonTextView) myLayout.findViewById(R.id.tvUpdate);
            tvContact.setOnClickListener(this);
            tvUpdate.setOnClickListener(this);
            // The animation reads the view fields set above, so it is started last.
            initScreenAnimation(myLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each remove button to its own slot; the final locals capture that pair for the click
     * handler.
     */
    private void setRemoveBtnListners() {
        try {
            for (int i = 0; i < 4; i++) {
                final ImageView removeBtn = removeBtns[i];
                final GibsonEditTextView email = etEmails[i];
                removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deactivateDialog(MyInvitesActivity.this, email, removeBtn);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Splits the stored list on commas and fills the slots in order. Each filled slot is disabled
     * and its remove button shown. An empty stored string leaves all four slots editable and their
     * buttons as the layout has them.
     */
    private void setEmails() {
        String storedEmails = SessionManager.getInviteFriends(MyInvitesActivity.this);
        if (!storedEmails.isEmpty()) {
            String emails[] = storedEmails.split(",");
            for (int i = 0; i < emails.length; i++) {
                etEmails[i].setText(emails[i]);
                etEmails[i].setEnabled(false);
                removeBtns[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows an email-taken toast when a slot's trimmed text equals another slot's. The text stays
     * in place; sending is blocked only by the duplicate check in updateInviteList.
     */
    private void setEmailChangeListener() {
        for (int j = 0; j < 4; j++) {
            // The loop variable cannot be captured by the watcher, so a final copy lets each
            // watcher skip its own slot.
            final int currentIndex = j;
            etEmails[j].addTextChangedListener(new TextWatcher() {
                boolean exists = false;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // exists is reset on every change so a match from an earlier edit does not
                    // trigger a warning.
                    exists = false;
                    // Empty text is never compared; otherwise clearing a slot would match the
                    // other empty slots and warn.
                    if (!editable.toString().trim().isEmpty()) {
                        for (int i = 0; i < 4; i++) {
                            if (i == currentIndex)
                                continue;
                            if (etEmails[i].getText().toString().trim().equals(editable.toString().trim())) {
                                exists = true;
                                break;
                            }
                        }
                    }

                    if (exists) {
                        Toast.makeText(MyInvitesActivity.this, res.getString(R.string.email_taken), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Posting to the layout delays the work until the view is attached. The heading slides down
     * over 400 ms and the subheading over 300 ms after 200 ms. When those end, the contact button
     * and the four rows swing in from the right.
     */
    private void initScreenAnimation(final View myLayout) {
        myLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // These views start fully transparent so they do not show before their
                    // animations reveal them.
                    topFragHeadingTextView.setAlpha(0);
                    subHeadingFrame.setAlpha(0);
                    tvContact.setAlpha(0);
                    llEmail1.setAlpha(0);
                    llEmail2.setAlpha(0);
                    llEmail3.setAlpha(0);
                    llEmail4.setAlpha(0);

                    AnimatorSet topBarAnimSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(.2f,
                            topFragHeadingTextView)[0];
                    topBarAnimSet.setDuration(400);
                    AnimatorSet logoTextAnimSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(.1f,
                            subHeadingFrame)[0];
                    logoTextAnimSet.setDuration(300);
                    logoTextAnimSet.setStartDelay(200);
                    mAnimationUtils.playAnimations(new AnimatorSet[]{topBarAnimSet, logoTextAnimSet},
                            new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    // The container is made visible as soon as the heading
                                    // animations begin.
                                    contentsContainer.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // The first child is shown just before its views swing in, so
                                    // the rows animate into a visible parent.
                                    contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                                    mAnimationUtils.playAnimations(
                                            mAnimationUtils.swingViewsFromRight(contentsContainer,
                                                    tvContact, llEmail1, llEmail2, llEmail3, llEmail4), 0);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }, 0, true);
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
    }

    @Override
    public void onScaleAnimationEnd(View[] targetViews) {
    }

    /**
     * Shows only the navigation icon, hides the side bar, search and menu icons, and sets the
     * heading texts and the menu and header colours.
     */
    private void setParentView() {
        try {
            setNavigationIconVisibility(View.VISIBLE);
            setSideBarVisibility(View.GONE);
            setSearchIconVisibility(View.GONE);
            setMenuIconVisibility(View.GONE);
            setHeadingText(res.getString(R.string.share_subscription));
            setSubHeadingText(res.getString(R.string.my_invites));
            setSubHeadingTextColor(res.getColor(android.R.color.white));
            setHeadingTextColor(res.getColor(R.color.menu_heading_color));
            contentsContainer.setBackgroundColor(res.getColor(R.color.menu_bg));
            contentWithSideBar.setBackgroundColor(res.getColor(R.color.menu_bg));
            mBaseParentLayout.setBackgroundColor(res.getColor(R.color.menu_bg));
            setTopContainerColor(res.getColor(R.color.profile_header_bg));
            setToolbarBackgroundColor(res.getColor(R.color.profile_header_bg));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Opens the contact picker only when at least one slot is empty, because a picked email goes
     * into the first empty slot. When all four slots are filled it shows a toast instead.
     */
    private void checkPermissionContacts() {
        try {
            boolean allUsed = true;
            for (int i = 0; i < 4; i++) {
                if (etEmails[i].getText().toString().trim().isEmpty()) {
                    allUsed = false;
                    break;
                }
            }
            if (allUsed) {
                Toast.makeText(MyInvitesActivity.this, R.string.four_emails_added, Toast.LENGTH_SHORT).show();
                return;
            }
            Dexter.withActivity(this).withPermission(Manifest.permission.READ_CONTACTS)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            // The picker lists email data rows, so the returned URI points to a
                            // single email row.
                            Intent pickEmail = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Email.CONTENT_URI);
                            startActivityForResult(pickEmail, PICK_EMAIL_REQUESTCODE);
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // On denial nothing is shown and the picker is not opened.
                            response.isPermanentlyDenied();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // The request goes on without showing any explanation to the user.
                            token.continuePermissionRequest();
                        }
                    }).check();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the first row of the picked URI and passes its email to setEmailToEditText. A null URI
     * returns before anything is logged.
     */
    private void pickEmailFromContactList(Uri uriContact) {
        if (uriContact == null)
            return;
        try {
            Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                setEmailToEditText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        // This sits outside the try, so the contact event is logged even when the query fails.
        firebaseTrack(TAG, "my_invites_contact");
    }

    /**
     * Ignores null or empty input. It compares each slot's trimmed text with the email as
     * received, and shows the email-taken toast on a match. Otherwise it puts the trimmed email in
     * the first empty slot and moves the cursor to its end.
     */
    private void setEmailToEditText(String email) {
        try {
            if (email == null || email.isEmpty())
                return;
            boolean exists = false;
            for (int j = 0; j < 4; j++) {
                if (etEmails[j].getText().toString().trim().equals(email)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                for (int j = 0; j < 4; j++) {
                    if (etEmails[j].getText().toString().trim().isEmpty()) {
                        etEmails[j].setText(email.trim());
                        etEmails[j].requestFocus();
                        etEmails[j].setSelection(etEmails[j].getText().length());
                        break;
                    }
                }
            } else
                Toast.makeText(MyInvitesActivity.this, res.getString(R.string.email_taken), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds and shows a bottom confirmation dialog for removing one slot's email. Yes logs the
     * choice, sets update_status, hides the remove button, and clears and re-enables the slot for
     * typing. Cancel logs and closes it. The removal stays on this screen until Update is pressed.
     */
    private void deactivateDialog(Context mContext, final GibsonEditTextView email, final ImageView removeBtn) {
        try {
            // A second tap while a dialog is showing returns without building a new one.
            if (deactivateDialog != null && deactivateDialog.isShowing())
                return;
            final LayoutInflater dialogInflater = LayoutInflater.from(mContext);
            final View dialogView = dialogInflater.inflate(R.layout.progress_measure_dialog, null);

            final GibsonTextView cancelTv = dialogView.findViewById(R.id.dialog_cancel_tv);
            final GibsonTextView yesTv = dialogView.findViewById(R.id.dialog_sign_in_tv);
            final GibsonTextView titleTv = dialogView.findViewById(R.id.dialog_title_tv);
            final GibsonTextView desTv = dialogView.findViewById(R.id.dialog_des_tv);
            FrameLayout midView = dialogView.findViewById(R.id.dialog_space_view_middle);

            cancelTv.setRobotoTypeface(android.graphics.Typeface.BOLD);
            titleTv.setRobotoTypeface(android.graphics.Typeface.NORMAL);
            desTv.setRobotoTypeface(android.graphics.Typeface.BOLD);

            titleTv.setTextSize(16);

            titleTv.setText(getString(R.string.hello).toUpperCase());

            desTv.setText(getString(R.string.desc_deleteemail));
            yesTv.setText(getString(R.string.yes_pls));

            cancelTv.setText(getString(R.string.CANCEL));

            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", yesTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", desTv.getText().toString());

                        BrivaRaApplication.getInstance().getFirebaseAnalytics().
                                logEvent("popup_dismiss", bundle);
                        update_status = true;
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    if (deactivateDialog != null && deactivateDialog.isShowing())
                        deactivateDialog.dismiss();
                    // These steps run even if logging failed, so the slot is always cleared once
                    // Yes is pressed.
                    removeBtn.setVisibility(View.GONE);
                    email.getText().clear();
                    email.setEnabled(true);
                    email.requestFocus();
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", cancelTv.getText().toString());
                        bundle.putString("header", titleTv.getText().toString());
                        bundle.putString("desc", desTv.getText().toString());

                        BrivaRaApplication.getInstance().getFirebaseAnalytics().
                                logEvent("popup_dismiss", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    if (deactivateDialog != null && deactivateDialog.isShowing())
                        deactivateDialog.dismiss();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DialogNewTheme);
            builder.setView(dialogView);
            deactivateDialog = builder.create();
            Window window = deactivateDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.BOTTOM;
            // Clears the dim flag so the screen behind the dialog is not darkened.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

            // The dialog is not cancelable, so back and outside taps do not close it; only the two
            // buttons do.
            deactivateDialog.setCancelable(false);
            // The dialog is not shown when the activity is already finishing.
            if (!((Activity) mContext).isFinishing())
                deactivateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
