/*
 * Loader manager base class that keeps its lifecycle owner for its text form. On construction it
 * obtains the IntObjectStore view model from the given store through IntObjectStore.FACTORY. The
 * constructor builds the provider's default key by hand, resolving the class's qualified name the
 * way a Kotlin class reference does. As a result, repeated construction against the same store
 * gets the same instance back from ViewModelProvider.
 */
package app.viewmodel;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.loader.app.LoaderManager;

import java.util.HashMap;

public abstract class LoaderManagerImpl extends LoaderManager {
    public final LifecycleOwner host;

    public LoaderManagerImpl(LifecycleOwner host, ViewModelStore store) {
        this.host = host;
        ViewModelFactory factory = IntObjectStore.FACTORY;
        Intrinsics.checkNotNullParameter(store, "store");
        CreationExtras extras = CreationExtras.Empty.INSTANCE;
        Intrinsics.checkNotNullParameter(extras, "defaultCreationExtras");
        ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(IntObjectStore.class);
        Class javaClass = JvmClassMappingKt.getJavaClass(modelClass);
        Intrinsics.checkNotNullParameter(javaClass, "jClass");
        // Qualified name of the view model class, as Kotlin reports it.
        boolean anonymousClass = javaClass.isAnonymousClass();
        String name = null;
        // Local and anonymous classes leave the name null and end in the exception below.
        if (!anonymousClass && !javaClass.isLocalClass()) {
            boolean array = javaClass.isArray();
            if (array) {
                Class componentType = javaClass.getComponentType();
                // A primitive component gets "Array" appended to its Kotlin name, for example
                // "kotlin.IntArray". Any other array type falls through to "kotlin.Array".
                if (componentType.isPrimitive()) {
                    String primitiveName = ClassReference.Companion.getClassQualifiedName(componentType);
                    if (primitiveName != null) {
                        name = primitiveName.concat("Array");
                    }
                }
                if (name == null) {
                    name = "kotlin.Array";
                }
            } else {
                // Kotlin's own mapping of Java classes is tried first, with the Java canonical
                // name as the fallback.
                name = ClassReference.Companion.getClassQualifiedName(javaClass);
                if (name == null) {
                    name = javaClass.getCanonicalName();
                }
            }
        }
        if (name == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key uses the same prefix as ViewModelProvider's default key, so the instance is
        // shared with any provider that asks for this class without an explicit key.
        IntObjectStore viewModel = (IntObjectStore) provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(name), modelClass);
    }

    @Override
    public final String toString() {
        // The text form is "LoaderManager{<own hex id> in <owner simple name>{<owner hex id>}}".
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LifecycleOwner host = this.host;
        String simpleName = host.getClass().getSimpleName();
        // An empty simple name, as for anonymous classes, falls back to the part of the full class
        // name after the last '.' (char 46). For example, "com.x.Main$1" becomes "Main$1".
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
