/*
 * Takes a new device from first launch to home and sign-up. firstRun goes splash, video, tutorial,
 * then runs each service the app queued and waits for the application's sync flag. homeWheel
 * builds home with the category extra the tutorial received and returns its wheel. The tests check
 * the home categories and the user's database row, then that the sign-up name and email show on
 * the profile and that feedback reaches the backend. The last test logs out and checks that a
 * second first run and sign-up still give a synced home.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.R;

import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.feedback.WriteFeedbackActivity;
import eu.gartato.android.myprofile.SignupActivity;
import eu.gartato.android.utils.SessionManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new user's first home, and the user's own name and data after sign-up. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @After
    public void clearAnimations() {
        CatalogueTest.clearAnimationsLeftRunning();
    }

    /** Runs the services that the app started, as the device would. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() throws Exception {
        // Keeps taking queued services until none are left, so services started while another runs
        // are also run. Intents without a component are skipped.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Creates the service and delivers one start with flags 0 and start id 1.
            if (s.getComponent() != null) Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s).create().startCommand(0, 1);
        }
    }

    /** Launcher to tutorial as a new device, with the services that this starts; returns the tutorial. */
    static Activity firstRun() throws Exception {
        // Two hops: the splash's start, then the video screen's start.
        Activity tutorial = FirstRunTest.next(FirstRunTest.next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get()));
        assertTrue(tutorial instanceof TutorialActivity);
        // Under Robolectric a started service is only recorded, so it is run here before the wait
        // for isDataSyncd.
        runStartedServices();
        BackendTest.await(() -> BrivaRaApplication.getInstance().isDataSyncd);
        return tutorial;
    }

    /** Home as the tutorial's chain opens it, with the category list the tutorial was handed. */
    static ListView homeWheel(Activity tutorial) {
        // Passes on the tutorial's "category" extra. If the tutorial had none, home gets a null
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class)
                .putExtra("category", tutorial.getIntent().getSerializableExtra("category"));
        Activity home = Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
        CatalogueTest.run(home, 2000);
        return home.findViewById(R.id.home_screen_wheel);
    }

    @Test
    public void aNewDevicesFirstHomeListsTheCategoriesAndTheUserHasARow() throws Exception {
        Activity tutorial = firstRun();
        assertTrue(CatalogueTest.rows(homeWheel(tutorial)).contains("Sleep"));
        // Opens the app database directly to check that the signed-in user id has a user row.
        DataBaseAccess db = new DataBaseAccess(tutorial);
        db.openDataBase();
        assertNotNull(db.getUserDetailsByUserID(SessionManager.getUserId(tutorial)));
    }

    @Test
    public void signUpKeepsTheNameAndEmailAndFeedbackThenReachesTheBackend() throws Exception {
        firstRun();
        // nanoTime makes each run sign up a new address, so repeated runs against the same backend
        // do not clash.
        String email = "henrik" + System.nanoTime() + "@mail.test";
        AuthTest.signUp("Henrik", email, "pw", "pw");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        // The profile is built fresh, so the name and email must come from what sign-up stored.
        Activity profile = Robolectric.buildActivity(SignupActivity.class).setup().get();
        assertEquals("Henrik", ((EditText) profile.findViewById(R.id.input_first_name_edt)).getText().toString());
        assertEquals(email, ((EditText) profile.findViewById(R.id.input_email_edt)).getText().toString());

        // The sendfeedback count is taken before the tap, so exactly one new request must follow
        // it.
        long sent = BackgroundTest.backendLines("sendfeedback");
        Activity write = Robolectric.buildActivity(WriteFeedbackActivity.class).setup().get();
        CatalogueTest.run(write, 1500);
        ((EditText) write.findViewById(R.id.feedback_edt)).setText("Lovely");
        Finger.tap(write.findViewById(R.id.feedback_submit_tv));
        // The screen finishing is taken as the moment the feedback request has been sent.
        BackendTest.await(write::isFinishing);
        assertEquals(sent + 1, BackgroundTest.backendLines("sendfeedback"));

        // A relaunch from the splash with the user signed in must not lead to the login screen.
        Activity video = FirstRunTest.next(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        assertFalse(FirstRunTest.next(video) instanceof LoginActivity);
    }

    @Test
    public void afterLogOutTheNextUsersHomeIsSynced() throws Exception {
        firstRun();
        AuthTest.signUp("Ida", "ida" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        Activity profile = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Logs out through the profile's more-options entry, then waits for the profile to close.
        AuthTest.moreOption(profile, R.id.logout_layout, true);
        BackendTest.await(() -> AuthTest.closed(profile));

        // The second first run keeps the application state left by the logout.
        Activity tutorial = firstRun();
        AuthTest.signUp("Jon", "jon" + System.nanoTime() + "@mail.test", "pw", "pw");
        BackendTest.await(() -> SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        assertTrue(CatalogueTest.rows(homeWheel(tutorial)).contains("Sleep"));
    }
}
