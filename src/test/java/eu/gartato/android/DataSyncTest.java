/*
 * Checks the content sync and the database queries built on it, under Robolectric, against the
 * backend from StandInBackend.ensureRunning. syncedDatabase, shared with the other test classes,
 * installs a device, starts SyncApiData and waits for the application's isDataSyncd flag. It then
 * returns an opened DataBaseAccess, which the caller must close. The tests read categories, parts
 * and variants, hide a session and sync again, and insert purchase rows.
 */
package eu.gartato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import eu.gartato.android.async_tasks.SyncApiData;
import eu.gartato.android.data.CategoryData;
import eu.gartato.android.data.PurchasedSession;
import eu.gartato.android.data.SessionData;
import eu.gartato.android.data.SessionPartsData;
import eu.gartato.android.database_helper.DataBaseAccess;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The content sync (fetchdata into SQLite) and the database rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncTest {

    @BeforeClass
    public static void backend() throws Exception {
        StandInBackend.ensureRunning();
    }

    static DataBaseAccess syncedDatabase() throws Exception {
        BackendTest.installDevice();
        // Start id 1 is used here; the resync test below starts the service again with id 2.
        Robolectric.buildService(SyncApiData.class).create().startCommand(0, 1);
        // Blocks until the application flag turns true, so the database opened next already holds
        // the finished sync.
        BackendTest.await(() -> BrivaRaApplication.getInstance().isDataSyncd);
        DataBaseAccess db = new DataBaseAccess(RuntimeEnvironment.getApplication());
        db.openDataBase();
        return db;
    }

    @Test
    public void theSyncServiceStoresTheCatalogue() throws Exception {
        DataBaseAccess db = syncedDatabase();
        ArrayList<String> names = new ArrayList<>();
        for (CategoryData category : db.getCategoriesDetail()) {
            names.add(category.getCategoryName());
        }
        assertTrue(names.toString(), names.contains("Sleep") && names.contains("Packages"));
        ArrayList<SessionPartsData> parts = db.getSessionPartsBySessionID("2001");
        assertEquals(2, parts.size());
        assertEquals(2, db.getVariantsByPartId(parts.get(0).getPartId()).size());
        // Session 2001 has two parts; the first part has two variants, and the first variant's MP3
        // integrity code is 32 characters long.
        assertEquals(32, db.getVariantsByPartId(parts.get(0).getPartId()).get(0).getIntegrityCodeMP3().length());
    }

    @Test
    public void anInactiveSessionStaysHiddenAndAnUpsertDoesNotDuplicate() throws Exception {
        DataBaseAccess db = syncedDatabase();
        int categories = db.getCategoriesDetail().size();
        SessionData session = db.getSessionsBySessionId("2002").get(0);
        // Saving session 2002 as inactive makes getSessionsBySessionId return nothing, so that
        // query skips inactive sessions.
        session.setSessionIsValid("inactive");
        db.updateSessionDetails(session);
        assertTrue(db.getSessionsBySessionId("2002").isEmpty());

        Context app = RuntimeEnvironment.getApplication();
        // The flag is reset first; otherwise the await below would return at once, before the
        // second sync has run.
        BrivaRaApplication.getInstance().isDataSyncd = false;
        Robolectric.buildService(SyncApiData.class).create().startCommand(0, 2);
        BackendTest.await(() -> BrivaRaApplication.getInstance().isDataSyncd);
        // A new DataBaseAccess is opened after the resync. The category count must be unchanged
        // and 2002 must return exactly once, so the sync updates existing rows instead of adding
        // copies.
        db = new DataBaseAccess(app);
        db.openDataBase();
        assertEquals(categories, db.getCategoriesDetail().size());
        assertEquals(1, db.getSessionsBySessionId("2002").size());
    }

    @Test
    public void onlyARowWithAPurchaseIdCountsAsPurchased() throws Exception {
        DataBaseAccess db = syncedDatabase();
        PurchasedSession purchase = new PurchasedSession();
        purchase.setIdSession("2003");
        // A row with an empty purchase id is not purchased. The same object, inserted again for
        // 2004 with id "77", is purchased.
        purchase.setIdPurchasedSessions("");
        purchase.setPurchaseDate("2026-01-01 10:00:00");
        db.insertPurchasedSessionsDetail(purchase);
        assertFalse(db.isSessionPurchased("2003"));
        purchase.setIdSession("2004");
        purchase.setIdPurchasedSessions("77");
        db.insertPurchasedSessionsDetail(purchase);
        assertTrue(db.isSessionPurchased("2004"));
    }
}
