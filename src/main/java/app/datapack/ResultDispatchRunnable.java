/*
 * Runnable that carries a target, a Serializable payload and an int code, and on run hands them to
 * one receiver chosen by kind. The receiver is a download progress listener, a profile installer
 * diagnostics callback, or an activity result registry that receives a cancelled intent-sender
 * result.
 */
package app.datapack;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import java.io.Serializable;

import app.callbacks.ProgressCallback;

import androidx.activity.result.ActivityResultRegistry;
import androidx.profileinstaller.ProfileInstaller;

import kotlin.jvm.internal.Intrinsics;

public final class ResultDispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Serializable payload;
    public final int code;

    public ResultDispatchRunnable(Object target, int code, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    /**
     * Progress form: kind 0, with the manager as target, the message as payload and the percentage
     * in code.
     */
    public ResultDispatchRunnable(DataPackManager owner, String message, int percent) {
        this.kind = 0;
        this.target = owner;
        this.payload = message;
        this.code = percent;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Serializable payload = this.payload;
        int code = this.code;
        switch (kind) {
            case 0:
                ProgressCallback listener = ((DataPackManager) target).progressListener;
                // The listener is read when run executes, so if it is null at that moment the
                // update is dropped.
                if (listener != null) {
                    listener.onDownloadProgress(Boolean.TRUE, (String) payload, code);
                }
                return;
            case 1:
                ((ProfileInstaller.DiagnosticsCallback) target).onResultReceived(code, payload);
                return;
            // Any kind other than 0 or 1 takes this branch.
            default:
                ActivityResultRegistry owner = (ActivityResultRegistry) target;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) payload;
                Intrinsics.checkNotNullParameter(exception, "$e");
                Intent fillIn = new Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception);
                // The result is dispatched as cancelled under the request code held in code, with
                // an intent whose extra carries the SendIntentException.
                owner.dispatchResult(code, Activity.RESULT_CANCELED, fillIn);
                return;
        }
    }
}
