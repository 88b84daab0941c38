/*
 * Waits for attribution callbacks, turns the received link into a keyword such as "profile" or a
 * decrypted session id, stores it in static CommonHelper fields, and then replaces itself with the
 * splash activity. onCreate sets up the SDK and registers this activity as listener, and from then
 * on install data, open attribution or a failure callback decides where to go. A link recognised
 * as a magic link instead sends its code to a verification endpoint, and either reply opens the
 * tutorial with categories read from the local database. The fields isDone and is_magic are shared
 * by the callbacks to stop repeated or competing navigation.
 */
package eu.gartato.android.appsflyer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.brivara.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.SplashScreenActivity;
import eu.gartato.android.TutorialActivity;
import eu.gartato.android.async_tasks.AsyncTaskCreator;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.CommonHelper;

import java.util.ArrayList;
import java.util.Map;

public class DeepLink extends AppCompatActivity implements AppsFlyerConversionListener {

    /**
     * Keywords matched as substrings of the link, or of the af_si value, to choose the value
     * published for the splash flow; the first keyword that matches in the fixed test order wins.
     */
    public static final String PROFILE = "profile";
    public static final String MYSESSIONS = "mysessions";
    public static final String PROMO = "promo";
    public static final String LEARNMORE = "learnmore";
    public static final String FEEDBAACK = "feedback";
    public static final String RATEAPP = "rateapp";
    public static final String SUBSCRIPTION = "subscription";
    public static final String SEARCH = "search";
    public static final String SESSION = "session";
    /**
     * Link shapes in the form the callbacks parse: a query carrying an af_si keyword and an af_dp
     * value. Here the first query value is "profile", which is what the first-value parsing
     * extracts.
     */
    public static final String PROFILE_DEEPLINK = "https://links.example/ONELINK_ID?af_si=profile&af_dp=sampleapp://";
    public static final String MYSESSIONS_DEEPLINK = "https://links.example/ONELINK_ID?af_si=mysessions&af_dp=sampleapp://";
    /**
     * With no af_si, a link of this shape takes the af_dp branch, where its first query value
     * "session" is passed to session-id decryption.
     */
    public static final String DEFFERED_DEEPLINK = "https://links.example/ONELINK_ID?af_dp=session&af_sub1=4525245";
    public static final String LEARNMORE_DEEPLINK = "https://links.example/ONELINK_ID?af_si=learnmore&af_dp=sampleapp://";
    public static final String FEEDBACK_DEEPLINK = "https://links.example/ONELINK_ID?af_si=feedback&af_dp=sampleapp://";
    public static final String RATEAPP_DEEPLINK = "https://links.example/ONELINK_ID?af_si=rateap&af_dp=sampleapp://";
    public static final String SUBSCRIPTION_DEEPLINK = "https://links.example/ONELINK_ID?af_si=subscription&af_dp=sampleapp://";
    public static final String SEARCH_DEEPLINK = "https://links.example/ONELINK_ID?af_si=search&af_dp=sampleapp://";
    /**
     * Set once this activity commits to a navigation; checked by the install-data loop,
     * onInstallConversionFailure and goToTutorial, so the first of these to run wins and the
     * others do nothing.
     */
    boolean isDone= false;
    /**
     * Set after a magic-link code is handed to callAPI; while true, the callbacks skip publishing
     * and the splash hand-off and leave navigation to the HTTP reply.
     */
    private boolean is_magic = false;
    /**
     * Set by onAppOpenAttribution; once true, install data arriving later is only logged.
     */
    boolean openapp = false;
    boolean istallapp = false;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the launch as coming through this activity before any callback can run.
        CommonHelper.ISDEEPLOGIN = true;
        // Reuses the splash layout so the screen looks like the splash while the callbacks are
        // pending.
        setContentView(R.layout.activity_splash_screen);
        System.out.println("DeepLink.onCreatetype");
        // Nothing here navigates; the activity stays on screen until one of the callbacks below
        // starts the splash or the tutorial.
        AppsFlyerLib.getInstance().init("this", this, getApplicationContext());
        AppsFlyerLib.getInstance().sendDeepLinkData(this);
        AppsFlyerLib.getInstance().registerConversionListener(getApplicationContext(),this);
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        // A null map would throw here, before any flag is set.
        System.out.println("new -->"+conversionData.toString());
        System.out.println("DeepLink.onInstallConversionDataLoaded///////////");

