/*
 * Shows the user's saved sessions and, when asked, a second list of packaged question groups,
 * under a heading that slides in when the screen opens. onCreate reads the launch extras through
 * parseBundle, which loads full SessionData rows from the database for the session ids passed in.
 * initView then builds the layout and runs the heading animation, and onContentsAnimationEnd
 * attaches the list adapters only when that animation ends. Tapping a session stores its id and
 * starts a scale-out; onScaleAnimationEnd opens SessionDetailsActivity. On return,
 * onActivityResult rechecks the database and drops the session if it should no longer show here.
 */
package eu.gartato.android.sessiondetail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivara.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.adapter.PackagedQuestionAdapter;
import eu.gartato.android.data.PackageSessionData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.Question1Data;
import eu.gartato.android.data.Question2Session;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.listviewanimations.appearence.SwingRightInAnimationAdapter;
import eu.gartato.android.listviewanimations.core.AnimationsAdapter;
import eu.gartato.android.package_sessions.PackageSessionsListActivity;
import eu.gartato.android.utils.CommonHelper;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;
import eu.gartato.android.utils.UtilityFunctions;
import eu.gartato.android.utils.animation.AnimationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Class MySessionListActivity.
 */
public class MySessionListActivity extends BrivaRaBaseActivity implements
		AnimationUtils.ScaleAnimationEnd {

	/**
	 * Log tag used by the error and debug logging in onCreate and parseBundle.
	 */
	private static final String TAG = "MySessionListActivity";

	/**
	 * Tab labels; the click listeners in initView paint the selected tab's text black and the
	 * other tab's text with pls_wait_black_color.
	 */
	GibsonTextView session_txt, package_txt;
	LinearLayout session_lin, package_lin;

	/**
	 * ListView used for this activity.
	 */
	ListView mMySessionsListView;
	/**
	 * Package list filled from question1DataArrayList; the package tab shows it and hides
	 * mMySessionsListView.
	 */
	ListView mypackage_listview;

	/**
	 * Public field that is set to false on scroll events, when scrolling goes idle, and by delayed
	 * runnables after the opening animation and after removeItem.
	 */
	public boolean mIsScrolling;
	/**
	 * collection of all the dataSets.
	 */
	ArrayList<SessionData> mSessionDataArrayList = new ArrayList<SessionData>();

	/**
	 * {@inheritDoc}
	 * 
	 * @see BrivaRaBaseActivity #onCreate(android.os.Bundle)
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity as the scale-end listener, so onScaleAnimationEnd runs after the
		// scale-out started in onListItemClick.
		mAnimationUtils = new AnimationUtils(this);
		mAnimationUtils.setScaleAnimationEnd(this);
		Bundle mBundle = getIntent().getExtras();
		// Extras are optional. Without them the session list stays empty, question1DataArrayList
		// stays null so no package adapter is set, and isShowPanel stays false.
		if (mBundle != null) {
			parseBundle(mBundle);
		}
		// Analytics errors are caught and only logged, so screen setup goes on; a null language id
		// would also end up here, because equalsIgnoreCase would be called on it.
		try {
            // "1012" is the Danish language id
            boolean isDanishMode = SessionManager.getLanguageId(this).equalsIgnoreCase("1012");

            Bundle params = new Bundle();
            // Any language id other than the Danish one is reported as "en".
            params.putString("language", isDanishMode ? "da" : "en");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_session", params);
        }catch(Exception e1){
                    Log.d(TAG,"onPageSelected: mixpanel error", e1);
                    e1.printStackTrace();
        }
		firebaseTrackWithScreen("","my_sessions_list");
		// The search icon is shown only to subscribed users.
		if (SessionManager.isSubscribed(this)) {
			setSearchIconVisibility(View.VISIBLE);
		} else {
			setSearchIconVisibility(View.GONE);
		}
		// Must follow parseBundle, because initView reads isShowPanel to decide whether the tab
		// bar is visible.
		initView();
	}

	/**
	 * Sessions passed in the extras; only their ids are used, to query full SessionData rows.
	 */
	private ArrayList<Question2Session> question2SessionArrayList;
	/**
	 * Package entries from the "playedpackagesession" extra. The package click handler indexes
	 * them by list position, so their order must match the adapter's rows.
	 */
	private ArrayList<PackageSessionData> question1DataArrayList;

	AnimationUtils mAnimationUtils;

	/** The category name. */
	private String mCategoryName = "";

	/** The type. */
	private String mType = "";
	/**
	 * Row view and position recorded by onListItemClick(AdapterView...); the package tap handler
	 * also writes position.
	 */
	protected View listViewItem;
	protected int position = 0;
	LinearLayout tab_lin;
	boolean isPackageClick = false ;
	/**
	 * Read from the "isShowPanel" extra (default false); it decides whether the session/package
	 * tab bar is shown.
	 */
	private boolean isShowPanel = false;
	/**
	 * Every key is optional: a missing string becomes "" and a missing list stays null. Any
	 * exception is logged and stops the rest of the parsing, so a bad cast or a database error can
	 * leave the session list empty.
	 */
	private void parseBundle(Bundle mBundle) {
		try {
			mCategoryName = mBundle
					.getString("categoryname");
			if (mCategoryName == null) {
				mCategoryName = "";
			}

			mType = mBundle.getString("type");
			if (mType == null) {
				mType = "";
			}

            isShowPanel = mBundle.getBoolean("isShowPanel",false);
			// Unchecked casts; an extra of another type throws ClassCastException, which the catch
			// below handles.
			question2SessionArrayList = (ArrayList<Question2Session>) mBundle
					.getSerializable("question2session");


			question1DataArrayList = (ArrayList<PackageSessionData>) mBundle
					.getSerializable("playedpackagesession");
			if (question2SessionArrayList != null) {
				// Copies the ids in order into an array (three sessions give a three-element
				// array) for one batched database query.
				int len = question2SessionArrayList.size();
				String[] sessionIdArray = new String[len];
				for (int i = 0; i < len; i++) {
					Question2Session mQuestion2Session = question2SessionArrayList
							.get(i);
					String id = mQuestion2Session.getSessionId();
					sessionIdArray[i] = id;
				}

				// An empty list skips opening the database altogether.
				if (len > 0) {
					DataBaseAccess dataBaseAccess = new DataBaseAccess(this);
					dataBaseAccess.openDataBase();
					// The lookup runs twice: once for the null check and once for the rows that
					// are added.
					if (dataBaseAccess
							.getSessionByArrayOfSessionId(sessionIdArray) != null) {
						mSessionDataArrayList.addAll(dataBaseAccess
								.getSessionByArrayOfSessionId(sessionIdArray));
					}
					dataBaseAccess.closeDataBase();

					System.out.println("Replicate = "
							+ dataBaseAccess
									.isTableExisted("Sessions"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseBundle failed", e);
		}
	}

	/**
	 * Kept as a field so checkIsPurchaseUnFavourite can call notifyDataSetChanged after removing a
	 * row.
	 */
	MySessionsListAdapter mMySessionsListAdapter;

	/**
	 * init views.
	 */
	private void initView() {
		// Inflated without a parent and passed to the base class's inflateContent; the views below
		// are found on this inflated tree.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_mysession, null, false);

		inflateContent(contentView);

		mMySessionsListView = (ListView) contentView
				.findViewById(R.id.mysession_list);

		mypackage_listview = (ListView) contentView
				.findViewById(R.id.mypackage_list);
		tab_lin = (LinearLayout) contentView.findViewById(R.id.tab_lin);
		session_lin = (LinearLayout) contentView.findViewById(R.id.session_lin);
		package_lin = (LinearLayout) contentView.findViewById(R.id.package_lin);

		session_txt = (GibsonTextView) contentView
				.findViewById(R.id.session_txt);
		package_txt = (GibsonTextView) contentView
				.findViewById(R.id.package_txt);
		// The package tab label comes from a constant; the sessions label comes from a string
		// resource, upper-cased.
		package_txt.setText(CommonHelper.PACKAGE_CATEGORY);
        System.out.println("MySessionListActivity.initView show pa"+isShowPanel);
		
		session_txt.setText(getString(R.string.sessions).toUpperCase());

        if(isShowPanel){

            tab_lin.setVisibility(View.VISIBLE);
        }else{

            tab_lin.setVisibility(View.GONE);
        }

		// The session tab gets a white background and black text, the package tab turns
		// outer_circle_color with dimmer text, and the session list is shown in place of the
		// package list.
		session_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				session_lin.setBackgroundColor(getResources().getColor(
						R.color.white));
				package_lin.setBackgroundColor(getResources().getColor(
						R.color.outer_circle_color));
				package_txt.setTextColor(getResources().getColor(
						R.color.pls_wait_black_color));
				session_txt.setTextColor(getResources().getColor(R.color.black));
				mMySessionsListView.setVisibility(View.VISIBLE);
				mypackage_listview.setVisibility(View.GONE);
			}
		});

		// Mirror of the session tab listener: it highlights the package tab and shows the package
		// list.
		package_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				session_lin.setBackgroundColor(getResources().getColor(
						R.color.outer_circle_color));
				package_lin.setBackgroundColor(getResources().getColor(
						R.color.white));
				package_txt.setTextColor(getResources().getColor(R.color.black));
				session_txt.setTextColor(getResources().getColor(
						R.color.pls_wait_black_color));

				mMySessionsListView.setVisibility(View.GONE);
				mypackage_listview.setVisibility(View.VISIBLE);
			}
		});
	
		// Both callbacks only clear mIsScrolling: onScroll on every scroll event,
		// onScrollStateChanged when scrolling goes idle.
		mMySessionsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mIsScrolling = false;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				mIsScrolling = false;
			}

		});
		setSideBarVisibility(View.GONE);
		// The heading and subheading start fully transparent, so the slide-down-with-alpha
		// animation fades them in.
		topFragHeadingTextView.setAlpha(0);
		subHeadingFrame.setAlpha(0);
		setNavigationIconVisibility(View.VISIBLE);
		setHeadingText(getString(R.string.home));

		setSubHeadingText(getString(R.string.my_sessions));
		// Deferred with post so the animations are built once the inflated view tree is attached.
		contentView.post(new Runnable() {

			@Override
			public void run() {
				// Uses the first animator set returned. The heading runs for 400 ms; the
				// subheading waits 200 ms and then runs for 300 ms, so both finish at 500 ms.
				final AnimatorSet topFragHeadingTextAnim = mAnimationUtils
						.getSlideDownWithAlphaAnimatorSets(
								0.2f,
								topFragHeadingTextView)[0];
				topFragHeadingTextAnim
						.setDuration(400L);
				final AnimatorSet linearLayoutAnim = mAnimationUtils
						.getSlideDownWithAlphaAnimatorSets(
								0.1f,
								subHeadingFrame)[0];
				linearLayoutAnim
						.setDuration(300L);
				linearLayoutAnim
						.setStartDelay(200L);
				final AnimatorSet animatorSets[] = new AnimatorSet[] {
						topFragHeadingTextAnim, linearLayoutAnim };
				mAnimationUtils.playAnimations(animatorSets,
						new Animator.AnimatorListener() {
							@Override
							public void onAnimationEnd(Animator animator) {
								// The container is made visible only at the end of the animation,
								// and onContentsAnimationEnd then fills the lists, so rows appear
								// after the heading.
								contentsContainer
										.setVisibility(View.VISIBLE);
								contentsContainer.getChildAt(0).setVisibility(
										View.VISIBLE);
								onContentsAnimationEnd();
								// Clears mIsScrolling 800 ms after the lists are filled.
								mMySessionsListView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										mIsScrolling = false;
									}
								}, 800);
							}

							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}
						

						}, 200,true);
			}
		});
		
		// Looks up the tapped package's Question1Data. PackageSessionsListActivity opens only when
		// that data has exactly one Question2Data entry whose session list holds more than one
		// session; in every other case the tap only opens and closes the database.
		mypackage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int mposition, long id) {

				 position = mposition;
				Bundle b = new Bundle();
				DataBaseAccess access = new DataBaseAccess(MySessionListActivity.this);
				access.openDataBase();

				if(access.getQuestion1DetailsById(question1DataArrayList.get(position).getQuestion1Id())!=null) {
					System.out.println("MySessionListActivity.onItemClick .....have data");
					final Question1Data mMainCategory1ListData = access.getQuestion1DetailsById(question1DataArrayList.get(position).getQuestion1Id()).get(0);
					if(mMainCategory1ListData!=null) {
						if (mMainCategory1ListData.getQuestion2DataArrayList() != null) {
							if (mMainCategory1ListData.getQuestion2DataArrayList().size() == 1) {
								// Extras for the package screen: its category, sessions, question
								// text and id, the phrase, a count flag, and the tapped
								// PackageSessionData itself.
								b.putString("categoryname",CommonHelper.PACKAGE_CATEGORY);
								ArrayList<Question2Session> mQuestion2SessionArrayList = mMainCategory1ListData.getQuestion2DataArrayList().get(0).getQuestion2SessionArrayList();
								b.putSerializable("question2session", mQuestion2SessionArrayList);
								b.putString("question1",question1DataArrayList.get(position).getQuestionText());
								b.putString("phrase",mMainCategory1ListData.getQuestion1Phrase());
								b.putBoolean("needToShowCount", true);
								b.putString("question1id", question1DataArrayList.get(position).getQuestion1Id());
                                b.putSerializable("question1list", (Serializable) question1DataArrayList.get(position));

								if (mQuestion2SessionArrayList.size() > 1) {

									try {
										Bundle params = new Bundle();
										params.putString("package_name", question1DataArrayList.get(position).getQuestionText());
										BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_sessions_list_selected", params);

									} catch (Exception e) {
										e.printStackTrace();
									}
									Intent listIntent = new Intent(MySessionListActivity.this, PackageSessionsListActivity.class);
									listIntent.putExtras(b);
									// Request code 1 is not matched in onActivityResult, so on
									// return only isListClicked and the scaled views are reset.
									startActivityForResult(listIntent, 1);
									overridePendingTransition(0, 0);
								}

							}

						}


					}
				}

				access.closeDataBase();

			}
		});
	}
	

	
	/**
	 * Starts the screen-change scale-out: heading and subheading scaled with arguments 1 and 1 as
	 * group 0, and contentWithSideBar with 1 and 0.9f as group 1. It then highlights the tapped
	 * row light grey and records its position.
	 */
	protected void onListItemClick(AdapterView<?> l, View v, int mposition,long id) {

		 Map<Integer, View[]> views = mAnimationUtils
		 .scaleOutOnActivityFinish(1, 1, topFragHeadingTextView,
		 subHeadingFrame);
		 Map<Integer, View[]> nextViews = mAnimationUtils
		 .scaleOutOnActivityFinish(1, 0.9f, contentWithSideBar);
		 Map<Integer, Map<Integer, View[]>> mapEntry = new HashMap<Integer,
		 Map<Integer, View[]>>();
		 mapEntry.put(0, views);
		 mapEntry.put(1, nextViews);
		 mAnimationUtils.activityChangeScaleAnimation(mapEntry);

		
		this.listViewItem = v;
		listViewItem.setBackgroundColor(res.getColor(R.color.light_grey));
		this.position = mposition;
		
	}
	 /**
	  * Id of the last session tapped. onScaleAnimationEnd reads it to build the detail screen's
	  * extras, and checkIsPurchaseUnFavourite reads it after that screen returns.
	  */
	 String mSessionId = "";
	 protected void onListItemClick(String sessionId,String stitle) {
		 // isListClicked blocks further taps until onActivityResult clears it, so a double tap
		 // starts only one scale-out and one detail screen.
		 if (isListClicked == false) {
		 isListClicked = true;
		 Map<Integer, View[]> views = mAnimationUtils
		 .scaleOutOnActivityFinish(1, 1, topFragHeadingTextView,
		 subHeadingFrame);
		 Map<Integer, View[]> nextViews = mAnimationUtils
		 .scaleOutOnActivityFinish(1, 0.9f, contentWithSideBar);
		 Map<Integer, Map<Integer, View[]>> mapEntry = new HashMap<Integer,
		 Map<Integer, View[]>>();
		 mapEntry.put(0, views);
		 mapEntry.put(1, nextViews);
		 mAnimationUtils.activityChangeScaleAnimation(mapEntry);


		

		 mSessionId = sessionId;
		 mStitle = stitle;
			 try {

				 Bundle params = new Bundle();
				 params.putString("session_id", mSessionId);
				 params.putString("session_name", mStitle);
				 BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("my_sessions_list_selected", params);

			 } catch (Exception e1) {
				 e1.printStackTrace();
			 }

		 }
	}
	 String mStitle = "";
	/**
	 * The session list always gets an adapter, even when it is empty; the package list gets one
	 * only when it has at least one entry.
	 */
	protected void onContentsAnimationEnd() {
		setListView(mSessionDataArrayList);
		
		if(question1DataArrayList!=null&&question1DataArrayList.size()>0) {
			setListView1(question1DataArrayList);
			System.out.println("MySessionListActivity.onContentsAnimationEnd"+question1DataArrayList.size());
		}
	}

	
	/**
	 * Wraps the package adapter in the swing-in animation adapter, gives it the package ListView,
	 * then installs it.
	 */
	protected void setListView1(ArrayList<?> list){
		SwingRightInAnimationAdapter anim = new SwingRightInAnimationAdapter(new PackagedQuestionAdapter(this, list));
		setListView1(anim);
	}
	
	protected void setListView1(AnimationsAdapter animationsAdapter) {
		animationsAdapter.setAbsListView(mypackage_listview);
		mypackage_listview.setAdapter(animationsAdapter);
	}
	
	
	/**
	 * Builds the session adapter over mSessionDataArrayList itself and keeps it in
	 * mMySessionsListAdapter.
	 */
	protected void setListView(ArrayList<SessionData> list) {
		mMySessionsListAdapter = new MySessionsListAdapter(this, list);
		SwingRightInAnimationAdapter anim = new SwingRightInAnimationAdapter(
				mMySessionsListAdapter);
		setListView(anim);
	}
	
	protected void setListView(AnimationsAdapter animationsAdapter) {
		animationsAdapter.setAbsListView(mMySessionsListView);
		mMySessionsListView.setAdapter(animationsAdapter);
	}
	
	/**
	 * If a purchase record exists, sets its show-in-my-sessions and favourite flags to 0 in the
	 * database. The entry is removed from the in-memory list either way, and removing the last
	 * entry leaves the screen. It does not notify the adapter; the caller does.
	 */
	public void removeItem(SessionData data) {
		if (data != null) {
			String sessionId = data.getSessionId();
			DataBaseAccess access = new DataBaseAccess(this);
			access.openDataBase();
			PurchasedSession getPurchasedSessionBySessionId = access
					.getPurchasedSessionsBySessionId(sessionId);
			if (getPurchasedSessionBySessionId != null) {
				getPurchasedSessionBySessionId.setShouldShowInMySession(0);
				getPurchasedSessionBySessionId.setIsFavourite(0);
				access.updatePurchasedSessionsDetail(getPurchasedSessionBySessionId);
			}
			access.closeDataBase();
			// ArrayList.remove uses equals, so only an element equal to data is removed.
			mSessionDataArrayList.remove(data);
			mMySessionsListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mIsScrolling = false;
				}
			}, 1000);
			if (mSessionDataArrayList != null
					&& mSessionDataArrayList.size() == 0) {
				onBackPressed();
			}

		}

	}

	/**
	 * Keeps the scaled views so onActivityResult can restore them. It then opens the detail screen
	 * with a one-element Question2Session list that carries only mSessionId, type "MySessions" and
	 * request code 3.
	 */
	@Override
	public void onScaleAnimationEnd(View[] animatedViews) {
		views = animatedViews;
		ArrayList<Question2Session> mQuestion2SessionArrayList = new ArrayList<Question2Session>();
		Question2Session mQuestion2Session = new Question2Session();
		mQuestion2Session.setSessionId(mSessionId);
		mQuestion2SessionArrayList.add(mQuestion2Session);

		BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_FOR_EMPTY_SCREEN : Entering from MySessionListActivity, onScaleAnimationEnd");
		Intent listIntent = new Intent(MySessionListActivity.this,
				SessionDetailsActivity.class);
		Bundle b = new Bundle();
		b.putString("type", "MySessions");

		b.putSerializable("question2session",
				mQuestion2SessionArrayList);
		listIntent.putExtras(b);
		startActivityForResult(listIntent,
				3);
		overridePendingTransition(0, 0);
	}

	boolean isListClicked = false;

	/**
	 * Clears isListClicked for any request code. For codes 800 and 3 it rechecks the session
	 * first. If the child returned RESULT_OK with "home" true, the flag is passed on to this
	 * screen's caller and the screen finishes, so a stack of screens unwinds back to home.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isListClicked = false;
		if (requestCode == 800
				|| requestCode == 3) {
			checkIsPurchaseUnFavourite();
			if (resultCode == RESULT_OK && data != null
					&& data.getBooleanExtra("home", false)) {
				Intent result = new Intent();
				result.putExtra("home", true);
				setResult(RESULT_OK, result);
				overridePendingTransition(0, 0);
				finish();
			}
		}
		// Sets scale and alpha back to 1, undoing the scale-out so the screen looks normal again
		// after returning.
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				View view = views[i];
				view.setScaleX(1);
				view.setScaleY(1);
				view.setAlpha(1);

			}

		}
	}

	/**
	 * isUnpurchase starts true, so a session with no purchase record is removed the same way as
	 * one whose shouldShowInMySession is 0. Only a record with any other value keeps the row. If
	 * the list is already empty, the screen is left.
	 */
	private void checkIsPurchaseUnFavourite() {
		if (mSessionId != null && !mSessionId.isEmpty()) {
			boolean isUnpurchase = true;
			DataBaseAccess access = new DataBaseAccess(this);
			access.openDataBase();
			PurchasedSession getSessions = access
					.getPurchasedSessionsBySessionId(mSessionId);
			if (getSessions != null) {
				if (getSessions.getShouldShowInMySession() == 0) {
					isUnpurchase = true;
				} else {
					isUnpurchase = false;
				}
			}
			access.closeDataBase();
			if (isUnpurchase) {
				if (mSessionDataArrayList != null
						&& mSessionDataArrayList.size() > 0) {
					int len = mSessionDataArrayList.size();
					SessionData mDeleteSessionData = null;
					// Linear search by session id. The candidate is reset to null on each miss, so
					// after the loop it is non-null only when a match caused the break.
					for (int i = 0; i < len; i++) {
						mDeleteSessionData = mSessionDataArrayList.get(i);
						if (mDeleteSessionData.getSessionId().equals(
								mSessionId)) {
							break;
						}
						mDeleteSessionData = null;
					}
					if (mDeleteSessionData != null) {

						removeItem(mDeleteSessionData);
						// Needed because removeItem changes the list without notifying the
						// adapter.
						mMySessionsListAdapter.notifyDataSetChanged();
					}
				} else {
					onBackPressed();
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		
		// The default back handling runs first; then the exit transition is overridden, the
		// activity finished, and the UtilityFunctions.sIsMySessionOpened flag cleared. removeItem
		// and checkIsPurchaseUnFavourite also call this to leave when the list is empty.
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.slide_right_out);
		finish();
		UtilityFunctions.sIsMySessionOpened = false;
	}
}
