package app.util;

import android.util.Log;

/** The app logger: records a non-fatal error under a "Class.method" tag. */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
