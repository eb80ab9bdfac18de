package app.viewmodel;

import i.i_2;

import y.J_2;

public class IntObjectStore extends J_2 {
    /**
     * This factory is shared by every lookup of this view model.
     */
    public static final ViewModelFactory FACTORY = new ViewModelFactory();
    public final i_2 map;

    public IntObjectStore() {
        i_2 store = new i_2();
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
        store.d = new int[capacity];
        store.e = new Object[capacity];
        map = store;
    }

    @Override
    public final void b() {
        i_2 store = this.map;
        int size = store.f;
        // When the store has any entry, the cast error is thrown before the clearing loop runs.
        if (size > 0) {
            // No stored value can have the expected type, so any entry fails the cast.
            store.e[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = store.e;
        for (int index = 0; index < size; index++) {
            values[index] = null;
        }
        store.f = 0;
    }
}
