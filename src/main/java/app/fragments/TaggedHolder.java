/*
 * Packs many unrelated helper roles into one abstract class: a final kind number and two untyped
 * slots, first and second, that each constructor fills for one role. Most methods cast the slots
 * to the types their role needs, so calling a method on an instance built for another role
 * typically fails with ClassCastException or NullPointerException. The roles include a locked
 * serializer lookup, type resolution, reflective access to a repeated protobuf field through
 * Method objects held by a TabBar, geometry predicates and per-component point tests, sorted maps
 * of edge intersections and graph nodes, tracking of which Z and M ordinates occur, a TIFF header
 * and directory walk, and fragment lifecycle dispatch to a parent manager. Only toString reads
 * kind, and only to pick the kind-1 form.
 */
package app.fragments;

import org.apache.xmlgraphics.image.codec.tiff.TIFFDecodeParam;
import org.locationtech.jts.geomgraph.NodeFactory;
import org.apache.xmlgraphics.image.codec.tiff.TIFFImage;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Location;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;

import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import kotlin.jvm.internal.Intrinsics;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.databind.introspect.TypeResolutionContext;

import androidx.fragment.app.FragmentLifecycleCallbacksDispatcher;
import app.settings.TabBar;
import com.fasterxml.jackson.databind.type.TypeBindings;
import java.lang.reflect.InvocationTargetException;
import org.apache.xmlgraphics.image.codec.util.PropertyUtil;
import org.apache.xmlgraphics.image.codec.util.SeekableStream;
import org.locationtech.jts.algorithm.PointLocator;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.util.ComponentCoordinateExtracter;
import org.locationtech.jts.geomgraph.EdgeIntersection;
import org.locationtech.jts.geomgraph.Node;
import org.locationtech.jts.io.Ordinate;
import org.locationtech.jts.triangulate.quadedge.QuadEdge;
import org.locationtech.jts.triangulate.quadedge.QuadEdgeSubdivision;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import com.fasterxml.jackson.databind.type.TypeFactory;

import com.fasterxml.jackson.databind.util.TypeKey;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Message;
import org.locationtech.jts.geom.prep.PreparedGeometry;

public abstract class TaggedHolder implements PreparedGeometry, TypeResolutionContext {
    // selects which of the merged roles this instance plays
    public final int kind;
    /**
     * The role's main object. Its type depends on the constructor: a HashMap for the serializer
     * lookups, a TreeMap for the node and intersection maps, a Geometry for the predicates, an
     * EnumSet of requested ordinates, a SeekableStream for the TIFF walk, and so on.
     */
    public Object first;
    /**
     * The role's companion object, such as the TabBar whose Method fields the protobuf accessors
     * call, the coordinate list, the seen-ordinate EnumSet, the NodeFactory, or the listener list
     * that the dispatch methods iterate.
     */
    public Object second;

    /**
     * The map is the one the kind-12 constructor creates. A key with no entry yields null rather
     * than an error.
     */
    public JsonSerializer getByKey(JavaType key) {
        synchronized (this) {
            // Every access to this map must hold the lock on this instance, since HashMap itself
            // is not thread-safe. The key is wrapped in TypeKey with false, so stored keys must be
            // wrapped the same way.
            return (JsonSerializer) ((HashMap) this.first).get(new TypeKey(key, false));
        }
    }

    /**
     * Uses the same map and lock as getByKey, but builds the TypeKey from a raw Class with the
     * flag false, so it finds only entries stored under that kind of key.
     */
    public JsonSerializer getByClass(Class cls) {
        synchronized (this) {
            return (JsonSerializer) ((HashMap) this.first).get(new TypeKey(cls, false));
        }
    }

    @Override
    public JavaType resolveType(Type type) {
        return ((TypeFactory) this.first).resolveMemberType(type, (TypeBindings) this.second);
    }

    /**
     * Calls the no-argument Method held in the invoker's fonts field on message and returns its
     * result. An access failure is wrapped, and an exception thrown by the target method surfaces
     * unchanged.
     */
    public Object get(GeneratedMessageV3 message) {
        return invokeOrDie(message, (Method) ((TabBar) this.second).fonts, new Object[0]);
    }

