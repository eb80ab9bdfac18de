/*
 * Adapts one stored object to four unrelated callback interfaces, each method casting the delegate
 * to the type it expects. A Uri from an activity result starts a data-pack import, the
 * IntObjectPredicate copies entries into a HashMap, the WeightingFactory returns the builder's
 * weighting, and the NameValidator asks a GraphHopper import registry. An instance works only
 * through the interface that matches the object it was built with; any other method fails with a
 * ClassCastException.
 */
package app.actions;

import app.datapack.DataPackManager;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.carrotsearch.hppc.predicates.IntObjectPredicate;
import com.graphhopper.GraphHopper;
import com.graphhopper.config.Profile;
import com.graphhopper.routing.AlternativeRouteEdgeCH;
import com.graphhopper.routing.SPTEntry;
import com.graphhopper.routing.WeightingFactory;
import com.graphhopper.routing.weighting.Weighting;
import com.graphhopper.routing.weighting.custom.NameValidator;
import com.graphhopper.util.PMap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import io.github.tellaza.pocketil.MainActivity;

import app.datapack.ImportDataPackCoroutine;

import app.map.detail.WeightingBuilder;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class DelegateAdapter implements ActivityResultCallback, WeightingFactory, NameValidator, IntObjectPredicate {
    public final Object delegate;

    public DelegateAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onActivityResult(Object result) {
        Uri uri = (Uri) result;
        // A null result is ignored, with no import.
        if (uri != null) {
            // Reading the manager throws if the activity has not yet initialized it.
            DataPackManager dataManager = ((MainActivity) this.delegate).dataManager;
            if (dataManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataManager");
                throw null;
            }
            MainActivityCallback loadingCallback = dataManager.showLoading;
            if (loadingCallback != null) {
                // The loading indicator is switched on before the import task starts, so the task
                // must be the one to clear it.
                loadingCallback.invoke(Boolean.TRUE);
            }

            ImportDataPackCoroutine task = new ImportDataPackCoroutine(dataManager, uri);
            BuildersKt.launch(dataManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> task.invoke(c));
        }
    }

    /**
     * Stores each entry under its boxed int key and returns true, so a forEach driven by this
     * predicate visits every entry.
     */
    @Override
    public boolean apply(int key, Object value) {
        ((HashMap) this.delegate).put(key, (SPTEntry) value);
        return true;
    }

    @Override
    public Weighting createWeighting(Profile profile, PMap hints, boolean disableTurnCosts) {
        // The profile, hints and turn-cost flag are ignored; the result depends only on the
        // builder.
        return WeightingBuilder.buildWeighting((WeightingBuilder) this.delegate);
    }

    @Override
    public boolean isValid(String name) {
        // A name is accepted only when the registry can create an import unit for it.
        return ((GraphHopper) this.delegate).getImportRegistry().createImportUnit(name) != null;
    }
}
