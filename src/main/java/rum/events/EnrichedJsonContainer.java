/*
 * Pairs a JSON object with a list of overridden attributes in final fields, and equals, hashCode
 * and toString all use both of them.
 */
package rum.events;

import java.util.List;

import org.json.JSONObject;

import java.util.Objects;

public final class EnrichedJsonContainer {

    public final JSONObject enrichedJson;
    public final List overriddenAttributes;

    public EnrichedJsonContainer(List overriddenAttributes, JSONObject enrichedJson) {
        // Only the list is required to be non-null; the JSON object is stored as given.
        Objects.requireNonNull(overriddenAttributes, "overriddenAttributes");
        this.enrichedJson = enrichedJson;
        this.overriddenAttributes = overriddenAttributes;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!(obj instanceof EnrichedJsonContainer)) {
            return false;
        } else {
            EnrichedJsonContainer other = (EnrichedJsonContainer)obj;
            return Objects.equals(enrichedJson, other.enrichedJson) && Objects.equals(overriddenAttributes, other.overriddenAttributes);
        }
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the JSON hash plus the list hash, built from the same two fields
        // that equals compares.
        int jsonHash = enrichedJson.hashCode();
        return overriddenAttributes.hashCode() + jsonHash * 31;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("EnrichedJsonContainer(enrichedJson=")).append(enrichedJson).append(", overriddenAttributes=").append(overriddenAttributes).append(')').toString();
    }
}
