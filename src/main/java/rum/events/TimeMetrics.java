/*
 * Value pair of a start time and a duration, both longs, compared field by field.
 */
package rum.events;

public final class TimeMetrics {

    public final long duration;
    public final long startTime;

    /**
     * The arguments come in start-then-duration order, the reverse of the order the fields are
     * declared in.
     */
    public TimeMetrics(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj instanceof TimeMetrics) {
            TimeMetrics other = (TimeMetrics)obj;
            if(startTime != other.startTime) {
                return false;
            }
            return duration == other.duration;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int startHash = Long.hashCode(startTime);
        int durationHash = Long.hashCode(duration);
        // The hash is 31 times the start hash plus the duration hash, so startTime 0 and duration
        // 1 give 0 * 31 + 1 = 1.
        return durationHash + startHash * 31;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("TimeMetrics(startTime=")).append(startTime).append(", duration=").append(duration).append(')').toString();
    }
}
