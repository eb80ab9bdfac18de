package app.viewmodel;

import X0.h;
import X0.l_2;

import androidx.fragment.app.D_2;

import java.util.HashMap;

import y.N_2;

public final class LoaderManagerImpl extends LoaderManagerBase {
    public final D_2 host;

    /**
     * Gets the IntObjectStore held in the given store through a provider, using a key built from
     * the view model class's qualified name.
     */
    public LoaderManagerImpl(D_2 host, N_2 store) {
        this.host = host;
        ViewModelFactory factory = IntObjectStore.FACTORY;
        h.e(store, "store");
        z.a_2 extras = z.a_2.b;
        h.e(extras, "defaultCreationExtras");
        H0.h provider = new H0.h(store, factory, extras);
        X0.c_2 modelClass = l_2.a(IntObjectStore.class);
        Class javaClass = modelClass.a;
        h.e(javaClass, "jClass");
        // Qualified name of the view model class, as Kotlin reports it.
        boolean anonymousClass = javaClass.isAnonymousClass();
        String name = null;
        // Local and anonymous classes leave the name null, which leads to the exception below.
        if (!anonymousClass && !javaClass.isLocalClass()) {
            boolean array = javaClass.isArray();
            HashMap classNames = X0.c_2.c;
            // A primitive array maps to the table's name plus "Array". Every other array becomes
            // kotlin.Array.
            if (array) {
                Class componentType = javaClass.getComponentType();
                if (componentType.isPrimitive()) {
                    String primitiveName = (String) classNames.get(componentType.getName());
                    if (primitiveName != null) {
                        name = primitiveName.concat("Array");
                    }
                }
                if (name == null) {
                    name = "kotlin.Array";
                }
            } else {
                // The mapped name from the table wins. Otherwise the Java canonical name is used.
                name = (String) classNames.get(javaClass.getName());
                if (name == null) {
                    name = javaClass.getCanonicalName();
                }
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key prefix is fixed, so the same class always yields the same key.
        IntObjectStore viewModel = (IntObjectStore) provider.s(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name));
    }

    @Override
    public final String toString() {
        // The format is LoaderManager{hash in HostClass{hash}}, and both hashes are in hex.
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        D_2 host = this.host;
        String simpleName = host.getClass().getSimpleName();
        // An anonymous host class has an empty simple name, so the text after the last dot of its
        // full name is used instead.
        if (simpleName.length() <= 0) {
            simpleName = host.getClass().getName();
            int lastDot = simpleName.lastIndexOf(46);
            if (lastDot > 0) {
                simpleName = simpleName.substring(lastDot + 1);
            }
        }
        sb.append(simpleName);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(host)));
        sb.append("}}");
        return sb.toString();
    }
}
