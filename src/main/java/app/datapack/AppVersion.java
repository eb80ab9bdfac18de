package app.datapack;

import kotlin.jvm.internal.Intrinsics;

public final class AppVersion {
    public final String versionName;
    public final String url;

    public AppVersion(String versionName, String url) {
        this.versionName = versionName;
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
        // versionName may be null, so it is compared through Intrinsics.areEqual. url is dereferenced directly and must
        // be non-null.
        return Intrinsics.areEqual(this.versionName, appVersion.versionName) && this.url.equals(appVersion.url);
    }

    public int hashCode() {
        // A null versionName hashes as 0, matching the null-tolerant comparison in equals.
        String versionName = this.versionName;
        return this.url.hashCode() + ((1753746861 + (versionName == null ? 0 : versionName.hashCode())) * 31);
    }

    public String toString() {
        // "tag=app-latest" is fixed text.
        return new StringBuilder("AppVersion(tag=app-latest, versionName=").append(this.versionName).append(", url=").append(this.url).append(")").toString();
    }
}
