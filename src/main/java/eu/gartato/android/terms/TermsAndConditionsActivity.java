/*
 * Shows the terms and conditions screen inside the base activity's content area and reports the
 * user's choice to the caller through the activity result. onCreate inflates the terms layout,
 * renders a language-dependent HTML text whose anchors become in-app clickable spans, and hides
 * the inherited header, menu and sidebar views. Tapping the agree area stores the agreement in
 * SessionManager, shows the accepted icon and finishes with RESULT_OK, while back finishes with
 * RESULT_CANCELED. Both paths log a "terms" analytics event first and close without a transition
 * animation.
 */
package eu.gartato.android.terms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivara.R;

import eu.gartato.android.BrivaRaApplication;
import eu.gartato.android.BrivaRaBaseActivity;
import com.commonsware.cwac.cam2.util.GibsonTextView;
import eu.gartato.android.utils.SessionManager;

public class TermsAndConditionsActivity extends BrivaRaBaseActivity {

    LinearLayout mTermsParentLayout;
    FrameLayout mIAgreeLayout;
    GibsonTextView mTermsTv, mTermsAcceptedTv;
    String mSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before setBaseViewVisibility, because the latter hides
        // mTermsAcceptedTv, which initView assigns; in the reverse order that call would act on a
        // null field.
        initView();
        setBaseViewVisibility();
        contentsContainer.setBackgroundColor(res.getColor(R.color.colorPrimary));
        firebaseTrackWithScreen("", "howto_terms");
        getBundleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Localization
        String languageId = SessionManager.getLanguageId(this);
        // A null language id is turned into an empty string, and an empty id leaves the current
        // localization untouched.
        if (languageId == null) {
            languageId = "";
        }
        if (languageId != null && !languageId.isEmpty()) {
            // The id is compared case-insensitively with "1012", which selects the "da"
            // localization; any other non-empty id selects "en". Because this runs in onResume,
            // the choice is applied again each time the screen comes back to the foreground.
            if (languageId.equalsIgnoreCase("1012")) {//Danish
                SessionManager.setDefaultLocalization(this, "da");
            } else {
                SessionManager.setDefaultLocalization(this, "en");
            }
        }
    }

    /**
     * Reads the "idsession" extra into mSessionId; when the intent has no extras the field stays
     * null.
     */
    private void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSessionId = extras.getString("idsession");
        }
    }

    private void initView() {
        View customView = LayoutInflater.from(this).inflate(R.layout.terms_and_conditions_layout, null, false);
        mTermsTv = (GibsonTextView) customView.findViewById(R.id.terms_tv);
        mTermsAcceptedTv = (GibsonTextView) customView.findViewById(R.id.terms_accepted_icon);
        mIAgreeLayout = (FrameLayout) customView.findViewById(R.id.i_agree_layout);
        mTermsParentLayout = (LinearLayout) customView.findViewById(R.id.terms_parent_layout);
        mTermsParentLayout.setBackgroundColor(res.getColor(R.color.colorPrimary));
        // The agreement is persisted first, then the check icon is shown, and only afterwards is
        // the screen closed.
        mIAgreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.setTermsAgree(getBaseContext(), true);
                mTermsAcceptedTv.setVisibility(View.VISIBLE);
                // startPlayerActivity is posted rather than called directly, so it runs after this
                // click callback returns, on a later turn of the main thread's message queue.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        startPlayerActivity();
                    }
                });
            }
        });
        inflateContent(customView);
        // Language id "1012" picks the Danish HTML, any other id the English one; in both texts
        // the anchor hrefs 'tc' and 'vp' are the keys makeLinkClickable reads on click.
        if (SessionManager.getLanguageId(this).equals("1012")) {
            setTextViewHTML(mTermsTv, "<html><body>Inden du bruger BrivaRa skal du acceptere BrivaRa’s <a href='tc'>" +
                    "<u>Vilkår og Betingelser</u></a><br><br>Derved bekræfter du, at<br><br><ul>" +
                    "  <li>Du er mindst 13 år<br><br></li> <li>Du har dine forældres/værges tilladelse " +
                    "til at bruge BrivaRa hvis du er under 18 år<br><br></li>  <li>Du ikke er " +
                    "en <a href='vp'><u>Udsat Person</u></a><br><br></li>  <li>BrivaRa ikke er ansvarlig hvis du eller andre kommer til skade på grund af din brug af BrivaRa<br><br></li></ul><br>BrivaRa videregiver IKKE oplysninger om dig til andre.<br><br>Ved at klikke ”ENIG” bekræfter du at have LÆST OG ACCEPTERET BrivaRa’s vilkår!<br></body></html>");
        } else {
            setTextViewHTML(mTermsTv, "<html><body>Before using BrivaRa you must accept BrivaRa's " +
                    "<a href='tc'><u>Terms &amp; Conditions</u></a><br><br>By doing so you confirm that" +
                    "<br><br><ul>  <li>You are at least 13 years old<br><br></li> <li>You have the permission " +
                    "of your parents/guardian to use BrivaRa if you are under 18 years old<br><br></li>  " +
                    "<li>You are not a <a href='vp'><u>Vulnerable Person</u></a><br><br></li>  " +
                    "<li>BrivaRa cannot be held responsible if you or anyone else is hurt or injured as a " +
                    "result of your use of BrivaRa<br><br></li></ul><br>BrivaRa will NOT disclose information " +
                    "regarding you to anyone.<br><br>By pressing I AGREE you confirm that you have READ AND AGREE " +
                    "to BrivaRa's Terms &amp; Conditions.<br></body></html>");
        }
    }

    /**
     * Hides the inherited search, menu, sidebar and header views so only the terms content shows,
     * and lets topContainerGreen take its content height.
     */
    private void setBaseViewVisibility() {
        setSearchIconVisibility(View.INVISIBLE);
        setMenuIconVisibility(View.INVISIBLE);
        setSideBarVisibility(View.GONE);
        headerTitle.setVisibility(View.INVISIBLE);
        headerTextRootLayout.setVisibility(View.GONE);
        topFragHeadingTextView.setVisibility(View.INVISIBLE);
        subHeadingFrame.setVisibility(View.INVISIBLE);
        contentsContainer.setVisibility(View.VISIBLE);
        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        topContainerGreen.setLayoutParams(layoutParams);
        contentsContainer.getChildAt(0).setVisibility(View.VISIBLE);
        // The accepted icon starts invisible and becomes visible only in the agree click handler.
        mTermsAcceptedTv.setVisibility(View.INVISIBLE);

        mBaseParentLayout.setBackgroundColor(getResources().getColor(R.color.app_green));
    }

    private void startPlayerActivity() {
        // Analytics failures are caught and printed so the result is still set and the activity
        // still finishes.
        try{
            Bundle bundel=new Bundle();
            bundel.putString("status", "accepted");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("terms", bundel);
        }catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // setResult comes before finish so the caller receives RESULT_OK; the (0, 0) transition
        // turns off the close animation.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same start, end and flags, so the link
     * keeps its range but opens an in-app screen instead of a URL. A click starts
     * TermsAndConditionsFullActivity; href "tc" adds no extra, while any other href, such as 'vp',
     * adds LINK_VAL with a text fragment chosen by the language id.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Log.d("PRINTLN", span.getURL());
                Intent intent = new Intent(TermsAndConditionsActivity.this, TermsAndConditionsFullActivity.class);
                if (!span.getURL().equals("tc")) {
                    if (SessionManager.getLanguageId(TermsAndConditionsActivity.this).equals("1012")) {
                        intent.putExtra("LINK_VAL", "For personer, der lider");
                    } else {
                        intent.putExtra("LINK_VAL", "The use of BrivaRa ");
                    }
                }
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        };
        // Start, end and flags were read before this swap, since once the old span is removed
        // getSpanStart and getSpanEnd return -1 for it.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Html.fromHtml turns each anchor into a URLSpan, and copying into a SpannableStringBuilder
     * makes the text mutable so those spans can be swapped. getSpans returns an array, so removing
     * spans inside the loop does not disturb the iteration.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // LinkMovementMethod routes touches on the text to ClickableSpan.onClick; without it the
        // links would not react.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Back does not call super; it logs a "rejected" event, sets RESULT_CANCELED and finishes
     * itself, so the caller can tell backing out from agreeing.
     */
    @Override
    public void onBackPressed() {
        try{
            Bundle bundel=new Bundle();
            bundel.putString("status", "rejected");
            BrivaRaApplication.getInstance().getFirebaseAnalytics().logEvent("terms", bundel);
        }catch (Exception exception)
        {
            exception.printStackTrace();
        }


        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }
}
