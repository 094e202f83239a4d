package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.U_2;
import androidx.core.view.e_2;
import androidx.customview.widget.i_2;
import androidx.lifecycle.z_2;
import androidx.work.Worker;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.minovan.trashpass.Board.Board_Main;
import com.minovan.trashpass.Remind.Remind_Main;
import com.minovan.trashpass.RouteList_Main;

import app.actionmode.LibraryState;
import app.changecountry.DataLoadThread;
import app.handlers.DialogClickListener;
import app.handlers.MenuDataThread;
import app.handlers.ScrollingTextView;
import app.handlers.WebPageClient;
import app.remind.AlphaDimAnimatorListener;
import app.remind.AlphaRestoreAnimatorListener;
import app.remind.RemindListAdapter;
import app.remind.UiPostTimerTask;
import app.remind2.RemindWorkerThread;
import app.signup.SignUpWorker;
import app.signup.WelcomeWorker;

import board.BoardLoader;
import board.ListItem;
import checks.Intrinsics;
import collections.IntArraySet;
import config.PolicyConfig;
import db.PendingWork;
import db.SqlDatabase;
import events.MotionEventMapper;
import jobs.Job;
import jobs.JobRecord;
import jobs.TaskQueue;
import app.gesture.LogSwitch;
import query.SimpleQuery;
import scheduling.DelayedTask;
import scheduling.TaskRecord;
import sets.EmptySets;
import tracker.TrackerObserver;
import tracker.TrackerState;
import util.Closeables;
import work.WorkResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

