/*
 * Holds one key/value pair, compared and hashed by both key and value.
 */
package rum.events;

import java.util.Objects;

public final class EnrichmentAttribute {

    public final String key;
    public final Object value;

    public EnrichmentAttribute(String key, Object value) {
        // The key must be non-null, but the value may be null, and equals and hashCode handle that
        // case through Objects.
        Objects.requireNonNull(key, "key");
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof EnrichmentAttribute)) {
            return false;
        } else {
            EnrichmentAttribute other = (EnrichmentAttribute)obj;
            return Objects.equals(key, other.key) && Objects.equals(value, other.value);
        }
    }

    @Override
    public final int hashCode() {
        int keyHash = key.hashCode();
        // Combined as 31 * key hash + value hash (0 for a null value), using the same fields as
        // equals.
        return Objects.hashCode(value) + keyHash * 31;
    }

    @Override
    public final String toString() {
        // A null value prints as the text null, for example EnrichmentAttribute(key=a,
        // value=null).
        return (new StringBuilder("EnrichmentAttribute(key=")).append(key).append(", value=").append(value).append(')').toString();
    }
}
