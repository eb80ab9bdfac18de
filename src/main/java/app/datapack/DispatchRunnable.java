package app.datapack;

import app.callbacks.ProgressCallback;

/**
 * Hands one download percentage to the owner's progress listener on the UI thread. mode names
 * the file being downloaded: 0 the data pack zip, any other value the routing zip.
 */
public final class DispatchRunnable implements Runnable {
    public final DataPackManager owner;
    public final int percent;
    public final int mode;

    public DispatchRunnable(DataPackManager owner, int percent, int mode) {
        this.owner = owner;
        this.percent = percent;
        this.mode = mode;
    }

    @Override
    public final void run() {
        ProgressCallback listener = this.owner.progressListener;
        // Without a registered listener the progress update is dropped.
        if (listener != null) {
            String fileName = this.mode == 0 ? "israel_data_pack.zip" : "israel_routing.zip";
            listener.onDownloadProgress(Boolean.TRUE, fileName, this.percent);
        }
    }
}
