/*
 * Copies the user's rows from the old file to the current one in two calls that share the two
 * lists. getDataFromOldDatabase reads the rows into the lists, then migrateTheNewDatabase inserts
 * them and reports progress. The read must come first; without it the lists start empty and
 * nothing is inserted. Deleting the old file is a separate, later call.
 */
package eu.gartato.android.database_helper;

import android.content.Context;

import eu.gartato.android.data.ListenedSessions;
import eu.gartato.android.data.PurchasedSession;

import java.util.ArrayList;

/**
 * Carries the user's own rows (purchased and listened sessions) from the old database file into
 * the current one; the catalogue itself comes again from the server.
 */
public class DatabaseMigration {

    public interface OnMigrationListener {
        void onProgressUpdate(int percentage);
    }

    private final Context context;
    private OnMigrationListener migrationListener;
    private ArrayList<PurchasedSession> purchasedSessions = new ArrayList<>();
    private ArrayList<ListenedSessions> listenedSessions = new ArrayList<>();

    public DatabaseMigration(Context context) {
        this.context = context;
    }

    public void setMigrationListener(OnMigrationListener migrationListener) {
        this.migrationListener = migrationListener;
    }

    /** Reads the old rows; true when there was an old database with anything to carry over. */
    public boolean getDataFromOldDatabase() {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(context);
        if (!dataBaseAccess.getDatabaseHelper().isOldDBExisted()) {
            return false;
        }
        // The old file is opened by its full path under the app's databases folder, since the
        // stored name alone is not a path.
        dataBaseAccess.openOldDB(context.getDatabasePath(dataBaseAccess.getOldDBName()).getPath());
        purchasedSessions = dataBaseAccess.getAllPurchasedSessions();
        listenedSessions = dataBaseAccess.getListenedSessions();
        dataBaseAccess.closeDataBase();
        // An old file with no rows in either list still gives false, so the caller can skip
        // migrating.
        return (purchasedSessions != null && !purchasedSessions.isEmpty()) || (listenedSessions != null && !listenedSessions.isEmpty());
    }

    public void migrateTheNewDatabase() {
        DataBaseAccess dataBaseAccess = new DataBaseAccess(context);
        dataBaseAccess.openDataBase();
        // total counts both lists, so the percentage runs across purchases and then listened
        // sessions; e.g. 3 purchases and 1 listened session report 25, 50, 75, 100.
        int total = (purchasedSessions == null ? 0 : purchasedSessions.size()) + (listenedSessions == null ? 0 : listenedSessions.size());
        int done = 0;
        if (purchasedSessions != null) {
            for (PurchasedSession purchasedSession : purchasedSessions) {
                dataBaseAccess.insertPurchasedSessionsDetail(purchasedSession);
                report(++done, total);
            }
        }
        if (listenedSessions != null) {
            for (ListenedSessions listened : listenedSessions) {
                dataBaseAccess.insertListenedSessionsDetail(listened);
                report(++done, total);
            }
        }
        dataBaseAccess.closeDataBase();
    }

    /**
     * done is at least 1 on every call, so total is never 0 here; integer division rounds down,
     * e.g. 1 of 3 reports 33.
     */
    private void report(int done, int total) {
        if (migrationListener != null) {
            migrationListener.onProgressUpdate(done * 100 / total);
        }
    }

    /**
     * Context.deleteDatabase removes the named file together with its journal files; pass the name
     * from getOldDBName.
     */
    public void deleteOldDB(String oldDbName) {
        context.deleteDatabase(oldDbName);
    }
}
