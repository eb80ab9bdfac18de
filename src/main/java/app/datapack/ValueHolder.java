/*
 * Gathers several unrelated helpers behind one holder whose constructor picks a kind and stores a
 * matching object in value; each method casts value to the type it expects. The string constructor
 * parses a tag filter expression into a BooleanExpression tree, which toSequence and
 * collectElements later walk. The MainActivity constructor points at a JSON file that loadPlaces
 * reads and savePlaces rewrites. The segment-set constructor builds a chain index that process
 * queries, while rectangleContains pairs an envelope holder with isContainedInBoundary and
 * isOnBoundary. parseBigDecimal sends long inputs through parseDecimal and parseDigits, and
 * onResultReceived logs profile-install outcomes and forwards them to a receiver.
 */
package app.datapack;

import kotlin.ranges.RangesKt;

import android.util.Log;

import androidx.profileinstaller.ProfileInstallReceiver;

import io.github.tellaza.pocketil.MainActivity;

import java.io.File;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import search.SearchHistory;
import app.settings.Screen;

import de.westnordost.osm_legal_default_speeds.tagfilter.AllOf;
import de.westnordost.osm_legal_default_speeds.tagfilter.Not;
import de.westnordost.osm_legal_default_speeds.tagfilter.BooleanExpression;
import de.westnordost.osm_legal_default_speeds.tagfilter.ParseException;
import kotlin.text.Regex;
import de.westnordost.osm_legal_default_speeds.tagfilter.Chain;
import de.westnordost.osm_legal_default_speeds.tagfilter.NotPlaceholder;
import de.westnordost.osm_legal_default_speeds.tagfilter.NumberWithUnitParserKt;
import de.westnordost.osm_legal_default_speeds.tagfilter.AnyOf;
import de.westnordost.osm_legal_default_speeds.tagfilter.Placeholder;
import kotlin.collections.SetsKt;
import de.westnordost.osm_legal_default_speeds.tagfilter.Leaf;

import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasKey;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.NotHasKey;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasKeyLike;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.NotHasKeyLike;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasTagLike;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasTagGreaterOrEqualThan;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasTagGreaterThan;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasTagLessOrEqualThan;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasTagLessThan;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.TagFilter;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasTag;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.NotHasTag;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.HasTagValueLike;
import de.westnordost.osm_legal_default_speeds.tagfilter.filters.NotHasTagValueLike;

import androidx.profileinstaller.ProfileInstaller;

import java.util.concurrent.ThreadFactory;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Location;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geomgraph.TopologyLocation;
import org.locationtech.jts.index.chain.MonotoneChain;
import org.locationtech.jts.index.chain.MonotoneChainBuilder;
import org.locationtech.jts.index.strtree.STRtree;
import org.locationtech.jts.noding.MCIndexSegmentSetMutualIntersector;
import org.locationtech.jts.noding.NodedSegmentString;
import org.locationtech.jts.noding.SegmentIntersectionDetector;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.ExtensionRegistry.ExtensionInfo;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.UnknownFieldSet.Field;
import com.google.protobuf.Message;
import com.google.protobuf.GeneratedMessageV3.Builder;
import com.google.protobuf.LazyStringList;

/**
 * One holder type for several unrelated values. The constructor fixes kind, and kind decides how
 * value is cast, so a method meant for another kind fails with ClassCastException. Kinds set here:
 * 0 saved-places file, 4 a pair of TopologyLocation, 6 chain index, 11 annotation map, 14 thread pool, 15
 * linked set, 16 copy-on-write list, 19 FieldDescriptor, 25 filter tree; any other int passed to
 * ValueHolder(int) holds a RealConnectionPool.
 */
public final class ValueHolder implements ProfileInstaller.DiagnosticsCallback {
    /**
     * Read by size, toString, setField, checkDuplicate and isUtf8ValidationStrict, which branch on
     * it; every other method ignores it and relies on value already having the right type.
     */
    public final int kind;
    /**
     * Public and not final: resetLayer replaces it, and rectangleContains and the segment-set
     * constructor fill it after the boolean constructor has left it null.
     */
    public Object value;

