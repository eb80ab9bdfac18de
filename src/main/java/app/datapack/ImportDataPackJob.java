package app.datapack;

import P.W_2;
import P.j0_2;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Imports a data pack from a content URI by copying it into app storage and unpacking that copy.
 */
public final class ImportDataPackJob extends O0.j_2 implements W0.p_2 {
    public final DataPackManager dataManager;
    public final Uri uri;

    public ImportDataPackJob(DataPackManager dataPackManager, Uri uri, M0.d_2 completion) {
        super(completion);
        this.dataManager = dataPackManager;
        this.uri = uri;
    }

    @Override
    public final Object f(Object scope, Object completion) {
        f1.o_2 coroutineScope = (f1.o_2) scope;
        // Builds a fresh job bound to the completion and runs its body at once.
        return ((ImportDataPackJob) h((M0.d_2) completion, coroutineScope)).i(J0.f_2.c);
    }

    @Override
    public final M0.d_2 h(M0.d_2 completion, Object value) {
        DataPackManager dataPackManager = this.dataManager;
        Uri uri = this.uri;
        return new ImportDataPackJob(dataPackManager, uri, completion);
    }

    @Override
    public final Object i(Object result) {
        boolean unpacked;
        DataPackManager dataPackManager = this.dataManager;
        N0.a_2 suspended = N0.a_2.COROUTINE_SUSPENDED;
        W_2.s(result);
        try {
            // The fixed name means each import overwrites any earlier copy, because
            // FileOutputStream truncates the file.
            File file = new File(dataPackManager.activity.getFilesDir(), "israel_data_pack.import");
            InputStream input = dataPackManager.activity.getContentResolver().openInputStream(this.uri);
            // A URI the resolver cannot open gives false without creating the file.
            if (input == null) {
                return Boolean.FALSE;
            }
            try {
                FileOutputStream output = new FileOutputStream(file);
                try {
                    j0_2.e(input, output);
                } catch (Throwable copyError) {
                    // Each stream goes to X.n_2.b with the pending error, or with null after
                    // success. Output is handled before input.
                    X.n_2.b(output, copyError);
                    throw copyError;
                }
                X.n_2.b(output, null);
            } catch (Throwable writeError) {
                X.n_2.b(input, writeError);
                throw writeError;
            }
            X.n_2.b(input, null);
            // The result is true only when unpack reports success.
            unpacked = DataPackManager.unpack(dataPackManager, file);
            // The copy is removed whether unpack succeeded or not.
            file.delete(); // Delete temp file
        } catch (Exception e) {
            // Any exception during the copy or the unpack is handed to W_2.m and turns into false
            // rather than propagating.
            W_2.m("DataManager.importPack", e);
            unpacked = false;
        }
        return unpacked;
    }
}
