/*
 * Coroutine body that copies the content behind a Uri into a fixed-named file in the activity's
 * files directory, then passes that file to DataPackManager.unpack and resolves to a Boolean.
 * invoke builds a fresh instance through create with the same manager and Uri and runs
 * invokeSuspend on it directly. The body calls no suspending function, so it completes within that
 * call. Failures while opening, copying or unpacking are logged and yield false.
 */
package app.datapack;

import kotlin.io.CloseableKt;
import app.util.Logger;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImportDataPackJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DataPackManager dataManager;
    public final Uri uri;

    public ImportDataPackJob(DataPackManager dataPackManager, Uri uri, Continuation completion) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, completion);
        this.dataManager = dataPackManager;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((ImportDataPackJob) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ImportDataPackJob(this.dataManager, this.uri, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        boolean unpacked;
        DataPackManager dataPackManager = this.dataManager;
        // Rethrows if the resumed result holds a failure; otherwise the value is ignored, because
        // the job always starts from Unit.
        ResultKt.throwOnFailure(result);
        try {
            File file = new File(dataPackManager.activity.getFilesDir(), "israel_data_pack.import");
            InputStream input = dataPackManager.activity.getContentResolver().openInputStream(this.uri);
            // A null stream from the content resolver ends the job with false before anything is
            // written.
            if (input == null) {
                return Boolean.FALSE;
            }
            try {
                // Opening the output truncates any earlier import file of the same name.
                FileOutputStream output = new FileOutputStream(file);
                try {
                    ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                } catch (Throwable copyError) {
                    // Each stream goes to CloseableKt.closeFinally with the pending error, or with null after
                    // success. Output is handled before input.
                    CloseableKt.closeFinally(output, copyError);
                    throw copyError;
                }
                CloseableKt.closeFinally(output, null);
            } catch (Throwable writeError) {
                CloseableKt.closeFinally(input, writeError);
                throw writeError;
            }
            CloseableKt.closeFinally(input, null);
            // Unpacking reads only the local copy, and by this point both streams have been
            // closed.
            unpacked = DataPackManager.unpack(dataPackManager, file);
            file.delete(); // Delete temp file
        } catch (Exception e) {
            // Any exception during the copy or the unpack is handed to Logger.log and turns into false
            // rather than propagating.
            Logger.log("DataManager.importPack", e);
            unpacked = false;
        }
        // Autoboxed to Boolean for the Object return type.
        return unpacked;
    }
}
