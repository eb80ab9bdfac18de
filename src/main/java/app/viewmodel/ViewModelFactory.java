package app.viewmodel;

import androidx.fragment.app.S_2;

import y.J_2;
import y.L_2;

public final class ViewModelFactory implements L_2 {
    public final int kind;

    public ViewModelFactory() {
        this.kind = 0;
    }

    /**
     * Kind 0, the only value the constructor sets, creates an IntObjectStore. The requested class
     * is ignored.
     */
    @Override
    public final J_2 a(Class cls) {
        switch (this.kind) {
            case 0:
                return new IntObjectStore();
            default:
                return new S_2(true);
        }
    }
}
