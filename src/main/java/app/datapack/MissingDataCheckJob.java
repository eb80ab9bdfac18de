package app.datapack;

import P.W_2;

import java.io.File;

public final class MissingDataCheckJob extends O0.j_2 implements W0.p_2 {
    public final DataPackManager dataManager;

    public MissingDataCheckJob(DataPackManager dataPackManager, M0.d_2 completion) {
        super(completion);
        this.dataManager = dataPackManager;
    }

    @Override
    public final Object f(Object scope, Object completion) {
        f1.o_2 coroutineScope = (f1.o_2) scope;
        return ((MissingDataCheckJob) h((M0.d_2) completion, coroutineScope)).i(J0.f_2.c);
    }

    @Override
    public final M0.d_2 h(M0.d_2 completion, Object value) {
        return new MissingDataCheckJob(this.dataManager, completion);
    }

    /**
     * Returns "db" if the directory database fails validation, otherwise "map" if the tile file
     * fails, otherwise null. The database is checked first, so at most one problem is reported.
     */
    @Override
    public final Object i(Object result) {
        N0.a_2 suspended = N0.a_2.COROUTINE_SUSPENDED;
        W_2.s(result);
        DataPackManager dataPackManager = this.dataManager;
        if (!DataPackManager.validateDb(new File(dataPackManager.activity.getFilesDir(), "israel_directory.db"))) {
            return "db";
        }
        return DataPackManager.validatePmTiles(new File(dataPackManager.activity.getFilesDir(), "israel_map.pmtiles")) ? null : "map";
    }
}
