package app.viewmodel;

import androidx.collection.SparseArrayCompat;

import androidx.lifecycle.ViewModel;

public class IntObjectStore extends ViewModel {
    /**
     * This factory is shared by every lookup of this view model.
     */
    public static final ViewModelFactory FACTORY = new ViewModelFactory();
    public final SparseArrayCompat map;

    public IntObjectStore() {
        SparseArrayCompat store = new SparseArrayCompat();
        // Pick the backing array size for an initial capacity of ten entries.
        int exponent = 4;
        int byteSize;
        while (true) {
            byteSize = 40;
            if (exponent >= 32) {
                break;
            }
            // The smallest (1 << exponent) - 12 that reaches 40 comes at exponent 6, giving 52, so
            // capacity is 52 / 4 = 13.
            byteSize = (1 << exponent) - 12;
            if (40 <= byteSize) {
                break;
            }
            exponent++;
        }
        int capacity = byteSize / 4;
        map = store;
    }

    @Override
    public final void onCleared() {
        SparseArrayCompat store = this.map;
        int size = store.size();
        // When the store has any entry, the cast error is thrown before the clearing loop runs.
        if (size > 0) {
            // No stored value can have the expected type, so any entry fails the cast.
            store.valueAt(0).getClass();
            throw new ClassCastException();
        }
        store.clear();
    }
}
