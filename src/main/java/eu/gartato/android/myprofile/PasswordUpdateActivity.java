/*
 * Shows a three-field password change form inside the base activity's shared header and content
 * layout and animates the header and field rows into view. Input is checked locally, including
 * against the password saved in SessionManager, before RegisterLoginAsyncTask sends the change
 * request. The result arrives in onChangeUserPasswordUpdate. On success it stores the new password
 * in the session and closes with RESULT_OK after a short delay. The isAPICalling flag is set when
 * a request is sent and cleared on each failure path, and onBackPressed ignores presses while it
 * is set.
 */
package eu.gartato.android.myprofile;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivara.R;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.data.UserDetails;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.GibsonEditTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.ResponseStatus;

import org.json.JSONObject;

/**
 * Class Name: PasswordUpdateActivity is used to manage the layout for the user Change password view.
 */
public class PasswordUpdateActivity extends BrivaRaBaseActivity implements RegisterLoginAsyncTask.ChangeUserPasswordListener {

    /**
     * The current password, the new password, and its retyped confirmation.
     */
    GibsonEditTextView mPasswordEdt,mNewPasswordEdt,mRetypePasswordEdt;
    RegisterLoginAsyncTask mRegisterLoginAsyncTask;
    FrameLayout mUpdatePwdTvLayout;
    LinearLayout mPwdParentLayout, mNewPwdParentLayout, mRetypeNewPwdParentLayout;
    //Load  user details from Table users
    UserDetails mUserDetails;
    /**
     * True from the moment a change request is sent until a failure response clears it. It stays
     * true on success because the activity then finishes.
     */
    boolean isAPICalling = false;
    AnimationUtils mAnimationUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilityFunctions.changeStatusBarColor(this, R.color.profile_header_bg);

        // The second constructor argument is null here; results for this screen come through the
        // change-password listener registered on the next line.
        mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(this, null);
        mRegisterLoginAsyncTask.setChangeUserPasswordListener(this);
        mAnimationUtils = new AnimationUtils(this);

