package eu.gartato.android.database_helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Owns the app's SQLite file: creates it from the schema in assets/db/schema.sql and opens a
 * connection of its own for each instance. The "old" database is the file an earlier version of
 * the app kept, which VideoActivity migrates once.
 */
public class DataBaseHelper {
    private static final String SCHEMA = "db/schema.sql";
    private static final String OLD_DB_NAME = "BrivaRa.sqlite";
    private static String sDbName = "BrivaRa_1008.sqlite";
    private final Context context;
    private SQLiteDatabase database;

    public DataBaseHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Chooses the database file for the stored language and returns its name. */
    public static String getDBNameBasedOnLanguageSelection(Context context) {
        String languageId = eu.gartato.android.utils.SessionManager.getLanguageId(context);
        sDbName = "BrivaRa_" + (languageId.isEmpty() ? "1008" : languageId) + ".sqlite";
        return sDbName;
    }

    public String getDbPath(Context context) {
        return context.getDatabasePath(sDbName).getPath();
    }

    public boolean isDBFileExisted() {
        return context.getDatabasePath(sDbName).exists();
    }

    /** The database file's path, or null when there is none. */
    public String isDBExisted() {
        return isDBFileExisted() ? getDbPath(context) : null;
    }

    public void createDataBase() throws IOException {
        File file = context.getDatabasePath(sDbName);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    db.execSQL(line);
                }
            }
        } finally {
            db.close();
        }
    }

    public SQLiteDatabase openDataBase() {
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openDatabase(getDbPath(context), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    public void deleteDatabase() {
        close();
        SQLiteDatabase.deleteDatabase(context.getDatabasePath(sDbName));
    }

    public String getOldDBName() {
        return OLD_DB_NAME;
    }

    public boolean isOldDBExisted() {
        return context.getDatabasePath(OLD_DB_NAME).exists();
    }

    public SQLiteDatabase openOldDB(String path) {
        close();
        database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        return database;
    }
}