    /**
     * Stores both arguments as given, with no check that value fits kind; mergeAnnotations uses
     * this to wrap its merged map as kind 11.
     */
    public ValueHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Leaves value null; callers assign it right after, as rectangleContains and process do. flag
     * is ignored.
     */
    public ValueHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    // Parses a tag filter expression; tags are joined by 'and' / 'or' and grouped by brackets.
    public ValueHolder(String expression) {
        // On success value becomes the finished BooleanExpression root; on any syntax problem a
        // ParseException leaves the constructor instead.
        this.kind = 25;
        // cursor.counter is compared with the expression length to detect the end, and every
        // ParseException below reports it as the failing position.
        SearchHistory cursor = new SearchHistory(4, expression);
        String[] keywords = {"or", "and"};
        // builder.value always holds the Chain that receives the next parsed term; it starts as an
        // AnyOf root, and builder.build() produces the final tree once the end is reached.
        SearchHistory builder = new SearchHistory(3);
        builder.value = new AnyOf();
        // The first pass runs unconditionally. Each later pass needs a space or '(' to be consumed
        // first; the short-circuit means '(' is only tried when no space is there. When neither is
        // found the loop ends and the error after it is thrown.
        for (boolean first = true; cursor.consume(" ") || cursor.consume("(") || first; first = false) {
            // take(1) drops only the '!', so the loop condition on the next pass consumes the '('
            // or space that follows.
            if (cursor.matchAt(new Regex("!\\s*\\(")) != null) {
                cursor.take(1);
                Not bracket = new Not();
                ((Chain) builder.value).addChild(bracket);
                // The new Not becomes the current chain, so the terms that follow are added
                // beneath it.
                builder.value = bracket;
            } else {
                // The placeholder name is the text whose length distanceTo measures up to '}'.
                if (cursor.consume("!{")) {
                    String name = cursor.take(SearchHistory.distanceTo(cursor, "}"));
                    ((Chain) builder.value).addChild(new NotPlaceholder(name));
                } else if (cursor.consume("{")) {
                    String name = cursor.take(SearchHistory.distanceTo(cursor, "}"));
                    ((Chain) builder.value).addChild(new Placeholder(name));
                } else {
                    Object filter;
                    // Each branch of this labelled block assigns filter and breaks out, or throws,
                    // so exactly one filter reaches the Leaf wrapping below.
                    parse: {
                        // A leading '!' negates a key test: '!~' gives a pattern key test and a
                        // plain '!' an exact key test. Neither form reads an operator or value.
                        if (cursor.consume("!")) {
                            if (cursor.consume("~")) {
                                cursor.consume(" ");
                                String key = cursor.take(SearchHistory.distanceTo(cursor, " "));
                                filter = new NotHasKeyLike(key);
                            } else {
                                cursor.consume(" ");
                                String key = cursor.take(SearchHistory.distanceTo(cursor, " "));
                                filter = new NotHasKey(key);
                            }
                        } else if (cursor.consume("~")) {
                            cursor.consume(" ");
                            String key = cursor.take(SearchHistory.distanceTo(cursor, " "));
                            String operator = cursor.consume(" ") ? cursor.take(SearchHistory.distanceTo(cursor, " ")) : null;
                            if (operator == null) {
                                filter = new HasKeyLike(key);
                            } else {
                                if (!"~".equals(operator)) {
                                    String message = "Unexpected operator '" + operator
                                            + "': The key prefix operator '~' must be used together with the binary operator '~'";
                                    throw new ParseException(message, cursor.counter);
                                }
                                String tagValue = cursor.take(SearchHistory.distanceTo(cursor, " "));
                                filter = new HasTagLike(key, tagValue);
                            }
                        } else {
                            // Plain key. An operator is read only if a space follows; without one
                            // the key-only HasKey test at the end of this branch applies.
                            String key = cursor.take(SearchHistory.distanceTo(cursor, " "));
                            String operator = cursor.consume(" ") ? cursor.take(SearchHistory.distanceTo(cursor, " ")) : null;
                            if (operator != null) {
                                // The four string operators take their value text verbatim and
                                // build their filter immediately; numeric operators fall through
                                // to the range check below.
                                if (SetsKt.setOf("=", "!=", "~", "!~").contains(operator)) {
                                    String tagValue = cursor.take(SearchHistory.distanceTo(cursor, " "));
                                    if (operator.equals("=")) {
                                        filter = new HasTag(key, tagValue);
                                        break parse;
                                    }
                                    if (operator.equals("!=")) {
                                        filter = new NotHasTag(key, tagValue);
                                        break parse;
                                    }
                                    if (operator.equals("~")) {
                                        filter = new HasTagValueLike(key, tagValue);
                                        break parse;
                                    }
                                    if (operator.equals("!~")) {
                                        filter = new NotHasTagValueLike(key, tagValue);
                                        break parse;
                                    }
                                }
                                // Any operator outside both sets is rejected here, so the numeric
                                // branch below sees only the four comparison operators.
                                if (!SetsKt.setOf(">", ">=", "<", "<=").contains(operator)) {
                                    throw new ParseException("Unknown operator '" + operator + "'", cursor.counter);
                                }
                                // A zero length means no value text follows the operator.
                                int valueLength = SearchHistory.distanceTo(cursor, " ");
                                if (valueLength == 0) {
                                    throw new ParseException("Missing value (dangling operator)", cursor.counter);
                                }
                                // The helper returns null for text it cannot read as a number with
                                // an optional unit; a non-null result is narrowed to float for the
                                // comparison filters.
                                Double number = NumberWithUnitParserKt.withOptionalUnitToDoubleOrNull(cursor.take(valueLength));
                                if (number == null) {
                                    throw new ParseException(
                                            "Expected a number (e.g. 3.5) or a number with a known unit (e.g. 3.5st)",
                                            cursor.counter);
                                }
                                float floatValue = (float) number.doubleValue();
                                if (operator.equals(">=")) {
                                    Intrinsics.checkNotNullParameter(key, "key");
                                    filter = new HasTagGreaterOrEqualThan(key, floatValue);
                                    break parse;
                                }
                                if (operator.equals("<=")) {
                                    Intrinsics.checkNotNullParameter(key, "key");
                                    filter = new HasTagLessOrEqualThan(key, floatValue);
                                    break parse;
                                }
                                if (operator.equals(">")) {
                                    Intrinsics.checkNotNullParameter(key, "key");
                                    filter = new HasTagGreaterThan(key, floatValue);
                                    break parse;
                                }
                                if (operator.equals("<")) {
                                    Intrinsics.checkNotNullParameter(key, "key");
                                    filter = new HasTagLessThan(key, floatValue);
                                    break parse;
                                }
                                // Reached only if an operator passed the set check yet matched
                                // none of the four branches, which that check rules out.
                                throw new ParseException(
                                        "Expected a number (e.g. 3.5) or a number with a known unit (e.g. 3.5st)",
                                        cursor.counter);
                            }
                            // No operator followed the key, so the term only tests that the key
                            // exists.
                            filter = new HasKey(key);
                        }
                    }
                    // Every parsed tag test is wrapped in a Leaf and appended to the current
                    // chain.
                    TagFilter tagFilter = (TagFilter) filter;
                    ((Chain) builder.value).addChild(new Leaf(tagFilter));
                }
                // The separator is consumed before the end test, so the last term needs no
                // trailing space or ')', while any earlier term without one fails below.
                boolean separated = cursor.consume(" ") || cursor.consume(")");
                // End of input: build() turns the builder into the root; an IllegalStateException
                // from it is reported as a ParseException at the end position.
                if (cursor.counter >= ((String) cursor.value).length()) {
                    BooleanExpression root;
                    try {
                        root = builder.build();
                        Intrinsics.checkNotNull(root);
                    } catch (IllegalStateException e) {
                        throw new ParseException(e.getMessage(), cursor.counter);
                    }
                    this.value = root;
                    return;
                }
                if (!separated) {
                    throw new ParseException("Expected a whitespace or bracket after the tag", cursor.counter);
                }
                // For 'or': an AllOf current either climbs to its AnyOf parent or is wrapped in a
                // new AnyOf that takes its place in the parent. An AnyOf current has its last
                // child moved into a new nested AnyOf. Any other chain, such as a Not, stays
                // current.
                if (cursor.consume("or")) {
                    Chain current = (Chain) builder.value;
                    BooleanExpression andNode = current instanceof AllOf ? (AllOf) current : null;
                    AnyOf rootNode = current instanceof AnyOf ? (AnyOf) current : null;
                    if (andNode != null) {
                        Chain parent = current.getParent();
                        if (parent instanceof AnyOf) {
                            builder.value = parent;
                        } else {
                            if (parent != null) {
                                parent.removeChild(andNode);
                            }
                            Chain orNode = new AnyOf();
                            orNode.addChild(andNode);
                            if (parent != null) {
                                parent.addChild(orNode);
                            }
                            builder.value = orNode;
                        }
                    } else if (rootNode != null) {
                        // The current chain received a term earlier in this pass, so last() always
                        // finds a child here.
                        BooleanExpression last = (BooleanExpression) CollectionsKt.last(CollectionsKt.toList(current.getChildren()));
                        Chain orNode = new AnyOf();
                        ((Chain) builder.value).replaceChild(last, orNode);
                        orNode.addChild(last);
                        builder.value = orNode;
                    }
                } else {
                    // Only 'and' may follow a separator now. A non-AllOf current has its last
                    // child wrapped in a new AllOf, which makes 'and' bind tighter. For terms a,
                    // b, c joined as a or b and c, the result is AnyOf(AnyOf(a, AllOf(b, c))).
                    if (!cursor.consume("and")) {
                        throw new ParseException("Expected end of string, 'and' or 'or'", cursor.counter);
                    }
                    Chain current = (Chain) builder.value;
                    if (!(current instanceof AllOf)) {
                        BooleanExpression last = (BooleanExpression) CollectionsKt.last(CollectionsKt.toList(current.getChildren()));
                        Chain andNode = new AllOf();
                        ((Chain) builder.value).replaceChild(last, andNode);
                        andNode.addChild(last);
                        builder.value = andNode;
                    }
                }
            }
        }
        // Reached when a later pass finds neither a space nor '(' before the next term.
        throw new ParseException("Expected a whitespace or bracket before the tag", cursor.counter);
    }