        // initView must run first because it inflates the layout that every later view reference
        // depends on.
        initView();
        getUserDetails();
    }

    /**
     * Loads the signed-in user's row by the session's user id into mUserDetails, opening the
     * database only around that single query.
     */
    private void getUserDetails() {
        DataBaseAccess mDbObj = new DataBaseAccess(this);
        mDbObj.openDataBase();
        mUserDetails = mDbObj.getUserDetailsByUserID(SessionManager.getUserId(this));
        mDbObj.closeDataBase();
    }

    /**
     * Inflates the form into the base container and sets colours and heading texts. It hides the
     * sidebar, search and menu icons, looks up the fields, wires the update button and schedules
     * the entry animation.
     */
    private void initView() {
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_password_update,null,false);

        inflateContent(mView);

        setSubHeadingTextColor(res.getColor(android.R.color.white));
        setHeadingTextColor(res.getColor(R.color.menu_heading_color));
        contentsContainer.setBackgroundColor(res.getColor(R.color.menu_bg));
        contentWithSideBar.setBackgroundColor(res.getColor(R.color.menu_bg));
        mBaseParentLayout.setBackgroundColor(res.getColor(R.color.menu_bg));
        setTopContainerColor(res.getColor(R.color.profile_header_bg));
        setToolbarBackgroundColor(res.getColor(R.color.profile_header_bg));

        setHeadingText(res.getString(R.string.password));
        setSubHeadingText(res.getString(R.string.I_want_to_change_my_password));

        setNavigationIconVisibility(View.VISIBLE);
        setSideBarVisibility(View.GONE);
        setSearchIconVisibility(View.GONE);
        setMenuIconVisibility(View.GONE);

        mPasswordEdt = (GibsonEditTextView)mView.findViewById(R.id.input_password_edt);
        mNewPasswordEdt = (GibsonEditTextView)mView.findViewById(R.id.input_new_password_edt);
        mRetypePasswordEdt = (GibsonEditTextView)mView.findViewById(R.id.input_conf_password_edt);
        mUpdatePwdTvLayout = (FrameLayout) mView.findViewById(R.id.update_pwd_layout);
        mPwdParentLayout = (LinearLayout) mView.findViewById(R.id.password_parent_layout);
        mNewPwdParentLayout = (LinearLayout) mView.findViewById(R.id.new_password_parent_layout);
        mRetypeNewPwdParentLayout  = (LinearLayout) mView.findViewById(R.id.conf_password_parent_layout);

        // Any exception from setupUI is swallowed so the screen still opens.
        try {
            UtilityFunctions.setupUI(mBaseParentLayout, this, null);
        }catch (Exception e){

        }
        //Update user password
        mUpdatePwdTvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old_password = mPasswordEdt.getText().toString();
                String new_password = mNewPasswordEdt.getText().toString();
                String retype_new_password = mRetypePasswordEdt.getText().toString();
                // The saved session password, which the typed current password is compared with
                // before any request is made.
                String mUserPassword = SessionManager.getPassword(getApplicationContext());


                // Checks run in this order and only the first failing one shows a toast. For
                // example, current "a", new "b" and retype "c" reports a mismatch; the stored
                // password is never compared in that case.
                if (old_password.isEmpty())
                {
                    showToast(getString(R.string.please_enter_your_current_password),false);

                }
                else if(new_password.isEmpty())
                {
                    showToast(getString(R.string.please_enter_your_new_password),false);
                }
                else if(!new_password.equals(retype_new_password))
                {
                    showToast(getString(R.string.password_doesnt_match),false);
                }
                else if(old_password.equals(new_password))
                {
                    showToast(getString(R.string.old_and_new_passwords_are_same),false);
                }
                else if(!old_password.equals(mUserPassword))
                {
                    showToast(getString(R.string.sorry_your_old_password_is_wrong),false);
                }
                else
                {
                    // Set before the request so back presses are ignored until a response comes
                    // back.
                    isAPICalling = true;
                    showLoading(getResources().getColor(R.color.pls_wait_black_color));
                    RequestParams mParams = new RequestParams();
                    mParams.put("idusers", SessionManager.getUserId(getApplicationContext()));
                    // The old password sent is the session copy; at this point it equals the typed
                    // one because of the check above.
                    mParams.put("oldpassword", mUserPassword);
                    mParams.put("newpassword", new_password);
                    mRegisterLoginAsyncTask.changeUserPassword(mParams);
                }
            }
        });

        // Posted so it runs after layout. It hides the header and rows with alpha 0, then plays
        // the heading slide (400 ms) and the subheading slide (300 ms, starting 200 ms in).
        mView.post(new Runnable() {
            @Override
            public void run() {

                topFragHeadingTextView.setAlpha(0);
                subHeadingFrame.setAlpha(0);
                mPwdParentLayout.setAlpha(0);
                mNewPwdParentLayout.setAlpha(0);
                mRetypeNewPwdParentLayout.setAlpha(0);

                //Start animation
                AnimatorSet mHeadingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.2f, topFragHeadingTextView)[0];
                mHeadingSet.setDuration(400);


                AnimatorSet mSubheadingSet = mAnimationUtils.getSlideDownWithAlphaAnimatorSets(0.1f, subHeadingFrame)[0];
                mSubheadingSet.setDuration(300);
                mSubheadingSet.setStartDelay(200);

                AnimatorSet[] animatorSets = {mHeadingSet, mSubheadingSet};
                mAnimationUtils.playAnimations(animatorSets, new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                        contentsContainer.setVisibility(View.VISIBLE);
                    }

                    // Once the header animations end, the content's first child is shown and the
                    // three field rows swing in from the right.
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        //Finally move to visible condition for parent view
                        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
                        //Set swing animation from right
                        mAnimationUtils.playAnimations(mAnimationUtils.swingViewsFromRight(contentsContainer, mPwdParentLayout,mNewPwdParentLayout,mRetypeNewPwdParentLayout), 0);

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
    }

    /**
     * SUCCESS with a non-null body that isSuccess accepts shows the success layout, logs an
     * analytics event, updates the session and finishes after 500 ms. Every other outcome clears
     * isAPICalling and shows the wrong-old-password toast.
     */
    @Override
    public void onChangeUserPasswordUpdate(ResponseStatus mStatus, JSONObject mJsonObject) {
        switch (mStatus){

            case SUCCESS:

                if (mJsonObject != null) {
                    if (mRegisterLoginAsyncTask.isSuccess(mJsonObject))
                    {
                        //Show success check layout
                        showSuccessLayout(getString(R.string.updated_successfully));
                        // An analytics failure is caught and printed so that it does not stop the
                        // session update and close.
                        try {
                            //Send data to firebase
                            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("change_password_updated", null);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Keeps the session copy in step with the server, so the next change
                        // compares against the new password.
                        SessionManager.setPassword(getApplicationContext(), mNewPasswordEdt.getText().toString());

                        // The 500 ms delay lets the success layout show before the activity
                        // finishes with RESULT_OK.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
                                finish();
                            }
                        }, 500);
                    }
                    else
                    {
                        isAPICalling = false;
                        showToast(getString(R.string.sorry_your_old_password_is_wrong),false);
                    }
                }
                else
                {
                    isAPICalling = false;
                    showToast(getString(R.string.sorry_your_old_password_is_wrong),false);
                }
                // Runs on every SUCCESS branch, including a rejected change.
                dismissLoading();
                break;

            case FAIL:
                isAPICalling = false;
                dismissLoading();
                showToast(getString(R.string.sorry_your_old_password_is_wrong),false);
                break;
        }

    }

    /**
     * While a request is pending, a back press does nothing.
     */
    @Override
    public void onBackPressed() {
        if(!isAPICalling)
        {
            super.onBackPressed();
            overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
            finish();
        }
    }
}
