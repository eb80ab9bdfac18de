package app.datapack;

import kotlin.jdk7.AutoCloseableKt;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Wraps a SQLite connection and closes it together with this object.
 */
public final class SqliteConnectionWrapper implements AutoCloseable {
    public final SQLiteConnection connection;

    public SqliteConnectionWrapper(SQLiteConnection connection) {
        this.connection = connection;
    }

    @Override
    public void close() {
        this.connection.close();
    }

    /**
     * Runs the query and returns the first column of its first row, or null when there is no row.
     */
    public final String queryFirstText(String sql) {
        // The statement goes to AutoCloseableKt.closeFinally on both paths: with the error before it is rethrown, or with
        // null after success.
        SQLiteStatement statement = this.connection.prepare(sql);
        String text;
        try {
            text = statement.step() ? statement.getText(0) : null;
        } catch (Throwable e) {
            try {
                throw e;
            } finally {
                AutoCloseableKt.closeFinally(statement, e);
            }
        }
        AutoCloseableKt.closeFinally(statement, null);
        return text;
    }
}
