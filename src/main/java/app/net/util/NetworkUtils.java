/*
 * Collects static helpers for several unrelated jobs: trimming maxspeed tag maps, parsing and
 * canonicalizing hosts, wrapping socket streams with okio, measuring and segmenting JTS
 * geometries, building small sets, and an indirect merge sort over int arrays. mergeMaxSpeedTags
 * hands its merged map to limitMaxSpeed, which walks down the colon-separated subkey levels by
 * recursion. canonicalizeHost calls parseIpv6 for any host containing a colon. addSuppressedCompat
 * and parseIpv6 pass whatever they catch to rethrow, which throws it on unchanged. The methods
 * share no state; each works only on its arguments.
 */
package app.net.util;

import org.locationtech.jts.geom.LineString;

import kotlin.collections.EmptySet;
import kotlin.collections.MapsKt;

import android.content.Context;
import android.content.res.TypedArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.IDN;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import kotlin.jvm.internal.Intrinsics;
import de.westnordost.osm_legal_default_speeds.tagfilter.NumberWithUnitParserKt;
import com.carrotsearch.hppc.sorting.IndirectComparator;
import okio.AsyncTimeout;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;
import okhttp3.internal.Util;
import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Source;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.util.LinearComponentExtracter;
import org.locationtech.jts.noding.NodedSegmentString;

