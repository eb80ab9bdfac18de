package app.fragments;

import B1.a_2;
import B1.c_2;
import B1.e_2;

import H1.i_2;

import W.m_2;
import W.v_2;

import X.g_2;

import X0.h;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import e0.O_2;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import o0.n_2;

import p0.E;

import v0.A1_2;
import v0.p1_2;
import v0.t1_2;

/**
 * Several unrelated roles share this class. Each constructor fixes kind and decides what first and
 * second hold, so every method casts them to the types its own constructor stored. Calling a
 * method built for another kind fails with a ClassCastException.
 */
public class TaggedHolder implements J1.a_2, O_2, t1_2 {
    // selects which of the merged roles this instance plays
    public final int kind;
    public Object first;
    public Object second;

    public v_2 getByKey(m_2 key) {
        synchronized (this) {
            // Every access to this map must hold the lock on this instance, since HashMap itself
            // is not thread-safe. The key is wrapped in E with false, so stored keys must be
            // wrapped the same way.
            return (v_2) ((HashMap) this.first).get(new E(key, false));
        }
    }

    public v_2 getByClass(Class cls) {
        synchronized (this) {
            return (v_2) ((HashMap) this.first).get(new E(cls, false));
        }
    }

    @Override
    public m_2 a(Type type) {
        return ((n_2) this.first).b(null, type, (o0.m_2) this.second);
    }

    @Override
    public Object b(A1_2 message) {
        return A1_2.f(message, (Method) ((H0.d_2) this.second).a, new Object[0]);
    }

    @Override
    public boolean c(i_2 geometry) {
        return ((i_2) this.first).k(geometry);
    }

    @Override
    public boolean d(p1_2 fd) {
        // The accessor serves a repeated field, so this call always throws.
        throw new UnsupportedOperationException("hasField() called on a repeated field.");
    }

    @Override
    public boolean e(i_2 geometry) {
        return ((i_2) this.first).H(geometry);
    }

    @Override
    public v0.a_2 f() {
        throw new UnsupportedOperationException("newBuilderForField() called on a non-Message type.");
    }

    @Override
    public void g(p1_2 fd, Object value) {
        // Runs the no-argument method h_2 first, then hands each element of value to i in list
        // order. value must be a List. An empty list leaves only the effect of the first call.
        A1_2.f(fd, (Method) ((H0.d_2) this.second).h_2, new Object[0]);
        Iterator i = ((List) value).iterator();
        while (i.hasNext()) {
            i(fd, i.next());
        }
    }

    @Override
    public boolean j(A1_2 fd) {
        throw new UnsupportedOperationException("hasField() called on a repeated field.");
    }

    @Override
    public Object h(p1_2 fd) {
        return A1_2.f(fd, (Method) ((H0.d_2) this.second).b_2, new Object[0]);
    }

    @Override
    public void i(p1_2 fd, Object value) {
        A1_2.f(fd, (Method) ((H0.d_2) this.second).e, new Object[]{value});
    }

    public Iterator valuesIterator() {
        return ((TreeMap) this.first).values().iterator();
    }

    public TaggedHolder(String name, Class firstClass, Class secondClass) {
        this.kind = 16;
        H0.d_2 invoker = new H0.d_2(name, firstClass, secondClass);
        // first holds the return type of the method c that the invoker resolved, and second keeps
        // the invoker for later calls.
        this.first = ((Method) invoker.c).getReturnType();
        this.second = invoker;
    }

    public TaggedHolder(EnumSet enumSet) {
        this.kind = 4;
        // second always starts as {X, Y}, whatever was passed. updateFlags only adds to it, and
        // only flags that appear in first.
        this.second = EnumSet.of(R1.a_2.X, R1.a_2.Y);
        this.first = enumSet;
    }

    public TaggedHolder(Y1.b container) {
        this.kind = 7;
        this.first = container;
        // Takes the first element of container.a. An empty collection makes next() throw
        // NoSuchElementException.
        this.second = (Y1.a_2) container.a.iterator().next();
    }

