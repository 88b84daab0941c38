package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivara.R;

import eu.gartato.android.data.CategoryData;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.SessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that show the catalogue: home wheel, questions, session lists, search, menu. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    /** Lets the screen run for a while, drawing frames as the display would. */
    static void run(Activity activity, int millis) {
        for (int t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppStart.frame(activity);
        }
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    static Activity home() throws Exception {
        SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        DataBaseAccess db = DataSyncTest.syncedDatabase();
        ArrayList<CategoryData> categories = db.getCategoriesDetail();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class).putExtra("category", categories);
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
        run(home, 2000);
        return home;
    }

    @Test
    public void aCategoryLeadsThroughItsQuestionsToItsSessions() throws Exception {
        Activity home = home();
        ListView wheel = home.findViewById(R.id.home_screen_wheel);
        List<String> rows = rows(wheel);
        assertEquals(List.of("Sleep", "Stress", "Confidence", "Try for free", "Universe", "Packages", "search"), rows.subList(1, rows.size()));
        shadowOf(wheel).performItemClick(1);
        run(home, 1500);
        Activity question1 = FirstRunTest.next(home);
        assertTrue(question1 instanceof Question1Screen);
        run(question1, 1500);
        ListView questions = question1.findViewById(R.id.question_1_list);
        assertEquals(2, questions.getAdapter().getCount());
        shadowOf(questions).performItemClick(0);
        run(question1, 1500);
        Activity question2 = FirstRunTest.next(question1);
        assertTrue(question2 instanceof Question2Screen);
        run(question2, 1500);
        ListView answers = question2.findViewById(R.id.question_1_list);
        assertEquals(2, answers.getAdapter().getCount());
        shadowOf(answers).performItemClick(0);
        run(question2, 1500);
        Activity sessions = FirstRunTest.next(question2);
        assertTrue(sessions.getClass().getName(), sessions instanceof eu.gartato.android.session.SessionsListActivity
                || sessions instanceof eu.gartato.android.sessiondetail.SessionDetailsActivity);
    }

    @Test
    public void searchListsTheSessionsWhoseKeywordsMatch() throws Exception {
        home();
        Activity search = Robolectric.buildActivity(eu.gartato.android.search.SearchActivity.class).setup().get();
        run(search, 1000);
        ((EditText) search.findViewById(R.id.top_search_edt)).setText("calm");
        run(search, 1000);
        ListView results = search.findViewById(R.id.search_list);
        assertEquals(3, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.top_search_edt)).setText("zebra");
        run(search, 1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_results_tv).getVisibility());
    }

    @Test
    public void theMenuListsItsRowsAndEachLeadsWhereItSays() throws Exception {
        home();
        Activity menu = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        run(menu, 1000);
        ListView picker = menu.findViewById(R.id.menu_list_picker);
        assertEquals(List.of("chat with us", "learn more", "other minds", "home", "my sessions", "feedback", "my profile",
                "subscription", "track progress"), rows(picker));
        shadowOf(picker).performItemClick(2);
        run(menu, 500);
        assertEquals(OtherMindsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        run(again, 1000);
        shadowOf((ListView) again.findViewById(R.id.menu_list_picker)).performItemClick(5);
        run(again, 500);
        assertEquals(eu.gartato.android.feedback.FeedbackActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
