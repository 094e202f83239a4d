/*
 * Turns a touch near an edge of a view into a scroll velocity for a list, and starts a scroll task
 * when the list can still move that way. onTouch passes each down and move event through
 * computeVelocity, which relies on computeEdgeFactor and clamp, stores both axis velocities in the
 * shared ScrollState and asks canScroll before starting. Up and cancel events call advanceScroll,
 * which records timing in ScrollState. The flags scrolling, startPending and scrollStarted carry
 * state between events, and every path returns false, so the touch is never consumed.
 */
package app.ui;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.appcompat.widget.A0_2;
import androidx.core.view.U_2;

import java.util.WeakHashMap;

public final class ListAutoScroller implements View.OnTouchListener {
  
  public static final int tapTimeout = ViewConfiguration.getTapTimeout();
  
  /**
   * Per-axis arrays: index 0 is x and index 1 is y, matching the axis argument of computeVelocity.
   */
  public final float[] accelerations;
  
  public boolean cancelPending;
  
  public final int delayMillis;
  
  /**
   * Modes 0 and 1 act inside the edge band, mode 2 acts only before the view's start, and any
   * other value gives no scroll. The constructor fixes it at 1.
   */
  public final int edgeMode;
  
  public boolean enabled;
  
  public final AccelerateInterpolator interpolator;
  
  public final ListView listView;
  
  public final float[] maxScrollDistances;
  
  public final float[] maxVelocities;
  
  public final float[] minVelocities;
  
  public final ScrollState scroller;
  
  public boolean scrolling;
  
  public boolean scrollStarted;
  
  public TaskRunnable scrollTask;
  
  public boolean startPending;
  
  public final float[] relativeEdges;

  public final A0_2 list;
  
