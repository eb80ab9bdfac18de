package app.datapack;

import P.W_2;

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

import filter.AndNode;
import filter.BracketNode;
import filter.FilterNode;
import filter.FilterParseException;
import filter.FilterParser;
import filter.GroupNode;
import filter.NegatedReferenceNode;
import filter.NumberParser;
import filter.OrNode;
import filter.ReferenceNode;
import filter.RootNode;
import filter.TagNode;

import tagfilter.KeyFilter;
import tagfilter.KeyRegexFilter;
import tagfilter.KeyValueRegexFilter;
import tagfilter.NumberComparisonFilter;
import tagfilter.TagFilter;
import tagfilter.ValueFilter;
import tagfilter.ValueRegexFilter;

import v0.A1_2;
import v0.H2;
import v0.O0_2;
import v0.X0_2;
import v0.h1_2;
import v0.i1_2;
import v0.l2;
import v0.o1_2;
import v0.p1_2;
import v0.t1_2;

/**
 * One holder type for several unrelated values. The constructor fixes kind, and kind decides how
 * value is cast, so a method meant for another kind fails with ClassCastException. Kinds set here:
 * 0 saved-places file, 4 a pair of L1.f_2, 6 chain index, 11 annotation map, 14 thread pool, 15
 * linked set, 16 copy-on-write list, 19 X0_2, 25 filter tree; any other int passed to
 * ValueHolder(int) holds a q1.m_2.
 */
public final class ValueHolder implements C.e_2, p0.b, t1_2 {
    public final int kind;
    public Object value;

    public ValueHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Leaves value null; callers assign it right after, as coversGeometry and matchRules do. flag
     * is ignored.
     */
    public ValueHolder(int kind, boolean flag) {
        this.kind = kind;
    }