public abstract class NetworkUtils {
    /**
     * Copies {@code base}, adds the entries of {@code tags} (skipping unparsable maxspeed values) to limit
     * the maxspeed values, then removes those keys of {@code tags} again.
     */
    public static final LinkedHashMap mergeMaxSpeedTags(Map tags, Map base) {
        // The limit comes from the merged "maxspeed": the value from tags if it parses, otherwise
        // the one from base. Keys of tags are removed even when base had its own value for them.
        // For example, base {maxspeed:hgv=80, maxspeed:bus=50} with tags {maxspeed=70} drops
        // maxspeed:hgv and keeps maxspeed:bus. It then removes maxspeed because tags holds it,
        // giving {maxspeed:bus=50}.
        Intrinsics.checkNotNullParameter(base, "<this>");
        LinkedHashMap merged = new LinkedHashMap<>(base);
        Map validTags = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) tags.entrySet()) {
            // Only maxspeed entries are checked; any other key is taken as is, whatever its value.
            if (!Intrinsics.areEqual(entry.getKey(), "maxspeed") || NumberWithUnitParserKt.withOptionalUnitToDoubleOrNull((String) entry.getValue()) != null) {
                validTags.put(entry.getKey(), entry.getValue());
            }
        }
        merged.putAll(validTags);

        String maxSpeed = (String) merged.get("maxspeed");
        // A null limit still lets limitMaxSpeed recurse into subkeys, where a subkey's own value
        // becomes the limit for its deeper levels.
        limitMaxSpeed(merged, "maxspeed", maxSpeed != null ? NumberWithUnitParserKt.withOptionalUnitToDoubleOrNull(maxSpeed) : null);
        for (Map.Entry entry : (Set<Map.Entry>) tags.entrySet()) {
            // An unparsable maxspeed in tags never entered merged, so skipping it here keeps
            // base's maxspeed in the result.
            if (Intrinsics.areEqual(entry.getKey(), "maxspeed") && NumberWithUnitParserKt.withOptionalUnitToDoubleOrNull((String) entry.getValue()) == null) continue;
            merged.remove(entry.getKey());
        }
        return merged;
    }

    /**
     * Calls addSuppressed directly from KitKat on, and through reflection below it. A throwable is
     * never added to itself, since addSuppressed rejects self-suppression with
     * IllegalArgumentException. Whatever is caught, including failures of the reflective call, is
     * thrown on through rethrow.
     */
    public static void addSuppressedCompat(Throwable throwable, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(throwable, "<this>");
            Intrinsics.checkNotNullParameter(exception, "exception");
            if (throwable != exception) {
                Integer sdkVersionInt = android.os.Build.VERSION.SDK_INT;
                if (sdkVersionInt == null || sdkVersionInt.intValue() >= android.os.Build.VERSION_CODES.KITKAT) {
                    throwable.addSuppressed(exception);
                } else {
                    Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
                    if (method != null) {
                        method.invoke(throwable, exception);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** Decodes the IPv6 address in {@code input} between {@code pos} and {@code limit}; null if it is invalid. */
    public static final InetAddress parseIpv6(String input, int pos, int limit) {
        try {
            // b is the next byte to fill in the 16-byte result, and each hex group fills two
            // bytes. compressionStart records b just after "::", and groupStart marks where the
            // current group's digits begin.
            byte[] address = new byte[16];
            int b = 0;
            int compressionStart = -1;
            int groupStart = -1;
            while (pos < limit) {
                // A ninth group would write past the 16 bytes, so the input is rejected.
                if (b == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                if (afterColons <= limit && StringsKt.startsWith(input, "::", pos, false)) {
                    // "::" may appear only once
                    if (compressionStart != -1) {
                        return null;
                    }
                    // b moves past one group, so the group after "::" is written behind it and the
                    // bytes in between stay zero; with "::1", compressionStart is 2 and "1" lands
                    // in bytes 2 and 3.
                    b += 2;
                    if (afterColons == limit) {
                        compressionStart = b;
                        break;
                    }
                    compressionStart = b;
                    groupStart = afterColons;
                } else {
                    // Every group after the first must be preceded by a single colon; the first
                    // group, at b == 0, has none.
                    if (b != 0) {
                        if (!StringsKt.startsWith(input, ":", pos, false)) {
                            if (StringsKt.startsWith(input, ".", pos, false)) {
                                // An embedded IPv4 address takes the place of the last group
                                int octetIndex;
                                // The digits before the first dot were already read as a hex group
                                // and written at b - 2, so the octets are reparsed from groupStart
                                // in decimal and overwrite that group.
                                int octetsStart = octetIndex = b - 2;
                                int digitEnd;
                                for (; groupStart < limit; groupStart = digitEnd) {
                                    if (octetIndex == 16) {
                                        return null;
                                    }
                                    if (octetIndex != octetsStart) {
                                        if (input.charAt(groupStart) != '.') {
                                            return null;
                                        }
                                        groupStart++;
                                    }
                                    int octet = 0;
                                    for (digitEnd = groupStart; digitEnd < limit; digitEnd++) {
                                        char ch = input.charAt(digitEnd);
                                        if (Intrinsics.compare(ch, 48) < 0 || Intrinsics.compare(ch, 57) > 0) {
                                            break;
                                        }
                                        // no leading zeros
                                        if (octet == 0 && groupStart != digitEnd) {
                                            return null;
                                        }
                                        octet = octet * 10 + ch - 48;
                                        if (octet > 255) {
                                            return null;
                                        }
                                    }
                                    if (digitEnd - groupStart == 0) {
                                        return null;
                                    }
                                    address[octetIndex] = (byte) octet;
                                    octetIndex++;
                                }
                                // Exactly four octets must have been read, filling the previous
                                // group's two bytes and two more. "1.2.3" fails here, and a fifth
                                // octet fails here or at the index check above.
                                if (octetIndex == b + 2) {
                                    b += 2;
                                    break;
                                }
                            }
                            return null;
                        }
                        pos++;
                    }
                    groupStart = pos;
                }
                pos = groupStart;
                int value = 0;
                // A group holds one to four hex digits and is stored big-endian, so "db8" gives
                // value 3512 and bytes 0x0d, 0xb8.
                for (; pos < limit; pos++) {
                    int hexDigit = Util.parseHexDigit(input.charAt(pos));
                    if (hexDigit == -1) {
                        break;
                    }
                    value = (value << 4) + hexDigit;
                }
                int groupLength = pos - groupStart;
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                int lowByteIndex = b + 1;
                address[b] = (byte) ((value >>> 8) & 255);
                b += 2;
                address[lowByteIndex] = (byte) (value & 255);
            }
            // Fewer than 16 bytes is valid only with "::": the groups written after it are moved
            // to the end and the gap is zero-filled. For "1::2", b is 6 and compressionStart is 4,
            // so bytes 4-5 move to 14-15 and bytes 4 to 13 are cleared.
            if (b != 16) {
                if (compressionStart == -1) {
                    return null;
                }
                int compressedLength = b - compressionStart;
                System.arraycopy(address, compressionStart, address, 16 - compressedLength, compressedLength);
                Arrays.fill(address, compressionStart, (16 - b) + compressionStart, (byte) 0);
            }
            // getByAddress on 16 raw bytes does no lookup; the catch passes any Throwable to
            // rethrow.
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns true only when the error has a cause and its own message, not the cause's, contains
     * "getsockname failed". A null message gives false.
     */
    public static final boolean isGetsockNameError(AssertionError assertionError) {
        Logger logger = Logger.getLogger("okio.Okio");
        Throwable cause = assertionError.getCause();
        if (cause != null) {
            String message = assertionError.getMessage();
            if (message != null && StringsKt.contains(message, "getsockname failed", false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the subkeys of {@code key} whose speed is not below {@code limit}, then applies the same to
     * the subkeys of each remaining subkey with the lower of both limits.
     */
    public static final void limitMaxSpeed(LinkedHashMap tags, String key, Double limit) {
        // startsWith(key + ":") matches every deeper level, so this first pass trims all
        // descendants of key against limit, not just its direct children.
        Double subKeyLimit;
        if (limit != null) {
            Iterator it = tags.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                if (StringsKt.startsWith((String) entry.getKey(), key + ":", false)) {
                    if (StringsKt.endsWith((String) entry.getKey(), ":conditional", false)) {
                        // A conditional value holds "; "-separated entries. limit, captured by the
                        // lambda, cannot be null here, since this branch runs only when limit is
                        // set.
                        List conditions = StringsKt.split((CharSequence) entry.getValue(), new String[]{"; "}, false, 0);
                        Sequence conditionSequence = CollectionsKt.asSequence(conditions);
                        // a condition stays when its speed (the part before " @") is unknown or below limit
                        Function1<String, Boolean> conditionFilter = condition -> {
                            Double conditionSpeed = NumberWithUnitParserKt.withOptionalUnitToDoubleOrNull(StringsKt.split(condition, new String[]{" @"}, false, 0).get(0));
                            return conditionSpeed == null || conditionSpeed.doubleValue() < limit.doubleValue();
                        };
                        Sequence filteredConditions = SequencesKt.filter(conditionSequence, conditionFilter);
                        String joined = SequencesKt.joinToString(filteredConditions, "; ", "", "", -1, "...", null);
                        // When no condition survives, the key is removed rather than left empty.
                        // With limit 70, "60 @ (wet); 100 @ (night)" keeps only the first entry
                        // when both speeds parse.
                        if (joined.length() == 0) {
                            it.remove();
                        } else {
                            entry.setValue(joined);
                        }
                    }
                    Double speed = NumberWithUnitParserKt.withOptionalUnitToDoubleOrNull((String) entry.getValue());
                    // Equal speeds do not count as below the limit: with limit 70, a subkey of 70
                    // is removed.
                    if (speed != null && speed.doubleValue() >= limit.doubleValue()) {
                        it.remove();
                    }
                }
            }
        }
        // Subkeys are copied into a list first, because the recursive calls remove entries from
        // tags while this loop runs.
        Iterable keys = tags.keySet();
        ArrayList subKeys = new ArrayList();
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            Object next = keyIterator.next();
            if (StringsKt.startsWith((String) next, key + ":", false)) {
                subKeys.add(next);
            }
        }
        for (String subKey : (ArrayList<String>) subKeys) {
            String value = (String) tags.get(subKey);
            // The subkey's limit is the smaller of the inherited limit and its own parsed value,
            // or whichever is present. With neither it is null, and the recursion only walks
            // further down. For example, maxspeed:hgv=60 under limit 70 passes 60 on to
            // maxspeed:hgv:*.
            Iterator speeds = ArraysKt.filterNotNull(new Double[]{limit, value != null ? NumberWithUnitParserKt.withOptionalUnitToDoubleOrNull(value) : null}).iterator();
            if (speeds.hasNext()) {
                double minSpeed = ((Number) speeds.next()).doubleValue();
                while (speeds.hasNext()) {
                    minSpeed = Math.min(minSpeed, ((Number) speeds.next()).doubleValue());
                }
                subKeyLimit = Double.valueOf(minSpeed);
            } else {
                subKeyLimit = null;
            }
            limitMaxSpeed(tags, subKey, subKeyLimit);
        }
    }

    /**
     * The comparison is exact and case-sensitive, so only "GET" and "HEAD" give false; "get" or
     * "POST" give true.
     */
    public static final boolean permitsRequestBody(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        return (method.equals("GET") || method.equals("HEAD")) ? false : true;
    }

    /**
     * Distance from a point to a line segment.<p>
     * Projects the point onto the segment. if that projection is outside the segment, return distance to closest endpoint
     * @param p the point from which to report the distance
     * @param a the segment's first endpoint
     * @param b the segment's second endpoint
     */
    public static double distanceToSegment(Coordinate p, Coordinate a, Coordinate b) {
        double ax = a.x;
        double ay = a.y;
        double bx = b.x;
        double by = b.y;
        // A == B -> return the distance to A
        if (ax == bx && ay == by) return p.distance(a);
        // Squared length of AB
        final double lengthSquared = (by - ay) * (by - ay) + (bx - ax) * (bx - ax);
        // Where the projection of p lies on the ab segment, as a fraction of the entire length
        final double fraction = ((by - ay) * (p.y - ay) + (bx - ax) * (p.x - ax)) / lengthSquared;
        // If that fraction is outside of the segment, return the distance to the segment's closest endpoint
        if (fraction <= 0.0) return p.distance(a);
        else if (fraction >= 1.0) return p.distance(b);
        // Distance from p to the line through a and b, relative to the length of AB
        final double d = Math.abs(((bx - ax) * (ay - p.y) - (by - ay) * (ax - p.x)) / lengthSquared);
        // For a=(0,0), b=(4,0), p=(2,3): lengthSquared is 16 and fraction 0.5, d = 12/16 = 0.75,
        // and the result is 4 * 0.75 = 3.
        return Math.sqrt(lengthSquared) * d;
    }

    /**
     * Wraps Collections.singleton, whose set is immutable; the not-null check only guards the
     * Kotlin contract on the returned value.
     */
    public static Set singletonSet(Object obj) {
        Set setSingleton = Collections.singleton(obj);
        Intrinsics.checkNotNullExpressionValue(setSingleton, "singleton(...)");
        return setSingleton;
    }

    /**
     * Zero elements give the shared EmptySet and one gives an immutable singleton. More give a
     * LinkedHashSet that keeps first-seen order and collapses duplicates, so setOf(1, 2, 1) has
     * two elements.
     */
    public static Set setOf(Object... elements) {
        int length = elements.length;
        if (length != 0) {
            if (length != 1) {
                LinkedHashSet linkedHashSet = new LinkedHashSet(MapsKt.mapCapacity(elements.length));
                for (Object obj : elements) {
                    linkedHashSet.add(obj);
                }
                return linkedHashSet;
            }
            return singletonSet(elements[0]);
        }
        return EmptySet.INSTANCE;
    }

    /**
     * Each call wraps the socket's output stream in a new AsyncTimeout, so every returned sink has
     * its own timeout; an IOException from getOutputStream propagates.
     */
    public static final Sink openSink(Socket socket) throws IOException {
        Logger logger = Logger.getLogger("okio.Okio");
        AsyncTimeout timeout = new AsyncTimeout();
        OutputStream outputStream = socket.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream(...)");
        Sink streamSink = Okio.sink(outputStream);
        return timeout.sink(streamSink);
    }

    /**
     * Mirrors openSink for reading: a new AsyncTimeout around an okio source over the socket's
     * input stream.
     */
    public static final Source openSource(Socket socket) throws IOException {
        Logger logger = Logger.getLogger("okio.Okio");
        AsyncTimeout timeout = new AsyncTimeout();
        InputStream inputStream = socket.getInputStream();
        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
        Source streamSource = Okio.source(inputStream);
        return timeout.source(streamSource);
    }

    /**
     * Each linear component of the geometry becomes one NodedSegmentString over its coordinates,
     * and every one carries the whole input geometry as its data. A geometry with no lines gives
     * an empty list.
     */
    public static ArrayList buildPathSegments(Geometry geometry) {
        ArrayList segments = new ArrayList();
        for (LineString line : (ArrayList<LineString>) LinearComponentExtracter.getLines(geometry)) {
            Coordinate[] points = line.getCoordinates();
            NodedSegmentString segment = new NodedSegmentString(points, null);
            new TreeMap<>();
            segment.setData(geometry);
            segments.add(segment);
        }
        return segments;
    }

    /**
     * Reads a single attribute, so index 0 of the TypedArray holds its value, and -1 comes back
     * when it has no resource id. recycle returns the array to the framework, so the array must
     * not be used afterwards.
     */
    public static int getThemeResourceId(Context ctx, int attr) {
        TypedArray ta = ctx.obtainStyledAttributes(android.R.style.Animation_Activity, new int[] { attr });
        int resId = ta.getResourceId(0, -1);
        ta.recycle();
        return resId;
    }

    /**
     * Canonicalizes the input host: IPv6 addresses are written in their shortest form, other hosts are
     * converted to lowercase ASCII. Returns null if the host is invalid.
     */
    public static final String canonicalizeHost(String host) {
        // A colon marks an IP literal, either in brackets or bare; anything else goes through IDN
        // conversion.
        InetAddress address;
        Intrinsics.checkNotNullParameter(host, "<this>");
        if (StringsKt.contains(host, ":", false)) {
            if (StringsKt.startsWith(host, "[", false) && host.endsWith("]")) {
                address = parseIpv6(host, 1, host.length() - 1);
            } else {
                address = parseIpv6(host, 0, host.length());
            }
            if (address == null) return null;
            byte[] addressBytes = address.getAddress();
            if (addressBytes.length == 16) {
                // Find the longest run of zero groups, to be written as "::"
                int longestRunOffset = -1;
                int longestRunLength = 0;
                int runEnd;
                for (int runStart = 0; runStart < addressBytes.length; runStart = runEnd + 2) {
                    runEnd = runStart;
                    while (runEnd < 16 && addressBytes[runEnd] == 0 && addressBytes[runEnd + 1] == 0) {
                        runEnd += 2;
                    }
                    int runLength = runEnd - runStart;
                    if (runLength > longestRunLength && runLength >= 4) {
                        longestRunLength = runLength;
                        longestRunOffset = runStart;
                    }
                }
                // For 2001:db8:0:0:0:0:0:1 the run starts at byte 4 with length 12, so the output
                // is "2001:db8::1"; groups are written in lowercase hex without leading zeros.
                Buffer hostBuffer = new Buffer();
                int i = 0;
                while (i < addressBytes.length) {
                    if (i == longestRunOffset) {
                        hostBuffer.writeByte(58);
                        i += longestRunLength;
                        // A run that reaches the end needs a second colon so the text ends in
                        // "::", as in "1::".
                        if (i == 16) {
                            hostBuffer.writeByte(58);
                        }
                    } else {
                        if (i > 0) {
                            hostBuffer.writeByte(58);
                        }
                        byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
                        byte highByte = addressBytes[i];
                        hostBuffer.writeHexadecimalUnsignedLong(((highByte & 255) << 8) | (addressBytes[i + 1] & 255));
                        i += 2;
                    }
                }
                return hostBuffer.readUtf8();
            }
            if (addressBytes.length == 4) return address.getHostAddress();
            throw new AssertionError("Invalid IPv6 address: '" + host + "'");
        }
        try {
            // IDN.toASCII throws IllegalArgumentException on input it cannot convert, which the
            // catch below turns into null.
            String ascii = IDN.toASCII(host);
            Intrinsics.checkNotNullExpressionValue(ascii, "toASCII(host)");
            Locale US = Locale.US;
            Intrinsics.checkNotNullExpressionValue(US, "US");
            String lowerCase = ascii.toLowerCase(US);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
            // The host is invalid if the result is empty or holds any control character, DEL,
            // non-ASCII character or one of the listed delimiters.
            if (lowerCase.length() == 0) return null;
            int length = lowerCase.length();
            for (int i = 0; i < length; i++) {
                char ch = lowerCase.charAt(i);
                if (Intrinsics.compare(ch, 31) <= 0 || Intrinsics.compare(ch, 127) >= 0 || StringsKt.indexOf(" #%/:?@[\\]", ch, 0, false) != -1) {
                    return null;
                }
            }
            return lowerCase;
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    /**
     * Sorts the ints in dest over [from, to) by comparator.compare on the stored values. The
     * recursion swaps src and dest at each level, so both arrays must hold the same values over
     * the range on entry. Ties keep their input order in both phases, so the sort is stable.
     */
    public static void mergeSort(int[] src, int[] dest, int from, int to, IndirectComparator comparator) {
        int length = to - from;
        // Insertion sort on small ranges
        if (length <= 30) {
            for (int i = from + 1; i < from + length; i++) {
                int value = dest[i];
                int j;
                for (j = i; j > from; j--) {
                    int previous = dest[j - 1];
                    if (comparator.compare(previous, value) <= 0) {
                        break;
                    }
                    dest[j] = previous;
                }
                dest[j] = value;
            }
            return;
        }
        // Each half is sorted into src, using dest as its scratch copy, and the halves are then
        // merged back into dest.
        int mid = (from + to) >>> 1;
        mergeSort(dest, src, from, mid, comparator);
        mergeSort(dest, src, mid, to, comparator);
        // Both halves already in order: copy them
        if (comparator.compare(src[mid - 1], src[mid]) <= 0) {
            System.arraycopy(src, from, dest, from, length);
        } else {
            int left = from;
            int right = mid;
            for (int i = from; i < to; i++) {
                // The right element is taken only when the left half is used up or the left
                // element compares strictly greater, which keeps equal elements in their order.
                if (right != to && (left >= mid || comparator.compare(src[left], src[right]) > 0)) {
                    dest[i] = src[right];
                    right++;
                } else {
                    dest[i] = src[left];
                    left++;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so a checked exception passes
        // without a throws clause. The declared return type lets callers write throw rethrow(...),
        // so the compiler treats that path as ended.
        throw (T) thrown;
    }
}
