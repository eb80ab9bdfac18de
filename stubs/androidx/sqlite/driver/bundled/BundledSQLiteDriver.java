// STAND-IN for androidx.sqlite.driver.bundled.BundledSQLiteDriver (artifact androidx.sqlite:sqlite-bundled 2.5.0),
// which Maven Central does not serve. It hands on to the served androidx.sqlite.driver.AndroidSQLiteDriver
// (the framework SQLite, which Robolectric runs) and keeps a read-only open read-only. Only the members the
// app calls are here: the constructor and open(String, int).
package androidx.sqlite.driver.bundled;

import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.driver.AndroidSQLiteConnection;
import androidx.sqlite.driver.AndroidSQLiteDriver;

public final class BundledSQLiteDriver {
    /** SQLITE_OPEN_READONLY, as in the real BundledSQLite constants. */
    private static final int SQLITE_OPEN_READONLY = 1;
    /** SQLITE_OPEN_CREATE. */
    private static final int SQLITE_OPEN_CREATE = 4;

    /**
     * Opens fileName with the SQLite open flags. Read-only when SQLITE_OPEN_READONLY is set, created when
     * missing only when SQLITE_OPEN_CREATE is set, otherwise read-write. Throws when the file cannot be opened.
     */
    public SQLiteConnection open(String fileName, int flags) {
        if ((flags & SQLITE_OPEN_READONLY) != 0) {
            return new AndroidSQLiteConnection(SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READONLY));
        }
        if ((flags & SQLITE_OPEN_CREATE) != 0) {
            return new AndroidSQLiteDriver().open(fileName);
        }
        return new AndroidSQLiteConnection(SQLiteDatabase.openDatabase(fileName, null, SQLiteDatabase.OPEN_READWRITE));
    }
}
