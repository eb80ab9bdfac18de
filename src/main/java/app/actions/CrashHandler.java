/*
 * Appends a report of each uncaught exception (time, thread name, stack trace) to a file in the
 * app's private files directory, so reports from successive crashes accumulate. It then hands the
 * same thread and exception to whatever default handler existed when this one was constructed, or
 * exits with status 2 if there was none.
 */
package app.actions;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static volatile CrashHandler instance;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final File crashLogFile;

    public CrashHandler(Context context) {
        Context appContext = context.getApplicationContext();
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.crashLogFile = new File(appContext.getFilesDir(), "last_crash.txt");
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(error, "error");

        // Any failure while building or writing the report is swallowed, so the previous handler
        // or the exit below still runs.
        try {
            File logFile = this.crashLogFile;
            StringBuilder report = new StringBuilder();
            report.append("\n--- FATAL @ ");
            report.append(new Date());
            report.append(" (");
            report.append(thread.getName());
            report.append(") ---\n");
            report.append(Log.getStackTraceString(error));
            FilesKt.appendText(logFile, report.toString(), Charsets.UTF_8);
        } catch (Exception ignored) {
        }

        Thread.UncaughtExceptionHandler previous = this.defaultHandler;
        if (previous != null) {
            previous.uncaughtException(thread, error);
        } else {
            System.exit(2);
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }

    }
}
