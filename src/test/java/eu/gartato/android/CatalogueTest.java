/*
 * Drives the catalogue screens under Robolectric against the backend that
 * StandInBackend.ensureRunning starts. Most tests begin with home(), which syncs the database and
 * opens the home screen. They then tap rows with Finger, advance the clock and draw frames with
 * run, and follow each started activity with tap. The helpers run, rows, home and tap are static,
 * so other test classes reuse them. Tests also set app state through SessionManager and direct
 * DataBaseAccess inserts before opening the screen that reads it, and every test ends by clearing
 * animations.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Adapter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.R;
import com.nineoldandroids.animation.ValueAnimator;

import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.ListenedSessions;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.free_universe.UniverseSessionsStatus;
import eu.gartato.android.package_sessions.PackageSessionsListActivity;
import eu.gartato.android.sessiondetail.MySessionListActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.LocalPreferences;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.utils.SessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens that show the catalogue: home wheel, questions, session lists, search, menu. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Runs once before the class's tests, so the sync done inside home() and
     * DataSyncTest.syncedDatabase has a backend to reach.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    /**
     * Robolectric empties the main looper after each test; animations still running then would keep
     * the next test's animations from ever being stepped (the old-style animator has one loop per thread).
     */
    @After
    public void clearAnimations() {
        // Delegates to the static helper, so FeedbackTest's own @After clears animations the same
        // way.
        clearAnimationsLeftRunning();
    }

    static void clearAnimationsLeftRunning() {
        ValueAnimator.clearAllAnimations();
    }

    /** Lets the screen run for a while, drawing frames as the display would. */
    static void run(Activity activity, int millis) {
        // Steps in 50 ms slices: each slice idles the main looper for 50 ms and then draws one
        // frame, so run(activity, 2000) gives 40 frames. The time is rounded up to whole slices:
        // 30 gives one slice, 70 gives two (100 ms), and 0 or less gives none.
        for (int t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppStart.frame(activity);
        }
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        // Reads the adapter's items rather than the drawn child views, so rows scrolled out of
        // sight are included. Each item becomes its String.valueOf text, so a null item reads
        // "null".
        for (int i = 0; i < adapter.getCount(); i++) rows.add(String.valueOf(adapter.getItem(i)));
        return rows;
    }

    /**
     * Sets language id 1008, syncs the catalogue, and then opens the home screen with the synced
     * categories. It runs the screen for 2000 ms so its list is filled and its animations have
     * stepped before any tap. The DataBaseAccess from the sync is not closed here.
     */
    static Activity home() throws Exception {
        SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        DataBaseAccess db = DataSyncTest.syncedDatabase();
        ArrayList<CategoryData> categories = db.getCategoriesDetail();
        // The categories travel as the "category" extra. The offline test below starts home
        // without this extra, so that the database path is exercised instead.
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
        // Row 0 is left out of the check. From index 1 on, Sleep is 1, Universe is 5 and Packages
        // is 6, which are the indexes later tests tap; row 0 opens my sessions.
        assertEquals(List.of("Sleep", "Stress", "Confidence", "Try for free", "Universe", "Packages", "search"), rows.subList(1, rows.size()));
        // Tapping Sleep opens the first question with two answers, and answer 0 leads to a second
        // question with two answers of its own.
        Activity question1 = tap(home, R.id.home_screen_wheel, 1);
        assertTrue(question1 instanceof Question1Screen);
        assertEquals(2, ((ListView) question1.findViewById(R.id.question_1_list)).getAdapter().getCount());
        Activity question2 = tap(question1, R.id.question_1_list, 0);
        assertTrue(question2 instanceof Question2Screen);
        assertEquals(2, ((ListView) question2.findViewById(R.id.question_1_list)).getAdapter().getCount());
        Activity sessions = tap(question2, R.id.question_1_list, 0);
        // The last answer may land on a session list or straight on one session's details, so both
        // classes pass, and a failure message names the class reached.
        assertTrue(sessions.getClass().getName(), sessions instanceof eu.gartato.android.session.SessionsListActivity
                || sessions instanceof eu.gartato.android.sessiondetail.SessionDetailsActivity);
    }

    @Test
    public void offlineWithNoCachedCategoriesHomeReadsThemFromTheDatabase() throws Exception {
        SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        // Syncs and closes the database first. Clearing the saved category list and the active
        // network then leaves the database as the only source of categories for a home screen
        // started without the extra.
        DataSyncTest.syncedDatabase().closeDataBase();
        LocalPreferences.saveCategoryArrayList(RuntimeEnvironment.getApplication(), "category_array_list", null);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        run(home, 2000);
        assertTrue(rows(home.findViewById(R.id.home_screen_wheel)).contains("Sleep"));
    }

    /** Taps a row of a list on screen and returns the screen that it starts. */
    static Activity tap(Activity screen, int listId, int row) throws Exception {
        // The first 1500 ms lets the tap's start take effect before FirstRunTest.next(screen)
        // supplies the following activity. The second 1500 ms lets that new screen settle.
        Finger.tapRow((ListView) screen.findViewById(listId), row);
        run(screen, 1500);
        Activity next = FirstRunTest.next(screen);
        run(next, 1500);
        return next;
    }

    @Test
    public void homeShowsMenuAndSearchAboveItsGreeting() throws Exception {
        Activity home = home();
        Finger.tap(home.findViewById(R.id.menu_button));
        // The menu start is seen at once, while the search tap needs 1500 ms of run before
        // SearchActivity is the next started activity. Each getNextStartedActivity call takes that
        // start off the queue, so the second check sees only the search start.
        assertEquals(MenuListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Finger.tap(home.findViewById(R.id.search_button));
        run(home, 1500);
        assertEquals(eu.gartato.android.search.SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPackageListsItsSessionsWithTheListensLeft() throws Exception {
        Activity home = home();
        DataBaseAccess db = new DataBaseAccess(home);
        db.openDataBase();
        // Records 4 listens of session 2012 before the package is entered. The expected "16
        // sessions left" below depends on this row.
        ListenedSessions listened = new ListenedSessions();
        listened.setSessionId("2012");
        listened.setListenCount(4);
        db.insertListenedSessionsDetail(listened);
        db.closeDataBase();
        // Wheel row 6 is Packages, as the row order checked in the first test shows.
        Activity question1 = tap(home, R.id.home_screen_wheel, 6);
        Activity question2 = tap(question1, R.id.question_1_list, 0);
        Activity packaged = tap(question2, R.id.question_1_list, 0);
        assertTrue(packaged instanceof PackageSessionsListActivity);
        assertEquals(2, ((ListView) packaged.findViewById(R.id.search_list)).getAdapter().getCount());
        assertEquals("16 sessions left", ((TextView) packaged.findViewById(R.id.tvTotalSessionsLeft)).getText().toString());
    }

    @Test
    public void theUniverseOpensItsFirstDoorAndALockedDoorSaysWhenItOpens() throws Exception {
        Activity home = home();
        Activity universe = tap(home, R.id.home_screen_wheel, 5);
        ListView doors = universe.findViewById(R.id.mysession_list);
        assertEquals(2, doors.getAdapter().getCount());
        // Door 2 draws its lock icon. While door 1 is not complete, tapping door 2 opens no dialog
        // at all.
        assertEquals(View.VISIBLE, doors.getChildAt(1).findViewById(R.id.ivLock).getVisibility());
        Finger.tapRow(doors, 1);
        assertEquals(null, ShadowDialog.getLatestDialog());

        Activity details = tap(universe, R.id.mysession_list, 0);
        // Row 0 opens the details with type "universe". This tap also leaves a saved universe
        // status for session 2010, the first door.
        assertEquals("universe", details.getIntent().getStringExtra("type"));
        // Playing the first door through marks it complete (PlayScreen); the list still shows door 2 locked.
        UniverseSessionsStatus status = SessionManager.getUniverseSessionsStatus(universe);
        // The saved status is read back, checked to name session 2010, marked complete and stored
        // again. After that, the same tap on door 2 shows the unlock-tomorrow dialog.
        assertEquals("2010", status.getSessionId());
        status.setComplete(true);
        SessionManager.setUniverseSessionsStatus(universe, status);
        Finger.tapRow(doors, 1);
        assertEquals("The next chapter unlocks tomorrow.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_des_tv)).getText().toString());
    }

    @Test
    public void aSignedInUsersMenuRowsLeadWhereTheySay() throws Exception {
        // Called only for its synced database and language; the home activity itself is not used.
        home();
        // Signed in, not subscribed, offer not yet seen: the menu's short (blocker) list.
        SessionManager.setIsLoggedIn(RuntimeEnvironment.getApplication(), true);
        SessionManager.setHasPurchasedSession(RuntimeEnvironment.getApplication(), true);
        Activity menu = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        run(menu, 1000);
        ListView picker = menu.findViewById(R.id.menu_list_picker);
        assertEquals(List.of("chat with us", "feedback", "my profile", "my sessions", "track progress"), rows(picker));
        // Row 4, track progress, starts ActivateTrackingActivity. That start is read from the
        // application's shadow rather than the menu's.
        Finger.tapRow(picker, 4);
        run(menu, 500);
        assertEquals(eu.gartato.android.self_test.ActivateTrackingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A new menu is built for the second tap. Row 3 is my sessions, whose intent carries the
        // purchased list under "question2session", so its size must equal
        // CommonHelper.getPurchasedItemsList.
        Activity again = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        run(again, 1000);
        Finger.tapRow((ListView) again.findViewById(R.id.menu_list_picker), 3);
        run(again, 500);
        Intent mine = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonHelper.getPurchasedItemsList(again).size(), ((List<?>) mine.getSerializableExtra("question2session")).size());
    }

    @Test
    public void mySessionsListsTheUsersSessionsAndRemovesOneOnConfirmation() throws Exception {
        Activity home = home();
        DataBaseAccess db = new DataBaseAccess(home);
        db.openDataBase();
        // Grants four sessions for free. The seconds of each purchase time are the id's last
        // digit, so 2005 gives seconds 05 and no two rows share a time.
        for (String id : new String[] {"2001", "2003", "2005", "2006"}) {
            PurchasedSession granted = new PurchasedSession();
            granted.setIdSession(id);
            granted.setPurchaseDate("2026-01-01 10:00:0" + id.charAt(3));
            db.insertGratisPurchasedSessionsDetail(granted);
        }
        db.closeDataBase();
        // Wheel row 0 opens MySessionListActivity.
        Activity mine = tap(home, R.id.home_screen_wheel, 0);
        assertTrue(mine instanceof MySessionListActivity);
        // The list stays until a row is tapped, and its rows draw their circles.
        assertNull(shadowOf(mine).getNextStartedActivity());
        ListView list = mine.findViewById(R.id.mysession_list);
        assertTrue(list.getChildAt(0).findViewById(R.id.inner_circle_view).getHeight() > 0);
        int count = list.getAdapter().getCount();
        // More than five rows must show, which is more than the four inserted here. The count is
        // put in the failure message.
        assertTrue(String.valueOf(count), count > 5);
        String removed = ((TextView) list.getChildAt(0).findViewById(R.id.session_name_tv)).getText().toString();
        // Swiping row 0 left reveals its remove control, and dialog_sign_in_tv is the confirming
        // button. After 500 ms, both the adapter and the stored purchase list must be exactly one
        // shorter.
        Finger.swipeLeft(list.getChildAt(0).findViewById(R.id.swipe_layout_mysession));
        Finger.tap(list.getChildAt(0).findViewById(R.id.mysession_remove_layout));
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_in_tv));
        run(mine, 500);
        assertEquals(count - 1, list.getAdapter().getCount());
        assertEquals(count - 1, CommonHelper.getPurchasedItemsList(mine).size());
        // The drawn list has lost the row.
        assertNotEquals(removed, ((TextView) list.getChildAt(0).findViewById(R.id.session_name_tv)).getText().toString());
    }

    @Test
    public void searchListsTheSessionsWhoseKeywordsMatchOrAll() throws Exception {
        home();
        Activity search = Robolectric.buildActivity(eu.gartato.android.search.SearchActivity.class).setup().get();
        run(search, 1000);
        ((EditText) search.findViewById(R.id.top_search_edt)).setText("calm");
        run(search, 1000);
        ListView results = search.findViewById(R.id.search_list);
        assertEquals(3, results.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.top_search_edt)).setText("zebra");
        run(search, 1000);
        assertTrue(search.findViewById(R.id.no_results_tv).isShown());
        assertEquals("No sessions match your search", ((TextView) search.findViewById(R.id.no_results_tv)).getText().toString());
        Finger.tap(search.findViewById(R.id.list_all_button));
        run(search, 1000);
        // Every session of the catalogue's paid categories, category by category.
        assertEquals(11, results.getAdapter().getCount());
    }

    @Test
    public void theMenuListsItsRowsAndEachLeadsWhereItSays() throws Exception {
        // Called for the synced data. This test sets no sign-in or purchase flag, and the menu
        // then shows all nine rows instead of the five-row list of the signed-in test.
        home();
        Activity menu = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        run(menu, 1000);
        ListView picker = menu.findViewById(R.id.menu_list_picker);
        assertEquals(List.of("chat with us", "learn more", "other minds", "home", "my sessions", "feedback", "my profile",
                "subscription", "track progress"), rows(picker));
        // Row 2 is other minds, which starts OtherMindsActivity.
        Finger.tapRow(picker, 2);
        run(menu, 500);
        assertEquals(OtherMindsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        run(again, 1000);
        // Each check uses a newly built menu. Row 5 starts FeedbackActivity.
        Finger.tapRow((ListView) again.findViewById(R.id.menu_list_picker), 5);
        run(again, 500);
        assertEquals(eu.gartato.android.feedback.FeedbackActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        Activity last = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        run(last, 1000);
        // Row 3, home, starts nothing. It finishes the menu with a result intent whose "home"
        // extra is true.
        Finger.tapRow((ListView) last.findViewById(R.id.menu_list_picker), 3);
        run(last, 500);
        assertTrue(last.isFinishing());
        assertTrue(shadowOf(last).getResultIntent().getBooleanExtra("home", false));
    }
}
