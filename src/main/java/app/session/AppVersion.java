/*
 * Immutable pair of a numeric version code and a version name, compared and hashed on both values.
 */
package app.session;

import java.util.Objects;

public final class AppVersion {
    public final long versionCode;
    public final String versionName;

    public AppVersion(long versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AppVersion)) {
            return false;
        } else {
            AppVersion other = (AppVersion) o;
            if (versionCode != other.versionCode) {
                return false;
            } else {
                // Objects.equals lets two null names match.
                if (!Objects.equals(versionName, other.versionName)) {
                    return false;
                }

                return true;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Combines the values as hash(code) * 31 + hash(name), with a null name counting as 0; for
        // code 3 and a null name the result is 93.
        int result = Long.hashCode(versionCode);
        result *= 31;
        result += versionName == null ? 0 : versionName.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "AppVersion(versionCode=" + versionCode + ", versionName=" + versionName + ")";
    }

}
