/*
 * Shows the localized full terms as rendered HTML, optionally scrolls to a passage once the text
 * has been laid out, and records acceptance in a shared static flag. Opening the screen with
 * acceptance required clears that flag before anything is shown.
 */
package eu.gartato.android.terms;

import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivara.R;

import eu.gartato.android.BrivaRaAppCompactActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.SessionManager;

/**
 * The full terms in the app's language, scrolled to the passage that starts with "LINK_VAL" when
 * it is given. With "needAcceptance" an "I agree" button shows, and only a tap on it sets
 * CommonHelper.IS_ACCEPTED.
 */
public class TermsAndConditionsFullActivity extends BrivaRaAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_full);
        boolean needAcceptance = getIntent().getBooleanExtra("needAcceptance", false);
        final String linkValue = getIntent().getStringExtra("LINK_VAL");
        if (needAcceptance) {
            // Clears any earlier acceptance, so leaving through close or back reports the terms as
            // not accepted.
            CommonHelper.IS_ACCEPTED = false;
        }
        // Danish text is used only for the Danish language id; any other or missing id gets
        // English.
        final String terms = SessionManager.DANISH_LANGUAGE_ID.equals(SessionManager.getLanguageId(this))
                ? TermsDanishData.FULL_TERMS : TermsEnglishData.FULL_TERMS;
        final TextView termsTv = findViewById(R.id.terms_full_tv);
        // Html.fromHtml renders the markup, so the search below runs on the visible text, and
        // LINK_VAL must match that text, not the raw HTML.
        termsTv.setText(Html.fromHtml(terms));
        final ScrollView scrollView = findViewById(R.id.terms_full_scroll);
        if (linkValue != null) {
            // Posted because the TextView has no Layout until it has been measured and laid out;
            // the runnable runs after the current layout pass.
            termsTv.post(new Runnable() {
                @Override
                public void run() {
                    // Only the first occurrence of the trimmed value counts; if it is not found
                    // (offset -1) or there is still no layout, the view does not scroll.
                    int offset = termsTv.getText().toString().indexOf(linkValue.trim());
                    Layout layout = termsTv.getLayout();
                    if (offset >= 0 && layout != null) {
                        // Scrolls to the top pixel of the line that holds the passage's first
                        // character.
                        scrollView.scrollTo(0, layout.getLineTop(layout.getLineForOffset(offset)));
                    }
                }
            });
        }
        View agree = findViewById(R.id.terms_agree_btn);
        agree.setVisibility(needAcceptance ? View.VISIBLE : View.GONE);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.IS_ACCEPTED = true;
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.terms_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the back path, which sets no result, so the caller gets
                // RESULT_CANCELED.
                onBackPressed();
            }
        });
    }
}