    @Override
    public boolean contains(Geometry geometry) {
        return ((Geometry) this.first).contains(geometry);
    }

    /**
     * Throws for any builder, so callers cannot ask about presence through this accessor.
     */
    public boolean has(GeneratedMessageV3.Builder builder) {
        throw new UnsupportedOperationException("hasField() called on a repeated field.");
    }

    @Override
    public boolean covers(Geometry geometry) {
        return ((Geometry) this.first).covers(geometry);
    }

    /**
     * Throws whenever it is called. This accessor never supplies a nested message builder.
     */
    public Message.Builder newBuilder() {
        throw new UnsupportedOperationException("newBuilderForField() called on a non-Message type.");
    }

    public void set(GeneratedMessageV3.Builder builder, Object value) {
        // Runs the no-argument method selectedTab first, then hands each element of value to addRepeated in list
        // order. value must be a List. An empty list leaves only the effect of the first call.
        invokeOrDie(builder, (Method) ((TabBar) this.second).selectedTab, new Object[0]);
        // The List cast happens after the first reflective call has already run, so a value that
        // is not a List throws ClassCastException with the builder already changed.
        Iterator i = ((List) value).iterator();
        while (i.hasNext()) {
            addRepeated(builder, i.next());
        }
    }

    /**
     * Throws for any message, like the builder form of has.
     */
    public boolean has(GeneratedMessageV3 message) {
        throw new UnsupportedOperationException("hasField() called on a repeated field.");
    }

    /**
     * Same reflective path as get(message), but it calls the Method held in selectionListener on a
     * builder.
     */
    public Object get(GeneratedMessageV3.Builder builder) {
        return invokeOrDie(builder, (Method) ((TabBar) this.second).selectionListener, new Object[0]);
    }

    public void addRepeated(GeneratedMessageV3.Builder builder, Object value) {
        // Passes value as the single argument of the Method held in tabRecords. set calls this
        // once per list element.
        invokeOrDie(builder, (Method) ((TabBar) this.second).tabRecords, new Object[]{value});
    }

    public Iterator valuesIterator() {
        // A TreeMap hands out values in ascending key order. For intersections added by addEntry,
        // that is EdgeIntersection's compareTo order: by segment index, then by distance along the
        // segment.
        return ((TreeMap) this.first).values().iterator();
    }

    /**
     * Builds the reflective-accessor role. The TabBar made from name and the two classes supplies
     * the Method fields that both get forms, set and addRepeated invoke.
     */
    public TaggedHolder(String name, Class firstClass, Class secondClass) {
        this.kind = 16;
        TabBar invoker = new TabBar(name, firstClass, secondClass);
        // first holds the return type of the method layout that the invoker resolved, and second keeps
        // the invoker for later calls.
        this.first = ((Method) invoker.layout).getReturnType();
        this.second = invoker;
    }

    /**
     * Role for updateFlags. For example, with first {X, Y, Z, M} and a point whose Z is 5 and
     * whose M is NaN, second grows from {X, Y} to {X, Y, Z}.
     */
    public TaggedHolder(EnumSet enumSet) {
        this.kind = 4;
        this.second = EnumSet.of(Ordinate.X, Ordinate.Y);
        this.first = enumSet;
    }

    /**
     * Keeps the subdivision with one of its edges, taken from the front of the collection that
     * getEdges returns.
     */
    public TaggedHolder(QuadEdgeSubdivision container) {
        this.kind = 7;
        this.first = container;
        // Takes the first element of container.quadEdges. An empty collection makes next() throw
        // NoSuchElementException.
        this.second = (QuadEdge) container.getEdges().iterator().next();
    }

    /**
     * Role for getOrCreateEntry. The TreeMap compares its keys with each other, so if
     * EdgeIntersection keys from addEntry were also put into this map, the comparison would throw
     * ClassCastException.
     */
    public TaggedHolder(NodeFactory factory) {
        this.kind = 3;
        this.first = new TreeMap<>();
        this.second = factory;
    }

