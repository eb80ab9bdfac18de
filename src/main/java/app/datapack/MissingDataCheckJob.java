/*
 * Coroutine body that checks two fixed-named files in the activity's files directory and reports
 * which one is invalid. It returns "db" when the directory database fails
 * DataPackManager.validateDb, otherwise "map" when the tile file fails validatePmTiles. When both
 * pass it returns null, so a null result means nothing is missing.
 */
package app.datapack;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;

public final class MissingDataCheckJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DataPackManager dataManager;

    public MissingDataCheckJob(DataPackManager dataPackManager, Continuation completion) {
        super(2, completion);
        this.dataManager = dataPackManager;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((MissingDataCheckJob) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new MissingDataCheckJob(this.dataManager, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        DataPackManager dataPackManager = this.dataManager;
        // The database is checked first, so when both files are invalid only "db" is reported and
        // the map file is never checked.
        if (!DataPackManager.validateDb(new File(dataPackManager.activity.getFilesDir(), "israel_directory.db"))) {
            return "db";
        }
        return DataPackManager.validatePmTiles(new File(dataPackManager.activity.getFilesDir(), "israel_map.pmtiles")) ? null : "map";
    }
}