    public ValueHolder(MainActivity mainActivity) {
        // Both loadPlaces and savePlaces read this File from value.
        this.kind = 0;
        this.value = new File(mainActivity.getFilesDir(), "saved_places.json");
    }

    /**
     * Builds a STRtree over every chain of every segment set, keyed by the chain's envelope;
     * process queries it with envelopes built the same way.
     */
    public ValueHolder(ArrayList segmentStrings) {
        // value holds an inner kind-8 holder that wraps the STRtree; process reads it through that
        // inner holder.
        this.kind = 6;
        ValueHolder index = new ValueHolder(8, false);
        index.value = new STRtree();
        Iterator it = segmentStrings.iterator();
        while (it.hasNext()) {
            NodedSegmentString segments = (NodedSegmentString) it.next();
            // Each segment string is split into monotone chains that carry the segment string as
            // their context, so overlaps can be traced back to it.
            ArrayList chains = (ArrayList) MonotoneChainBuilder.getChains(segments.getCoordinates(), segments);
            for (int i = 0; i < chains.size(); i++) {
                MonotoneChain chain = (MonotoneChain) chains.get(i);
                ((STRtree) index.value).insert(chain.getEnvelope(), chain);
            }
        }
        ((STRtree) index.value).build();
        // STRtree rejects inserts once built, so every chain is inserted before build() is called.
        this.value = index;
    }

