package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.brivara.R;

import eu.gartato.android.data.Question2Session;
import eu.gartato.android.database_helper.DataBaseAccess;
import eu.gartato.android.downloader.DownloadSession;
import eu.gartato.android.sessiondetail.SessionDetailsActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A session's details, and the download of its audio from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    @After
    public void clearAnimations() {
        CatalogueTest.clearAnimationsLeftRunning();
    }

    static ArrayList<Question2Session> sessions(String... ids) {
        ArrayList<Question2Session> list = new ArrayList<>();
        for (String id : ids) {
            Question2Session session = new Question2Session();
            session.setSessionId(id);
            list.add(session);
        }
        return list;
    }

    /** A signed-up user with the catalogue synced. */
    static void signedInWithCatalogue(String firstName) throws Exception {
        BackendTest.installDevice();
        AuthTest.signUp(firstName, firstName.toLowerCase() + System.nanoTime() + "@mail.test", "pw1", "pw1");
        BackendTest.await(() -> eu.gartato.android.utils.SessionManager.getIsLoggedIn(RuntimeEnvironment.getApplication()));
        eu.gartato.android.utils.SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        DataSyncTest.syncedDatabase();
    }

    /** The details screen of the given sessions, as a list opens it. */
    static Activity details(String... sessionIds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionDetailsActivity.class)
                .putExtra("question2session", sessions(sessionIds)).putExtra("categoryname", "Sleep").putExtra("type", "question");
        Activity details = Robolectric.buildActivity(SessionDetailsActivity.class, intent).setup().get();
        CatalogueTest.run(details, 1000);
        return details;
    }

    @Test
    public void theDetailsPagerShowsTheQuestionsSessions() throws Exception {
        eu.gartato.android.utils.SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        DataSyncTest.syncedDatabase();
        Activity details = details("2001", "2002");
        ViewPager pager = details.findViewById(R.id.session_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
    }

    /** Downloads the session's audio as the player screens do; the outcome is set when it ends. */
    static AtomicReference<String> download(String sessionId) {
        DownloadSession download = new DownloadSession(RuntimeEnvironment.getApplication(), true);
        AtomicReference<String> outcome = new AtomicReference<>();
        download.setDownloadVariantListener(new DownloadSession.OnDownloadSessionListener() {
            public void onStartDownload(int maxProgress) {
            }

            public void onProgressDownload(int currentState) {
            }

            public void onDownloadSuccess(boolean isDownload) {
                outcome.set("ok");
            }

            public void onDownloadFail(String message) {
                outcome.set("fail " + message);
            }

            public void onDownloadAbort() {
                outcome.set("abort");
            }

            public void onSetMaxProgress(int max) {
            }
        });
        download.downloadVariantsBySession(sessionId);
        return outcome;
    }

    @Test
    public void aSessionsAudioIsDownloadedAndChecked() throws Exception {
        DataSyncTest.syncedDatabase();
        AtomicReference<String> outcome = download("2008");
        BackendTest.await(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
        assertTrue(new DownloadSession(RuntimeEnvironment.getApplication(), true).isSessionDownloaded("2008"));
    }

    @Test
    public void aVariantWhoseBytesDoNotMatchTheCatalogueFailsItsDownload() throws Exception {
        DataSyncTest.syncedDatabase();
        // As when the stand-in's audio changes after the catalogue named its MD5.
        DataBaseAccess access = new DataBaseAccess(RuntimeEnvironment.getApplication());
        access.openDataBase().execSQL("UPDATE Variants SET integretyCode = ?", new Object[] {"0123456789abcdef0123456789abcdef"});
        access.closeDataBase();
        AtomicReference<String> outcome = download("2009");
        BackendTest.await(() -> outcome.get() != null);
        assertTrue(outcome.get(), outcome.get().startsWith("fail"));
        assertTrue(!new DownloadSession(RuntimeEnvironment.getApplication(), true).isSessionDownloaded("2009"));
    }

    @Test
    public void aLockedSessionShowsItsDialog() throws Exception {
        BackendTest.installDevice();
        eu.gartato.android.utils.SessionManager.setLanguageId(RuntimeEnvironment.getApplication(), "1008");
        DataSyncTest.syncedDatabase();
        Activity details = details("2003");
        Finger.tap(details.findViewById(R.id.sd_item_click_layout));
        BackendTest.await(() -> {
            CatalogueTest.run(details, 100);
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null;
        });
        // 2003 is a quick fix: for subscribers only (a user with free sessions left is offered one instead).
        assertEquals("ONLY FOR SUBSCRIBERS",
                ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString());
    }

    @Test
    public void aFreeSessionGoesOnToThePlayer() throws Exception {
        signedInWithCatalogue("Eve");
        Activity details = details("2009");
        Finger.tap(details.findViewById(R.id.sd_item_click_layout));
        CatalogueTest.run(details, 500);
        Activity player = FirstRunTest.next(details);
        assertEquals("2009", player.getIntent().getStringExtra("idsession"));
        assertTrue(player instanceof eu.gartato.android.player.PlayerMainActivityNew);
    }

    @Test
    public void theTermsGateOpensOnlyOnAcceptance() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), eu.gartato.android.terms.TermsAndConditionsActivity.class).putExtra("idsession", "2008");
        Activity back = Robolectric.buildActivity(eu.gartato.android.terms.TermsAndConditionsActivity.class, intent).setup().get();
        CatalogueTest.run(back, 1000);
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(back).getResultCode());
        assertTrue(!eu.gartato.android.utils.SessionManager.isTermsAgreed(RuntimeEnvironment.getApplication()));

        Activity accept = Robolectric.buildActivity(eu.gartato.android.terms.TermsAndConditionsActivity.class, intent).setup().get();
        CatalogueTest.run(accept, 1000);
        Finger.tap(accept.findViewById(R.id.i_agree_layout));
        CatalogueTest.run(accept, 2000);
        assertTrue(eu.gartato.android.utils.SessionManager.isTermsAgreed(RuntimeEnvironment.getApplication()));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(accept).getResultCode());
    }
}
