package app.datapack;

import P.W_2;

import java.io.File;

public final class ImportZipJob extends O0.j_2 implements W0.p_2 {
    public final DataPackManager dataManager;

    public ImportZipJob(DataPackManager dataPackManager, M0.d_2 completion) {
        super(completion);
        this.dataManager = dataPackManager;
    }

    @Override
    public final Object f(Object scope, Object completion) {
        f1.o_2 coroutineScope = (f1.o_2) scope;
        return ((ImportZipJob) h((M0.d_2) completion, coroutineScope)).i(J0.f_2.c);
    }

    @Override
    public final M0.d_2 h(M0.d_2 completion, Object value) {
        return new ImportZipJob(this.dataManager, completion);
    }

    /**
     * Unpacks the data pack zip already in app files. No copy is made, and this job does not
     * delete the zip.
     */
    @Override
    public final Object i(Object result) {
        N0.a_2 suspended = N0.a_2.COROUTINE_SUSPENDED;
        W_2.s(result);
        DataPackManager dataPackManager = this.dataManager;
        File file = new File(dataPackManager.activity.getFilesDir(), "israel_data_pack.zip");
        return Boolean.valueOf(DataPackManager.unpack(dataPackManager, file));
    }
}
