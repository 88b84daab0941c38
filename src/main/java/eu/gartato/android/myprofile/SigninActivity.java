/*
 * Provides an email and password sign-in screen inside the base activity layout and also offers a
 * forgot-password request. The entry animation keeps the sign-in button hidden until the header
 * and field rows have played, then fades in the forgot link and slides the button in. A sign-in
 * click validates the fields and sends a login request through RegisterLoginAsyncTask. When
 * onLogin receives response code 200, the task reads data from the response, the typed password is
 * stored in the session, and the screen closes with RESULT_OK after 500 ms. A forgot-password
 * click validates only the email, and onForgotPassword shows a toast chosen by the response code.
 * The same task object carries both kinds of request.
 */
package eu.gartato.android.myprofile;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.brivara.R;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.GibsonEditTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.ResponseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class SigninActivity extends BrivaRaBaseActivity implements RegisterLoginAsyncTask.RegisterLoginListener, RegisterLoginAsyncTask.ForgotPasswordListener {

    /*Layout defines to the Email and Password views*/
    TextInputLayout mEmailLayout, mPasswordLayout;
    /*Forgot Password*/
    LinearLayout mForgotPwdLayout;
    /*Edit Text views for user Email and password*/
    GibsonEditTextView mEmailEditTextView, mPasswordEditTextView;


    //RegisterLoginAsyncTask is used to call the login and forgot password web services.
    RegisterLoginAsyncTask mRegisterLoginAsyncTask;
    //Linear layouts for animation effect
    LinearLayout mEmailParentLayout, mPwdParentLayout;
    //Frame layout
    FrameLayout mSignInTextLayout;
    //Parent layout
    LinearLayout mParentLayout;
    //Boolean to check init animation
    boolean isinit;
    AnimationUtils mAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //change the status bar color
        UtilityFunctions.changeStatusBarColor(this, R.color.profile_header_bg);

        //Initialize the register login async task object
        mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(this, this);
        // Registers this activity for forgot-password results; the constructor above also receives
        // this activity as its second argument.
        mRegisterLoginAsyncTask.setForgotPasswordListener(this);

        mAnimationUtils = new AnimationUtils(this);
        //Initialize view

        initSignin();

        // mParentLayout is assigned inside initSignin, so this call must follow it. Any exception
        // is swallowed so the screen still opens.
        try {
            UtilityFunctions.setupKeyboardHide(this, mParentLayout);

        }catch (Exception e)
        {


        }

    }

    /*Initialize SignIN view*/
    private void initSignin(){



        // Inflated without a parent and then handed to inflateContent, which places it in the base
        // layout.
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_already_signup,null,false);
        //Inflate mView
        inflateContent(mView);


        setNavigationIconVisibility(View.VISIBLE);
        setSideBarVisibility(View.GONE);
        setSearchIconVisibility(View.GONE);
        setMenuIconVisibility(View.GONE);

        setHeadingText(res.getString(R.string.sign_in));
        setSubHeadingText(res.getString(R.string.login_to_profile));


        setSubHeadingTextColor(res.getColor(android.R.color.white));
        setHeadingTextColor(res.getColor(R.color.menu_heading_color));
        contentsContainer.setBackgroundColor(res.getColor(R.color.menu_bg));
        setTopContainerColor(res.getColor(R.color.profile_header_bg));
        setToolbarBackgroundColor(res.getColor(R.color.profile_header_bg));


        /*Initialize edit text views*/
        mEmailLayout = (TextInputLayout) mView.findViewById(R.id.input_email_layout);
        mPasswordLayout = (TextInputLayout) mView.findViewById(R.id.input_password_layout);
        mEmailEditTextView = (GibsonEditTextView) mView.findViewById(R.id.input_email_edt);
        mPasswordEditTextView = (GibsonEditTextView) mView.findViewById(R.id.input_password_edt);

        mForgotPwdLayout = (LinearLayout) mView.findViewById(R.id.forgot_text_layout);

        mEmailParentLayout = (LinearLayout) mView.findViewById(R.id.email_parent_layout);
        mPwdParentLayout = (LinearLayout) mView.findViewById(R.id.password_parent_layout);
        mSignInTextLayout = (FrameLayout) mView.findViewById(R.id.sign_in_text_layout);

        mParentLayout = (LinearLayout) mView.findViewById(R.id.sign_in_parent);

        // Posted so it runs after layout. The header, the field rows and the forgot link start at
        // alpha 0, and the sign-in button starts invisible before any animation plays.
        mView.post(new Runnable() {
            @Override
            public void run() {

                    topFragHeadingTextView.setAlpha(0);
                    subHeadingFrame.setAlpha(0);
                    mEmailParentLayout.setAlpha(0);
                    mPwdParentLayout.setAlpha(0);

                    //Start animation
                    AnimatorSet mHeadingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                    mHeadingSet.setDuration(400);


                    AnimatorSet mSubheadingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                    mSubheadingSet.setDuration(300);
                    mSubheadingSet.setStartDelay(200);

                    AnimatorSet[] animatorSets = {mHeadingSet, mSubheadingSet};

                    // INVISIBLE rather than GONE keeps the button's layout space, so its getTop
                    // and getBottom values still hold when the slide-in later reads them.
                    mSignInTextLayout.setVisibility(View.INVISIBLE);


                    mForgotPwdLayout.setAlpha(0);

                    mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {
                            contentsContainer.setVisibility(View.VISIBLE);

                        }

                        // When the heading and subheading animations end, the content's first
                        // child is shown and the email and password rows swing in from the right.
                        // The forgot link and the button are revealed only after that swing ends.
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            //Finally move to visible condition for parent view
                            contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                            //Set swing animation from right
                            mAnimationUtils.playAnimations(mAnimationUtils.swingViewsFromRight(contentsContainer, mEmailParentLayout, mPwdParentLayout), new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {

                                    //Alpha animation
                                    mForgotPwdLayout.animate().alpha(1f).setDuration(400).setInterpolator(new DecelerateInterpolator());

                                    // The button's current bottom and top edges are passed as the
                                    // two position arguments, with a 400 ms decelerating motion.
                                    AnimatorSet[] mAnimations = mAnimationUtils.translateY(mSignInTextLayout.getBottom(), mSignInTextLayout.getTop(), new DecelerateInterpolator(), 400, mSignInTextLayout);
                                    mAnimationUtils.playAnimations(mAnimations, 0);

                                    //set visible
                                    mSignInTextLayout.setVisibility(View.VISIBLE);

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }

                                @Override
                                public void onAnimationStart(Animator animator) {

                                }
                            }, 0, true);
                            // Set as soon as the header animations end, without waiting for the
                            // field swing to finish.
                            isinit = true;

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }, 0, true);


            }
        });




        // Needs only the email field. An empty email shows the enter-email toast and an address
        // rejected by EmailValidator shows the valid-email toast. Otherwise the request is sent
        // without showing the loading overlay.
        mForgotPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!mEmailEditTextView.getText().toString().isEmpty())
                {
                    if(UtilityFunctions.EmailValidator(mEmailEditTextView.getText().toString()))
                    {
                        RequestParams mParams = new RequestParams();
                        mParams.put("email", mEmailEditTextView.getText().toString());


                        mRegisterLoginAsyncTask.forgotPassword(mParams);
                    }
                    else
                    {
                        showToast(getString(R.string.please_enter_a_valid_email_address),false);
                    }

                }
                else
                {
                    showToast(getString(R.string.please_enter_your_email_address),false);
                }


            }
        });

        // The checks run in order: empty email, invalid email, then empty password, and the first
        // failure shows its toast. Otherwise loading is shown and the request carries the email,
        // password, device id, the fixed type "email" and the preferred language id.
        mSignInTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mEmailEditTextView.getText().toString().isEmpty()) {

                    showToast(getString(R.string.please_enter_your_email_address), false);
                } else if (!UtilityFunctions.EmailValidator(mEmailEditTextView.getText().toString())) {
                    showToast(getString(R.string.please_enter_a_valid_email_address), false);
                } else if (mPasswordEditTextView.getText().toString().isEmpty()) {
                    showToast(getString(R.string.please_enter_your_password), false);
                }else
                    {


                    showLoading(getResources().getColor(R.color.pls_wait_black_color));

                    RequestParams mParams = new RequestParams();
                    mParams.put("email", mEmailEditTextView.getText().toString());
                    mParams.put("password", mPasswordEditTextView.getText().toString());
                    mParams.put("iddevices", SessionManager.getIdDevices(SigninActivity.this));
                    mParams.put("type", "email");
                    mParams.put("idpreferredlanguage", SessionManager.getLanguageId(SigninActivity.this));


                    mRegisterLoginAsyncTask.loginUser(mParams);
                }

            }
        });
    }

    /**
     * Registration results are not handled on this screen.
     */
    @Override
    public void onRegister(ResponseStatus mResponseStatus, JSONObject mJsonObject) {


    }

    /**
     * Loading is dismissed on both SUCCESS and FAIL. A code other than 200, a FAIL status, or a
     * JSONException all show the recheck-login toast.
     */
    @Override
    public void onLogin(ResponseStatus mResponseStatus, JSONObject mJsonObject) {

            switch (mResponseStatus) {

                case SUCCESS:

                    try {
                        dismissLoading();

                        // getInt throws JSONException when "code" is missing or not a number; the
                        // catch below handles that case.
                        int responseCode = mJsonObject.getInt("code");

                        if(responseCode == 200)
                        {
                            if (mJsonObject != null) {
                                //Fetch data from json
                                mRegisterLoginAsyncTask.fetchData(mJsonObject);

                            }

                            //Save password in session manager.
                            SessionManager.setPassword(this, mPasswordEditTextView.getText().toString());
                            showSuccessLayout(getString(R.string.logged_in_successfully));

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //Hide the success layout
                                    hideSuccessLayout();
                                    //Close this activity
                                    startSignupActivity();
                                }
                            }, 500);
                        }
                        else
                        {
                            showToast(getString(R.string.please_recheck_your_login_details),false);
                        }
                        //fetch user details
                        getUserDetails();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.please_recheck_your_login_details), false);
                    }

                    break;

                case FAIL:
                    dismissLoading();
                    showToast(getString(R.string.please_recheck_your_login_details), false);

                    break;
            }


    }


    /**
     * This method retrieves user details from DB.
     *
     * @return the details of the logged in user
     */
    private UserDetails getUserDetails() {
        // Opens the database, looks up the row for the session's user id, closes the database and
        // returns the row.
        UserDetails mUserDetails;
        DataBaseAccess mDbObj = new DataBaseAccess(this);
        mDbObj.openDataBase();
        mUserDetails = mDbObj.getUserDetailsByUserID(SessionManager.getUserId(this));

        mDbObj.closeDataBase();
        return mUserDetails;
    }

    /**
     * Closes this activity with a successful result
     */
    private void startSignupActivity()
    {

        // Finishes with RESULT_OK, and the 0,0 transition plays no animation.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Default back handling first, then a slide-right exit animation.
        super.onBackPressed();

        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /*Forgot password*/

    @Override
    public void onForgotPassword(ResponseStatus mStatus, JSONObject mObject) {
        // A response code of 200 shows the check-your-mail toast. Any other code, a missing code,
        // or a FAIL status shows the not-registered toast.
        switch (mStatus){
            case SUCCESS:

                try {
                    int responseCode = mObject.getInt("code");
                    if(responseCode == 200)
                    {
                        showToast(getString(R.string.please_check_your_mail_weve_sent_you_an_email_with_the_reset_link),false);
                    }
                    else
                    {
                        showToast(getString(R.string.sorry_this_email_is_not_registered_with_us),false);
                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                    showToast(getString(R.string.sorry_this_email_is_not_registered_with_us), false);
                }

                break;

            case FAIL:
                showToast(getString(R.string.sorry_this_email_is_not_registered_with_us), false);
                break;
        }
    }
}
