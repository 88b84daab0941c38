/*
 * Plays downloaded sessions on the player screens. downloaded sets up providers, a device, a
 * language and a synced database. It then downloads one session's audio and waits until count
 * audio can be read. player builds the intent that carries the session id, subtype and title. The
 * tests go through the how-to pager into play and check the completion dialog, the local listen
 * count, the logged play request and the reminder alarm. They also slide the cancel control into
 * the abort screen and start over, and open more info to request a preview. backendGot searches
 * the backend log for a matching request.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brivara.R;

import eu.gartato.android.downloader.DownloadSession;
import eu.gartato.android.downloader.DownloadSessionCountAudio;
import eu.gartato.android.player.PlayScreen;
import eu.gartato.android.player.PlayerHowToPagerActivity;
import eu.gartato.android.player.SessionAbortActivity;
import eu.gartato.android.player.SessionScheduleReceiver;
import eu.gartato.android.utils.SessionManager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Playing a downloaded session (the audio is not decoded here, so each file runs for no time), aborting it, more info. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @After
    public void clearAnimations() {
        CatalogueTest.clearAnimationsLeftRunning();
    }

    /** A signed-up device with the catalogue, the session's audio and the count audio downloaded. */
    static void downloaded(String sessionId) throws Exception {
        AppStart.installProviders();
        BackendTest.installDevice();
        SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        DataSyncTest.syncedDatabase();
        // download returns a reference that stays null until the download finishes, then holds
        // "ok" on success.
        AtomicReference<String> outcome = SessionTest.download(sessionId);
        BackendTest.await(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
        DownloadSessionCountAudio counts = new DownloadSessionCountAudio(RuntimeEnvironment.getApplication(), true);
        // Polls until count audio for these arguments is there, so the player does not start
        // without it.
        BackendTest.await(() -> counts.getCountAudio(1, "1632") != null);
    }

    static boolean backendGot(String api, String param) {
        try {
            // Reads the whole log on each call and matches by substring, so the parameter may
            // appear anywhere in a line for that API.
            return Files.readAllLines(Paths.get("target/backend.log")).stream().anyMatch(line -> line.contains("/api/" + api) && line.contains(param));
        } catch (java.io.IOException e) {
            // A log that is missing or cannot be read counts as no match, so a wait on it tries
            // again.
            return false;
        }
    }

    static Intent player(Class<? extends Activity> screen, String sessionId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("idsession", sessionId)
                .putExtra("sessionsubtype", "booster").putExtra("sessiontitle", "Welcome");
    }

    @Test
    public void theHowToPagerLeadsToPlayAndTheListenIsRecordedAndRemindedOf() throws Exception {
        downloaded("2008");
        Activity howTo = Robolectric.buildActivity(PlayerHowToPagerActivity.class, player(PlayerHowToPagerActivity.class, "2008")).setup().get();
        // Taps start at most three times and stops early once the pager finishes and hands over to
        // play.
        for (int page = 0; page < 3 && !howTo.isFinishing(); page++) {
            Finger.tap(howTo.findViewById(R.id.start_session_tv));
            CatalogueTest.run(howTo, 500);
        }
        Activity play = FirstRunTest.next(howTo);
        assertTrue(play instanceof PlayScreen);
        // Runs the player inside each check, so its looper moves on until the completion dialog
        // exists.
        BackendTest.await(() -> {
            CatalogueTest.run(play, 200);
            return ShadowDialog.getLatestDialog() != null;
        });
        // One play must raise the stored listen count for the session to 1.
        assertEquals(1, new DownloadSession(play, true).getSessionListenCount("2008"));
        BackendTest.await(() -> backendGot("sessionplaylog", "idsession=2008"));
        assertEquals(play.getString(R.string.session_completed_successfully),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_des_tv)).getText().toString());

        // Tapping the dialog's sign-in text must schedule an alarm. Its saved intent must target
        // SessionScheduleReceiver.
        Finger.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sign_in_tv));
        CatalogueTest.run(play, 500);
        AlarmManager alarms = (AlarmManager) play.getSystemService(Context.ALARM_SERVICE);
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SessionScheduleReceiver.class.getName(), reminder.getComponent().getClassName());
    }

    @Test
    public void slidingTheControlAbortsAndStartOverPlaysAgain() throws Exception {
        downloaded("2009");
        Activity play = Robolectric.buildActivity(PlayScreen.class, player(PlayScreen.class, "2009")).setup().get();
        CatalogueTest.run(play, 300);
        // Drags across the cancel control from its left edge to its right edge, which must open
        // the abort screen.
        Finger.slide(play.findViewById(R.id.slidetocancle));
        Activity abort = FirstRunTest.next(play);
        assertTrue(abort instanceof SessionAbortActivity);
        CatalogueTest.run(abort, 500);
        // Start over must lead back to the player.
        Finger.tap(abort.findViewById(R.id.start_over_tv));
        assertTrue(FirstRunTest.next(abort) instanceof PlayScreen);
    }

    @Test
    public void moreInfoShowsTheSessionAndFetchesItsPreview() throws Exception {
        downloaded("2008");
        Activity details = SessionTest.details("2008");
        Finger.tap(details.findViewById(R.id.more_info_parent_layout));
        Activity moreInfo = FirstRunTest.next(details);
        CatalogueTest.run(moreInfo, 500);
        assertEquals("Welcome", ((TextView) moreInfo.findViewById(R.id.session_title)).getText().toString());
        Finger.tap(moreInfo.findViewById(R.id.preview_session));
        // Runs the screen 100 ms between checks until the preview request for these variants is
        // logged.
        BackendTest.await(() -> {
            CatalogueTest.run(moreInfo, 100);
            return backendGot("getvariantaac", "idvariants=4071");
        });
    }
}
