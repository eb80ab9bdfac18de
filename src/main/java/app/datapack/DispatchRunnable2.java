package app.datapack;

import android.content.Intent;
import android.content.IntentSender;

import java.io.Serializable;

import A0.DownloadProgressListener;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Serializable payload;
    public final int code;

    /**
     * General constructor: target and payload are cast according to kind in run.
     */
    public DispatchRunnable2(Object target, int code, Serializable payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    /**
     * The progress constructor always uses kind 0, with the message as payload and the percent as
     * code.
     */
    public DispatchRunnable2(DataPackManager owner, String message, int percent) {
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
        int code_ = this.code;
        switch (kind) {
            case 0:
                DownloadProgressListener listener = ((DataPackManager) target).progressListener;
                // Without a registered listener the progress update is dropped.
                if (listener != null) {
                    listener.onProgress(Boolean.TRUE, (String) payload, code_);
                }
                return;
            case 1:
                ((C.a_2) target).b.c(code_, payload);
                return;
            default:
                // The failure goes back to the owner as request code, result code 0 and an intent
                // that carries the exception.
                c.i_2 owner = (a.k_2) target;
                X0.h.e(owner, "this$0");
                IntentSender.SendIntentException exception = (IntentSender.SendIntentException) payload;
                X0.h.e(exception, "$e");
                // The action and extra names must stay exactly as written for the receiving side
                // to find the exception.
                Intent fillIn = new Intent()
                        .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception);
                owner.a(code_, 0, fillIn);
                return;
        }
    }
}