    public TaggedHolder(c_2 factory) {
        this.kind = 3;
        this.first = new TreeMap<>();
        this.second = factory;
    }

    /**
     * 5 pairs a concurrent map with a reference queue. 12 pairs a HashMap presized to 64 with an
     * AtomicReference. Any other value leaves both fields null.
     */
    public TaggedHolder(int i) {
        this.kind = i;
        if (i == 5) {
            this.first = new ConcurrentHashMap();
            this.second = new ReferenceQueue();
        } else if (i != 12) {
        } else {
            this.first = new HashMap(64);
            this.second = new AtomicReference();
        }
    }

    public TaggedHolder(i_2 segmentSource) {
        this.kind = 1;
        this.first = segmentSource;
        // second is computed once from the source here and is not recomputed if first is replaced.
        this.second = K1.a_2.g(segmentSource);
    }

    public TaggedHolder(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public TaggedHolder(FragmentManager fragmentManager) {
        this.kind = 9;
        h.e(fragmentManager, "fragmentManager");
        this.first = fragmentManager;
        this.second = new CopyOnWriteArrayList();
    }

    public TaggedHolder(Animation animation) {
        this.kind = 8;
        this.first = animation;
        this.second = (Animator) null;
    }

    /**
     * Exactly one of first and second is non-null for kind 8. A bare Animator is wrapped in a
     * one-member AnimatorSet.
     */
    public TaggedHolder(Animator animator) {
        this.kind = 8;
        this.first = (Animation) null;
        this.second = new AnimatorSet();
        ((AnimatorSet) this.second).play(animator);
    }

    public TaggedHolder(g_2 builder) {
        this.kind = 6;
        String firstArg = builder.buildMethodName();
        String bbin = builder.withPrefix();
        this.first = firstArg;
        this.second = bbin;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so a checked exception passes
        // through without a throws clause. The return type lets callers write "throw
        // sneakyThrow(x)" so the compiler sees the branch end.
        throw (T) thrown;
    }

    public boolean hasUnmatchedListener(final i_2 sg) {
        final F1.c_2 match = new F1.c_2();
        for (final H1.a_2 gp : (ArrayList<H1.a_2>) this.second) {
            // Returns true at the first point whose match result is anything but 2. An empty list
            // returns false.
            if (match.b(gp, sg) != 2) {
                return true;
            }
        }
        return false;
    }

    public void addEntry(final H1.a_2 gp, final int waySegId, final double d) {
        final L1.c_2 e = new L1.c_2();
        e.d = new H1.a_2(gp);
        e.e = waySegId;
        e.f = d;
        final TreeMap map = (TreeMap) this.first;
        // Entries are compared by the map's ordering. When an equal entry is already present, the
        // first one stays and the new one is dropped.
        if (map.get(e) != null) {
            return;
        }
        map.put(e, e);
    }

    public L1.e_2 getOrCreateEntry(final H1.a_2 geoPoint) {
        final TreeMap map = (TreeMap) this.first;
        // Creates the entry through the factory on first request and caches it. Later requests
        // with an equal point return the same object. No lock is held here.
        L1.e_2 create = (L1.e_2) map.get(geoPoint);
        if (create == null) {
            create = ((c_2) this.second).l(geoPoint);
            map.put(geoPoint, create);
        }
        return create;
    }

    /**
     * Validates the header and walks the directory chain, counting directories. It returns the
     * stream to its starting position afterwards, so the caller's read position is unchanged. Any
     * failure, checked or not, is rethrown as is.
     */
    public void readTiffDirectory() {
        try {
            // A next-directory offset equal to this value ends the chain.
            long pos = 0L;
            long curPos = ((C1.d_2) this.first).c();
            ((C1.d_2) this.first).j(0L);
            int endian = ((C1.d_2) this.first).readUnsignedShort();

            int count = 0;
            // 0x4d4d ("MM") marks big-endian, 0x4949 ("II") little-endian
            boolean isBigEndian = (endian == 0x4d4d);

            // Anything other than the two byte-order marks is rejected before any other field is
            // read, since every later multi-byte read depends on this choice.
            if (endian != 0x4d4d && endian != 0x4949) {
                throw new IllegalArgumentException(C1.c_2.a("TIFFDirectory1"));
            }
            else {
                // At this point the variable holds the magic number rather than an offset, read in
                // the byte order just chosen.
                long ifdOffset = (isBigEndian ?
                        ((C1.d_2) this.first).readUnsignedShort() : ((C1.d_2) this.first).h());

                if (ifdOffset != 42) {
                    throw new IllegalArgumentException(C1.c_2.a("TIFFDirectory2"));
                }
                else {
                    ((C1.d_2) this.first).j(4L);

                    ifdOffset = isBigEndian ? ((C1.d_2) this.first).e() : ((C1.d_2) this.first).f();

                    while (ifdOffset != pos) {
                        ++count;
                        ((C1.d_2) this.first).j(ifdOffset);

                        int entries = isBigEndian ?
                                ((C1.d_2) this.first).readUnsignedShort() : ((C1.d_2) this.first).h();

                        ((C1.d_2) this.first).skip(entries * 12L);

                        ifdOffset = isBigEndian ? ((C1.d_2) this.first).e() : ((C1.d_2) this.first).f();
                    }

                    ((C1.d_2) this.first).j(curPos);
                    if (count > 0) {
                        new e_2(((C1.d_2) this.first), (a_2) this.second);
                        throw null;
                    } else {
                        // A valid header with no directories counts as an I/O failure, not as a
                        // bad argument.
                        throw new IOException(C1.c_2.a("TIFFImageDecoder0"));
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * When the manager has a parent, the event goes up through parent.getParentFragmentManager()
     * with true before the local listener list is examined. The other dispatchOn methods below
     * follow the same order.
     */
    public void dispatchOnAttached(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnAttached(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnViewCreated(Fragment f, View v, boolean recursive) {
        h.e(f, "f");
        h.e(v, "v");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnViewCreated(f, v, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnStopped(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnStopped(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnPaused(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnPaused(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnDetached(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnDetached(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnStarted(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnStarted(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnDestroyed(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnDestroyed(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnActivityCreated(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnActivityCreated(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnResumed(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnResumed(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnViewDestroyed(Fragment f, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnViewDestroyed(f, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnCreated(Fragment f, Bundle bundle, boolean recursive) {
        h.e(f, "f");
        Fragment parent = ((FragmentManager) this.first).o;
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            h.d(parentFragmentManager, "parent.getParentFragmentManager()");
            parentFragmentManager.k.dispatchOnCreated(f, bundle, true);
        }
        Iterator iterator = ((CopyOnWriteArrayList) this.second).iterator();
        if (iterator.hasNext()) {
            if (iterator.next() != null) {
                throw new ClassCastException();
            }
            if (recursive) {
                throw null;
            }
            throw null;
        }
    }

    public boolean sharesKeyWith(i_2 header) {
        return ((i_2) this.first).A().j(header.A());
    }

    public void updateFlags(final H1.d_2 geopt, int wtIndex) {
        // A flag joins second only when first asked for it and the point's value at wtIndex is a
        // number. NaN leaves the set unchanged, and nothing here removes a flag once added.
        if ((((EnumSet) this.first).contains(R1.a_2.Z)) && (!((EnumSet) this.second).contains(R1.a_2.Z)) &&
                !Double.isNaN(geopt.n(wtIndex))) {
            ((EnumSet) this.second).add(R1.a_2.Z);
        }
        if ((((EnumSet) this.first).contains(R1.a_2.M)) && !((EnumSet) this.second).contains(R1.a_2.M) &&
                !Double.isNaN(geopt.w(wtIndex))) {
            ((EnumSet) this.second).add(R1.a_2.M);
        }
    }

    @Override
    public String toString() {
        // Only kind 1 prints its source. Every other kind falls back to Object's form.
        switch (this.kind) {
            case 1: return ((i_2) this.first).toString();
            default: return super.toString();
        }
    }
}