    // Parses a tag filter expression; tags are joined by 'and' / 'or' and grouped by brackets.
    public ValueHolder(String str) {
        this.kind = 25;
        SearchHistory cursor = new SearchHistory(4, str);
        String[] keywords = FilterParser.KEYWORDS;
        SearchHistory builder = new SearchHistory(3);
        builder.value = new RootNode();
        // The first tag needs no leading separator. Every later pass needs whitespace or a bracket
        // after 'and'/'or'; without one the loop ends at the final throw.
        for (boolean first = true; FilterParser.skipWhitespacesOrBrackets(cursor, '(', builder) || first; first = false) {
            // An opening bracket starts a new group, and the tags that follow go into it.
            if (cursor.nextMatch(FilterParser.GROUP_START) != null) {
                cursor.advanceBy(1);
                BracketNode bracket = new BracketNode();
                ((GroupNode) builder.value).addChild(bracket);
                builder.value = bracket;
            } else {
                // "!{" is tested before the bare "!" below so a negated reference is not read as a
                // negated key.
                if (cursor.nextIsAndAdvance("!{")) {
                    String name = FilterParser.parseBraced(cursor);
                    ((GroupNode) builder.value).addChild(new NegatedReferenceNode(name));
                } else if (cursor.nextIsAndAdvance("{")) {
                    String name = FilterParser.parseBraced(cursor);
                    ((GroupNode) builder.value).addChild(new ReferenceNode(name));
                } else {
                    Object filter;
                    parse: {
                        // A '!' prefix takes only a key and no operator. Mode 1 is the negated
                        // form of a filter, mode 0 the plain one.
                        if (cursor.nextIsAndAdvance("!")) {
                            if (cursor.nextIsAndAdvance("~")) {
                                FilterParser.skipWhitespaces(cursor);
                                String key = FilterParser.parseKey(cursor);
                                filter = new KeyRegexFilter(key, 1);
                            } else {
                                FilterParser.skipWhitespaces(cursor);
                                String key = FilterParser.parseKey(cursor);
                                filter = new KeyFilter(key, 1);
                            }
                        } else if (cursor.nextIsAndAdvance("~")) {
                            FilterParser.skipWhitespaces(cursor);
                            String key = FilterParser.parseKey(cursor);
                            String operator = FilterParser.parseOperator(cursor);
                            // '~key' alone is a key regex. With an operator only '~' is accepted,
                            // and it gives a key-and-value regex.
                            if (operator == null) {
                                filter = new KeyRegexFilter(key, 0);
                            } else {
                                if (!"~".equals(operator)) {
                                    String message = D.a_2.i("Unexpected operator '", operator,
                                            "': The key prefix operator '~' must be used together with the binary operator '~'");
                                    throw new FilterParseException(message, cursor.position);
                                }
                                String tagValue = FilterParser.parseValue(cursor);
                                filter = new KeyValueRegexFilter(key, tagValue);
                            }
                        } else {
                            String key = FilterParser.parseKey(cursor);
                            String operator = FilterParser.parseOperator(cursor);
                            // Text operators build value filters. Any other operator must be a
                            // comparison operator followed by a number.
                            if (operator != null) {
                                if (FilterParser.TEXT_OPERATORS.contains(operator)) {
                                    String tagValue = FilterParser.parseValue(cursor);
                                    if (operator.equals("=")) {
                                        filter = new ValueFilter(key, tagValue, 0);
                                        break parse;
                                    }
                                    if (operator.equals("!=")) {
                                        filter = new ValueFilter(key, tagValue, 1);
                                        break parse;
                                    }
                                    if (operator.equals("~")) {
                                        filter = new ValueRegexFilter(key, tagValue, 0);
                                        break parse;
                                    }
                                    if (operator.equals("!~")) {
                                        filter = new ValueRegexFilter(key, tagValue, 1);
                                        break parse;
                                    }
                                }
                                if (!FilterParser.COMPARISON_OPERATORS.contains(operator)) {
                                    throw new FilterParseException("Unknown operator '" + operator + "'", cursor.position);
                                }
                                int valueLength = FilterParser.findValueLength(cursor);
                                if (valueLength == 0) {
                                    throw new FilterParseException("Missing value (dangling operator)", cursor.position);
                                }
                                Double number = NumberParser.parse(cursor.advanceBy(valueLength));
                                if (number == null) {
                                    throw new FilterParseException(
                                            "Expected a number (e.g. 3.5) or a number with a known unit (e.g. 3.5st)",
                                            cursor.position);
                                }
                                // The number is narrowed to float, so digits beyond float
                                // precision are rounded.
                                float floatValue = (float) number.doubleValue();
                                // Modes: 0 is >=, 1 is >, 2 is <=, 3 is <.
                                if (operator.equals(">=")) {
                                    X0.h.e(key, "key");
                                    filter = new NumberComparisonFilter(key, floatValue, 0);
                                    break parse;
                                }
                                if (operator.equals("<=")) {
                                    X0.h.e(key, "key");
                                    filter = new NumberComparisonFilter(key, floatValue, 2);
                                    break parse;
                                }
                                if (operator.equals(">")) {
                                    X0.h.e(key, "key");
                                    filter = new NumberComparisonFilter(key, floatValue, 1);
                                    break parse;
                                }
                                if (operator.equals("<")) {
                                    X0.h.e(key, "key");
                                    filter = new NumberComparisonFilter(key, floatValue, 3);
                                    break parse;
                                }
                                throw new FilterParseException(
                                        "Expected a number (e.g. 3.5) or a number with a known unit (e.g. 3.5st)",
                                        cursor.position);
                            }
                            // A bare key with no operator gives a key filter in mode 0.
                            filter = new KeyFilter(key, 0);
                        }
                    }
                    TagFilter tagFilter = (TagFilter) filter;
                    ((GroupNode) builder.value).addChild(new TagNode(tagFilter));
                }
                // The separator check comes after the end-of-input test, so the last tag may end
                // the string directly.
                boolean separated = FilterParser.skipWhitespacesOrBrackets(cursor, ')', builder);
                if (cursor.position >= ((String) cursor.value).length()) {
                    FilterNode root;
                    try {
                        // An IllegalStateException from build is reported as a parse error at the
                        // end position.
                        root = builder.build();
                        X0.h.b(root);
                    } catch (IllegalStateException e) {
                        throw new FilterParseException(e.getMessage(), cursor.position);
                    }
                    this.value = root;
                    return;
                }
                if (!separated) {
                    throw new FilterParseException("Expected a whitespace or bracket after the tag", cursor.position);
                }
                // 'and' binds tighter than 'or'. "a and b or c" builds Or(And(a, b), c), and "a or
                // b and c" builds Or(a, And(b, c)).
                if (cursor.nextIsAndAdvance("or")) {
                    GroupNode current = (GroupNode) builder.value;
                    FilterNode andNode = current instanceof AndNode ? (AndNode) current : null;
                    RootNode rootNode = current instanceof RootNode ? (RootNode) current : null;
                    // When leaving an and-group, the builder climbs to an existing or-group.
                    // Otherwise the and-group is wrapped in a new or-group, which takes its place
                    // in the parent.
                    if (andNode != null) {
                        GroupNode parent = current.parent;
                        if (parent instanceof OrNode) {
                            builder.value = parent;
                        } else {
                            if (parent != null) {
                                parent.children.remove(andNode);
                                andNode.parent = null;
                            }
                            GroupNode orNode = new OrNode();
                            andNode.parent = orNode;
                            orNode.children.add(andNode);
                            if (parent != null) {
                                parent.addChild(orNode);
                            }
                            builder.value = orNode;
                        }
                    } else if (rootNode != null) {
                        FilterNode last = (FilterNode) K0.i_2.I(K0.i_2.O(current.children));
                        GroupNode orNode = new OrNode();
                        ((GroupNode) builder.value).replaceChild(last, orNode);
                        last.parent = orNode;
                        orNode.children.add(last);
                        builder.value = orNode;
                    }
                } else {
                    if (!cursor.nextIsAndAdvance("and")) {
                        throw new FilterParseException("Expected end of string, 'and' or 'or'", cursor.position);
                    }
                    GroupNode current = (GroupNode) builder.value;
                    // The last child of the current group moves into a new and-group, which then
                    // receives the following tag.
                    if (!(current instanceof AndNode)) {
                        FilterNode last = (FilterNode) K0.i_2.I(K0.i_2.O(current.children));
                        GroupNode andNode = new AndNode();
                        ((GroupNode) builder.value).replaceChild(last, andNode);
                        last.parent = andNode;
                        andNode.children.add(last);
                        builder.value = andNode;
                    }
                }
            }
        }
        throw new FilterParseException("Expected a whitespace or bracket before the tag", cursor.position);
    }

