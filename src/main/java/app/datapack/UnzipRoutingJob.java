/*
 * Coroutine body that extracts a fixed-named routing zip from the activity's files directory into
 * a freshly emptied directory beside it, and reports success as a Boolean. Each entry's canonical
 * path is checked against the target directory before anything is written for that entry.
 * Directory entries are created directly, and file entries are streamed out after their parent
 * directories are made. Success requires every entry to pass the check and a file named
 * "properties" to exist at the top of the directory afterwards. Any exception wipes the directory.
 */
package app.datapack;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UnzipRoutingJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DataPackManager dataManager;

    public UnzipRoutingJob(DataPackManager dataPackManager, Continuation completion) {
        super(2, completion);
        this.dataManager = dataPackManager;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((UnzipRoutingJob) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UnzipRoutingJob(this.dataManager, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String canonicalPath;
        ResultKt.throwOnFailure(result);
        DataPackManager dataPackManager = this.dataManager;
        File file = new File(dataPackManager.activity.getFilesDir(), "israel_routing.zip");
        Context context = dataPackManager.activity;
        boolean extracted = false;
        try {
            File targetDir = new File(context.getFilesDir(), "israel_routing");
            // The target directory goes through FilesKt.deleteRecursively before mkdirs, so it exists by the time
            // its canonical path is taken.
            FilesKt.deleteRecursively(targetDir);
            targetDir.mkdirs();
            // Taken after mkdirs so the canonical form reflects the directory as created; every
            // entry path is compared against this value.
            canonicalPath = targetDir.getCanonicalPath();
            ZipFile zipFile = new ZipFile(file);
            boolean insideTarget = true;
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Entry names may contain ".." segments or absolute parts, and canonicalising
                    // the joined path resolves them before the check below.
                    File entryFile = new File(targetDir, entry.getName());
                    String entryPath = entryFile.getCanonicalPath();
                    Intrinsics.checkNotNullExpressionValue(entryPath, "getCanonicalPath(...)");
                    Intrinsics.checkNotNull(canonicalPath);
                    // An entry that resolves outside the target directory stops the extraction.
                    if (!entryPath.equals(canonicalPath)
                            && !StringsKt.startsWith(entryPath, canonicalPath + File.separator, false)) {
                        // Files written for earlier entries stay on disk; the flag only keeps the
                        // result false.
                        insideTarget = false;
                        break;
                    }
                    if (entry.isDirectory()) {
                        // Directory entries get no stream, and mkdirs also creates any missing
                        // intermediate directories.
                        entryFile.mkdirs();
                        continue;
                    }
                    File parentFile = entryFile.getParentFile();
                    if (parentFile != null) {
                        // Parents are created here because a zip need not list directory entries
                        // before the files inside them.
                        parentFile.mkdirs();
                    }
                    InputStream inputStream = zipFile.getInputStream(entry);
                    try {
                        FileOutputStream outputStream = new FileOutputStream(entryFile);
                        try {
                            Intrinsics.checkNotNull(inputStream);
                            ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                        } catch (Throwable copyError) {
                            // Streams and the zip go to CloseableKt.closeFinally with the pending error, or with
                            // null after success, innermost first.
                            CloseableKt.closeFinally(outputStream, copyError);
                            throw copyError;
                        }
                        CloseableKt.closeFinally(outputStream, null);
                    } catch (Throwable writeError) {
                        CloseableKt.closeFinally(inputStream, writeError);
                        throw writeError;
                    }
                    CloseableKt.closeFinally(inputStream, null);
                }
            } catch (Throwable readError) {
                CloseableKt.closeFinally(zipFile, readError);
                throw readError;
            }
            CloseableKt.closeFinally(zipFile, null);
            if (insideTarget) {
                // This check runs only when every entry passed. A missing properties file gives
                // false but leaves the extracted files in place.
                extracted = new File(targetDir, "properties").isFile();
            }
        } catch (Exception e) {
            // Any exception, including an unreadable zip, passes the target directory to FilesKt.deleteRecursively
            // and leaves the result false.
            FilesKt.deleteRecursively(new File(context.getFilesDir(), "israel_routing"));
        }
        // The result is false when the path check failed, when properties is missing, or when an
        // exception occurred.
        return extracted;
    }
}
