/*
 * Screen where the user picks a rating from one to five stars and then acts on it. Each star view
 * is tagged with its value, and a tap goes to setRate, which colors the stars, saves the value in
 * SessionManager and keeps it in rating; onCreate restores the saved value. Tapping send opens a
 * bottom dialog that depends on rating. Above 3 it opens the store listing. At 3 or below it opens
 * WriteFeedbackActivity, or a sign-in prompt leading to MyProfileActivity. Both dialogs share
 * mSignInDialog, so opening one dismisses the other. A successful result from the feedback screen
 * logs the rating and shows a toast.
 */
package eu.gartato.android.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.myprofile.MyProfileActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import com.commonsware.cwac.cam2.util.IconType;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.util.HashMap;
import java.util.Map;

public class RateActivity extends BrivaRaBaseActivity implements View.OnClickListener {

    GibsonTextView rate1, rate2, rate3, rate4, rate5;
    FrameLayout sendLayout;
    /**
     * Current star value: copied from SessionManager in onCreate, replaced by setRate, and read
     * both to choose the dialog branch and for the analytics event.
     */
    int rating = 0;
    int position = -1;
    /**
     * Shared by showLoginDialog and showRateDialog; each one dismisses whatever dialog this field
     * holds before storing its own.
     */
    AlertDialog mSignInDialog;
    AnimationUtils mAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView, because the runnable posted there calls it.
        mAnimationUtils = new AnimationUtils(this);
        firebaseTrackWithScreen("", "feedback_rate");
        setHeadingText(res.getString(R.string.feedback));
        setSubHeadingText(res.getString(R.string.write_feedback_screen_title));
        setSearchIconVisibility(View.GONE);
        setMenuIconVisibility(View.GONE);
        setSideBarVisibility(View.GONE);
        setNavigationIconVisibility(View.VISIBLE);
        setSubHeadingTextColor(res.getColor(android.R.color.white));
        headerRootLayout.setVisibility(View.VISIBLE);
        mBaseChildLayout.setVisibility(View.VISIBLE);
        setTopGreenContainerVisibility(View.VISIBLE);
        contentsContainer.setVisibility(View.VISIBLE);
        setSubHeadingTextVisibility(View.VISIBLE);
        // initView must run first because setRate colors the star views that initView looks up.
        initView();
        // setRate writes this value back to SessionManager as well as coloring the stars.
        rating = SessionManager.getRating(this);
        setRate(rating);

