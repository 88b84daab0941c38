package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivara.R;

import eu.gartato.android.terms.TermsAndConditionsFullActivity;
import eu.gartato.android.utils.CommonHelper;
import eu.gartato.android.utils.SessionManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** What a new user sees from the launcher to the tutorial, the version gate and the terms. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Runs once for the class, before any test builds an activity that talks to the backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    /**
     * Runs after each test, so animations one test leaves behind are cleared before the next test
     * starts.
     */
    @After
    public void clearAnimations() {
        CatalogueTest.clearAnimationsLeftRunning();
    }

    /** Waits until the activity (or the app) starts another one, then starts it the way Android would. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) throws Exception {
        // Blocks in BackendTest.await until an intent has been started.
        Intent started = nextIntent(from);
        // The class is taken from the intent's component, so an intent without a component fails
        // here with a NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        // Passing the started intent gives the new activity its extras, and setup takes it through
        // creation to resumed and visible.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static Intent nextIntent(Activity from) throws Exception {
        // An AtomicReference is used because the polling lambda cannot assign a local variable.
        AtomicReference<Intent> started = new AtomicReference<>();
        BackendTest.await(() -> {
            // The activity's own shadow is checked first, then the application's, so starts made
            // through either context are found. Each call removes the intent it returns, so a
            // later call sees the next started one.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Set only when an intent is found, so an empty poll never clears a result already
            // found.
            if (intent != null) started.set(intent);
            return started.get() != null;
        });
        return started.get();
    }

    static String firstHeading(Activity tutorial) {
        ViewPager pager = tutorial.findViewById(R.id.tutorial_pager);
        // Takes the pager's first child as the first page and reads that page's heading text.
        return ((TextView) pager.getChildAt(0).findViewById(R.id.tut_heading)).getText().toString();
    }

    @Test
    public void anEnglishDeviceRegistersAndReachesTheTutorial() throws Exception {
        Activity video = next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        assertTrue(video instanceof VideoActivity);
        // Asserts that the splash has already saved this language id by the time the video screen
        // exists.
        assertEquals("1008", SessionManager.getLanguageId(RuntimeEnvironment.getApplication()));
        Activity tutorial = next(video);
        assertTrue(tutorial instanceof TutorialActivity);
        assertEquals("Welcome to BrivaRa", firstHeading(tutorial));
    }

    @Test
    public void returningToTheSplashWhileItStartsUpOpensTheVideoScreenOnce() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Takes the splash through leaving and returning while it starts up. The test then expects
        // one video screen, which goes on to the tutorial.
        splash.pause().stop().restart().start().resume();
        Activity video = next(splash.get());
        assertTrue(video instanceof VideoActivity);
        assertTrue(next(video) instanceof TutorialActivity);
    }

    @Test
    public void returningToTheVideoScreenWhileItStartsUpHandsOverToTheSplashAlone() throws Exception {
        // Builds the video screen with the intent the splash started, so it gets the same extras
        // as in a real launch.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                nextIntent(Robolectric.buildActivity(SplashScreenActivity.class).setup().get())).setup();
        video.pause().stop().restart().start().resume();
        // Returning to the video screen makes it finish itself.
        assertTrue(video.get().isFinishing());
        Activity splash = next(video.get());
        assertTrue(splash instanceof SplashScreenActivity);
        // The relaunched splash starts the chain again. The activity it starts must lead on to the
        // tutorial.
        Activity again = next(splash);
        assertTrue(next(again) instanceof TutorialActivity);
        BackendTest.await(again::isFinishing);
        // Once that activity is finishing, the application must have no further pending start, so
        // the handover happens only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void withoutAMatchingLanguageTheUserPicksOneFromTheServerList() throws Exception {
        Activity list = next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        assertTrue(list instanceof LanguageSelectionActivity);
        ListView languages = list.findViewById(R.id.language_list);
        // Expects two languages in the list.
        assertEquals(2, languages.getAdapter().getCount());
        // Taps the second row, index 1, through Finger, so the row must be on screen and not
        // covered.
        Finger.tapRow(languages, 1);
        // Choosing a language starts the splash again, and the video screen follows from there.
        Activity splash = next(list);
        Activity video = next(splash);
        assertTrue(video instanceof VideoActivity);
        // The saved id must now be the one for the chosen row.
        assertEquals("1012", SessionManager.getLanguageId(RuntimeEnvironment.getApplication()));
        assertEquals("Velkommen til BrivaRa", firstHeading(next(video)));
    }

    @Test
    public void aNewerStoreVersionLeadsToTheUpdaterAndLaterGoesOn() throws Exception {
        // POSTs 4.3.0 as the published store version. The updater must then show this as the
        // latest version.
        HttpURLConnection publish = (HttpURLConnection) new URL("https://play.google.com/store/publish?version=4.3.0").openConnection();
        publish.setRequestMethod("POST");
        assertEquals(200, publish.getResponseCode());
        try {
            Activity updater = next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
            assertTrue(updater instanceof AppUpdaterActivity);
            assertEquals("4.3.0", ((TextView) updater.findViewById(R.id.latest_version_text)).getText().toString());
            // Checks only the end of the text, so any prefix before the current version is
            // allowed.
            assertTrue(((TextView) updater.findViewById(R.id.current_version_text)).getText().toString().endsWith("4.2.21"));
            // Tapping "later" must skip the update and lead on to the video screen.
            Finger.tap(updater.findViewById(R.id.later_btn));
            assertTrue(next(updater) instanceof VideoActivity);
        } finally {
            HttpURLConnection back = (HttpURLConnection) new URL("https://play.google.com/store/publish?version=4.2.21").openConnection();
            back.setRequestMethod("POST");
            // The response code is requested so the POST is sent; its value is not checked.
            back.getResponseCode();
        }
    }

    @Test
    public void onlyAcceptingTheFullTermsCountsAsAcceptance() {
        // needAcceptance true puts the terms screen in the mode where acceptance is asked for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsAndConditionsFullActivity.class).putExtra("needAcceptance", true);
        Activity terms = Robolectric.buildActivity(TermsAndConditionsFullActivity.class, intent).setup().get();
        assertNotNull(((TextView) terms.findViewById(R.id.terms_full_tv)).getText());
        // Leaving with back, without tapping agree, must leave IS_ACCEPTED false.
        terms.onBackPressed();
        assertFalse(CommonHelper.IS_ACCEPTED);
        terms = Robolectric.buildActivity(TermsAndConditionsFullActivity.class, intent).setup().get();
        // A fresh terms screen is built. Tapping agree must set the flag and finish the screen.
        Finger.tap(terms.findViewById(R.id.terms_agree_btn));
        assertTrue(CommonHelper.IS_ACCEPTED);
        assertTrue(terms.isFinishing());
    }
}
