/*
 * Shows a subscription offer over the base activity and reports the user's choice. Subscribing
 * marks the offer as shown, hands result code 222 with a MESSAGE extra back to the caller and
 * closes. Closing or pressing back marks the blocker and the offer as shown, then sends a
 * logged-out user to LoginOfferActivity and a logged-in one to the home screen. The category list
 * for those screens comes from the launching intent or a background fetch started in getData. A
 * second fetch runs if the list is still missing when a logged-in user leaves.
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
import eu.gartato.android.async_tasks.FetchCategoryDetailFromDataBase;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.database_helper.DataBaseListener;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

public class SubscriptionOfferActivity extends BrivaRaBaseActivity {


    private FrameLayout frSubscription;
    private GibsonTextView tvClose,tvSetActivate;
    private static final String TAG = "SubscriptionOfferActivity";
    private LinearLayout llPreparing;
    /**
     * Category list passed on to the next screen; stays null until the intent extra or the fetch
     * in getData supplies it.
     */
    ArrayList<CategoryData> categoryDataArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentsContainer.setBackgroundColor(res.getColor(R.color.colorPrimary));
        // getData runs before initView here. Only setBaseViewVisibility depends on initView having
        // run first, because it reads contentsContainer's first child.
        getData();
        initView();
        setBaseViewVisibility();

        firebaseTrackWithScreen("","paywall_need_time");

    }

    private void getData()
    {
        try
        {
            Intent intent=getIntent();
            // A wrong extra type throws ClassCastException, which the catch below swallows. The
            // list stays null and no fetch is started.
            categoryDataArrayList=(ArrayList<CategoryData>) intent.getSerializableExtra("category");
            if(categoryDataArrayList==null)
            {
                // Loads the list in the background. The field is written only for a non-null
                // result, so a failed fetch or a null result keeps it null.
                FetchCategoryDetailFromDataBase task=new FetchCategoryDetailFromDataBase(SubscriptionOfferActivity.this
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
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initView()
    {
        View view = LayoutInflater.from(SubscriptionOfferActivity.this).inflate(R.layout.activity_subscription_offer, null, false);
        tvClose=(GibsonTextView) view.findViewById(R.id.tvClose);
        tvSetActivate=(GibsonTextView)view.findViewById(R.id.tvSetActivate);
        frSubscription=(FrameLayout)view.findViewById(R.id.frSubscription);
        llPreparing=(LinearLayout) view.findViewById(R.id.llPreparing);

        // The label is the localized Subscribe string in upper case, set in code rather than taken
        // from the layout.
        tvSetActivate.setText( getString(R.string.Subscribe).toUpperCase());

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClosedOrBackPressed();
            }
        });

        frSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("status","accepted");

                    BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("paywall_need_time",bundle);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Recorded before finishing, so SessionManager knows the offer has been seen on
                // this path as well as on close and back.
                SessionManager.setOfferScreenShown(SubscriptionOfferActivity.this, true);
                Intent intent=new Intent();
                intent.putExtra("MESSAGE","subscriptionclicked");
                // Result code 222 and the MESSAGE extra reach the caller only if it started this
                // activity for a result; no new activity is started here.
                setResult(222,intent);
                SubscriptionOfferActivity.this.finish();
                // Called right after finish so the fade-out replaces the default exit animation.
                overridePendingTransition(0,R.anim.fade_out_alpha);
            }
        });
        inflateContent(view);
    }

    /**
     * Same base layout setup as the login offer: hide the header, side bar and header text, show
     * the content, widen topContainerGreen and paint the base green.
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
    @Override
    public void onBackPressed() {
        try{
            Bundle bundle = new Bundle();
            bundle.putString("status","rejected");

            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("paywall_need_time",bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
      onClosedOrBackPressed();
    }


   /**
    * Shared by the close button and back; the close button skips the rejection event.
    */
   private void onClosedOrBackPressed()
   {
       // Both flags are set before branching, so they are saved whichever screen comes next.
       SessionManager.setBlockerShownBefore(SubscriptionOfferActivity.this,true);
       SessionManager.setOfferScreenShown(SubscriptionOfferActivity.this, true);

       if (!SessionManager.getIsLoggedIn(SubscriptionOfferActivity.this))
       {
           final Intent intent=new Intent(SubscriptionOfferActivity.this, LoginOfferActivity.class);
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                   | Intent.FLAG_ACTIVITY_CLEAR_TASK);
           // The list is passed even when null; LoginOfferActivity then starts its own fetch in
           // getData.
           intent.putExtra("category",categoryDataArrayList);
           startActivity(intent);
           overridePendingTransition(R.anim.fade_in_alpha,R.anim.fade_out_alpha);
           finish();
       }
       else
       {
           final Intent intent = new Intent(SubscriptionOfferActivity.this, HomeScreenActivity.class);
           // CLEAR_TASK with NEW_TASK makes the next screen the task's only activity, so back
           // cannot return here.
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                   | Intent.FLAG_ACTIVITY_CLEAR_TASK);
           if(categoryDataArrayList!=null)
           {
               // Unlike LoginOfferActivity, no "check" extra is added on this path.
               intent.putExtra("category",categoryDataArrayList);
               startActivity(intent);
               overridePendingTransition(android.R.anim.fade_in,
                       android.R.anim.fade_out);
               finish();
           }else
           {
               // The preparing view stays visible until the fetch returns a non-null list.
               // Navigation happens only then, so a null result leaves the user here.
               llPreparing.setVisibility(View.VISIBLE);
               FetchCategoryDetailFromDataBase task = new FetchCategoryDetailFromDataBase(SubscriptionOfferActivity.this
                       , new DataBaseListener() {
                   @Override
                   public void onFetchComplete(Object resultObj) {
                       if (resultObj != null) {
                           // Shadows the field, which therefore stays null after this fetch.
                           ArrayList<CategoryData> categoryDataArrayList = ((ArrayList<CategoryData>) resultObj);
                           intent.putExtra("category", categoryDataArrayList);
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
       }

   }
}