        setCurrentActivity(this);
    }

    private void initView() {
        View child = getLayoutInflater().inflate(R.layout.activity_rating, null, false);
        inflateContent1(child);
        rate1 = child.findViewById(R.id.rate1);
        rate2 = child.findViewById(R.id.rate2);
        rate3 = child.findViewById(R.id.rate3);
        rate4 = child.findViewById(R.id.rate4);
        rate5 = child.findViewById(R.id.rate5);
        sendLayout = child.findViewById(R.id.send_text_layout);
        rate1.setIconType(IconType.rateStar);
        rate2.setIconType(IconType.rateStar);
        rate3.setIconType(IconType.rateStar);
        rate4.setIconType(IconType.rateStar);
        rate5.setIconType(IconType.rateStar);
        // Each tag holds the star's numeric value, which onClick casts back to int and passes to
        // setRate.
        rate1.setTag(1);
        rate2.setTag(2);
        rate3.setTag(3);
        rate4.setTag(4);
        rate5.setTag(5);
        rate1.setOnClickListener(this);
        rate2.setOnClickListener(this);
        rate3.setOnClickListener(this);
        rate4.setOnClickListener(this);
        rate5.setOnClickListener(this);
        // The send area uses the same onClick as the stars and is told apart by its id.
        sendLayout.setOnClickListener(this);

        // Posting defers the animation until after the current UI pass, once the inflated views
        // are attached.
        child.post(new Runnable() {
            @Override
            public void run() {

                // Both header views start fully transparent so the slide-down animations fade them
                // in.
                topFragHeadingTextView.setAlpha(0f);
                subHeadingFrame.setAlpha(0f);
                AnimatorSet topSlidingAnim = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                topSlidingAnim.setDuration(400);
                AnimatorSet secondAnim = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                secondAnim.setDuration(300);
                // The subheading starts 200 ms in and runs 300 ms, so it ends at 500 ms, 100 ms
                // after the 400 ms heading animation.
                secondAnim.setStartDelay(200);

                AnimatorSet alphaAnimations[] = new AnimatorSet[2];
                alphaAnimations[0] = topSlidingAnim;
                alphaAnimations[1] = secondAnim;

                mAnimationUtils.playAnimations(alphaAnimations, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The first child of contentsContainer is revealed only when the
                        // animations finish.
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, 0, true);


                // The container becomes visible at once; only its first child waits for the
                // animation end.
                contentsContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    //This function shows dialog when user try to send feedback without sign in
    private void showLoginDialog(final Context context) {
        // Any open dialog, including the rating dialog, is closed before the sign-in prompt
        // replaces it in the shared field.
        if (mSignInDialog != null && mSignInDialog.isShowing())
            mSignInDialog.dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = view.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = view.findViewById(R.id.dialog_des_tv);
        descTv.setText(getResources().getString(R.string.please_sign_in_to_send_feedback));
        titleTv.setText(getResources().getString(R.string.feedback));

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Bundle bundle = new Bundle();
                    // The event records the tapped button's label with the dialog's title and
                    // description; analytics failures are printed and do not stop the dismissal.
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSignInDialog != null && mSignInDialog.isShowing())
                    mSignInDialog.dismiss();
            }
        });
        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Bundle bundle = new Bundle();
                    bundle.putString("type", sigInTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSignInDialog != null && mSignInDialog.isShowing())
                    mSignInDialog.dismiss();
                // Request code 2 is not handled in onActivityResult, so returning from the profile
                // screen triggers nothing here.
                startProfileActivity();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // The dim flag is cleared here, while showRateDialog leaves it as the theme sets it.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }


    private void startProfileActivity() {
        Intent in = new Intent(RateActivity.this, MyProfileActivity.class);
        startActivityForResult(in, 2);
        // Passing 0 for both animations turns off the transition between the two screens.
        overridePendingTransition(0, 0);
    }

    private void startFeedbackActivity() {
        Intent in = new Intent(RateActivity.this, WriteFeedbackActivity.class);
        // Request code 1 is the only code onActivityResult reacts to.
        RateActivity.this.startActivityForResult(in, 1);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the feedback screen is handled; codes 2 and 300 and any cancelled
        // result fall through without action.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final Bundle bundle = new Bundle();
                    // The star value is sent as a string parameter of the feedback_rate_submitted
                    // event.
                    bundle.putString("star", String.valueOf(rating));
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("feedback_rate_submitted", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showToast(getString(R.string.feedback_sent_successfully), true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide out to the right; the Not now button in
        // the rating dialog also leaves the screen this way.
        overridePendingTransition(0, R.anim.slide_right_out);
        finish();
    }

    private void slideAnimation() {
        Map topViewsAnimatorSetMap = mAnimationUtils.scaleOutOnActivityFinish(1, 1, topFragHeadingTextView, subHeadingFrame);
        Map bottomViewAnimatorSetMap = mAnimationUtils.scaleOutOnActivityFinish(1, 0.9f, contentsContainer);
        Map animatorSetMap = new HashMap();
        animatorSetMap.put(0, topViewsAnimatorSetMap);
        animatorSetMap.put(1, bottomViewAnimatorSetMap);
        mAnimationUtils.activityChangeScaleAnimation(animatorSetMap);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; star ids are then mapped to their tag
        // values and the send id opens the rating dialog.
        super.onClick(v);
        if (v.getId() == R.id.rate1 || v.getId() == R.id.rate2 || v.getId() == R.id.rate3 || v.getId() == R.id.rate4 || v.getId() == R.id.rate5) {
            setRate((int) v.getTag());
        } else if (v.getId() == R.id.send_text_layout) {
            showRateDialog(this);
        }
    }

    /**
     * Colors the first r stars with rate_selection and the rest grey, so r = 3 highlights rate1 to
     * rate3 and greys rate4 and rate5. A value outside 1 to 5 changes no colors but is still saved
     * and stored.
     */
    private void setRate(int r) {
        if (r == 1) {

            rate1.setTextColor(getResources().getColor(R.color.rate_selection));
            rate2.setTextColor(getResources().getColor(R.color.grey_text_color));
            rate3.setTextColor(getResources().getColor(R.color.grey_text_color));
            rate4.setTextColor(getResources().getColor(R.color.grey_text_color));
            rate5.setTextColor(getResources().getColor(R.color.grey_text_color));
        } else if (r == 2) {
            rate1.setTextColor(getResources().getColor(R.color.rate_selection));
            rate2.setTextColor(getResources().getColor(R.color.rate_selection));
            rate3.setTextColor(getResources().getColor(R.color.grey_text_color));
            rate4.setTextColor(getResources().getColor(R.color.grey_text_color));
            rate5.setTextColor(getResources().getColor(R.color.grey_text_color));
        } else if (r == 3) {
            rate1.setTextColor(getResources().getColor(R.color.rate_selection));
            rate2.setTextColor(getResources().getColor(R.color.rate_selection));
            rate3.setTextColor(getResources().getColor(R.color.rate_selection));
            rate4.setTextColor(getResources().getColor(R.color.grey_text_color));
            rate5.setTextColor(getResources().getColor(R.color.grey_text_color));
        } else if (r == 4) {
            rate1.setTextColor(getResources().getColor(R.color.rate_selection));
            rate2.setTextColor(getResources().getColor(R.color.rate_selection));
            rate3.setTextColor(getResources().getColor(R.color.rate_selection));
            rate4.setTextColor(getResources().getColor(R.color.rate_selection));
            rate5.setTextColor(getResources().getColor(R.color.grey_text_color));
        } else if (r == 5) {
            rate1.setTextColor(getResources().getColor(R.color.rate_selection));
            rate2.setTextColor(getResources().getColor(R.color.rate_selection));
            rate3.setTextColor(getResources().getColor(R.color.rate_selection));
            rate4.setTextColor(getResources().getColor(R.color.rate_selection));
            rate5.setTextColor(getResources().getColor(R.color.rate_selection));
        }
        // The value is persisted on every call, including the restore in onCreate.
        SessionManager.setRating(this, r);
        rating = r;
    }

    private void showRateDialog(final Context context) {
        if (mSignInDialog != null && mSignInDialog.isShowing())
            mSignInDialog.dismiss();

        View view = LayoutInflater.from(context).inflate(R.layout.login_dialog, null);
        final GibsonTextView cancelTv = view.findViewById(R.id.dialog_cancel_tv);
        final GibsonTextView sigInTv = view.findViewById(R.id.dialog_sign_in_tv);
        final GibsonTextView titleTv = view.findViewById(R.id.dialog_title_tv);
        final GibsonTextView descTv = view.findViewById(R.id.dialog_des_tv);
        titleTv.setText(getResources().getString(R.string.thanks));
        cancelTv.setText(getResources().getString(R.string.not_now));

        // Ratings of 4 or 5 get the store prompt; 1 to 3, and 0, get the feedback prompt.
        if (rating > 3) {
            descTv.setText(getResources().getString(R.string.thank_rating));
            sigInTv.setText(getResources().getString(R.string.yes_pls));
            // Only the store prompt's button is forced onto one line.
            sigInTv.setSingleLine(true);
        } else {
            descTv.setText(getResources().getString(R.string.thank_feedback));
            sigInTv.setText(getResources().getString(R.string.write_feedback_dia));
        }

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Bundle bundle = new Bundle();
                    bundle.putString("type", cancelTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mSignInDialog != null && mSignInDialog.isShowing())
                    mSignInDialog.dismiss();
                // Not now closes the dialog and then leaves the screen through onBackPressed.
                onBackPressed();
            }
        });


        sigInTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Bundle bundle = new Bundle();
                    bundle.putString("type", sigInTv.getText().toString());
                    bundle.putString("header", titleTv.getText().toString());
                    bundle.putString("desc", descTv.getText().toString());
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("popup_dismiss", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (mSignInDialog != null && mSignInDialog.isShowing())
                    mSignInDialog.dismiss();
                // The next step runs 200 ms after the dismissal, on the looper of the thread that
                // handles the click.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (rating > 3) {
                            // The market scheme targets the store app; if no activity can handle
                            // it, startActivityForResult throws, and the catch opens the same
                            // listing by web URL instead.
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                // Request code 300 is not handled in onActivityResult.
                                startActivityForResult(goToMarket, 300);
                            } catch (Exception e2) {
                                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                        "http://play.google.com/store/apps/details?id="
                                                + getPackageName())), 300);
                            }
                        } else {
                            // Users who are logged in, or flagged as non-logged-in, go straight to
                            // the feedback screen; everyone else gets the sign-in prompt first.
                            if (SessionManager.isNonLoggedInUser(RateActivity.this)
                                    || SessionManager.getIsLoggedIn(RateActivity.this)) {
                                startFeedbackActivity();
                            } else {
                                showLoginDialog(RateActivity.this);
                            }
                        }
                    }
                }, 200);

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogNewTheme);
        builder.setView(view);
        // Storing the dialog in the shared field lets the button handlers and later calls dismiss
        // it.
        mSignInDialog = builder.create();
        Window window = mSignInDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        mSignInDialog.show();
    }
}