  public ListAutoScroller(A0_2 listView) {
    this.scroller = new ScrollState();
    this.scroller.startTime = Long.MIN_VALUE;
    this.scroller.stopTime = -1L;
    this.scroller.lastTime = 0L;
    this.interpolator = new AccelerateInterpolator();
    this.relativeEdges = new float[] { 0.0F, 0.0F };
    this.maxScrollDistances = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
    this.accelerations = new float[] { 0.0F, 0.0F };
    this.minVelocities = new float[] { 0.0F, 0.0F };
    this.maxVelocities = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };
    this.listView = listView;
    // Velocity limits scale with screen density: density 2 gives a maximum of (int)3150.5 / 1000 =
    // 3.15 and a minimum of 0.63. The edge band is 20% of the size, with no upper cap because the
    // maximum distances are Float.MAX_VALUE.
    float density = Resources.getSystem().getDisplayMetrics().density;
    float[] values = this.maxVelocities;
    values[0] = ((int)(density * 1575.0F + 0.5F)) / 1000.0F;
    values[1] = ((int)(density * 1575.0F + 0.5F)) / 1000.0F;
    values = this.minVelocities;
    values[0] = ((int)(density * 315.0F + 0.5F)) / 1000.0F;
    values[1] = ((int)(density * 315.0F + 0.5F)) / 1000.0F;
    this.edgeMode = 1;
    values = this.maxScrollDistances;
    values[0] = Float.MAX_VALUE;
    values[1] = Float.MAX_VALUE;
    values = this.relativeEdges;
    values[0] = 0.2F;
    values[1] = 0.2F;
    values = this.accelerations;
    values[0] = 0.001F;
    values[1] = 0.001F;
    this.delayMillis = tapTimeout;
    this.scroller.rampUpDuration = 500;
    this.scroller.maxDuration = 500;
    this.list = listView;
  }

  public static float clamp(float value, float min, float max) {
    if (value > max)
      return max; 
    if (value < min)
      return min; 
    return value;
  }
  
  /**
   * Returns how deep current lies inside the band measured from the start, from 0 to 1: with
   * edgeSize 200 and current 50 it gives 1 - 50/200 = 0.75. A zero edgeSize returns 0 before any
   * division.
   */
  public final float computeEdgeFactor(float current, float edgeSize) {
    if (edgeSize == 0.0F)
      return 0.0F; 
    int mode = this.edgeMode;
    if (mode != 0 && mode != 1) {
      if (mode != 2)
        return 0.0F; 
      if (current < 0.0F)
        return current / -edgeSize; 
      return 0.0F;
    } 
    if (current < edgeSize) {
      if (current >= 0.0F)
        return 1.0F - current / edgeSize; 
      if (this.scrolling && mode == 1)
        return 1.0F; 
    } 
    return 0.0F;
  }
  
  /**
   * Measures both edges, the leading one from position and the trailing one from size - position;
   * their difference gives the direction. Example: size 1000 and position 50 give edge 200,
   * leading 0.75 and trailing 0, so delta is -0.75. The default AccelerateInterpolator squares
   * this to 0.5625. With targetSize 1000 the acceleration is 1.0, so 0.5625 is raised to the
   * minimum of 0.63 (density 2) and returned as -0.63.
   */
  public final float computeVelocity(float position, float size, float targetSize, int axis) {
    float maxEdge = this.maxScrollDistances[axis];
    float relativeEdge = this.relativeEdges[axis] * size;
    float edge = clamp(relativeEdge, 0.0F, maxEdge);
    float leading = computeEdgeFactor(position, edge);
    float delta = computeEdgeFactor(size - position, edge) - leading;
    float strength;
    if (delta < 0.0F) {
      delta = -this.interpolator.getInterpolation(-delta);
      strength = clamp(delta, -1.0F, 1.0F);
    } else if (delta > 0.0F) {
      delta = this.interpolator.getInterpolation(delta);
      strength = clamp(delta, -1.0F, 1.0F);
    } else {
      strength = 0.0F;
    } 
    if (strength == 0.0F)
      return 0.0F; 
    float acceleration = this.accelerations[axis];
    float minVelocity = this.minVelocities[axis];
    float maxVelocity = this.maxVelocities[axis];
    acceleration *= targetSize;
    if (strength > 0.0F)
      return clamp(strength * acceleration, minVelocity, maxVelocity); 
    return -clamp(-strength * acceleration, minVelocity, maxVelocity);
  }
  
  /**
   * Only velocityY decides. A zero velocity makes 0/0 NaN, which casts to 0 and returns false.
   * Downward needs items past the last visible child, or a last child reaching below the height.
   * Upward needs items above, or a first child whose top is above 0.
   */
  public final boolean canScroll() {
    ScrollState scrollState = this.scroller;
    float velocityY = scrollState.velocityY;
    int direction = (int)(velocityY / Math.abs(velocityY));
    Math.abs(scrollState.velocityX);
    if (direction != 0) {
      A0_2 target = this.list;
      int count = target.getCount();
      if (count != 0) {
        int childCount = target.getChildCount();
        int firstVisiblePosition = target.getFirstVisiblePosition();
        if (direction > 0
            ? firstVisiblePosition + childCount < count
            || target.getChildAt(childCount - 1).getBottom() > target.getHeight()
            : direction < 0 && (firstVisiblePosition > 0 || target.getChildAt(0).getTop() < 0))
          return true; 
      } 
    } 
    return false;
  }
  
  /**
   * While startPending is set, this only clears scrolling. Otherwise the time since startTime is
   * clamped to 0..maxDuration, so 700 ms with a maximum of 500 gives 500.
   */
  public final void advanceScroll() {
    boolean pending = this.startPending;
    int elapsed = 0;
    if (pending) {
      this.scrolling = false;
      return;
    } 
    ScrollState scrollState = this.scroller;
    long now = AnimationUtils.currentAnimationTimeMillis();
    int sinceStart = (int)(now - scrollState.startTime);
    int maxDuration = scrollState.maxDuration;
    if (sinceStart > maxDuration) {
      elapsed = maxDuration;
    } else if (sinceStart >= 0) {
      elapsed = sinceStart;
    } 
    scrollState.clampedElapsed = elapsed;
    scrollState.interpolated = scrollState.interpolate(now);
    scrollState.stopTime = now;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (!this.enabled)
      return false; 
    // Action codes are 0 down, 1 up, 2 move and 3 cancel. Down resets the flags and, like move,
    // goes on to compute velocities; any other action is ignored.
    int action = event.getActionMasked();
    if (action != 0) {
      if (action != 1) {
        if (action != 2) {
          if (action != 3)
            return false; 
          advanceScroll();
          return false;
        } 
      } else {
        advanceScroll();
        return false;
      } 
    } else {
      this.cancelPending = true;
      this.scrollStarted = false;
    } 
    float velocityX = computeVelocity(event.getX(), view.getWidth(), this.listView.getWidth(), 0);
    float velocityY = computeVelocity(event.getY(), view.getHeight(), this.listView.getHeight(), 1);
    ScrollState scrollState = this.scroller;
    scrollState.velocityX = velocityX;
    scrollState.velocityY = velocityY;
    // Starts once per scrolling run. The first start in a gesture is posted on the animation
    // timeline after delayMillis; once scrollStarted is set, the task runs at once.
    if (!this.scrolling && canScroll()) {
      if (this.scrollTask == null)
        this.scrollTask = new TaskRunnable(0, this); 
      this.scrolling = true;
      this.startPending = true;
      if (!this.scrollStarted) {
        int delay = this.delayMillis;
        if (delay > 0) {
          View target = this.listView;
          TaskRunnable task = this.scrollTask;
          WeakHashMap weakHashMap = U_2.a;
          target.postOnAnimationDelayed(task, delay);
          this.scrollStarted = true;
          return false;
        } 
      } 
      this.scrollTask.run();
      this.scrollStarted = true;
    } 
    return false;
  }
}