// Runs one of several posted tasks; taskId selects the task and target holds its owner.
public final class TaskRunnable
  implements Runnable {
  /**
   * Selects the branch in run(); each branch casts target to a different type, so the id and the
   * target type must be posted together or the cast throws ClassCastException.
   */
  public final int taskId;
  public final Object target;
  
  public TaskRunnable(int taskId, Object target) {
    this.taskId = taskId;
    this.target = target;
  }

  // Collects the ids of the tables flagged as invalidated in the modification log.
  public IntArraySet readInvalidatedTableIds() {
    var observed = new IntArraySet();
    // Only valid when target is a TrackerState; case 3 calls this inside a transaction it opened
    // on the writable database.
    var cursor = ((TrackerState) target).db.query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"));
    try {
      while (cursor.moveToNext()) {
        int tableId = cursor.getInt(0);
        observed.add(tableId);
      }
    } catch (Throwable exception) {
      // Closes the cursor with the original exception passed along, then rethrows it, so this path
      // never reaches the close below.
      try {
        throw exception;
      } finally {
        Closeables.closeQuietly(cursor, exception);
      }
    } 
    cursor.close();
    IntArraySet result = MotionEventMapper.resolveTableIds(observed);
    // pendingWork runs only when at least one table id survives resolveTableIds; a non-empty
    // result with no pendingWork throws IllegalStateException.
    if (!result.items.isEmpty())
      if ((((TrackerState) target).pendingWork != null)) {
        PendingWork pendingWork = ((TrackerState) target).pendingWork;
        if (pendingWork == null)
          throw new IllegalArgumentException("Required value was null."); 
        pendingWork.run();
      } else {
        throw new IllegalStateException("Required value was null.");
      }  
    return result;
  }

  @Override
  public final void run() {
    Set tableIds;
    switch (taskId) {
      default:
        // Any id outside 0 to 21 lands here, and target must then be an Exception.
        throw new RuntimeException((Exception) this.target);
      case 21:
        // Here target is a StringBuilder whose text becomes the exception message.
        throw new NullPointerException(((StringBuilder) this.target).toString());
      case 20:
        // Skips the dialog for a finishing activity, since showing a dialog whose window is going
        // away can fail with a window token error.
        if (!((RemindWorkerThread) this.target).activity.isFinishing()) {
          ((RemindWorkerThread) this.target).activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          ((RemindWorkerThread) this.target).activity.progressDialog.setMessage(((RemindWorkerThread) this.target).activity.getString(2131755020));
          ((RemindWorkerThread) this.target).activity.progressDialog.setCancelable(true);
          ((RemindWorkerThread) this.target).activity.progressDialog.show();
        } 
        return;
      case 19:
        if (!((RemindWorkerThread) this.target).activity.isFinishing()) {
          ((RemindWorkerThread) this.target).activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          ((RemindWorkerThread) this.target).activity.progressDialog.setMessage(((RemindWorkerThread) this.target).activity.getString(2131755021));
          ((RemindWorkerThread) this.target).activity.progressDialog.setCancelable(true);
          ((RemindWorkerThread) this.target).activity.progressDialog.show();
        } 
        return;
      case 18:
        // The placeholder background is shown only for zero reminders and cleared otherwise.
        if (((Remind_Main) this.target).remindCount == 0) {
          ((Remind_Main) this.target).emptyView.setBackgroundResource(2131165323);
        } else {
          ((Remind_Main) this.target).emptyView.setBackground(null);
        } 
        ((Remind_Main) this.target).items.clear();
        ((Remind_Main) this.target).loadRemindItems();
        ((Remind_Main) this.target).remindAdapter = new RemindListAdapter(((Remind_Main) this.target).activity, ((Remind_Main) this.target).items);
        ((Remind_Main) this.target).remindList.setAdapter(((Remind_Main) this.target).remindAdapter);
        Animation remindAnimation = AnimationUtils.loadAnimation((Remind_Main) this.target, 2130772016);
        ((Remind_Main) this.target).remindList.setVisibility(0);
        ((Remind_Main) this.target).remindList.startAnimation(remindAnimation);
        // Case 17 gets this runnable as its target and reaches the activity through it; nothing is
        // posted once the activity is finishing.
        if (!((Remind_Main) this.target).isFinishing())
          ((Remind_Main) this.target).runOnUiThread(new TaskRunnable(17, this)); 
        return;
      // Target is the TaskRunnable from case 18, not the activity.
      case 17:
        ((Remind_Main) ((TaskRunnable) this.target).target).progressDialog.cancel();
        return;
      case 16:
        ((WelcomeWorker) this.target).welcome.progressBar.setVisibility(4);
        AlertDialog.Builder builder = new AlertDialog.Builder(((WelcomeWorker) this.target).welcome);
        // Not cancelable, so the dialog closes only through the button handled by
        // DialogClickListener id 8.
        builder.setCancelable(false);
        builder.setMessage(((WelcomeWorker) this.target).welcome.status + "\u767c\u751f\u903e\u6642");
        builder.setPositiveButton("\u78ba\u5b9a", new DialogClickListener(8, this));
        builder.show();
        return;
      case 15:
        ((SignUpWorker) this.target).owner.loadingDialog.dismiss();
        return;
      case 14:
        ((DataLoadThread) this.target).activity.progressDialog.cancel();
        return;
      case 13:
        if (!((BoardLoader) this.target).activity.isFinishing()) {
          AlertDialog alertDialog = new AlertDialog.Builder(((BoardLoader) this.target).activity).create();
          alertDialog.setMessage("\u8acb\u91cd\u65b0\u958b\u555f\u6216\u6aa2\u67e5\u7db2\u8def");
          // Not cancelable, so the dialog closes only through the button handled by
          // DialogClickListener id 7.
          alertDialog.setCancelable(false);
          alertDialog.setButton(((BoardLoader) this.target).activity.getString(2131755068), new DialogClickListener(7, this));
          alertDialog.show();
        } 
        return;
      case 12:
        ((Board_Main) this.target).swipeRefresh.setRefreshing(false);
        if (((Board_Main) this.target).itemCount == 0) {
          ((Board_Main) this.target).emptyView.setBackgroundResource(2131165314);
        } else {
          ((Board_Main) this.target).emptyView.setBackground(null);
        } 
        ((Board_Main) this.target).items.clear();
        // numbers, contents, times, fileNames and types must each hold at least itemCount entries.
        for (int i = 0; i < ((Board_Main) this.target).itemCount; i++) {
          ListItem listItem = new ListItem();
          // A non-numeric entry throws NumberFormatException and stops the whole refresh.
          int number = Integer.parseInt(((Board_Main) this.target).numbers[i]);
          if (number >= 10) {
            listItem.number = String.valueOf(number);
          } else {
            listItem.number = com.google.android.gms.common.internal.a_2.e(number, "0");
          } 
          listItem.content = ((Board_Main) this.target).contents[i];
          // Keeps the first 16 characters; a shorter time string throws
          // StringIndexOutOfBoundsException.
          listItem.timeText = ((Board_Main) this.target).times[i].substring(0, 16);
          listItem.fileName = ((Board_Main) this.target).fileNames[i];
          // types[i] must be non-null; only the exact string "10" selects the first icon.
          if (((Board_Main) this.target).types[i].equals("10")) {
            listItem.iconRes = 2131165461;
          } else {
            listItem.iconRes = 2131165460;
          } 
          ((Board_Main) this.target).items.add(listItem);
        } 
        Board_Main boardActivity = ((Board_Main) this.target).activity;
        ArrayList boardItems = ((Board_Main) this.target).items;
        // Built in mode 1 with its list and inflater assigned directly, unlike the two-argument
        // adapter in case 18.
        RemindListAdapter boardAdapter = new RemindListAdapter(1);
        new ArrayList<>();
        boardAdapter.items = boardItems;
        boardAdapter.inflater = LayoutInflater.from(boardActivity);
        new ArrayList<>();
        ((Board_Main) this.target).listView.setAdapter(boardAdapter);
        Animation boardAnimation = AnimationUtils.loadAnimation((Board_Main) this.target, 2130772016);
        ((Board_Main) this.target).listView.setVisibility(0);
        ((Board_Main) this.target).listView.startAnimation(boardAnimation);
        return;
      case 11:
        try {
          // A throwable from f(), Errors included, goes to h.j instead of propagating; h.i
          // receives the result only when f() returns.
          WorkResult result = ((Worker) this.target).f();
          ((Worker) this.target).h.i(result);
        } catch (Throwable throwable) {
          ((Worker) this.target).h.j(throwable);
        } 
        return;
      case 10:
        // Works out the map position at the centre of the visible region; the results are not kept.
        VisibleRegion visibleRegion = ((UiPostTimerTask) this.target).activity.map.getProjection()
          .getVisibleRegion();
        Point farRightPoint = ((UiPostTimerTask) this.target).activity.map.getProjection().toScreenLocation(visibleRegion.farRight);
        Point nearLeftPoint = ((UiPostTimerTask) this.target).activity.map.getProjection().toScreenLocation(visibleRegion.nearLeft);
        // Halves farRight.x and nearLeft.y; a 1080 by 1920 view with farRight at (1080, 0) and
        // nearLeft at (0, 1920) gives (540, 960).
        Point centerPoint = new Point(farRightPoint.x / 2, nearLeftPoint.y / 2);
        LatLng latLng = ((UiPostTimerTask) this.target).activity.map.getProjection().fromScreenLocation(centerPoint);
        String.valueOf(latLng.latitude - 0.0001);
        ((UiPostTimerTask) this.target).activity.getClass();
        String.valueOf(latLng.longitude);
        ((UiPostTimerTask) this.target).activity.getClass();
        return;
      // Brings both images back to full opacity over 1000 ms and stops hideTimer.
      case 9:
        ((UiPostTimerTask) this.target).activity.markerImage.animate().alpha(1.0F).setDuration(1000L).setListener(new AlphaRestoreAnimatorListener(this, 0));
        ((UiPostTimerTask) this.target).activity.dragImage.animate().alpha(1.0F).setDuration(1000L).setListener(new AlphaRestoreAnimatorListener(this, 1));
        ((UiPostTimerTask) this.target).activity.hideTimer.cancel();
        return;
      // Dims both images to 0.2 opacity over 1000 ms and stops autoHideTimer.
      case 8:
        ((UiPostTimerTask) this.target).activity.markerImage.animate().alpha(0.2F).setDuration(1000L).setListener(new AlphaDimAnimatorListener(this, 0));
        ((UiPostTimerTask) this.target).activity.dragImage.animate().alpha(0.2F).setDuration(1000L).setListener(new AlphaDimAnimatorListener(this, 1));
        ((UiPostTimerTask) this.target).activity.autoHideTimer.cancel();
        return;
      case 7:
        ((RouteList_Main) ((WebPageClient) this.target).owner).loadingDialog.dismiss();
        return;
      case 6:
        if (((MenuDataThread) this.target).menu.isFinishing())
          return; 
        // The scrolling banner is added only for text longer than 2 characters; otherwise
        // titleView shows the fallback string and stays visible.
        if (((MenuDataThread) this.target).menu.cachedText.length() > 2) {
          ScrollingTextView scrollingTextView = new ScrollingTextView(((MenuDataThread) this.target).menu);
          scrollingTextView.setSingleLine();
          LinearInterpolator linearInterpolator = new LinearInterpolator();
          // The scroller field is set here because startScroll below reads it.
          scrollingTextView.setScroller(scrollingTextView.scroller = new Scroller(((MenuDataThread) this.target).menu, linearInterpolator));
          ((LinearLayout) ((MenuDataThread) this.target).menu.findViewById(2131230830)).addView(scrollingTextView, new WindowManager.LayoutParams(-1, -2));
          // Unit 2 is scaled pixels, so 20 sp; gravity 16 is CENTER_VERTICAL.
          scrollingTextView.setTextSize(2, 20.0F);
          scrollingTextView.setTextColor(Color.parseColor("#A1EBFF"));
          scrollingTextView.setGravity(16);
          if (((MenuDataThread) this.target).menu.cachedText.length() > 2) {
            scrollingTextView.setText(((MenuDataThread) this.target).menu.cachedText);
            scrollingTextView.scrollSpeed = 4.0F;
            scrollingTextView.scroller.startScroll(0, 0, scrollingTextView.measureScroll(true, scrollingTextView.scrollSpeed), 0, scrollingTextView.scrollDistance);
            ((MenuDataThread) this.target).menu.titleView.setVisibility(8);
          } else {
            scrollingTextView.setText(((MenuDataThread) this.target).menu.getString(2131755008));
          } 
          scrollingTextView.setText(((MenuDataThread) this.target).menu.cachedText);
          scrollingTextView.scrollSpeed = 4.0F;
          scrollingTextView.scroller.startScroll(0, 0, scrollingTextView.measureScroll(true, scrollingTextView.scrollSpeed), 0, scrollingTextView.scrollDistance);
          ((MenuDataThread) this.target).menu.titleView.setVisibility(8);
        } else {
          ((MenuDataThread) this.target).menu.titleView.setText(((MenuDataThread) this.target).menu.getString(2131755008));
          ((MenuDataThread) this.target).menu.titleView.setVisibility(0);
        } 
        return;
      case 5:
        // Runs queued jobs until none is left; on failure the runner re-posts itself before rethrowing.
        while (true) {
          TaskQueue taskQueue = (TaskQueue) this.target;
          Job job;
          // Polls under the queue's monitor but runs the job outside it, so other threads can
          // enqueue while a job runs.
          synchronized (taskQueue) {
            job = taskQueue.poll();
          } 
          // The loop ends only when the queue is empty.
          if (job == null)
            return; 
          JobRecord jobRecord = job.record;
          Intrinsics.checkNotNull(jobRecord);
          TaskQueue runner = (TaskQueue) this.target;
          // Checked once per job; startNanos stays -1 when not logging and is then never read.
          boolean loggable = TaskQueue.logger.isLoggable(Level.FINE);
          long startNanos;
          if (loggable) {
            e_2 policy = jobRecord.meta.policy;
            startNanos = System.nanoTime();
            LibraryState.log(job, jobRecord, "starting");
          } else {
            startNanos = -1L;
          } 
          try {
            TaskQueue.runTask(runner, job);
          } catch (Throwable throwable) {
            try {
              ((ThreadPoolExecutor) runner.backend.executor).execute(this);
              throw throwable;
            } finally {
              // The failure line is logged even though the throwable still propagates.
              if (loggable) {
                e_2 policy = jobRecord.meta.policy;
                LibraryState.log(job, jobRecord, "failed a run in ".concat(LibraryState.formatDuration(System.nanoTime() - startNanos)));
              } 
            } 
          } 
          if (loggable) {
            e_2 policy = jobRecord.meta.policy;
            LibraryState.log(job, jobRecord, "finished run in ".concat(LibraryState.formatDuration(System.nanoTime() - startNanos)));
          } 
        } 
      case 4:
        // The whole check and reschedule holds the DelayedTask monitor so scheduled and future
        // change together.
        synchronized ((DelayedTask) this.target) {
          if (((DelayedTask) this.target).scheduled == null)
            return; 
          long now = ((DelayedTask) this.target).clock.nowMillis();
          e_2 policy = ((DelayedTask) this.target).policy;
          TaskRecord taskRecord = ((DelayedTask) this.target).record;
          policy.getClass();
          // Strictly greater: with now 10000, lastAt 4000 and graceMillis 5000, 6000 > 5000 is
          // expired; exactly 5000 is not.
          boolean expired = (now - taskRecord.timing.lastAt > ((PolicyConfig) policy.e).graceMillis);
          if (expired) {
            boolean logEnabled = LogSwitch.enabled;
            ((DelayedTask) this.target).reschedule();
            return;
          } 
          // Cancels without interrupting, leaving at most one pending action.
          if (((DelayedTask) this.target).future != null)
            ((DelayedTask) this.target).future.cancel(false); 
          long delay = ((DelayedTask) this.target).delayMillis;
          TimeUnit timeUnit = TimeUnit.MILLISECONDS;
          ((DelayedTask) this.target).future = ((DelayedTask) this.target).executor.schedule(((DelayedTask) this.target).action, delay, timeUnit);
        } 
        return;
      case 3:
        // The read lock is held for the check and the refresh and released in finally.
        Lock lock = ((TrackerState) this.target).db.rwLock.readLock();
        Intrinsics.checkNotNullExpressionValue(lock, "readWriteLock.readLock()");
        lock.lock();
        try {
          // compareAndSet lets only one run consume the refresh flag; the flag stays cleared even
          // when the open-transaction check then makes this run return.
          if (((TrackerState) this.target).needsRefresh() && ((TrackerState) this.target).refreshPending
            .compareAndSet(true, false) && 
            !((TrackerState) this.target).db.openHelper().writableDb().inTransaction()) {
            SqlDatabase writableDatabase = ((TrackerState) this.target).db.openHelper().writableDb();
            // endTransaction in finally commits only if setTransactionSuccessful was reached.
            writableDatabase.beginTransaction();
            try {
              tableIds = readInvalidatedTableIds();
              writableDatabase.setTransactionSuccessful();
            } finally {
              writableDatabase.endTransaction();
            } 
          } else {
            return;
          } 
        } catch (IllegalStateException illegalStateException) {
          // A closed database counts as no invalidated tables, so no observer is called.
          Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", illegalStateException);
          tableIds = EmptySets.EMPTY;
        } catch (SQLiteException sqLiteException) {
          Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", sqLiteException);
          tableIds = EmptySets.EMPTY;
        } finally {
          lock.unlock();
          ((TrackerState) this.target).getClass();
        } 
        // Observers are called after the read lock is released.
        if (!tableIds.isEmpty()) {
          synchronized (((TrackerState) this.target).observers) {
            for (Iterator iterator = ((TrackerState) this.target).observers.iterator(); iterator.hasNext(); ) {
              Map.Entry entry = (Map.Entry) iterator.next();
              TrackerObserver trackerObserver = (TrackerObserver) entry.getValue();
              trackerObserver.onInvalidated(tableIds);
            } 
          } 
        } 
        return;
      case 2:
        Object pending;
        // f is read and replaced by z_2.k_3 while holding a; d runs after the lock is released.
        synchronized (((z_2) this.target).a) {
          pending = ((z_2) this.target).f;
          ((z_2) this.target).f = z_2.k_3;
        } 
        ((z_2) this.target).d(pending);
        return;
      case 1:
        ((i_2) this.target).n(0);
        return;
      case 0:
        break;
    } 
    // Task 0: one frame of list auto-scrolling, re-posted while scrolling goes on.
    if (((ListAutoScroller) this.target).scrolling) {
      ScrollState scrollState = ((ListAutoScroller) this.target).scroller;
      // The first frame after a start resets the timing and sets interpolated to 0.5.
      if (((ListAutoScroller) this.target).startPending) {
        ((ListAutoScroller) this.target).startPending = false;
        scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
        scrollState.stopTime = -1L;
        scrollState.lastTime = scrollState.startTime;
        scrollState.interpolated = 0.5F;
      } 
      // Stops once stopTime plus clampedElapsed has passed or nothing is left to scroll; clearing
      // scrolling ends the re-posting.
      if ((scrollState.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scrollState.stopTime + scrollState.clampedElapsed) || !((ListAutoScroller) this.target).canScroll()) {
        ((ListAutoScroller) this.target).scrolling = false;
        return;
      } 
      // One ACTION_CANCEL is sent to the list per start, and the event is recycled right after.
      if (((ListAutoScroller) this.target).cancelPending) {
        ((ListAutoScroller) this.target).cancelPending = false;
        long uptime = SystemClock.uptimeMillis();
        MotionEvent motionEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
        ((ListAutoScroller) this.target).listView.onTouchEvent(motionEvent);
        motionEvent.recycle();
      } 
      // lastTime 0 means the start block above never ran.
      if (scrollState.lastTime == 0L)
        throw new RuntimeException("Cannot compute scroll delta before calling start()"); 
      long now = AnimationUtils.currentAnimationTimeMillis();
      float value = scrollState.interpolate(now);
      long elapsed = now - scrollState.lastTime;
      scrollState.lastTime = now;
      // 4v(1-v) is 0 at v=0 and v=1 and peaks at 1 for v=0.5; 16 ms at v=0.5 with velocityY 1.0
      // gives 16 px, and the cast truncates toward zero.
      int deltaY = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scrollState.velocityY);
      ((ListAutoScroller) this.target).list.scrollListBy(deltaY);
      WeakHashMap weakHashMap = U_2.a;
      ((ListAutoScroller) this.target).listView.postOnAnimation(this);
    } 
  }
}
