/*
 * Tracks one pointer's stroke: a fixed start point, the current position, a pathLength and a list
 * of RawSamples.
 */
package touch.gesture;

import java.util.ArrayList;
import java.util.Arrays;

public final class Stroke {
    public final int pointerId;
    public final float startX;
    public final float startY;
    public final ArrayList samples;
    public float currentX;
    public float currentY;
    public float pathLength;

    public Stroke(int pointerId, float x, float y, long relativeTimeMs) {
        this.pointerId = pointerId;
        this.startX = x;
        this.startY = y;
        this.currentX = x;
        this.currentY = y;
        // The list starts with one unreleased sample at the start point. Wrapping Arrays.asList in
        // a new ArrayList makes that list growable.
        this.samples = new ArrayList(Arrays.asList(new RawSample[]{new RawSample(x, y, relativeTimeMs, false)}));
    }

    public Stroke(int pointerId, float x, float y) {
        this(pointerId, x, y, 0L);
    }
}