        istallapp = true;

        // istallapp is always true at this point, so the test depends only on openapp: if the
        // open-attribution callback ran first, install data is only logged.
        if (istallapp && !openapp) {
            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : DeepLink.java : .onInstallConversionDataLoaded");


        String link = "";
        String sesionid="";
        String sessionname = "";

        // These values live across loop iterations, so a result found at one key is kept at later
        // keys; 1 publishes the decrypted sesionid, 0 publishes sessionname, which may still be
        // empty.
        int isSession =0;
        // The link is evaluated and the result published once per received key
        for (String attrName : conversionData.keySet()) {

            BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : DeepLink.java : attrName = "+attrName);

            if(attrName.equals("link")){
                link = conversionData.get(attrName);
            }else if(attrName.equals("af_sub1")){

                String sub1 = conversionData.get(attrName);
            }else if(attrName.equals("af_si")){

                String siName = conversionData.get(attrName);
            }
            // Keys visited before "link" see an empty link and fall straight through to publishing
            // the current, possibly empty, values.
            if(link != null && !link.isEmpty()){
                // Here af_dp is tested only when af_si is absent, so a link carrying both af_si
                // and af_dp (like PROFILE_DEEPLINK) is routed by its af_si keyword.
                if(link.contains("af_dp") && !link.contains("af_si")){

                    System.out.println("DeepLink.onInstallConversionDataLoaded===== contains af+dp");


                    try {

                     // Example: for a link ending "?af_dp=promo&x=1" the first query value is
                     // "promo", which is non-empty, so the keyword "feedback" is published.
                     if(link.contains("promo")){


                         // Takes the text after "?", its first "&"-separated pair and the part
                         // after "=", with quotes removed; a link with no "?" or no "=" throws
                         // ArrayIndexOutOfBoundsException, which is caught below.
                         String firstQueryValue = link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", "");
                         if(firstQueryValue != null && !firstQueryValue.equals("")){
                             sessionname = "feedback";
                             isSession = 0;
                            }
                     }else{
                         // Any other af_dp-only link has its first query value decrypted as a
                         // session id; sessionname is set to MYSESSIONS as well, but with
                         // isSession at 1 the id is what gets published.
                         String sstart = BrivaRaApplication.getDecryptedSessionId(link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", ""));
                         sesionid = sstart;
                         isSession =1;
                         sessionname = MYSESSIONS;
                     }

                    } catch (Exception e) {
                        // Failures are only printed; values assigned before the throw stay and are
                        // published below.
                        e.printStackTrace();
                    }
                }else if(link.contains("af_si")){

                    System.out.println("DeepLink.onAppOpenAttribution====afsi");

                    try {
                        // Tested against the whole link, not only its af_si value, so a keyword
                        // anywhere in it counts; a link containing both "feedback" and "search"
                        // becomes FEEDBAACK.
                        if(link.contains(RATEAPP)){
                            sessionname = RATEAPP;
                        }else if(link.contains(FEEDBAACK)){
                            sessionname = FEEDBAACK;
                        }else if(link.contains(LEARNMORE)){
                            sessionname = LEARNMORE;
                        }else if(link.contains(SEARCH)){
                            sessionname = SEARCH;
                        }else if(link.contains(MYSESSIONS)){
                            sessionname = MYSESSIONS;
                        }else if(link.contains(PROFILE)){
                            sessionname = PROFILE;
                        }else if(link.contains(SUBSCRIPTION)){
                            sessionname = SUBSCRIPTION;
                        }else if(link.contains("vcml")){
                            Uri uri = Uri.parse(link);
                            String vcode = uri.getQueryParameter("af_sc");

                            callAPI(vcode);
                            is_magic = true;
                        }else {


                            // Otherwise the first query value is decrypted as a session id, even
                            // when that first pair is af_si itself.
                            String sstart = BrivaRaApplication.getDecryptedSessionId(link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", ""));
                            sesionid = sstart;
                            isSession = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if(link.contains("lan")){

                    System.out.println("DeepLink.onAppOpenAttribution====afsi");

                    try {
                        if(link.contains(RATEAPP)){
                            sessionname = RATEAPP;
                        }else if(link.contains(FEEDBAACK)){
                            sessionname = FEEDBAACK;
                        }else if(link.contains(LEARNMORE)){
                            sessionname = LEARNMORE;
                        }else if(link.contains(SEARCH)){
                            sessionname = SEARCH;
                        }else if(link.contains(MYSESSIONS)){
                            sessionname = MYSESSIONS;
                        }else if(link.contains(PROFILE)){
                            sessionname = PROFILE;
                        }else if(link.contains(SUBSCRIPTION)){
                            sessionname = SUBSCRIPTION;
                        }else if(link.contains("lan")){
                            Uri uri = Uri.parse(link);
                            String vcode = uri.getQueryParameter("c");

                            callAPI(vcode);
                            is_magic = true;
                        }else {


                            String sstart = BrivaRaApplication.getDecryptedSessionId(link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", ""));
                            sesionid = sstart;
                            isSession = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            if(isSession ==1) {
                CommonHelper.sDeepLinkSessionId = sesionid;
            }else{

                // With isSession at 0 the keyword is published; it may be "" when nothing has
                // matched yet.
                CommonHelper.sDeepLinkSessionId = sessionname;
            }

            // sISDeepLink is only ever set to true here; an empty value leaves it as it was.
            if(!CommonHelper.sDeepLinkSessionId.isEmpty() && CommonHelper.sDeepLinkSessionId != null){
                CommonHelper.sISDeepLink = true;
            }

            System.out.println("DeepLink.onAppOpenAttribution====="+"//////"+sesionid);
            // For a magic link no splash is started here; the HTTP reply opens the tutorial
            // instead.
            if(!is_magic) {
                // The switch is scheduled once, at the "link" key, or at the first key when there
                // is no "link" key. runOnUiThread runs the Runnable immediately when already on the
                // UI thread.
                if(!isDone && (attrName.equals("link") || !conversionData.containsKey("link"))){

                    // Set before scheduling so later keys in the same loop skip this block.
                    isDone = true;
                    runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   BrivaRaApplication.getInstance().logHelper.writeMessage("LOG_LOGIN_ERR : DeepLink.java : APP STARTED FROM DEEPLINK 1");

                                   // Same steps as goToSplash: start the splash with CLEAR_TOP and
                                   // NEW_TASK, suppress the transition, close this activity.
                                   Intent swithIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                                   swithIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                   startActivity(swithIntent);
                                   overridePendingTransition(0,0);
                                   finish();
                               }
                           });

                }

            }
        }

        }else {

            // Reached when onAppOpenAttribution has already run; the install data then changes
            // nothing.
            System.out.println("DeepLink.onInstallConversionDataLoaded gggggggggg");
        }
    }

    @Override
    public void onInstallConversionFailure(String s) {

        // Logs, then continues to the normal splash flow.
        System.out.println("failure--->"+s);
        // When the install-data loop has already scheduled the splash, this does not start it a
        // second time.
        if(!isDone){
            isDone = true;
            goToSplash();
        }
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        // Set first so an install-data callback arriving later only logs.
        openapp = true;

        System.out.println("DeepLink.onInstallConversionDataLoaded///////////kkfkfhfd");

        String link = "";
        String sessionname = "";
        String sesionid = "";
        // Unlike the install path, all keys are read before deciding, so classification happens
        // once; the af_si value is kept in sessionname as the fallback for a link without af_si,
        // "lan" or af_dp.
        for (String attrName : conversionData.keySet()) {

            if(attrName.equals("link")){
                link = conversionData.get(attrName);
            }else if(attrName.equals("af_si")){

                sessionname = conversionData.get(attrName);
            }else if(attrName.equals("af_sub1")){

                String sub1 = conversionData.get(attrName);
            }
        }

        if(link != null && !link.isEmpty()){
            int isSession =0;

            // Here af_si is tested before "lan" and af_dp, so a link with "lan" and af_dp but no
            // af_si is treated as a "lan" link, whereas the install path sends it through af_dp.
            if(link.contains("af_si")){

                System.out.println("DeepLink.onAppOpenAttribution====afsi");
                try {
                    if(link.contains(RATEAPP)){
                        sessionname = RATEAPP;
                    }else if(link.contains(FEEDBAACK)){
                        sessionname = FEEDBAACK;
                    }else if(link.contains(LEARNMORE)){
                        sessionname = LEARNMORE;
                    }else if(link.contains(SEARCH)){
                        sessionname = SEARCH;
                    }else if(link.contains(MYSESSIONS)){
                        sessionname = MYSESSIONS;
                    }else if(link.contains(PROFILE)){
                        sessionname = PROFILE;
                    }else if(link.contains(SUBSCRIPTION)){
                        sessionname = SUBSCRIPTION;
                    }else if(link.contains("vcml")){
                        Uri uri = Uri.parse(link);
                        String vcode = uri.getQueryParameter("af_sc");

                        callAPI(vcode);
                        is_magic = true;
                    }else {

                        String sstart=BrivaRaApplication.getDecryptedSessionId(link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", ""));
                        isSession = 1;
                        sesionid = sstart;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed parse publishes an empty keyword, so sISDeepLink is not set for
                    // this link.
                    sessionname = "";
                }


            }else if(link.contains("lan")){

                System.out.println("DeepLink.onAppOpenAttribution====afsi");
                try {
                    if(link.contains(RATEAPP)){
                        sessionname = RATEAPP;
                    }else if(link.contains(FEEDBAACK)){
                        sessionname = FEEDBAACK;
                    }else if(link.contains(LEARNMORE)){
                        sessionname = LEARNMORE;
                    }else if(link.contains(SEARCH)){
                        sessionname = SEARCH;
                    }else if(link.contains(MYSESSIONS)){
                        sessionname = MYSESSIONS;
                    }else if(link.contains(PROFILE)){
                        sessionname = PROFILE;
                    }else if(link.contains(SUBSCRIPTION)){
                        sessionname = SUBSCRIPTION;
                    }else if(link.contains("lan")){
                        Uri uri = Uri.parse(link);
                        String vcode = uri.getQueryParameter("c");

                        callAPI(vcode);
                        is_magic = true;
                    }else {

                        String sstart=BrivaRaApplication.getDecryptedSessionId(link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", ""));
                        isSession = 1;
                        sesionid = sstart;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sessionname = "";
                }


            }else {
                if (link.contains("af_dp")) {

                    System.out.println("DeepLink.onInstallConversionDataLoaded===== contains af+dp");
                    // Clears the af_si value so it cannot be published for an af_dp link.
                    sessionname = "";


                    try {

                        if(link.contains("promo")){


                            // Same first-value parsing and "promo" rule as in the install path.
                            String firstQueryValue = link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", "");
                            if(firstQueryValue != null && !firstQueryValue.equals("")){

                                sessionname = "feedback";
                                isSession = 0;
                            }
                        }else{

                            String sstart = BrivaRaApplication.getDecryptedSessionId(link.split("\\?")[1].split("\\&")[0].split("=")[1].replace("\"", ""));
                            sesionid=sstart;
                            isSession =1;
                            sessionname = MYSESSIONS;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        // With neither af_si, "lan" nor af_dp in the link, the af_si map value
                        // itself is classified: for example "feedback" maps to FEEDBAACK, and a
                        // value matching no keyword is decrypted as a session id.
                        if (sessionname.contains(RATEAPP)) {
                            sessionname = RATEAPP;
                        } else if (sessionname.contains(FEEDBAACK)) {
                            sessionname = FEEDBAACK;
                        } else if (sessionname.contains(LEARNMORE)) {
                            sessionname = LEARNMORE;
                        } else if (sessionname.contains(SEARCH)) {
                            sessionname = SEARCH;
                        } else if (sessionname.contains(MYSESSIONS)) {
                            sessionname = MYSESSIONS;
                        } else if (sessionname.contains(PROFILE)) {
                            sessionname = PROFILE;
                        } else if (sessionname.contains(SUBSCRIPTION)) {
                            sessionname = SUBSCRIPTION;
                        } else {

                            String sstart = BrivaRaApplication.getDecryptedSessionId(sessionname);
                            sesionid=sstart;
                            isSession =1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sessionname = "";
                    }
                }
            }
            // An empty or null link skips everything below and goes to the splash with nothing
            // published.
            if(!is_magic) {
                System.out.println("DeepLink.onAppOpenAttribution====not magic");

                if(isSession ==1) {
                    System.out.println("DeepLink.onAppOpenAttribution====have session id ");
                    CommonHelper.sDeepLinkSessionId = sesionid;
                }else{

                    CommonHelper.sDeepLinkSessionId = sessionname;
                }


            // As in the install path, only a non-empty value turns the deep-link flag on.
            if(!CommonHelper.sDeepLinkSessionId.isEmpty() && CommonHelper.sDeepLinkSessionId != null){
                CommonHelper.sISDeepLink = true;
            }

        System.out.println("DeepLink.onAppOpenAttribution====="+sesionid);

            // Runs for every non-magic link; unlike the install path, this hand-off does not check
            // or set isDone.
            goToSplash();
            }
        }else{
            goToSplash();
        }

    }


    /**
     * Hands off to the splash without a transition and closes this trampoline.
     */
    private void goToSplash() {
        Intent swithIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // CLEAR_TOP closes any activities above an existing splash instance in its task instead of
        // stacking a new one on top of them.
        swithIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(swithIntent);
        // Called right after startActivity so the switch happens without a transition animation.
        overridePendingTransition(0,0);
        finish();
    }

    /**
     * Sends the magic-link code for verification; success and failure both end in goToTutorial, so
     * the reply itself only reaches the log.
     */
    private void callAPI(String vcode) {
        System.out.println("API triggered");

        // Uri.encode percent-encodes the code so characters such as "&" or "=" stay inside the
        // linkcode value.
        String url = "https://backend.example/app_32q/public/index.php/api/verifyMagicLink?linkcode="+Uri.encode(vcode);

        AsyncTaskCreator.get_sync(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("PRINTLN", "SUCCESS RESPONSE: " + new String(responseBody));

                // runOnUiThread makes the navigation run on the UI thread whichever thread
                // delivers the reply.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToTutorial();
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The body may be null on failure, in which case an empty string is logged.
                Log.d("PRINTLN", "ERROR RESPONSE: " + (responseBody != null ? new String(responseBody) : ""));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goToTutorial();
                    }
                });

            }
        });
    }

    private void goToTutorial() {
        // With isDone already set by an earlier hand-off or a second reply, this returns without
        // doing anything.
        if(!isDone){
            isDone= true;
            // Categories are read on the calling thread, with the database opened just for this
            // query and closed before navigating.
            DataBaseAccess dataBaseAccess = new DataBaseAccess(DeepLink.this);
            dataBaseAccess.openDataBase();
            ArrayList<CategoryData> allCategoryList = dataBaseAccess.getCategoriesDetail();
            dataBaseAccess.closeDataBase();

            Intent swithIntent = new Intent(getApplicationContext(), TutorialActivity.class);
            swithIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // An ArrayList goes through putExtra(String, Serializable), so each CategoryData must
            // be serializable when the intent is sent.
            swithIntent.putExtra("category", allCategoryList);
            startActivity(swithIntent);
            finish();
            overridePendingTransition(0,0);
        }

    }

    @Override
    public void onAttributionFailure(String s) {
        // Attribution failure goes straight to the splash with nothing published and without
        // checking isDone.
        goToSplash();
    }
}
