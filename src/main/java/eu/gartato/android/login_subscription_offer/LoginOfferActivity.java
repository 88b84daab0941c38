/*
 * Shows a full-screen login offer inside the base activity's content area and sends the user
 * either to the login screen or, on close or back, to the home screen. The category list the home
 * screen needs comes from the launching intent or, failing that, from a background database fetch
 * that stores it in categoryDataArrayList. goToHomeActivity reads that field; if it is still null,
 * it shows a preparing view and runs its own fetch before leaving. Analytics events record whether
 * the offer was accepted or rejected.
 */
package eu.gartato.android.login_subscription_offer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import eu.gartato.android.HomeScreenActivity;
import eu.gartato.android.LoginActivity;
import eu.gartato.android.async_tasks.FetchCategoryDetailFromDataBase;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.database_helper.DataBaseListener;
import com.commonsware.cwac.cam2.util.GibsonTextView;

import java.util.ArrayList;

public class LoginOfferActivity extends BrivaRaBaseActivity {

    private FrameLayout frLogin;
    private GibsonTextView tvClose;
    private static final String TAG = "LoginOfferActivity";
    private LinearLayout llPreparing;
    /**
     * Category list forwarded to the home screen; stays null until the intent extra or the
     * background fetch in getData supplies it.
     */
    ArrayList<CategoryData> categoryDataArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentsContainer.setBackgroundColor(res.getColor(R.color.colorPrimary));
        initView();
        // initView must run before setBaseViewVisibility, which shows contentsContainer's first
        // child; on an empty container getChildAt(0) returns null.
        getData();
        setBaseViewVisibility();

        firebaseTrackWithScreen("","paywall_login_offer");


    }

    private void getData()
    {
        try
        {
            Intent intent=getIntent();
            // If the extra holds another type, the cast throws ClassCastException and the catch
            // below swallows it. The list then stays null and no fetch is started.
            categoryDataArrayList= (ArrayList<CategoryData>) intent.getSerializableExtra("category");
            if(categoryDataArrayList==null)
            {
                // No list came with the intent, so one is loaded in the background. The field is
                // written only when the fetch returns a non-null result, so a null result or a
                // failure leaves it null.
                FetchCategoryDetailFromDataBase task=new FetchCategoryDetailFromDataBase(LoginOfferActivity.this
                        , new DataBaseListener() {
                    @Override
                    public void onFetchComplete(Object resultObj) {
                        if(resultObj!=null)
                        {
                            categoryDataArrayList=((ArrayList<CategoryData>)resultObj);

                        }
                    }
                    @Override
                    public void onInsertionComplete()
                    {

                    }

                    @Override
                    public void onDataBaseActionFail() {

                    }
                });
                // Uses the shared thread pool, so this fetch can overlap other AsyncTasks instead
                // of queuing behind them.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initView()
    {
        View view = LayoutInflater.from(LoginOfferActivity.this).inflate(R.layout.activity_login_offer, null, false);
        tvClose=(GibsonTextView) view.findViewById(R.id.tvClose);
        frLogin=(FrameLayout)view.findViewById(R.id.frLogin);
        llPreparing=(LinearLayout) view.findViewById(R.id.llPreparing);

        // Close only navigates home; unlike back, it logs no analytics event.
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               goToHomeActivity();
            }
        });

        frLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("status","accepted");

                    // Wrapped in try so an analytics failure cannot stop the login navigation
                    // below.
                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("paywall_login_offer",bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }

                Intent intent=new Intent(LoginOfferActivity.this,LoginActivity.class);
                // Tells LoginActivity that this login comes from the offer. This screen is not
                // finished, so it stays beneath LoginActivity.
                intent.putExtra("toAddMoreJoySessions",true);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });
        inflateContent(view);
    }

    /**
     * Hides the base activity's header, side bar and header text so the offer fills the screen. It
     * also stretches topContainerGreen to full width with wrapped height and paints the base
     * parent green.
     */
    private void setBaseViewVisibility() {
        headerRootLayout.setVisibility(View.GONE);
        setSideBarVisibility(View.GONE);
        headerTextRootLayout.setVisibility(View.GONE);
        contentsContainer.setVisibility(View.VISIBLE);
        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topContainerGreen.setLayoutParams(layoutParams);
        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
        mBaseParentLayout.setBackgroundColor(getResources().getColor(R.color.app_green));

    }

    private void goToHomeActivity() {
        try
        {
            final Intent intent = new Intent(LoginOfferActivity.this, HomeScreenActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity in the current task, so the home
            // screen becomes the root and back cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Fast path: the list is already known, so the screen leaves at once with it and the
            // "check" extra.
            if(categoryDataArrayList!=null)
            {
                intent.putExtra("category",categoryDataArrayList);
                intent.putExtra("check","ch");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
            }else
            {
                // Slow path: the preparing view shows while a fresh fetch runs. Navigation happens
                // only inside the callback, so a null result or a failed fetch leaves the
                // preparing view shown and the user on this screen.
                llPreparing.setVisibility(View.VISIBLE);
                FetchCategoryDetailFromDataBase task = new FetchCategoryDetailFromDataBase(LoginOfferActivity.this
                        , new DataBaseListener() {
                    @Override
                    public void onFetchComplete(Object resultObj) {
                        if (resultObj != null) {
                            // This local shadows the field, so the fetched list goes only into the
                            // intent and categoryDataArrayList stays null.
                            ArrayList<CategoryData> categoryDataArrayList = ((ArrayList<CategoryData>) resultObj);
                            intent.putExtra("category", categoryDataArrayList);
                            intent.putExtra("check","ch");
                            llPreparing.setVisibility(View.GONE);
                            startActivity(intent);
                            overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                            finish();
                        }
                    }

                    @Override
                    public void onInsertionComplete() {

                    }

                    @Override
                    public void onDataBaseActionFail() {

                    }

                });
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try{
            Bundle bundle = new Bundle();
            bundle.putString("status","rejected");

            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("paywall_login_offer",bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
        goToHomeActivity();
    }
}
