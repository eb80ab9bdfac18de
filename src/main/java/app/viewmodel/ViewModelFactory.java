/*
 * View model factory whose constructor always sets kind 0, which creates a fresh IntObjectStore
 * whatever class is requested; any other kind throws IllegalStateException.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;

    public ViewModelFactory() {
        this.kind = 0;
    }

    @Override
    public final ViewModel create(Class cls) {
        // The requested class is ignored; only kind decides the result.
        switch (this.kind) {
            case 0:
                return new IntObjectStore();
            default:
                throw new IllegalStateException("FragmentManagerViewModel is package-private; FragmentManager creates it");
        }
    }
}
