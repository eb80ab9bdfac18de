package app.datapack;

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
        // tag may be null, so it is compared through X0.h.a. url is dereferenced directly and must
        // be non-null.
        return X0.h.a(this.tag, appVersion.tag) && this.url.equals(appVersion.url);
    }

    public int hashCode() {
        // A null tag hashes as 0, matching the null-tolerant comparison in equals.
        String tag = this.tag;
        return this.url.hashCode() + ((1753746861 + (tag == null ? 0 : tag.hashCode())) * 31);
    }

    public String toString() {
        // "tag=app-latest" is fixed text. The tag field is printed under the label versionName.
        return D.a_2.l(new StringBuilder("AppVersion(tag=app-latest, versionName=").append(this.tag).append(", url="), this.url, ")");
    }
}
