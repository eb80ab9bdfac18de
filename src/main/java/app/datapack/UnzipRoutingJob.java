package app.datapack;

import P.W_2;
import P.j0_2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class UnzipRoutingJob extends O0.j_2 implements W0.p_2 {
    public final DataPackManager dataManager;

    public UnzipRoutingJob(DataPackManager dataPackManager, M0.d_2 completion) {
        super(completion);
        this.dataManager = dataPackManager;
    }

    @Override
    public final Object f(Object scope, Object completion) {
        f1.o_2 coroutineScope = (f1.o_2) scope;
        return ((UnzipRoutingJob) h((M0.d_2) completion, coroutineScope)).i(J0.f_2.c);
    }

    @Override
    public final M0.d_2 h(M0.d_2 completion, Object value) {
        return new UnzipRoutingJob(this.dataManager, completion);
    }

    /**
     * Extracts the routing zip into israel_routing. The result is true only when every entry stays
     * inside that directory and a properties file exists afterwards.
     */
    @Override
    public final Object i(Object result) {
        String canonicalPath;
        N0.a_2 suspended = N0.a_2.COROUTINE_SUSPENDED;
        W_2.s(result);
        DataPackManager dataPackManager = this.dataManager;
        File file = new File(dataPackManager.activity.getFilesDir(), "israel_routing.zip");
        Context context = dataPackManager.activity;
        boolean extracted = false;
        try {
            File targetDir = new File(context.getFilesDir(), "israel_routing");
            // The target directory goes through T0.j_2.z before mkdirs, so it exists by the time
            // its canonical path is taken.
            T0.j_2.z(targetDir);
            targetDir.mkdirs();
            // Canonical paths resolve ".." segments, so the check below compares real locations
            // rather than entry names.
            canonicalPath = targetDir.getCanonicalPath();
            ZipFile zipFile = new ZipFile(file);
            boolean insideTarget = true;
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File entryFile = new File(targetDir, entry.getName());
                    String entryPath = entryFile.getCanonicalPath();
                    X0.h.d(entryPath, "getCanonicalPath(...)");
                    X0.h.b(canonicalPath);
                    // An entry that resolves outside the target directory stops the extraction.
                    if (!entryPath.equals(canonicalPath)
                            && !e1.n_2.E(entryPath, canonicalPath + File.separator, false)) {
                        // Entries already written stay on disk, and the result is false.
                        insideTarget = false;
                        break;
                    }
                    if (entry.isDirectory()) {
                        entryFile.mkdirs();
                        continue;
                    }
                    // An archive can list a file before its directory entry, so parents are
                    // created here.
                    File parentFile = entryFile.getParentFile();
                    if (parentFile != null) {
                        parentFile.mkdirs();
                    }
                    InputStream inputStream = zipFile.getInputStream(entry);
                    try {
                        FileOutputStream outputStream = new FileOutputStream(entryFile);
                        try {
                            X0.h.b(inputStream);
                            j0_2.e(inputStream, outputStream);
                        } catch (Throwable copyError) {
                            // Streams and the zip go to X.n_2.b with the pending error, or with
                            // null after success, innermost first.
                            X.n_2.b(outputStream, copyError);
                            throw copyError;
                        }
                        X.n_2.b(outputStream, null);
                    } catch (Throwable writeError) {
                        X.n_2.b(inputStream, writeError);
                        throw writeError;
                    }
                    X.n_2.b(inputStream, null);
                }
            } catch (Throwable readError) {
                X.n_2.b(zipFile, readError);
                throw readError;
            }
            X.n_2.b(zipFile, null);
            if (insideTarget) {
                // Extraction counts only when a properties file is present at the top of the
                // target directory.
                extracted = new File(targetDir, "properties").isFile();
            }
        } catch (Exception e) {
            // Any exception, including an unreadable zip, passes the target directory to T0.j_2.z
            // and leaves the result false.
            T0.j_2.z(new File(context.getFilesDir(), "israel_routing"));
        }
        return extracted;
    }
}