    /**
     * Kind 15 gets an empty insertion-ordered set. Every other kind gets an OkHttp connection pool
     * on TaskRunner.INSTANCE that keeps up to 5 idle connections for 5 minutes.
     */
    public ValueHolder(int kind) {
        this.kind = kind;
        if (kind != 15) {
            TimeUnit timeUnit = TimeUnit.MINUTES;
            Intrinsics.checkNotNullParameter(timeUnit, "timeUnit");
            this.value = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, timeUnit);
            return;
        }
        this.value = new LinkedHashSet();
    }

    /**
     * owner is not stored; value starts as an empty CopyOnWriteArrayList, so readers can iterate
     * while others add.
     */
    public ValueHolder(Runnable owner) {
        this.kind = 16;
        this.value = new CopyOnWriteArrayList();
        new HashMap();
    }

    /**
     * index must be 0 or 1, since any other value fails on the array. Both entries are built by
     * TopologyLocation(0), and only the chosen entry then gets location at position 0. For
     * example, (1, Location.INTERIOR) changes only the B entry.
     */
    public ValueHolder(int index, int location) {
        this.kind = 4;
        TopologyLocation[] locations = new TopologyLocation[2];
        this.value = locations;
        locations[0] = new TopologyLocation(0);
        locations[1] = new TopologyLocation(0);
        locations[index].setLocation(0, location);
    }

    /**
     * Uses TopologyLocation's copy constructor for both entries, so later setLocation calls on
     * this holder do not touch other.
     */
    public ValueHolder(ValueHolder other) {
        this.kind = 4;
        TopologyLocation[] locations = new TopologyLocation[2];
        this.value = locations;
        locations[0] = new TopologyLocation(((TopologyLocation[]) other.value)[0]);
        locations[1] = new TopologyLocation(((TopologyLocation[]) other.value)[1]);
    }

    public ValueHolder(ThreadFactory threadFactory) {
        this.kind = 14;
        // Cached pool: no core threads, no thread limit, and idle threads end after 60 seconds.
        // The SynchronousQueue stores nothing, so each task goes to an idle thread or a new one
        // from threadFactory.
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public ValueHolder(FieldDescriptor descriptor, Class messageClass) throws ReflectiveOperationException {
        this.kind = 19;
        this.value = descriptor;
        // getDefaultInstance is invoked reflectively with no arguments; any failure of that lookup
        // or call surfaces as the declared ReflectiveOperationException.
        throwMapFieldsMissing((GeneratedMessageV3) messageClass.getMethod("getDefaultInstance", new Class[0]).invoke(null, new Object[0]));
        throw null;
    }

    /**
     * Either side counts as empty when it is null, its map is null, or the map has no entries. An
     * empty primary returns secondary and an empty secondary returns primary, both unchanged.
     * Otherwise a new kind-11 map keyed by annotation type is built, with primary's entries put
     * last so they win. If both hold an annotation of the same type, the result keeps primary's.
     */
    public static ValueHolder mergeAnnotations(ValueHolder primary, ValueHolder secondary) {
        HashMap hashMap;
        if (primary == null || (hashMap = (HashMap) primary.value) == null || hashMap.isEmpty()) {
            return secondary;
        }
        if (secondary != null && (hashMap = (HashMap) secondary.value) != null && !hashMap.isEmpty()) {
            HashMap merged = new HashMap();
            for (Annotation annotation : (Collection<Annotation>) ((HashMap) secondary.value).values()) {
                merged.put(annotation.annotationType(), annotation);
            }
            for (Annotation annotation : (Collection<Annotation>) ((HashMap) primary.value).values()) {
                merged.put(annotation.annotationType(), annotation);
            }
            return new ValueHolder(11, merged);
        }
        return primary;
    }

    /**
     * Fewer than 500 chars go straight to BigDecimal. Longer input goes through parseDecimal with
     * splits of a tenth of the length, so 800 chars use runs of at most 80 digits. In the error
     * message the text is cut to 1000 chars and the full length is appended.
     */
    public static BigDecimal parseBigDecimal(char[] chars) {
        int length = chars.length;
        try {
            if (length < 500) {
                return new BigDecimal(chars);
            }
            return new ValueHolder(5, chars).parseDecimal(length / 10);
        } catch (NumberFormatException e) {
            String message = e.getMessage();
            if (message == null) {
                message = "Not a valid number representation";
            }
            String str = chars.length <= 1000 ? new String(chars) : new String(Arrays.copyOfRange(chars, 0, 1000)) + "(truncated, full length is " + chars.length + " chars)";
            throw new NumberFormatException("Value \"" + str + "\" can not be represented as `java.math.BigDecimal`, reason: " + message);
        }
    }

    /**
     * True when envelope.contains accepts the geometry's envelope and isContainedInBoundary does not find the
     * geometry lying wholly on that envelope's edges.
     */
    public static boolean rectangleContains(Polygon rectangle, Geometry geometry) {
        // Kind 9 marks an envelope holder. For a 0..10 square and a line from (0,0) to (0,10),
        // envelope.contains passes but the line lies on the left edge, so the result is false.
        ValueHolder holder = new ValueHolder(9, false);
        Envelope envelope = rectangle.getEnvelopeInternal();
        holder.value = envelope;
        return envelope.contains(geometry.getEnvelopeInternal()) && !holder.isContainedInBoundary(geometry);
    }

    /**
     * A missing file returns an empty list. Any exception, such as bad JSON or a missing id, name,
     * lat or lon, also returns an empty list, so one bad entry discards every place.
     */
    public List loadPlaces() {
        File file = (File) this.value;
        if (!file.exists()) {
            return EmptyList.INSTANCE;
        }
        try {
            JSONArray array = new JSONArray(FilesKt.readText(file, Charsets.UTF_8));
            // Indices run from 0 up to but not including array.length(), matching the JSONArray
            // positions.
            IntRange indices = RangesKt.until(0, array.length());
            ArrayList places = new ArrayList(CollectionsKt.count(indices));
            Iterator iterator = indices.iterator();
            while (((IntProgressionIterator) iterator).hasNext()) {
                IntProgressionIterator progression = (IntProgressionIterator) iterator;
                int index = progression.nextInt();
                JSONObject json = array.getJSONObject(index);
                long id = json.getLong("id");
                String name = json.getString("name");
                Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
                // optString gives "" for an absent key; any value StringsKt.isBlank accepts is stored as
                // null.
                String category = json.optString("category");
                if (StringsKt.isBlank(category)) {
                    category = null;
                }
                String city = json.optString("city");
                if (StringsKt.isBlank(city)) {
                    city = null;
                }
                String street = json.optString("street");
                if (StringsKt.isBlank(street)) {
                    street = null;
                }
                String phone = json.optString("phone");
                if (StringsKt.isBlank(phone)) {
                    phone = null;
                }
                String openingHours = json.optString("opening_hours");
                if (StringsKt.isBlank(openingHours)) {
                    openingHours = null;
                }
                // lat and lon are read with getDouble, so an entry without them throws and ends in
                // the catch.
                places.add(new Place(id, name, category, city, street, phone, openingHours, json.getDouble("lat"), json.getDouble("lon"), 0.0d));
            }
            return places;
        } catch (Exception unused) {
            return EmptyList.INSTANCE;
        }
    }

    /**
     * Only valid when value holds a Field.Builder; the merge changes that builder in place.
     */
    public void mergeFrom(Field other) {
        ((Field.Builder) this.value).mergeFrom(other);
    }

    /**
     * One scan records where the sign, decimal point and exponent marker sit and counts fraction
     * digits into scale; digits themselves are checked later by BigDecimal and Integer.parseInt.
     * The digits are then parsed by parseDigits with their exponent applied, the scale is set, and
     * the sign is applied last.
     */
    public BigDecimal parseDecimal(int splitLength) {
        char[] chars = (char[]) this.value;
        int length = chars.length;
        int exponentIndex = -1;
        int scale = 0;
        int pointIndex = -1;
        boolean numberSigned = false;
        boolean exponentSigned = false;
        int start = 0;
        boolean negative = false;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            if (c != '+') {
                if (c == 'E' || c == 'e') {
                    if (exponentIndex >= 0) {
                        throw new NumberFormatException("Multiple exponent markers");
                    }
                    exponentIndex = i;
                    continue;
                }
                if (c != '-') {
                    if (c != '.') {
                        if (pointIndex >= 0 && exponentIndex == -1) {
                            // Counts only digits after the point and before any exponent marker,
                            // which is the scale the digits imply.
                            scale++;
                        }
                        continue;
                    }
                    if (pointIndex >= 0) {
                        throw new NumberFormatException("Multiple decimal points");
                    }
                    pointIndex = i;
                    continue;
                }
                if (exponentIndex < 0) {
                    if (numberSigned) {
                        throw new NumberFormatException("Multiple signs in number");
                    }
                    // start moves past a leading sign so parseDigits never sees it; a second sign
                    // before the exponent throws.
                    start = i + 1;
                    numberSigned = true;
                    negative = true;
                    continue;
                }
                if (exponentSigned) {
                    throw new NumberFormatException("Multiple signs in exponent");
                }
            } else {
                if (exponentIndex < 0) {
                    if (numberSigned) {
                        throw new NumberFormatException("Multiple signs in number");
                    }
                    start = i + 1;
                    numberSigned = true;
                    continue;
                }
                if (exponentSigned) {
                    throw new NumberFormatException("Multiple signs in exponent");
                }
            }
            // Reached only for a sign after the exponent marker, so the exponent may carry one
            // sign.
            exponentSigned = true;
        }
        int exponent;
        if (exponentIndex >= 0) {
            // Integer.parseInt reads the exponent with its sign and throws NumberFormatException
            // on overflow or on non-digits.
            exponent = Integer.parseInt(new String(chars, exponentIndex + 1, length - exponentIndex - 1));
            long exponentValue = exponent;
            // Subtracting in long lets an out-of-int scale be detected. For "1.25e3": scale 2,
            // exponent 3, adjusted scale -1.
            long adjustedScale = scale - exponentValue;
            if (adjustedScale > Integer.MAX_VALUE || adjustedScale < Integer.MIN_VALUE) {
                throw new NumberFormatException("Scale out of range: " + adjustedScale + " while adjusting scale " + scale
                        + " to exponent " + exponentValue);
            }
            scale = (int) adjustedScale;
            // Cutting length at the marker keeps the exponent text out of the digit parsing below.
            length = exponentIndex;
        } else {
            exponent = 0;
        }
        BigDecimal result;
        if (pointIndex >= 0) {
            // Integer digits shift by the exponent and fraction digits by exponent minus their
            // count. For "1.25e3": "1" shifted 3 gives 1000, "25" shifted 1 gives 250, the sum is
            // 1250, and setScale(-1) makes it 1.25E+3.
            BigDecimal integerPart = parseDigits(start, pointIndex - start, exponent, splitLength);
            int fractionLength = length - pointIndex - 1;
            result = integerPart.add(parseDigits(pointIndex + 1, fractionLength, exponent - fractionLength, splitLength));
        } else {
            result = parseDigits(start, length - start, exponent, splitLength);
        }
        if (scale != 0) {
            // setScale without a rounding mode throws ArithmeticException if the new scale would
            // drop nonzero digits.
            result = result.setScale(scale);
        }
        return negative ? result.negate() : result;
    }

    // Digit runs longer than splitLength are parsed in two halves and added up.
    public BigDecimal parseDigits(int offset, int count, int shift, int splitLength) {
        // An empty run yields zero; otherwise the char slice of value is read as an integer and
        // moved right by shift digits.
        if (count <= splitLength) {
            return count == 0 ? BigDecimal.ZERO : new BigDecimal((char[]) this.value, offset, count).movePointRight(shift);
        }
        // The left half is shifted further by the length of the right half. For "345" with
        // splitLength 2: half 1 gives "3" shifted 2, which is 300, plus "45" shifted 0, and 300 +
        // 45 = 345.
        int half = count / 2;
        return parseDigits(offset, half, (shift + count) - half, splitLength).add(parseDigits(offset + half, count - half, shift, splitLength));
    }

    /**
     * Rewrites the whole file from the given list on each call. org.json drops a key put with a
     * null value, so null fields are absent on disk and loadPlaces reads them back as null.
     */
    public void savePlaces(ArrayList places) {
        try {
            JSONArray array = new JSONArray();
            Iterator it = places.iterator();
            while (it.hasNext()) {
                Place place = (Place) it.next();
                JSONObject json = new JSONObject();
                json.put("id", place.id);
                json.put("name", place.name);
                json.put("category", place.category);
                json.put("city", place.city);
                json.put("street", place.street);
                json.put("phone", place.phone);
                json.put("opening_hours", place.openingHours);
                json.put("lat", place.lat);
                json.put("lon", place.lon);
                array.put(json);
            }
            File file = (File) this.value;
            String text = array.toString();
            Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
            FilesKt.writeText(file, text, Charsets.UTF_8);
        } catch (Throwable thrown) {
            // Any failure, including an IOException from writeText, leaves unchanged and unwrapped
            // even though the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind-11 lookup by annotation type; a null map or an absent type both give null.
     */
    public Annotation get(Class annotationClass) {
        HashMap hashMap = (HashMap) this.value;
        if (hashMap == null) {
            return null;
        }
        return (Annotation) hashMap.get(annotationClass);
    }

    public Object get(GeneratedMessageV3 message) {
        new ArrayList();
        throwMapFieldsMissing(message);
        throw null;
    }

    @Override
    public void onResultReceived(int result, Object data) {
        String name;
        switch (result) {
            case ProfileInstaller.RESULT_INSTALL_SUCCESS:
                name = "RESULT_INSTALL_SUCCESS";
                break;
            case ProfileInstaller.RESULT_ALREADY_INSTALLED:
                name = "RESULT_ALREADY_INSTALLED";
                break;
            case ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION:
                name = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case ProfileInstaller.RESULT_NOT_WRITABLE:
                name = "RESULT_NOT_WRITABLE";
                break;
            case ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED:
                name = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND:
                name = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case ProfileInstaller.RESULT_IO_EXCEPTION:
                name = "RESULT_IO_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_PARSE_EXCEPTION:
                name = "RESULT_PARSE_EXCEPTION";
                break;
            case ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS:
                name = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS:
                name = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                name = "";
                break;
        }
        // The three failure codes log at error level with data cast to Throwable; all other codes
        // log at debug level.
        if (result != ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND && result != ProfileInstaller.RESULT_IO_EXCEPTION && result != ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.d("ProfileInstaller", name);
        } else {
            Log.e("ProfileInstaller", name, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.value).setResultCode(result);
    }

    public boolean has(Builder builder) {
        throw new UnsupportedOperationException("hasField() is not supported for repeated fields.");
    }

    @Override
    public void onDiagnosticReceived(int code, Object data) {
        // Every diagnostic logs the same text, whatever code and data arrive.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public Message.Builder newBuilder() {
        throw null;
    }

    public void set(Builder builder, Object value) {
        int fieldNumber = ((FieldDescriptor) this.value).getNumber();
        throw new RuntimeException("No map fields found in " + builder.getClass().getName());
    }

    public Object get(Builder builder) {
        new ArrayList();
        int fieldNumber = ((FieldDescriptor) this.value).getNumber();
        throw new RuntimeException("No map fields found in " + builder.getClass().getName());
    }

    public void addRepeated(Builder builder, Object value) {
        int fieldNumber = ((FieldDescriptor) this.value).getNumber();
        throw new RuntimeException("No map fields found in " + builder.getClass().getName());
    }

    public boolean has(GeneratedMessageV3 message) {
        throw new UnsupportedOperationException("hasField() is not supported for repeated fields.");
    }

    /**
     * Both branches set the field on the Message.Builder in value and return this, so calls can be
     * chained.
     */
    public ValueHolder setField(FieldDescriptor field, Object value) {
        switch (this.kind) {
            case 20:
                ((Message.Builder) this.value).setField(field, value);
                return this;
            default:
                ((Message.Builder) this.value).setField(field, value);
                return this;
        }
    }

    public Field build() {
        // value must hold a Field.Builder; the result is the builder's built Field.
        return ((Field.Builder) this.value).build();
    }

    /**
     * The enum is compared by identity; only when the passed layer is current does value fall back
     * to Screen.MAP, otherwise nothing changes.
     */
    public void resetLayer(Screen screen) {
        Intrinsics.checkNotNullParameter(screen, "layer");
        if (((Screen) this.value) == screen) {
            this.value = Screen.MAP;
        }
    }

    /**
     * Both branches behave alike: registry.getClass() makes a null registry throw
     * NullPointerException, and an immutable extension already registered at this number on
     * descriptor raises ClassCastException.
     */
    public void checkDuplicate(ExtensionRegistry registry, Descriptor descriptor, int number) {
        switch (this.kind) {
            case 20:
                registry.getClass();
                ExtensionInfo key = registry.findImmutableExtensionByNumber(descriptor, number);
                if (key != null) {
                    throw new ClassCastException();
                }
                return;
            default:
                registry.getClass();
                ExtensionInfo otherKey = registry.findImmutableExtensionByNumber(descriptor, number);
                if (otherKey != null) {
                    throw new ClassCastException();
                }
                return;
        }
    }

    /**
     * Result is 0, 1 or 2: one for each of the two entries whose isNull() is false.
     */
    public int getGeometryCount() {
        TopologyLocation[] locations = (TopologyLocation[]) this.value;
        // Each non-null entry counts once, so a pair with both entries set gives 2.
        int count = !locations[0].isNull() ? 1 : 0;
        return !locations[1].isNull() ? count + 1 : count;
    }

    public int getLocation(int index) {
        // Index 0 or 1 picks the entry; its first slot is read, and an empty location array gives
        // Location.NONE.
        int[] values = ((TopologyLocation[]) this.value)[index].getLocations();
        return values.length > 0 ? values[0] : Location.NONE;
    }

    public int getLocation(int index, int position) {
        int[] values = ((TopologyLocation[]) this.value)[index].getLocations();
        // Positions past the end give Location.NONE; an entry with one slot asked for position 1
        // returns NONE.
        return position < values.length ? values[position] : Location.NONE;
    }

    /**
     * Always throws. fieldNumber is read first, so a value that is not an FieldDescriptor fails with
     * ClassCastException instead.
     */
    public void throwMapFieldsMissing(GeneratedMessageV3 message) {
        // Reading the number first ties this method to a FieldDescriptor value before the
        // exception is raised.
        int fieldNumber = ((FieldDescriptor) this.value).getNumber();
        throw new RuntimeException("No map fields found in " + message.getClass().getName());
    }

    public int size() {
        // Kind 11 tolerates a null map as size 0 and kind 22 counts a LazyStringList; every other
        // kind expects a byte array.
        switch (this.kind) {
            case 11:
                HashMap hashMap = (HashMap) this.value;
                return hashMap == null ? 0 : hashMap.size();
            case 22:
                return ((LazyStringList) this.value).size();
            default:
                return ((byte[]) this.value).length;
        }
    }

    /**
     * Outside a group, only a lone Placeholder yields a name; any other node yields nothing.
     */
    public Sequence toSequence() {
        // A Chain collects placeholders from its whole subtree through getPlaceholders.
        BooleanExpression node = (BooleanExpression) this.value;
        if (!(node instanceof Chain)) {
            return node instanceof Placeholder ? SequencesKt.sequenceOf(new String[]{((Placeholder) node).getValue()}) : SequencesKt.sequenceOf(new String[0]);
        }
        return ((Chain) node).getPlaceholders();
    }

    @Override
    public String toString() {
        // Kind 4 prints 'A:' and ' B:' with each entry and skips a null one; kind 11 prints
        // '[null]' for a missing map; kind 12 wraps its string in angle brackets.
        switch (this.kind) {
            case 4:
                StringBuffer stringBuffer = new StringBuffer();
                TopologyLocation[] locations = (TopologyLocation[]) this.value;
                if (locations[0] != null) {
                    stringBuffer.append("A:");
                    stringBuffer.append(locations[0].toString());
                }
                if (locations[1] != null) {
                    stringBuffer.append(" B:");
                    stringBuffer.append(locations[1].toString());
                }
                return stringBuffer.toString();
            case 11:
                HashMap hashMap = (HashMap) this.value;
                return hashMap == null ? "[null]" : hashMap.toString();
            case 12:
                return "<" + ((String) this.value) + ">";
            default:
                return super.toString();
        }
    }

    public Set collectElements() {
        BooleanExpression node = (BooleanExpression) this.value;
        // A Chain yields every tag filter in its subtree, a lone Leaf yields its single filter,
        // and any other node yields none.
        Sequence sequence = !(node instanceof Chain) ? node instanceof Leaf ? SequencesKt.sequenceOf(new TagFilter[]{(TagFilter) ((Leaf) node).getValue()}) : SequencesKt.sequenceOf(new TagFilter[0]) : ((Chain) node).getItems();
        Iterator it = SequencesKt.map(sequence, filter -> ((TagFilter) filter).getRelevantKey()).iterator();
        // Keys are deduplicated in first-seen order: none gives EmptySet, one gives a
        // single-element set, and more fill a LinkedHashSet.
        if (!it.hasNext()) {
            return EmptySet.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return SetsKt.setOf(next);
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        linkedHashSet.add(next);
        while (it.hasNext()) {
            linkedHashSet.add(it.next());
        }
        return linkedHashSet;
    }

    /**
     * Kind 20 also calls descriptor.isRepeated() before choosing LOOSE; the mode chosen is the same for
     * every kind.
     */
    public boolean isUtf8ValidationStrict(FieldDescriptor descriptor) {
        switch (this.kind) {
            case 20: {
                boolean mode;
                if (descriptor.needsUtf8Check()) {
                    mode = true;
                } else {
                    descriptor.isRepeated();
                    mode = false;
                }
                return mode;
            }
            default:
                return descriptor.needsUtf8Check() ? true : false;
        }
    }

    /**
     * Tests each chain of the given segment sets against every indexed chain that query() returns for
     * its envelope, and passes results to detector through a kind-7 holder. All scanning stops
     * once the loop condition on detector fails. The result is detector.hasIntersection().
     */
    public boolean process(ArrayList segmentStrings, SegmentIntersectionDetector detector) {
        // value must be the inner kind-8 holder left by the segment-set constructor, with its
        // STRtree already built.
        ValueHolder index = (ValueHolder) this.value;
        ArrayList chains = new ArrayList();
        Iterator it = segmentStrings.iterator();
        while (it.hasNext()) {
            NodedSegmentString segments = (NodedSegmentString) it.next();
            ArrayList segmentChains = (ArrayList) MonotoneChainBuilder.getChains(segments.getCoordinates(), segments);
            for (int i = 0; i < segmentChains.size(); i++) {
                chains.add((MonotoneChain) segmentChains.get(i));
            }
        }
        // The overlap action hands each overlapping segment pair from computeOverlaps to detector.
        MCIndexSegmentSetMutualIntersector.SegmentOverlapAction overlapAction = new MCIndexSegmentSetMutualIntersector.SegmentOverlapAction(detector);
        chainLoop:
        for (Object element : chains) {
            MonotoneChain chain = (MonotoneChain) element;
            Envelope envelope = chain.getEnvelope();
            Iterator overlapping = ((STRtree) index.value).query(envelope).iterator();
            // When the query results for this chain run out, the next chain is tried. Once
            // detector reports done after any overlap test, the break ends the outer loop without
            // testing further chains.
            do {
                if (!overlapping.hasNext()) {
                    continue chainLoop;
                }
                MonotoneChain other = (MonotoneChain) overlapping.next();
                chain.computeOverlaps(other, overlapAction);
            } while (!detector.isDone());
            break;
        }
        return detector.hasIntersection();
    }

    public boolean isArea() {
        // True when either entry describes an area location.
        return ((TopologyLocation[]) this.value)[0].isArea() || ((TopologyLocation[]) this.value)[1].isArea();
    }

    /**
     * Tests whether geometry lies on the edges of the envelope in value. Polygon never does. LineString
     * passes only if every consecutive point pair lies on one edge. Other types recurse into their
     * parts, and one with no parts passes.
     */
    public boolean isContainedInBoundary(Geometry geometry) {
        if (geometry instanceof Polygon) {
            return false;
        }
        if (geometry instanceof Point) {
            return isOnBoundary(((Point) geometry).getCoordinate());
        }
        if (geometry instanceof LineString) {
            CoordinateSequence points = ((LineString) geometry).getCoordinateSequence();
            Coordinate point = new Coordinate();
            Coordinate nextPoint = new Coordinate();
            int i = 0;
            boolean onBoundary = true;
            while (true) {
                // A line with fewer than two points skips the loop and returns the initial true.
                if (i >= points.size() - 1) {
                    break;
                }
                points.getCoordinate(i, point);
                points.getCoordinate(i + 1, nextPoint);
                // A repeated point is judged alone by isOnBoundary, since two equal points form no
                // direction.
                if (point.equals(nextPoint)) {
                    onBoundary = isOnBoundary(point);
                } else {
                    // For an envelope spanning x 0..10 and y 0..5: (0,2)-(0,4) lies on minX,
                    // (2,5)-(7,5) lies on maxY, and (1,1)-(2,2) is diagonal and fails.
                    double x = point.x;
                    double nextX = nextPoint.x;
                    Envelope envelope = (Envelope) this.value;
                    // A vertical step must sit on envelope.getMinX or envelope.getMaxX, and a horizontal one
                    // on envelope.getMinY or envelope.getMaxY; a diagonal step fails.
                    onBoundary = x == nextX ? x == envelope.getMinX() || x == envelope.getMaxX() : point.y == nextPoint.y && (point.y == envelope.getMinY() || point.y == envelope.getMaxY());
                }
                if (!onBoundary) {
                    return false;
                }
                i++;
            }
            return onBoundary;
        }
        // Any other geometry is checked part by part and fails on the first part off the boundary.
        for (int i = 0; i < geometry.getNumGeometries(); i++) {
            if (!isContainedInBoundary(geometry.getGeometryN(i))) {
                return false;
            }
        }
        return true;
    }

    public boolean isOnBoundary(Coordinate point) {
        double x = point.x;
        Envelope envelope = (Envelope) this.value;
        // Exact double equality with no tolerance; any one side matching is enough, and the
        // caller's envelope test keeps the point within range.
        return x == envelope.getMinX() || x == envelope.getMaxX() || point.y == envelope.getMinY() || point.y == envelope.getMaxY();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so the throwable is thrown as it is. The declared
        // return type only lets callers write throw sneakyThrow(...) to end their control flow.
        throw (T) thrown;
    }
}
