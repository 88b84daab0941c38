/*
 * Builds one dot per page and keeps the dots in step with the pager by dimming every dot except
 * the selected one. Pages are counted from the heading array of the mode that "IS_FIRST" selects.
 * The categories from "category" are only passed on, unchanged, to the subscription screen.
 * Continue records the tutorial as shown before leaving, and the login button is hidden for a user
 * who is already logged in.
 */
package eu.gartato.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.brivara.R;
import com.commonsware.cwac.cam2.util.GibsonTextView;

import eu.gartato.android.data.CategoryData;
import eu.gartato.android.subscription.SubscriptionActivity;
import eu.gartato.android.tutorial.TutorialPagerAdapter;
import eu.gartato.android.utils.SessionManager;

import java.util.ArrayList;

/**
 * The onboarding pages, one dot per page. On a first run ("IS_FIRST") they introduce the app;
 * later they are the blocker in front of the subscription offer. "Continue" goes on to the
 * subscription screen (extra "fromTu"), which routes onward; the login button opens the login
 * chooser.
 */
public class TutorialActivity extends BrivaRaAppCompactActivity {

    private ArrayList<CategoryData> categories;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        categories = (ArrayList<CategoryData>) getIntent().getSerializableExtra("category");
        // A missing "IS_FIRST" defaults to true, so the first-run pages show; blocker mode needs
        // an explicit false.
        boolean isBlockerMode = !getIntent().getBooleanExtra("IS_FIRST", true);
        // The dot count equals the length of the chosen heading array; four headings give four
        // dots.
        int pages = getResources().getStringArray(isBlockerMode ? R.array.tutorial_blocker_heading : R.array.tutorial_heading).length;

        final ArrayList<GibsonTextView> dots = new ArrayList<>();
        LinearLayout dotsLayout = findViewById(R.id.tutorial_dots_layout);
        for (int i = 0; i < pages; i++) {
            GibsonTextView dot = new GibsonTextView(this);
            dot.setText("\u2022");
            dot.setTextColor(0xFFFFFFFF);
            // getDimension returns pixels while setTextSize takes scaled pixels, so dividing by
            // scaledDensity keeps the dimension's size; 24 px at a density of 2 gives 12 sp.
            dot.setTextSize(getResources().getDimension(R.dimen.dot_size_tutorial) / getResources().getDisplayMetrics().scaledDensity);
            // Only the first dot starts bright, matching the pager's first page, until
            // onPageSelected moves the highlight.
            dot.setAlpha(i == 0 ? 1f : 0.4f);
            dotsLayout.addView(dot);
            dots.add(dot);
        }

        ViewPager pager = findViewById(R.id.tutorial_pager);
        pager.setAdapter(new TutorialPagerAdapter(this, 0, isBlockerMode, dots));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setAlpha(i == position ? 1f : 0.4f);
                }
            }
        });

        findViewById(R.id.tutorial_continue_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the screen finishes, so it persists whatever happens
                // next.
                SessionManager.setTutorialShown(TutorialActivity.this, true);
                Intent intent = new Intent(TutorialActivity.this, SubscriptionActivity.class);
                intent.putExtra("fromTu", "fromTu");
                intent.putExtra("category", categories);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_alpha, R.anim.fade_out_alpha);
                // finish takes the tutorial off the back stack, so Back from the subscription
                // screen does not return here.
                finish();
            }
        });
        View loginButton = findViewById(R.id.login_btn);
        // The login state is read once at creation; logging in from the opened screen hides the
        // button only when this activity is created again.
        loginButton.setVisibility(SessionManager.getIsLoggedIn(this) ? View.GONE : View.VISIBLE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TutorialActivity.this, LoginActivity.class));
            }
        });
    }
}
