/*
 * Value object held as the current view in ViewState and inside Entry and NavigationEvent;
 * equality and hashing cover all three fields, and toString always prints name=null.
 */
package app.agent;

// Identity of a tracked view: generated id, detected name and position in the view sequence.
public final class ViewContext {

    public final String contextId;
    public final String detectedName;
    public final int sequenceNumber;

    public ViewContext(int sequence, String contextId, String name) {
        this.contextId = contextId;
        this.detectedName = name;
        this.sequenceNumber = sequence;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof ViewContext ctx) {
            // Both strings must be non-null, since equals is called on them directly.
            return this.contextId.equals(ctx.contextId) && this.detectedName.equals(ctx.detectedName) && this.sequenceNumber == ctx.sequenceNumber;
        }
        return false;
    }

    // 961 = 31 * 31: the name component is always null
    @Override
    public final int hashCode() {
        // Example: contextId hash 1, detectedName hash 2 and sequence 3 give 3 + (2 + 961) * 31 =
        // 29856.
        return (Integer.valueOf(sequenceNumber).hashCode()
                + ((detectedName.hashCode() + (961
                * contextId.hashCode()))
                * 31));
    }

    @Override
    public final String toString() {

        return "ViewContext(id=" + contextId +
                ", name=null" +
                ", detectedName=" + detectedName +
                ", sequenceNumber=" + sequenceNumber +
                ')';
    }

}
