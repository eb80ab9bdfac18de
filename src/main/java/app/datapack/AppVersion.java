package app.datapack;

import kotlin.jvm.internal.Intrinsics;

public final class AppVersion {
    public final String tag;
    public final String url;

    public AppVersion(String tag, String url) {
        this.tag = tag;
        this.url = url;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AppVersion)) {
            return false;
        }
        AppVersion appVersion = (AppVersion) other;
        appVersion.getClass();
        // tag may be null, so it is compared through Intrinsics.areEqual. url is dereferenced directly and must
        // be non-null.
        return Intrinsics.areEqual(this.tag, appVersion.tag) && this.url.equals(appVersion.url);
    }

    public int hashCode() {
        // A null tag hashes as 0, matching the null-tolerant comparison in equals.
        String tag = this.tag;
        return this.url.hashCode() + ((1753746861 + (tag == null ? 0 : tag.hashCode())) * 31);
    }

    public String toString() {
        // "tag=app-latest" is fixed text. The tag field is printed under the label versionName.
        return new StringBuilder("AppVersion(tag=app-latest, versionName=").append(this.tag).append(", url=").append(this.url).append(")").toString();
    }
}