    /**
     * Kind 5 gets a concurrent map with a reference queue. Kind 12 gets the HashMap read by
     * getByKey and getByClass; with capacity 64 and the default load factor of 0.75, it first
     * resizes after 48 entries. Any other kind leaves both slots null.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        if (kind == 5) {
            this.first = new ConcurrentHashMap();
            this.second = new ReferenceQueue();
        } else if (kind != 12) {
        } else {
            this.first = new HashMap(64);
            this.second = new AtomicReference();
        }
    }

    /**
     * Kind-1 role: first is the geometry, read by contains, covers, envelopesIntersect and
     * toString. second holds one representative coordinate per component, which
     * isAnyTargetComponentInTest walks.
     */
    public TaggedHolder(Geometry segmentSource) {
        this.kind = 1;
        this.first = segmentSource;
        this.second = ComponentCoordinateExtracter.getCoordinates(segmentSource);
    }

    /**
     * Lets the caller choose kind and both slots. It is the only way to build roles that no other
     * constructor fills, such as a TypeFactory with TypeBindings for resolveType, or a
     * SeekableStream with a TIFFDecodeParam for readTiffDirectory.
     */
    public TaggedHolder(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public TaggedHolder(FragmentManager fragmentManager) {
        this.kind = 9;
        // A null manager is rejected here, before either slot is set.
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.first = fragmentManager;
        // Starts empty. The dispatch methods read this list after forwarding to a parent's
        // manager.
        this.second = new CopyOnWriteArrayList();
    }

    public TaggedHolder(Animation animation) {
        // Shares kind 8 with the Animator form. Here first holds the animation and second stays
        // null, so the non-null slot tells the two forms apart.
        this.kind = 8;
        this.first = animation;
        this.second = null;
    }

    public TaggedHolder(Animator animator) {
        this.kind = 8;
        // The animator is wrapped in a fresh AnimatorSet held in second, and first stays null.
        this.first = null;
        this.second = new AnimatorSet();
        ((AnimatorSet) this.second).play(animator);
    }

    public TaggedHolder(JsonPOJOBuilder builder) {
        this.kind = 6;
        // Stores the builder annotation's build method name and its with-prefix as the two slots.
        this.first = builder.buildMethodName();
        this.second = builder.withPrefix();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable leaves as it is. The
        // declared RuntimeException return lets callers write throw sneakyThrow(...), which tells
        // the compiler that the path ends there.
        throw (T) thrown;
    }

    // GeneratedMessageV3.invokeOrDie is private: the same reflective call, the target's own failure
    // rethrown as it is.
    private static Object invokeOrDie(Object object, Method method, Object[] params) {
        try {
            return method.invoke(object, params);
        } catch (IllegalAccessException e) {
            // The cause is kept, so the access failure stays visible in the stack trace.
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        } catch (InvocationTargetException e) {
            // getCause is the exception the invoked method threw. For example, an
            // IllegalArgumentException raised inside a builder method reaches the caller as
            // itself, not wrapped.
            throw sneakyThrow(e.getCause());
        }
    }

    public boolean isAnyTargetComponentInTest(final Geometry testGeom) {
        // A single locator is reused for every point. second must be the coordinate list that the
        // kind-1 constructor builds.
        final PointLocator locator = new PointLocator();
        for (final Coordinate point : (ArrayList<Coordinate>) this.second) {
            // Returns true at the first point whose locator result is anything but EXTERIOR. An empty list
            // returns false.
            if (locator.locate(point, testGeom) != Location.EXTERIOR) {
                return true;
            }
        }
        return false;
    }

    public void addEntry(final Coordinate intPt, final int segmentIndex, final double dist) {
        final EdgeIntersection intersection = new EdgeIntersection(intPt, segmentIndex, dist);
        // Stores a copy of intPt, so later changes to the caller's Coordinate cannot shift a key
        // already sitting in the sorted map.
        intersection.coord = new Coordinate(intPt);
        intersection.segmentIndex = segmentIndex;
        intersection.dist = dist;
        final TreeMap map = (TreeMap) this.first;
        // A duplicate under compareTo keeps the entry that is already there. For example, a second
        // call with segment index 2 and distance 0.5 adds nothing.
        if (map.get(intersection) != null) {
            return;
        }
        map.put(intersection, intersection);
    }

    public Node getOrCreateEntry(final Coordinate coord) {
        final TreeMap map = (TreeMap) this.first;
        // Coordinate compares by x and then y only. So (1, 2, 3) and (1, 2, 7) resolve to the same
        // node, and that node keeps the first coordinate used to create it.
        Node node = (Node) map.get(coord);
        if (node == null) {
            // The factory is called only for a coordinate not yet in the map, so each distinct x,
            // y pair gets exactly one node.
            node = ((NodeFactory) this.second).createNode(coord);
            map.put(coord, node);
        }
        return node;
    }

    /**
     * Validates the header and walks the directory chain, counting directories. It returns the
     * stream to its starting position afterwards and decodes the first directory into the image it
     * returns. Any failure, checked or not, is rethrown as is.
     */
    public TIFFImage readTiffDirectory() {
        try {
            long chainEnd = 0L;
            // Saved so the decoder later starts from the caller's position. A failure before the
            // seek back leaves the stream wherever reading stopped.
            long curPos = ((SeekableStream) this.first).getFilePointer();
            ((SeekableStream) this.first).seek(0L);
            // The first two bytes of the file give the byte order that every later multi-byte read
            // follows.
            int endian = ((SeekableStream) this.first).readUnsignedShort();

            int count = 0;
            // 0x4d4d ("MM") marks big-endian, 0x4949 ("II") little-endian
            boolean isBigEndian = (endian == 0x4d4d);

            if (endian != 0x4d4d && endian != 0x4949) {
                throw new IllegalArgumentException(PropertyUtil.getString("TIFFDirectory1"));
            }
            else {
                // Reuses ifdOffset to hold the 16-bit magic number, which must be 42 in the chosen
                // byte order.
                long ifdOffset = (isBigEndian ?
                        ((SeekableStream) this.first).readUnsignedShort() : ((SeekableStream) this.first).readUnsignedShortLE());

                if (ifdOffset != 42) {
                    throw new IllegalArgumentException(PropertyUtil.getString("TIFFDirectory2"));
                }
                else {
                    ((SeekableStream) this.first).seek(4L);

                    // Bytes 4 to 7 hold the unsigned 32-bit offset of the first directory.
                    ifdOffset = isBigEndian ? ((SeekableStream) this.first).readUnsignedInt() : ((SeekableStream) this.first).readUnsignedIntLE();

                    HashSet<Long> seen = new HashSet<>();
                    // An offset of 0 ends the chain. A first offset of 0 means no directory at
                    // all, which leaves count at zero.
                    while (ifdOffset != chainEnd) {
                        // A chain that comes back to a directory already read would never end.
                        if (!seen.add(ifdOffset)) {
                            throw new IOException("TIFF directory chain loops back to offset " + ifdOffset);
                        }
                        ++count;
                        ((SeekableStream) this.first).seek(ifdOffset);

                        int entries = isBigEndian ?
                                ((SeekableStream) this.first).readUnsignedShort() : ((SeekableStream) this.first).readUnsignedShortLE();

                        ((SeekableStream) this.first).skip(entries * 12L);

                        ifdOffset = isBigEndian ? ((SeekableStream) this.first).readUnsignedInt() : ((SeekableStream) this.first).readUnsignedIntLE();
                    }

                    ((SeekableStream) this.first).seek(curPos);
                    if (count > 0) {
                        // Decodes directory index 0, no matter how many directories the walk
                        // counted.
                        return new TIFFImage(((SeekableStream) this.first), (TIFFDecodeParam) this.second, 0);
                    } else {
                        throw new IOException(PropertyUtil.getString("TIFFImageDecoder0"));
                    }
                }
            }
        } catch (Throwable thrown) {
            // Catching Throwable also catches the IOException and IllegalArgumentException thrown
            // above, and passes them out unchanged and undeclared.
            throw sneakyThrow(thrown);
        }
    }

    public void dispatchOnAttached(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        // When f is nested, the event first goes to a dispatcher built on the parent's own
        // manager, with the recursive flag set to true whatever was passed in.
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentAttached(f, true);
        }
        // With the list empty, as the kind-9 constructor leaves it, the method returns after the
        // parent step.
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

    /**
     * Same parent step as dispatchOnAttached, also forwarding the view. The saved-state argument
     * passed on is null.
     */
    public void dispatchOnViewCreated(Fragment f, View v, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Intrinsics.checkNotNullParameter(v, "v");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentViewCreated(f, v, null, true);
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

    /**
     * Same parent step as dispatchOnAttached, for the stopped event.
     */
    public void dispatchOnStopped(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentStopped(f, true);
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

    /**
     * Same parent step as dispatchOnAttached, for the paused event.
     */
    public void dispatchOnPaused(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentPaused(f, true);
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

    /**
     * Same parent step as dispatchOnAttached, for the detached event.
     */
    public void dispatchOnDetached(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentDetached(f, true);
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

    /**
     * Same parent step as dispatchOnAttached, for the started event.
     */
    public void dispatchOnStarted(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentStarted(f, true);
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

    /**
     * Same parent step as dispatchOnAttached, for the destroyed event.
     */
    public void dispatchOnDestroyed(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentDestroyed(f, true);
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

    /**
     * Same parent step as dispatchOnAttached. The saved-state argument passed on is null rather
     * than a Bundle.
     */
    public void dispatchOnActivityCreated(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentActivityCreated(f, null, true);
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

    /**
     * Same parent step as dispatchOnAttached, for the resumed event.
     */
    public void dispatchOnResumed(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentResumed(f, true);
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

    /**
     * Same parent step as dispatchOnAttached, for the view-destroyed event.
     */
    public void dispatchOnViewDestroyed(Fragment f, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentViewDestroyed(f, true);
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

    /**
     * Same parent step as dispatchOnAttached. It is the only dispatch method here that passes its
     * caller's Bundle on unchanged.
     */
    public void dispatchOnCreated(Fragment f, Bundle bundle, boolean recursive) {
        Intrinsics.checkNotNullParameter(f, "f");
        Fragment parent = f.getParentFragment();
        if (parent != null) {
            FragmentManager parentFragmentManager = parent.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parent.getParentFragmentManager()");
            new FragmentLifecycleCallbacksDispatcher(parentFragmentManager).dispatchOnFragmentCreated(f, bundle, true);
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

    public boolean envelopesIntersect(Geometry geometry) {
        // A cheap bounding-box test, not an exact predicate. Envelope intersection includes edges,
        // so boxes [0,1]x[0,1] and [1,2]x[1,2], which meet only at a corner, count as
        // intersecting.
        return ((Geometry) this.first).getEnvelopeInternal().intersects(geometry.getEnvelopeInternal());
    }

    public void updateFlags(final CoordinateSequence seq, int index) {
        // A flag joins second only when first asked for it and the point's value at index is a
        // number. NaN leaves the set unchanged, and nothing here removes a flag once added.
        if ((((EnumSet) this.first).contains(Ordinate.Z)) && (!((EnumSet) this.second).contains(Ordinate.Z)) &&
                !Double.isNaN(seq.getZ(index))) {
            ((EnumSet) this.second).add(Ordinate.Z);
        }
        // The M check mirrors the Z check, so one call can add both flags for the same point.
        if ((((EnumSet) this.first).contains(Ordinate.M)) && !((EnumSet) this.second).contains(Ordinate.M) &&
                !Double.isNaN(seq.getM(index))) {
            ((EnumSet) this.second).add(Ordinate.M);
        }
    }

    @Override
    public String toString() {
        // Kind 1 prints the held geometry, which JTS renders as WKT text. Every other kind falls
        // back to Object's class name and hash code.
        switch (this.kind) {
            case 1: return ((Geometry) this.first).toString();
            default: return super.toString();
        }
    }
}
