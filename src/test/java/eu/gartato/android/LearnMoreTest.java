package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.R;

import eu.gartato.android.learnmore.HeaderListView;
import eu.gartato.android.learnmore.LearnMoreActivity;
import eu.gartato.android.utils.SessionManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The learn-more sections, a question's audio from the stand-in and the video link. */
@RunWith(RobolectricTestRunner.class)
public class LearnMoreTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    /**
     * Walks depth-first through children in index order and returns the first TextView whose text
     * equals the given string, or null if none does. contentEquals compares the characters, so
     * styled text still matches.
     */
    static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theSectionsShowAndAQuestionsAudioComesFromTheStandIn() throws Exception {
        // The language id is set before the sync and before the activity is built.
        SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        DataSyncTest.syncedDatabase();
        Activity learnMore = Robolectric.buildActivity(LearnMoreActivity.class).setup().get();
        CatalogueTest.run(learnMore, 1500);
        // The list is taken as the first child of lm_list_layout, not looked up by id.
        ListView list = (ListView) ((ViewGroup) learnMore.findViewById(R.id.lm_list_layout)).getChildAt(0);
        assertTrue(list instanceof HeaderListView);
        assertEquals(6, list.getAdapter().getCount());
        // The last section, scrolled to as a user scrolls.
        list.setSelection(5);
        CatalogueTest.run(learnMore, 500);
        // If the question's row has not been laid out, this returns null and the tap below fails.
        View question = findByText(list, "What happens in a session?");
        long before = BackgroundTest.backendLines("getvariantaac");
        // The tap goes to the TextView's parent, the row container, not to the text itself.
        Finger.tap(((View) question.getParent()));
        // Waits until a new getvariantaac request is logged, which counts as the question's audio
        // being fetched.
        BackendTest.await(() -> {
            try {
                return BackgroundTest.backendLines("getvariantaac") > before;
            } catch (Exception e) {
                return false;
            }
        });
        Finger.tap(learnMore.findViewById(R.id.learn_more_image));
        // Checks only the class of the next started intent.
        assertEquals(VideoActivityOne.class.getName(), shadowOf(learnMore).getNextStartedActivity().getComponent().getClassName());
    }
}
