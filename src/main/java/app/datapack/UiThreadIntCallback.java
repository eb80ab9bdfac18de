/*
 * One-argument function that takes an Integer, posts a DispatchRunnable carrying it to the owning
 * manager's activity UI thread, and returns Unit. Kind 0 builds the runnable with kind 0, and
 * every other kind uses 1.
 */
package app.datapack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UiThreadIntCallback implements Function1 {
    public final int kind;
    public final DataPackManager owner;

    public UiThreadIntCallback(DataPackManager dataPackManager, int kind) {
        this.kind = kind;
        this.owner = dataPackManager;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // A null argument or a non-Integer argument throws here, before anything is posted.
        int value = (Integer) obj;
        switch (kind) {
            case 0:
                DataPackManager dataPackManager = this.owner;
                dataPackManager.activity.runOnUiThread(new DispatchRunnable(dataPackManager, value, 0));
                break;
            default:
                DataPackManager dataPackManager2 = this.owner;
                dataPackManager2.activity.runOnUiThread(new DispatchRunnable(dataPackManager2, value, 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
