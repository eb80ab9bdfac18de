package app.callbacks;

import java.io.Serializable;

/**
 * Receives data-pack download progress: visible (Boolean) shows or hides the progress block,
 * fileName (String, may be null) names the file, percent (Integer) is 0 to 100.
 */
public interface ProgressCallback {
    void onDownloadProgress(Serializable visible, Object fileName, Object percent);
}
