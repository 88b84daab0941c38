/*
 * Shows a profile screen with three choices (email sign-up, Facebook sign-in and sign-in to an
 * existing account) and closes with RESULT_OK once a session exists. The email and sign-in choices
 * first play a scale-out animation; its end callback opens SignupActivity or SigninActivity for a
 * result, using `position` to know which one was chosen and `views` to restore the animated views
 * later. Facebook sign-in goes from LoginManager to a Graph "me" request and then to
 * RegisterLoginAsyncTask.registerUser, and onRegister finishes the screen on success. A Facebook
 * account that returns no email is logged out and shown a dialog at the bottom of the screen
 * instead.
 */
package eu.gartato.android.myprofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brivara.R;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.async_tasks.RegisterLoginAsyncTask;
import eu.gartato.android.ui.MyToast;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;
import eu.gartato.android.web_services.ResponseStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyProfileActivity extends BrivaRaBaseActivity implements RegisterLoginAsyncTask.RegisterLoginListener, View.OnClickListener, AnimationUtils.ScaleAnimationEnd {
	private LinearLayout emailSignUpLayout, alreadySignedUpLayout, facebookSignUpLayout;
	private CallbackManager callbackManager;
	private AccessToken accessToken;
	private String accessTokenString;
	/**
	 * Choice being handled: -1 until a tap, then 1 for email sign-up, 2 for Facebook and 3 for
	 * sign-in; onScaleAnimationEnd acts only on 1 and 3.
	 */
	int position = -1;
	AnimationUtils mAnimationUtils;
	/**
	 * Set true only once the entry animation has brought the option rows in.
	 */
	boolean isInit = false;

	RegisterLoginAsyncTask mRegisterLoginAsyncTask;
	private String fbId = "";
	MyToast myToast;
	/**
	 * Views that were scaled out before a child activity opened; onActivityResult resets their
	 * scale and alpha, and initProfile plays its entry animation only while this is null.
	 */
	protected View[] views;
	AlertDialog mFbNoEmailDialog;
	/**
	 * Set true when an option is tapped and cleared when a child activity returns.
	 */
	boolean isActivityChanging=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UtilityFunctions.changeStatusBarColor(this, R.color.profile_header_bg);

		// Initialised before the CallbackManager is created and the LoginManager is used below.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		mRegisterLoginAsyncTask = new RegisterLoginAsyncTask(this, this);
		mAnimationUtils = new AnimationUtils(this);
		mAnimationUtils.setScaleAnimationEnd(this);
		myToast = new MyToast(this);
		// Runs after mAnimationUtils and its listener exist, because the posted entry animation
		// uses them.
		initProfile();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d("PRINTLN", loginResult.toString());

						accessToken = loginResult.getAccessToken();
						accessTokenString = accessToken.getToken();
						Log.d("PRINTLN", "access token received");
						// The token from the login result authorises a Graph "me" request; its
						// callback builds the registration parameters from the returned profile
						// fields.
						GraphRequest graphRequest = GraphRequest.newMeRequest(
								accessToken,
								new GraphRequest.GraphJSONObjectCallback() {
									@Override
									public void onCompleted(JSONObject object,
											GraphResponse response) {
										Log.d("PRINTLN", String.valueOf(object));
										RequestParams params = new RequestParams();
										try {
											// Reset so an id from an earlier attempt is not
											// carried into this one.
											fbId = "";
											if (object.has("id"))
												fbId = object.getString("id");
											params.put("facebookid", fbId);
											params.put(
													"firstname",
													object.has("first_name") ? object
															.getString("first_name")
															: "");
											params.put(
													"lastname",
													object.has("last_name") ? object
															.getString("last_name")
															: "");
											String email = "";
											if (object.has("email"))
												email = object
														.getString("email");

											params.put("email", email);
											// Registration needs an email. Without one, the
											// spinner is dismissed, the Facebook session is logged
											// out and an explanatory dialog is shown, and nothing
											// is sent.
											if (TextUtils.isEmpty(email)) {
												try {
													dismissLoading();
													FacebookSdk.sdkInitialize(getApplicationContext());
													LoginManager.getInstance().logOut();
												} catch (Exception e) {
												}
												showFacebookNoEmailAccessDialog();
												return;
											}
											params.put("gender", "");
											// Links the Facebook account to the user id already
											// held in the session.
											params.put("idusers", SessionManager
													.getUserId(getApplicationContext()));
											params.put("type", "facebook");
											params.put("password", "");
											params.put("idpreferredlanguage",
													SessionManager
															.getLanguageId(getApplicationContext()));

											// The result comes back through onRegister.
											mRegisterLoginAsyncTask
													.registerUser(params);

										} catch (Exception e) {

											e.printStackTrace();
											try {
												dismissLoading();
												FacebookSdk.sdkInitialize(getApplicationContext());
												LoginManager.getInstance().logOut();
											} catch (Exception e1) {
											}
										}
									}
								});
						Bundle parameters = new Bundle();
						// Limits the Graph response to these fields; the callback above reads id,
						// first_name, last_name and email from it.
						parameters.putString("fields",
								"id,name,gender,first_name,email,last_name");
						graphRequest.setParameters(parameters);
						graphRequest.executeAsync();
					}

					@Override
					public void onCancel() {
						Log.d("PRINTLN", "on cancel");
						dismissLoading();
						// A cancelled login also logs out so the next attempt starts without the
						// cancelled session.
						showToast(getResources().getString(R.string.fb_login_cancel), false);
						try {
							FacebookSdk.sdkInitialize(getApplicationContext());
							LoginManager.getInstance().logOut();
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(FacebookException exception) {
						Log.d("PRINTLN", "on error");
						dismissLoading();
						try {
							FacebookSdk.sdkInitialize(getApplicationContext());
							LoginManager.getInstance().logOut();
						} catch (Exception e) {
						}
						Toast.makeText(getApplicationContext(),
								exception.getLocalizedMessage(),
								Toast.LENGTH_LONG).show();
					}
				});

		setCurrentActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();


	}

	private void viewsVisible(ViewGroup viewGroup) {
		int childs = viewGroup.getChildCount();

		if (childs > 0) {
			for (int i = 0; i < childs; i++) {
				View v = viewGroup.getChildAt(i);
				try {
					viewGroup.setScaleX(1);
					viewGroup.setScaleY(1);
					viewGroup.setAlpha(1);
					viewGroup.setVisibility(View.VISIBLE);
					if (v instanceof ViewGroup) {
						viewsVisible((ViewGroup) v);
					} else if (v instanceof GibsonTextView) {
						((GibsonTextView) v).setTextColor(Color.WHITE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			viewGroup.setScaleX(1);
			viewGroup.setScaleY(1);
			viewGroup.setAlpha(1);
			viewGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflates the option layout into the base screen, sets the header text and colours, and wires
	 * the three option rows to their click handlers.
	 */
	private void initProfile() {
		View mainView = LayoutInflater.from(this).inflate(R.layout.my_profile_default,
				null, false);
		inflateContent(mainView);
		contentWithSideBar.setBackgroundColor(res.getColor(R.color.menu_bg));
		emailSignUpLayout = (LinearLayout) mainView.findViewById(R.id.email_signup_layout);
		facebookSignUpLayout = (LinearLayout) mainView.findViewById(R.id.facebook_signin_layout);
		alreadySignedUpLayout = (LinearLayout) mainView.findViewById(R.id.already_signed_up_layout);
		 emailSignUpLayout.setOnClickListener(this);

		setNavigationIconVisibility(View.VISIBLE);
		setSideBarVisibility(View.GONE);
		setSearchIconVisibility(View.GONE);
		setMenuIconVisibility(View.GONE);

		setHeadingText(res.getString(R.string.create_profile));
		setSubHeadingText(res.getString(R.string.my_profile_header));
		setSubHeadingTextColor(res.getColor(android.R.color.white));
		setHeadingTextColor(res.getColor(R.color.menu_heading_color));

		contentsContainer.setBackgroundColor(res.getColor(R.color.menu_bg));
		contentWithSideBar.setBackgroundColor(res.getColor(R.color.menu_bg));
		mBaseParentLayout.setBackgroundColor(res.getColor(R.color.menu_bg));

		setTopContainerColor(res.getColor(R.color.profile_header_bg));
		setToolbarBackgroundColor(res.getColor(R.color.profile_header_bg));

		// First entry: the animation is posted to the inflated view so it runs after the current
		// UI pass instead of during onCreate.
		if (views == null) {
			mainView.post(new Runnable() {

				@Override
				public void run() {

					// Everything starts fully transparent so nothing appears before its animation
					// begins.
					topFragHeadingTextView.setAlpha(0);
					subHeadingFrame.setAlpha(0);
					emailSignUpLayout.setAlpha(0);
					alreadySignedUpLayout.setAlpha(0);
					facebookSignUpLayout.setAlpha(0);
					AnimatorSet headerAnimatorSet = mAnimationUtils
							.getSlideDownWithAlphaAnimatorSets(0.2f,
									topFragHeadingTextView)[0];
					// The header slides in over 400 ms, and the sub-header over 300 ms after a 200
					// ms delay, so the sub-header ends last at about 500 ms.
					headerAnimatorSet.setDuration(400);
					AnimatorSet subHeaderAnimatorSet = mAnimationUtils
							.getSlideDownWithAlphaAnimatorSets(0.1f,
									subHeadingFrame)[0];
					subHeaderAnimatorSet.setDuration(300);
					subHeaderAnimatorSet.setStartDelay(200);
					AnimatorSet animatorSets[] = { headerAnimatorSet,
							subHeaderAnimatorSet };
					mAnimationUtils.playAnimations(animatorSets,
							new Animator.AnimatorListener() {

								@Override
								public void onAnimationStart(Animator animation) {

								}

								@Override
								public void onAnimationRepeat(Animator animation) {

								}

								@Override
								public void onAnimationEnd(Animator animation) {
									// Only after the header animations end are the content shown
									// and the three option rows swung in from the right.
									contentsContainer.getChildAt(0).setVisibility(
											View.VISIBLE);
									mAnimationUtils.playAnimations(mAnimationUtils
											.swingViewsFromRight(contentsContainer,
													emailSignUpLayout,
													facebookSignUpLayout,
													alreadySignedUpLayout), 0);
									isInit = true;
								}

								@Override
								public void onAnimationCancel(Animator animation) {

								}
							}, 0, true);

				}
			});
		} else {
			// With views already set, the screen is shown at once without animation.
			topFragHeadingTextView.setVisibility(View.VISIBLE);
			subHeadingFrame.setVisibility(View.VISIBLE);
			contentsContainer.setVisibility(View.VISIBLE);
			contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
			emailSignUpLayout.setVisibility(View.VISIBLE);
			facebookSignUpLayout.setVisibility(View.VISIBLE);
			alreadySignedUpLayout.setVisibility(View.VISIBLE);
		}

		// The Facebook row starts the Facebook login directly, without the scale-out animation;
		// the result arrives through onActivityResult and the callback registered in onCreate.
		facebookSignUpLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				position = 2;
				// The spinner stays up until a login callback or onRegister dismisses it.
				showLoading(getResources().getColor(R.color.pls_wait_black_color));
				LoginManager
						.getInstance()
						.logInWithReadPermissions(
								MyProfileActivity.this,
								Arrays.asList("public_profile",
										"email", "user_about_me"));
			}
		});
		 alreadySignedUpLayout.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isActivityChanging = false;
		// If a child activity or login left a session, whether logged-in or marked as a
		// non-logged-in user, this screen returns RESULT_OK and closes with a fade and slide.
		if (SessionManager.isNonLoggedInUser(MyProfileActivity.this)
				|| SessionManager.getIsLoggedIn(MyProfileActivity.this)) {
			setResult(Activity.RESULT_OK);
			overridePendingTransition(android.R.anim.fade_in,
					R.anim.slide_right_out);
			finish();
		} else {
			// With no session, the result is passed to the Facebook CallbackManager, which
			// triggers the LoginManager callback registered in onCreate.
			callbackManager.onActivityResult(requestCode, resultCode, data);
			if (views != null) {
				// Undoes the scale-out from onClick so the screen looks normal again after
				// returning from a child activity.
				for (int i = 0; i < views.length; i++) {
					views[i].setScaleX(1);
					views[i].setScaleY(1);
					views[i].setAlpha(1);
				}
			}
		}
	}

	/**
	 * Both child screens use request code 5, and onActivityResult does not tell them apart.
	 * Transition animations are turned off, since the scale-out has already played.
	 */
	private void startSignUpActivity(View[] views) {
		Intent it = new Intent(this, SignupActivity.class);
		startActivityForResult(it, 5);
		overridePendingTransition(0, 0);
		this.views = views;
	}

	private void startSignInActivity(View[] views) {
		Intent it = new Intent(this, SigninActivity.class);
		startActivityForResult(it, 5);
		overridePendingTransition(0, 0);
		this.views = views;
	}

	@Override
	public void onRegister(ResponseStatus todo, JSONObject response) {

		switch (todo) {
		case FAIL:
			dismissLoading();
			break;
		case SUCCESS:
			Log.d("PRINTLN", response.toString());
			// fetchData receives the server response object.
			if (response != null)
				mRegisterLoginAsyncTask.fetchData(response);

			dismissLoading();

			// The success layout stays visible for 500 ms before the screen returns RESULT_OK and
			// closes with a fade and slide.
			showSuccessLayout(getString(R.string.logged_in_successfully));

			new Handler().postDelayed(new Runnable() {
				public void run() {
					setResult(Activity.RESULT_OK);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							R.anim.slide_right_out);
				}
			}, 500);

			break;
		default:
			break;
		}
	}

	@Override
	public void onLogin(ResponseStatus todo, JSONObject response) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit transition with the same fade and slide used on the other exit
		// paths.
		overridePendingTransition(android.R.anim.fade_in, R.anim.slide_right_out);
		finish();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		isActivityChanging = true;
		// Two groups of views, keyed 0 and 1, are given to activityChangeScaleAnimation: the
		// header and sub-heading in group 0, and the whole content area (with different arguments)
		// in group 1.
		Map<Integer, Map<View, float[]>> scaleMaps = new HashMap<Integer, Map<View, float[]>>();
		Map<View, float[]> scaleSet = mAnimationUtils.scaleOutOnActivityFinish(
				1.0f, 1.0f, topFragHeadingTextView, subHeadingFrame);
		Map<View, float[]> scaleSet2 = mAnimationUtils.scaleOutOnActivityFinish(
				1.0f, 0.9f, contentWithSideBar);
		scaleMaps.put(0, scaleSet);
		scaleMaps.put(1, scaleSet2);

		// An id not listed here leaves position unchanged and plays no animation.
		switch (view.getId()) {
		case R.id.email_signup_layout:
			position = 1;
			mAnimationUtils.activityChangeScaleAnimation(scaleMaps);
			break;
		case R.id.facebook_signin_layout:
			position = 2;
			mAnimationUtils.activityChangeScaleAnimation(scaleMaps);
			break;
		case R.id.already_signed_up_layout:
			position = 3;
			mAnimationUtils.activityChangeScaleAnimation(scaleMaps);
			break;
		}
	}

	@Override
	public void onScaleAnimationEnd(View[] views) {
		this.views = views;
		if (position == 1) {
			startSignUpActivity(views);
		} else if (position == 3) {
			startSignInActivity(views);
		}
	}

	/**
	 * Builds the Facebook no-email dialog from the shared login_dialog layout, showing only the
	 * title, the description and a single dismiss button.
	 */
	void showFacebookNoEmailAccessDialog() {

		// Any earlier copy is dismissed first so only one of these dialogs is on screen.
		if (mFbNoEmailDialog != null && mFbNoEmailDialog.isShowing()) {
			mFbNoEmailDialog.dismiss();
		}

		View mainView = LayoutInflater.from(MyProfileActivity.this).inflate(
				R.layout.login_dialog, null);
		final GibsonTextView cancelTv = (GibsonTextView) mainView.findViewById(R.id.dialog_cancel_tv);
		GibsonTextView signInTv = (GibsonTextView) mainView.findViewById(R.id.dialog_sign_in_tv);
		final GibsonTextView titleTv = (GibsonTextView) mainView.findViewById(R.id.dialog_title_tv);
		final GibsonTextView desTv = (GibsonTextView) mainView.findViewById(R.id.dialog_des_tv);
		FrameLayout middleSpaceView = (FrameLayout) mainView.findViewById(R.id.dialog_space_view_middle);

		middleSpaceView.setVisibility(View.GONE);
		// The sign-in button and middle spacer are hidden, leaving one button.
		signInTv.setVisibility(View.GONE);
		titleTv.setText(R.string.fb_email_login_error_title);
		titleTv.setAllCaps(true);
		desTv.setText(R.string.fb_email_login_error);
		desTv.setAllCaps(false);
		cancelTv.setText(R.string.cancel_subscription_website_okay);
		cancelTv.setRobotoTypeface(0);
		titleTv.setRobotoTypeface(0);
		desTv.setRobotoTypeface(1);

		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {

					// Logs a "popup_dismiss" analytics event with the button text, title and
					// description before closing. A failure to log is only printed and does not
					// prevent the dismiss.
					Bundle bundle = new Bundle();
					bundle.putString("type", cancelTv.getText().toString());
					bundle.putString("header", titleTv.getText().toString());
					bundle.putString("desc", desTv.getText().toString());
					BrivaRaApplication.getInstance().getFirebaseAnalytics()
							.logEvent("popup_dismiss", bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mFbNoEmailDialog != null && mFbNoEmailDialog.isShowing()) {
					mFbNoEmailDialog.dismiss();
				}

			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				R.style.DialogNewTheme);

		builder.setView(mainView);
		mFbNoEmailDialog = builder.create();
		Window window = mFbNoEmailDialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();

		// The dialog sits at the bottom of the window, and clearing FLAG_DIM_BEHIND leaves the
		// screen behind it undimmed.
		wlp.gravity = Gravity.BOTTOM;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		window.setAttributes(wlp);
		mFbNoEmailDialog.show();
	}

}