    public ValueHolder(MainActivity mainActivity) {
        this.kind = 0;
        // saved_places.json in the app's files directory; loadPlaces and savePlaces read and write
        // it.
        this.value = new File(mainActivity.getFilesDir(), "saved_places.json");
    }

    /**
     * Builds a Q1.d_2 over every chain of every segment set, keyed by the chain's envelope;
     * matchRules queries it with envelopes built the same way.
     */
    public ValueHolder(ArrayList arrayList) {
        this.kind = 6;
        ValueHolder index = new ValueHolder(8, false);
        index.value = new Q1.d_2();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            T1.a_2 segments = (T1.a_2) it.next();
            ArrayList chains = (ArrayList) u1.d_2.g(segments.a, segments);
            for (int i = 0; i < chains.size(); i++) {
                N1.a_2 chain = (N1.a_2) chains.get(i);
                // The envelope spans the coordinates at positions b and c and is cached on the
                // chain.
                if (chain.d == null) {
                    H1.a_2[] coordinates = chain.a;
                    H1.a_2 startPoint = coordinates[chain.b];
                    H1.a_2 endPoint = coordinates[chain.c];
                    chain.d = new H1.h(startPoint, endPoint);
                }
                ((Q1.d_2) index.value).c(chain.d, chain);
            }
        }
        ((Q1.d_2) index.value).a();
        this.value = index;
    }

    public ValueHolder(int i) {
        this.kind = i;
        if (i != 15) {
            TimeUnit timeUnit = TimeUnit.MINUTES;
            X0.h.e(timeUnit, "timeUnit");
            q1.m_2 pool = new q1.m_2(p1.e_2.i, timeUnit);
            this.value = pool;
            return;
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        this.value = linkedHashSet;
    }

    public ValueHolder(a.c_2 owner) {
        this.kind = 16;
        this.value = new CopyOnWriteArrayList();
        new HashMap();
    }

    public ValueHolder(int index, int location) {
        this.kind = 4;
        L1.f_2[] locations = new L1.f_2[2];
        this.value = locations;
        locations[0] = new L1.f_2(0);
        locations[1] = new L1.f_2(0);
        // index must be 0 or 1.
        locations[index].b_2[0] = location;
    }

    public ValueHolder(ValueHolder other) {
        this.kind = 4;
        L1.f_2[] locations = new L1.f_2[2];
        this.value = locations;
        locations[0] = new L1.f_2(((L1.f_2[]) other.value)[0]);
        locations[1] = new L1.f_2(((L1.f_2[]) other.value)[1]);
    }

    public ValueHolder(n1.a_2 threadFactory) {
        this.kind = 14;
        // No core threads and a SynchronousQueue: each task that finds no idle thread starts a new
        // one, with no practical upper bound. Idle threads end after 60 seconds.
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }

    public ValueHolder(X0_2 messageInfo, Class cls) {
        this.kind = 19;
        this.value = messageInfo;
        throwMapFieldsMissing((A1_2) A1_2.f(null, A1_2.e(cls, "getDefaultInstance", new Class[0]), new Object[0]));
        // Never reached, because throwMapFieldsMissing always throws.
        throw null;
    }

    /**
     * Merges two annotation maps, keyed again by annotation type. On a shared type the primary
     * wins because it is put last. If either side is null or empty the other is returned as is,
     * and that may be null.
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

    public static BigDecimal parseBigDecimal(char[] chars) {
        int length = chars.length;
        try {
            // Inputs under 500 chars go straight to the BigDecimal constructor. Longer ones are
            // parsed in runs of at most length/10 digits, e.g. 100 for a 1000-char input.
            if (length < 500) {
                return new BigDecimal(chars);
            }
            return new ValueHolder(5, chars).parseDecimal(length / 10);
        } catch (NumberFormatException e) {
            String message = e.getMessage();
            if (message == null) {
                message = "Not a valid number representation";
            }
            // The message quotes at most the first 1000 chars and states the full length.
            String str = chars.length <= 1000 ? new String(chars) : new String(Arrays.copyOfRange(chars, 0, 1000)) + "(truncated, full length is " + chars.length + " chars)";
            throw new NumberFormatException(D.a_2.j("Value \"", str, "\" can not be represented as `java.math.BigDecimal`, reason: ", message));
        }
    }

    /**
     * True when envelope.b accepts the geometry's envelope and isInsideBounds does not find the
     * geometry lying wholly on that envelope's edges.
     */
    public static boolean coversGeometry(H1.w_2 rectangle, H1.i_2 geometry) {
        ValueHolder holder = new ValueHolder(9, false);
        H1.h envelope = rectangle.A();
        holder.value = envelope;
        return envelope.b(geometry.A()) && !holder.isInsideBounds(geometry);
    }

    /**
     * id, name, lat and lon are required. A missing one, an unreadable file or bad JSON makes the
     * whole load return the same fallback as a missing file, so no place is kept.
     */
    public List loadPlaces() {
        File file = (File) this.value;
        if (!file.exists()) {
            return K0.q.d;
        }
        try {
            JSONArray array = new JSONArray(T0.j_2.A(file));
            b1.a_2 indices = W_2.t(0, array.length());
            ArrayList places = new ArrayList(K0.k_2.B(indices));
            Iterator iterator = indices.iterator();
            while (((b1.b) iterator).f) {
                b1.b progression = (b1.b) iterator;
                int index = progression.g;
                // The index is read before stepping. When it equals the end value the flag is
                // cleared instead, so that index is still processed once.
                if (index == progression.e) {
                    if (!progression.f) {
                        throw new NoSuchElementException();
                    }
                    progression.f = false;
                } else {
                    progression.g = progression.d + index;
                }
                JSONObject json = array.getJSONObject(index);
                long id = json.getLong("id");
                String name = json.getString("name");
                X0.h.d(name, "getString(...)");
                // optString gives "" for an absent key; any value e1.f_2.N accepts is stored as
                // null.
                String category = json.optString("category");
                if (e1.f_2.N(category)) {
                    category = null;
                }
                String city = json.optString("city");
                if (e1.f_2.N(city)) {
                    city = null;
                }
                String street = json.optString("street");
                if (e1.f_2.N(street)) {
                    street = null;
                }
                String phone = json.optString("phone");
                if (e1.f_2.N(phone)) {
                    phone = null;
                }
                String openingHours = json.optString("opening_hours");
                if (e1.f_2.N(openingHours)) {
                    openingHours = null;
                }
                // The last argument is always 0.0 for places read from the file.
                places.add(new SavedPlace(id, name, category, city, street, phone, openingHours, json.getDouble("lat"), json.getDouble("lon"), 0.0d));
            }
            return places;
        } catch (Exception unused) {
            return K0.q.d;
        }
    }

    /**
     * Appends each of other's five lists that is non-empty, creating the target list on first use;
     * other's lists must not be null.
     */
    public void mergeFrom(l2 other) {
        if (!other.a.isEmpty()) {
            if (((l2) this.value).a == null) {
                ((l2) this.value).a = new ArrayList();
            }
            ((l2) this.value).a.addAll(other.a);
        }
        if (!other.b.isEmpty()) {
            if (((l2) this.value).b == null) {
                ((l2) this.value).b = new ArrayList();
            }
            ((l2) this.value).b.addAll(other.b);
        }
        if (!other.c.isEmpty()) {
            if (((l2) this.value).c == null) {
                ((l2) this.value).c = new ArrayList();
            }
            ((l2) this.value).c.addAll(other.c);
        }
        if (!other.d.isEmpty()) {
            if (((l2) this.value).d == null) {
                ((l2) this.value).d = new ArrayList();
            }
            ((l2) this.value).d.addAll(other.d);
        }
        if (other.e.isEmpty()) {
            return;
        }
        if (((l2) this.value).e == null) {
            ((l2) this.value).e = new ArrayList();
        }
        ((l2) this.value).e.addAll(other.e);
    }

    /**
     * Parses value as a decimal without handing the whole array to BigDecimal at once. One pass
     * records the sign, the point, the exponent marker and the count of fraction digits (scale),
     * and parseDigits then reads the digits in runs. Example: "12.5e3" gives scale 1 and exponent
     * 3. The integer part 12 is shifted 3 to 12000, the fraction 5 is shifted 3-1 to 500, and the
     * sum 12500 is stored with scale 1-3 = -2.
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
                        // Only characters after the point and before the exponent marker add to
                        // the scale.
                        if (pointIndex >= 0 && exponentIndex == -1) {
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
                    // A sign before the exponent moves start past it; negation is applied only at
                    // the end.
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
            // Reached for the first '+' or '-' after the exponent marker. Integer.parseInt later
            // reads that sign together with the exponent digits.
            exponentSigned = true;
        }
        int exponent;
        if (exponentIndex >= 0) {
            exponent = Integer.parseInt(new String(chars, exponentIndex + 1, length - exponentIndex - 1));
            long exponentValue = exponent;
            // Computed as long so the int range can be checked. Scale 1 with exponent -2147483648
            // gives 2147483649 and is rejected.
            long adjustedScale = scale - exponentValue;
            if (adjustedScale > 2147483647L || adjustedScale < -2147483648L) {
                throw new NumberFormatException("Scale out of range: " + adjustedScale + " while adjusting scale " + scale
                        + " to exponent " + exponentValue);
            }
            scale = (int) adjustedScale;
            // From here on length ends the mantissa, so the fraction stops before the exponent
            // marker.
            length = exponentIndex;
        } else {
            exponent = 0;
        }
        BigDecimal result;
        if (pointIndex >= 0) {
            BigDecimal integerPart = parseDigits(start, pointIndex - start, exponent, splitLength);
            int fractionLength = length - pointIndex - 1;
            result = integerPart.add(parseDigits(pointIndex + 1, fractionLength, exponent - fractionLength, splitLength));
        } else {
            result = parseDigits(start, length - start, exponent, splitLength);
        }
        if (scale != 0) {
            // Gives the result the scale of the written number; "12.5e3" ends with scale -2, that
            // is 1.25E+4.
            result = result.setScale(scale);
        }
        return negative ? result.negate() : result;
    }

    // Digit runs longer than splitLength are parsed in two halves and added up.
    public BigDecimal parseDigits(int offset, int count, int shift, int splitLength) {
        if (count <= splitLength) {
            // A zero-length run, as for the integer part of ".5", yields zero.
            return count == 0 ? BigDecimal.ZERO : new BigDecimal((char[]) this.value, offset, count).movePointRight(shift);
        }
        int half = count / 2;
        // The high half is moved right by the length of the low half, so each half keeps its place
        // value. Example: "123456" with splitLength 4 gives half 3; "123" shifted by 3 is 123000,
        // "456" shifted by 0 is 456, and the sum is 123456.
        return parseDigits(offset, half, (shift + count) - half, splitLength).add(parseDigits(offset + half, count - half, shift, splitLength));
    }

    /**
     * A null optional field removes its key in org.json, and loadPlaces reads the missing key back
     * as null. Any failure, including I/O errors and a non-finite lat or lon, is rethrown
     * unchecked.
     */
    public void savePlaces(ArrayList arrayList) {
        try {
            JSONArray array = new JSONArray();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                SavedPlace place = (SavedPlace) it.next();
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
            X0.h.d(text, "toString(...)");
            T0.j_2.B(file, text);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Annotation a(Class annotationClass) {
        HashMap hashMap = (HashMap) this.value;
        if (hashMap == null) {
            return null;
        }
        return (Annotation) hashMap.get(annotationClass);
    }

    @Override
    public Object b(A1_2 message) {
        new ArrayList();
        throwMapFieldsMissing(message);
        throw null;
    }

    @Override
    public void c(int result, Serializable data) {
        String name;
        switch (result) {
            case 1:
                name = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                name = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                name = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                name = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                name = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                name = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                name = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                name = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                name = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                name = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                name = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors, so data must then be a Throwable or null. Unknown
        // codes, 9 included, log an empty name.
        if (result != 6 && result != 7 && result != 8) {
            Log.d("ProfileInstaller", name);
        } else {
            Log.e("ProfileInstaller", name, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.value).setResultCode(result);
    }

    @Override
    public boolean d(p1_2 message) {
        throw new UnsupportedOperationException("hasField() is not supported for repeated fields.");
    }

    @Override
    public void e() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public v0.a_2 f() {
        // throw null raises NullPointerException.
        throw null;
    }

    @Override
    public void g(p1_2 message, Object obj) {
        int flags = ((X0_2) this.value).e.h;
        throw new RuntimeException("No map fields found in " + message.getClass().getName());
    }

    @Override
    public Object h(p1_2 message) {
        new ArrayList();
        int flags = ((X0_2) this.value).e.h;
        throw new RuntimeException("No map fields found in " + message.getClass().getName());
    }

    @Override
    public void i(p1_2 message, Object obj) {
        int flags = ((X0_2) this.value).e.h;
        throw new RuntimeException("No map fields found in " + message.getClass().getName());
    }

    @Override
    public boolean j(A1_2 message) {
        throw new UnsupportedOperationException("hasField() is not supported for repeated fields.");
    }

    public ValueHolder setField(X0_2 field, Object obj) {
        switch (this.kind) {
            case 20:
                ((v0.a_2) this.value).x(field, obj);
                return this;
            default:
                ((o1_2) this.value).a(field, obj);
                return this;
        }
    }

    /**
     * Fixes each list as unmodifiable, or as empty if it was never filled, then clears value. A
     * second build or a later mergeFrom then throws NullPointerException.
     */
    public l2 build() {
        l2 first = (l2) this.value;
        if (first.a == null) {
            first.a = Collections.emptyList();
        } else {
            first.a = Collections.unmodifiableList(first.a);
        }
        l2 second = (l2) this.value;
        if (second.b == null) {
            second.b = Collections.emptyList();
        } else {
            second.b = Collections.unmodifiableList(second.b);
        }
        l2 third = (l2) this.value;
        if (third.c == null) {
            third.c = Collections.emptyList();
        } else {
            third.c = Collections.unmodifiableList(third.c);
        }
        l2 fourth = (l2) this.value;
        if (fourth.d == null) {
            fourth.d = Collections.emptyList();
        } else {
            fourth.d = Collections.unmodifiableList(fourth.d);
        }
        l2 fifth = (l2) this.value;
        if (fifth.e == null) {
            fifth.e = Collections.emptyList();
        } else {
            fifth.e = Collections.unmodifiableList(fifth.e);
        }
        l2 result = (l2) this.value;
        this.value = null;
        return result;
    }

    /**
     * If screen is the one held, value falls back to Screen.MAP; otherwise nothing changes.
     */
    public void resetLayer(Screen screen) {
        X0.h.e(screen, "layer");
        if (((Screen) this.value) == screen) {
            this.value = Screen.MAP;
        }
    }

    /**
     * Both kinds act the same: an entry already held for (descriptor, number) throws
     * ClassCastException. registry.getClass() forces a NullPointerException for a null registry.
     */
    public void checkDuplicate(i1_2 registry, O0_2 descriptor, int number) {
        switch (this.kind) {
            case 20:
                registry.getClass();
                h1_2 key = new h1_2(descriptor, number);
                if (registry.d.get(key) != null) {
                    throw new ClassCastException();
                }
                return;
            default:
                registry.getClass();
                h1_2 otherKey = new h1_2(descriptor, number);
                if (registry.d.get(otherKey) != null) {
                    throw new ClassCastException();
                }
                return;
        }
    }

    /**
     * Result is 0, 1 or 2: one for each of the two entries whose b() is false.
     */
    public int countEmptySlots() {
        L1.f_2[] locations = (L1.f_2[]) this.value;
        int count = !locations[0].b() ? 1 : 0;
        return !locations[1].b() ? count + 1 : count;
    }

    public int firstValue(int index) {
        int[] values = ((L1.f_2[]) this.value)[index].b_2;
        return values.length > 0 ? values[0] : -1;
    }

    public int valueAt(int index, int position) {
        int[] values = ((L1.f_2[]) this.value)[index].b_2;
        // -1 when the entry holds no value at that position; a negative position still throws.
        return position < values.length ? values[position] : -1;
    }

    /**
     * Always throws. flags is read first, so a value that is not an X0_2 fails with
     * ClassCastException instead.
     */
    public void throwMapFieldsMissing(A1_2 message) {
        int flags = ((X0_2) this.value).e.h;
        throw new RuntimeException("No map fields found in " + message.getClass().getName());
    }

    /**
     * Kind 11 counts annotations, with a null map as 0. Kind 22 delegates. Any other kind treats
     * value as a byte array.
     */
    @Override
    public int size() {
        switch (this.kind) {
            case 11:
                HashMap hashMap = (HashMap) this.value;
                return hashMap == null ? 0 : hashMap.size();
            case 22:
                return ((v0.j_2) this.value).size();
            default:
                return ((byte[]) this.value).length;
        }
    }

    /**
     * Outside a group, only a lone ReferenceNode yields a name; any other node yields nothing.
     */
    public d1.f_2 toSequence() {
        FilterNode node = (FilterNode) this.value;
        if (!(node instanceof GroupNode)) {
            return node instanceof ReferenceNode ? d1.h.p(new String[]{((ReferenceNode) node).name}) : d1.h.p(new String[0]);
        }
        GroupNode group = (GroupNode) node;
        return new K0.h(new filter.g_2(group, null));
    }

    @Override
    public String toString() {
        switch (this.kind) {
            // Kind 4 prints the pair as "A:... B:...", skipping a null entry.
            case 4:
                StringBuffer stringBuffer = new StringBuffer();
                L1.f_2[] locations = (L1.f_2[]) this.value;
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

    /**
     * The result keeps first-seen order and drops duplicates. No element and exactly one element
     * take the shorter returns.
     */
    public Set collectElements() {
        FilterNode node = (FilterNode) this.value;
        d1.f_2 sequence = !(node instanceof GroupNode) ? node instanceof TagNode ? d1.h.p(new TagFilter[]{((TagNode) node).filter}) : d1.h.p(new TagFilter[0]) : new K0.h(new filter.f_2((GroupNode) node, null));
        Iterator it = new K0.h(5, sequence).iterator();
        if (!it.hasNext()) {
            return K0.s_2.d;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return u1.l_2.i(next);
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        linkedHashSet.add(next);
        while (it.hasNext()) {
            linkedHashSet.add(it.next());
        }
        return linkedHashSet;
    }

    /**
     * Kind 20 also calls messageInfo.l() before choosing LOOSE; the mode chosen is the same for
     * every kind.
     */
    public H2 getSyntaxMode(X0_2 messageInfo) {
        switch (this.kind) {
            case 20: {
                H2 mode;
                if (messageInfo.m()) {
                    mode = H2.STRICT;
                } else {
                    messageInfo.l();
                    mode = H2.LOOSE;
                }
                return mode;
            }
            default:
                return messageInfo.m() ? H2.STRICT : H2.LOOSE;
        }
    }

    /**
     * Tests each chain of the given segment sets against every indexed chain that d() returns for
     * its envelope, and passes results to detector through a kind-7 holder. All scanning stops
     * once the loop condition on detector fails. The result is detector.c.
     */
    public boolean matchRules(ArrayList arrayList, T1.b detector) {
        ValueHolder index = (ValueHolder) this.value;
        ArrayList chains = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            T1.a_2 segments = (T1.a_2) it.next();
            ArrayList segmentChains = (ArrayList) u1.d_2.g(segments.a, segments);
            for (int i = 0; i < segmentChains.size(); i++) {
                chains.add((N1.a_2) segmentChains.get(i));
            }
        }
        ValueHolder adder = new ValueHolder(7, false);
        adder.value = detector;
        chainLoop:
        for (Object element : chains) {
            N1.a_2 chain = (N1.a_2) element;
            if (chain.d == null) {
                H1.a_2[] coordinates = chain.a;
                H1.a_2 startPoint = coordinates[chain.b];
                H1.a_2 endPoint = coordinates[chain.c];
                chain.d = new H1.h(startPoint, endPoint);
            }
            H1.h envelope = chain.d;
            Iterator overlapping = ((Q1.d_2) index.value).d(envelope).iterator();
            do {
                if (!overlapping.hasNext()) {
                    continue chainLoop;
                }
                N1.a_2 other = (N1.a_2) overlapping.next();
                chain.a(chain.b, chain.c, other, other.b, other.c, adder);
            } while (detector.b ? !detector.d || !detector.e : !detector.c);
            break;
        }
        return detector.c;
    }

    public boolean hasMultiValues() {
        return ((L1.f_2[]) this.value)[0].b_2.length > 1 || ((L1.f_2[]) this.value)[1].b_2.length > 1;
    }

    /**
     * Tests whether geometry lies on the edges of the envelope in value. H1.w_2 never does. H1.p_2
     * passes only if every consecutive point pair lies on one edge. Other types recurse into their
     * parts, and one with no parts passes.
     */
    public boolean isInsideBounds(H1.i_2 geometry) {
        if (geometry instanceof H1.w_2) {
            return false;
        }
        if (geometry instanceof H1.v_2) {
            return isOnBoundary(((H1.v_2) geometry).z());
        }
        if (geometry instanceof H1.p_2) {
            H1.d_2 points = ((H1.p_2) geometry).g;
            H1.a_2 point = new H1.a_2();
            H1.a_2 nextPoint = new H1.a_2();
            int i = 0;
            boolean onBoundary = true;
            while (true) {
                // With fewer than two points the loop does not run, and the result is true.
                if (i >= points.size() - 1) {
                    break;
                }
                points.q(i, point);
                points.q(i + 1, nextPoint);
                if (point.equals(nextPoint)) {
                    onBoundary = isOnBoundary(point);
                } else {
                    double x = point.d;
                    double nextX = nextPoint.d;
                    H1.h envelope = (H1.h) this.value;
                    // A vertical step must sit on envelope.d or envelope.e, and a horizontal one
                    // on envelope.f or envelope.g; a diagonal step fails.
                    onBoundary = x == nextX ? x == envelope.d || x == envelope.e : point.e == nextPoint.e && (point.e == envelope.f || point.e == envelope.g);
                }
                if (!onBoundary) {
                    return false;
                }
                i++;
            }
            return onBoundary;
        }
        for (int i = 0; i < geometry.E(); i++) {
            if (!isInsideBounds(geometry.B(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exact double comparison. A point matching any bound counts, with no range check on the other
     * coordinate.
     */
    public boolean isOnBoundary(H1.a_2 point) {
        double x = point.d;
        H1.h envelope = (H1.h) this.value;
        return x == envelope.d || x == envelope.e || point.e == envelope.f || point.e == envelope.g;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so a checked exception leaves without a throws
        // clause. The RuntimeException return type only lets callers write 'throw
        // sneakyThrow(...)'; nothing is ever returned.
        throw (T) thrown;
    }
}
