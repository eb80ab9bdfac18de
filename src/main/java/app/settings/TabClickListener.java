/*
 * Handles clicks for three owners chosen by kind. Kind 0 selects a tab on a TabBar and reports it
 * to the bar's selectionListener, and kind 1 passes a Place to a SuggestionPanel's itemListener.
 * Any other kind deletes a Place from a SavedPlacesPanel's store. owner and payload must match the
 * types each kind casts them to.
 */
package app.settings;

import kotlin.jvm.functions.Function1;

import android.view.View;

import app.actions.MainActivityCallback;
import app.datapack.Place;
import app.datapack.ValueHolder;

import java.util.ArrayList;
import java.util.Iterator;

public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;
    
    public TabClickListener(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }
    
    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                TabSpec spec = (TabSpec) payload;
                TabBar bar = (TabBar) owner;
                Tab tab = spec.tab;
                // The bar is restyled before the listener hears of the change.
                bar.selectTab(tab);
                MainActivityCallback callback = (MainActivityCallback) bar.selectionListener;
                if (callback != null) {
                    callback.invoke(tab);
                }
                break;
            case 1:
                Function1 listener = ((SuggestionPanel) owner).itemListener;
                if (listener != null) {
                    listener.invoke((Place) payload);
                }
                break;
            default:
                SavedPlacesPanel panel = (SavedPlacesPanel) owner;
                ValueHolder store = panel.store;
                Place place = (Place) payload;
                // Rebuilds the list without every place whose id equals the clicked place's, so
                // duplicates with that id go too, then saves it and refreshes the panel.
                Iterable places = store.loadPlaces();
                ArrayList filtered = new ArrayList();
                Iterator iterator = places.iterator();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (((Place) item).id != place.id) {
                        filtered.add(item);
                    }
                }
                store.savePlaces(filtered);
                panel.refresh();
                break;
        }
    }
}
