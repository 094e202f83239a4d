/*
 * Accumulates, one point at a time, the path's total length, the movement summed per direction and
 * a point count.
 */
package touch.gesture;

public final class PathMetrics {
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    public float totalDistance;
    public float rightward;
    public float leftward;
    public float upward;
    public float downward;
    public int pointCount;

    /**
     * Each step is measured from lastX and lastY, which default to 0 unless set beforehand. So a
     * first point at (3, -4) adds 5 to totalDistance, 3 to rightward and 4 to downward.
     */
    public final void addPoint(float x, float y) {
        float deltaX = x - this.lastX;
        float deltaY = y - this.lastY;

        this.totalDistance += (float) Math.hypot(deltaX, deltaY);

        if (deltaX > 0) {
            this.rightward += deltaX;
        } else {
            this.leftward += -deltaX;
        }

        if (deltaY > 0) {
            this.upward += deltaY;
        } else {
            this.downward += -deltaY;
        }

        this.lastX = x;
        this.lastY = y;
        this.pointCount += 1;
    }
}
