/*
 * Coroutine body that hands a fixed-named zip in the activity's files directory to
 * DataPackManager.unpack and returns the result as a Boolean. create clones the job with the same
 * manager for each invocation, and invoke runs the body at once.
 */
package app.datapack;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

public final class ImportZipJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DataPackManager dataManager;

    public ImportZipJob(DataPackManager dataPackManager, Continuation completion) {
        super(2, completion);
        this.dataManager = dataPackManager;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((ImportZipJob) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ImportZipJob(this.dataManager, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        DataPackManager dataPackManager = this.dataManager;
        // Existence of the file is not checked here; what happens when it is absent is left to
        // unpack.
        File file = new File(dataPackManager.activity.getFilesDir(), "israel_data_pack.zip");
        return Boolean.valueOf(DataPackManager.unpack(dataPackManager, file));
    }
}
