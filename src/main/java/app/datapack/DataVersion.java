/*
 * Immutable value holder pairing a tag with two insertion-ordered maps keyed by String, one
 * holding String values and one holding Long sizes. Equality, hashing and the text form all cover
 * the three fields.
 */
package app.datapack;

import java.util.LinkedHashMap;

public final class DataVersion {
    public final LinkedHashMap<String, String> files;
    public final LinkedHashMap<String, Long> sizes;
    public final String tag;

    public DataVersion(String tag, LinkedHashMap<String, String> files, LinkedHashMap<String, Long> sizes) {
        this.tag = tag;
        this.files = files;
        this.sizes = sizes;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DataVersion)) {
            return false;
        }
        DataVersion dataVersion = (DataVersion) other;
        // All three fields are dereferenced directly, so none may be null for equals or hashCode
        // to run without a NullPointerException.
        return this.tag.equals(dataVersion.tag) && this.files.equals(dataVersion.files) && this.sizes.equals(dataVersion.sizes);
    }

    public int hashCode() {
        // This is the usual 31-multiplier combination in the order tag, files, sizes. For example,
        // hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return this.sizes.hashCode() + ((this.files.hashCode() + (this.tag.hashCode() * 31)) * 31);
    }

    public String toString() {
        String tag = this.tag;
        LinkedHashMap files = this.files;
        LinkedHashMap sizes = this.sizes;
        StringBuilder sb = new StringBuilder("DataVersion(tag=");
        sb.append(tag);
        sb.append(", files=");
        sb.append(files);
        sb.append(", sizes=");
        sb.append(sizes);
        sb.append(")");
        return sb.toString();
    }
}
