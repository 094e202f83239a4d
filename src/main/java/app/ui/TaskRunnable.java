/*
 * Runs deferred user-interface work for several screens from one Runnable. run switches on taskId,
 * casts target to the owner type that case expects, and updates that owner's dialogs, lists, views
 * or animations. A mismatched target throws ClassCastException, and an id with no case does
 * nothing. Case 18 chains to case 17 by posting a new TaskRunnable whose target is the current
 * one, so case 17 reaches its screen through target.target. Several cases check isFinishing first,
 * so no dialog or list work starts for a closing activity.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.minovan.trashpass.Board.Board_Adapter;
import com.minovan.trashpass.Board.Board_ListData;
import com.minovan.trashpass.Board.Board_Main;
import com.minovan.trashpass.R;
import com.minovan.trashpass.Remind.Remind_Main;
import com.minovan.trashpass.RouteList_Main;

import app.board.BoardLoader;
import app.changecountry.DataLoadThread;
import app.handlers.DialogClickListener;
import app.handlers.MenuDataThread;
import app.handlers.ScrollingTextView;
import app.handlers.WebPageClient;
import app.remind.AlphaDimAnimatorListener;
import app.remind.AlphaRestoreAnimatorListener;
import app.remind.RemindListAdapter;
import app.remind.UiPostTimerTask;
import app.remind.RemindWorkerThread;
import app.signup.SignUpWorker;
import app.signup.WelcomeWorker;
import app.util.Helpers;


import java.util.ArrayList;

// Runs one of several posted tasks; taskId selects the task and target holds its owner.
public final class TaskRunnable
  implements Runnable {
  /**
   * Chooses the switch case in run and is fixed at construction.
   */
  public final int taskId;
  /**
   * The owner object, whose required type depends on taskId; case 17, for instance, needs another
   * TaskRunnable.
   */
  public final Object target;
  
  public TaskRunnable(int taskId, Object target) {
    this.taskId = taskId;
    this.target = target;
  }

  @Override
  public final void run() {
    switch (taskId) {
      // Cases 20 and 19 differ only in the string resource used as the message. The spinner dialog
      // is cancelable, so the user can dismiss it.
      case 20:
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
        // A zero count shows a background image on the empty view, and any other count clears it.
        // Items are cleared before reloading, so a refresh does not append duplicates, and a new
        // adapter is set each time.
        if (((Remind_Main) this.target).remindCount == 0) {
          ((Remind_Main) this.target).emptyView.setBackgroundResource(2131165323);
        } else {
          ((Remind_Main) this.target).emptyView.setBackground(null);
        } 
        ((Remind_Main) this.target).items.clear();
        ((Remind_Main) this.target).loadRemindItems();
        ((Remind_Main) this.target).remindAdapter = new RemindListAdapter(((Remind_Main) this.target).activity, ((Remind_Main) this.target).items);
        ((Remind_Main) this.target).remindList.setAdapter(((Remind_Main) this.target).remindAdapter);
        Animation remindAnimation = AnimationUtils.loadAnimation((Remind_Main) this.target, R.anim.fade_in_animation);
        ((Remind_Main) this.target).remindList.setVisibility(View.VISIBLE);
        ((Remind_Main) this.target).remindList.startAnimation(remindAnimation);
        // Once the list is shown, the progress dialog is cancelled on the UI thread through case
        // 17, but only while the screen is not finishing.
        if (!((Remind_Main) this.target).isFinishing())
          ((Remind_Main) this.target).runOnUiThread(new TaskRunnable(17, this)); 
        return;
      // The target here is the case 18 runnable, and its own target holds the screen.
      case 17:
        ((Remind_Main) ((TaskRunnable) this.target).target).progressDialog.cancel();
        return;
      // Hides the progress bar and shows a non-cancelable alert made from the status text plus a
      // fixed suffix. Its button is handled by DialogClickListener 8, which is given this
      // runnable.
      case 16:
        ((WelcomeWorker) this.target).welcome.progressBar.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(((WelcomeWorker) this.target).welcome);
        builder.setCancelable(false);
        builder.setMessage(((WelcomeWorker) this.target).welcome.status + "\u767c\u751f\u903e\u6642");
        builder.setPositiveButton("\u78ba\u5b9a", new DialogClickListener(8, this));
        builder.show();
        return;
      case 15:
        ((SignUpWorker) this.target).owner.progressDialog.dismiss();
        return;
      case 14:
        ((DataLoadThread) this.target).activity.progressDialog.cancel();
        return;
      // The alert is non-cancelable, so it closes only through its button, which
      // DialogClickListener 7 handles.
      case 13:
        if (!((BoardLoader) this.target).activity.isFinishing()) {
          AlertDialog alertDialog = new AlertDialog.Builder(((BoardLoader) this.target).activity).create();
          alertDialog.setMessage("\u8acb\u91cd\u65b0\u958b\u555f\u6216\u6aa2\u67e5\u7db2\u8def");
          alertDialog.setCancelable(false);
          alertDialog.setButton(((BoardLoader) this.target).activity.getString(2131755068), new DialogClickListener(7, this));
          alertDialog.show();
        } 
        return;
      // Turns off refreshLayout's refreshing state, chooses the logo background by count, then
      // rebuilds the list from parallel arrays indexed 0..count-1.
      case 12:
        ((Board_Main) this.target).refreshLayout.setRefreshing(false);
        if (((Board_Main) this.target).count == 0) {
          ((Board_Main) this.target).logoView.setBackgroundResource(2131165314);
        } else {
          ((Board_Main) this.target).logoView.setBackground(null);
        } 
        ((Board_Main) this.target).list.clear();
        // numbers, contents, effectiveStarts, fileNames and typeIds must each hold at least count entries.
        for (int i = 0; i < ((Board_Main) this.target).count; i++) {
          Board_ListData listItem = new Board_ListData();
          // parseInt throws NumberFormatException on a non-numeric entry. Numbers 10 and above are
          // used as plain decimals, and smaller ones go through withPrefix with "0".
          int number = Integer.parseInt(((Board_Main) this.target).numbers[i]);
          if (number >= 10) {
            listItem.setBoardNumber(String.valueOf(number));
          } else {
            listItem.setBoardNumber(Helpers.withPrefix(number, "0"));
          } 
          listItem.setBoardMessage(((Board_Main) this.target).contents[i]);
          // Keeps the first 16 characters; a shorter string throws
          // StringIndexOutOfBoundsException.
          listItem.setBoardDateTime(((Board_Main) this.target).effectiveStarts[i].substring(0, 16));
          listItem.setBoardFile(((Board_Main) this.target).fileNames[i]);
          // typeIds[i] must be non-null; only the exact string "10" selects the first icon.
          if (((Board_Main) this.target).typeIds[i].equals("10")) {
            listItem.setImgResId(2131165461);
          } else {
            listItem.setImgResId(2131165460);
          } 
          ((Board_Main) this.target).list.add(listItem);
        } 
        Board_Main boardActivity = ((Board_Main) this.target).self;
        ArrayList boardItems = ((Board_Main) this.target).list;
        Board_Adapter boardAdapter = new Board_Adapter(boardActivity, boardItems);
        ((Board_Main) this.target).listView.setAdapter(boardAdapter);
        Animation boardAnimation = AnimationUtils.loadAnimation((Board_Main) this.target, R.anim.fade_in_animation);
        ((Board_Main) this.target).listView.setVisibility(View.VISIBLE);
        ((Board_Main) this.target).listView.startAnimation(boardAnimation);
        return;
      case 10:
        // Works out the map position at the centre of the visible region; the results are not kept.
        VisibleRegion visibleRegion = ((UiPostTimerTask) this.target).activity.map.getProjection()
          .getVisibleRegion();
        Point farRightPoint = ((UiPostTimerTask) this.target).activity.map.getProjection().toScreenLocation(visibleRegion.farRight);
        Point nearLeftPoint = ((UiPostTimerTask) this.target).activity.map.getProjection().toScreenLocation(visibleRegion.nearLeft);
        // The centre takes half the far-right x and half the near-left y: far right at (1080, 0)
        // and near left at (0, 1920) give (540, 960).
        Point centerPoint = new Point(farRightPoint.x / 2, nearLeftPoint.y / 2);
        LatLng latLng = ((UiPostTimerTask) this.target).activity.map.getProjection().fromScreenLocation(centerPoint);
        String.valueOf(latLng.latitude - 0.0001);
        ((UiPostTimerTask) this.target).activity.getClass();
        String.valueOf(latLng.longitude);
        ((UiPostTimerTask) this.target).activity.getClass();
        return;
      // Restores both images to full opacity over 1000 ms and stops hideTimer. Case 8 does the
      // reverse, dimming them to 0.2 and stopping autoHideTimer.
      case 9:
        ((UiPostTimerTask) this.target).activity.markerImage.animate().alpha(1.0F).setDuration(1000L).setListener(new AlphaRestoreAnimatorListener(this, 0));
        ((UiPostTimerTask) this.target).activity.dragImage.animate().alpha(1.0F).setDuration(1000L).setListener(new AlphaRestoreAnimatorListener(this, 1));
        ((UiPostTimerTask) this.target).activity.hideTimer.cancel();
        return;
      case 8:
        ((UiPostTimerTask) this.target).activity.markerImage.animate().alpha(0.2F).setDuration(1000L).setListener(new AlphaDimAnimatorListener(this, 0));
        ((UiPostTimerTask) this.target).activity.dragImage.animate().alpha(0.2F).setDuration(1000L).setListener(new AlphaDimAnimatorListener(this, 1));
        ((UiPostTimerTask) this.target).activity.autoHideTimer.cancel();
        return;
      // The owner field must hold a RouteList_Main for this cast to succeed.
      case 7:
        ((RouteList_Main) ((WebPageClient) this.target).owner).loadingDialog.dismiss();
        return;
      // Does nothing for a finishing menu. Board text longer than 2 characters becomes a
      // horizontally scrolling line added to the layout, and the title is hidden. Otherwise the
      // title shows a fallback string resource.
      case 6:
        if (((MenuDataThread) this.target).menu.isFinishing())
          return; 
        if (((MenuDataThread) this.target).menu.boardContent.length() > 2) {
          ScrollingTextView scrollingTextView = new ScrollingTextView(((MenuDataThread) this.target).menu);
          scrollingTextView.setSingleLine();
          LinearInterpolator linearInterpolator = new LinearInterpolator();
          // Assigns the field and installs the same Scroller on the view, so the later startScroll
          // calls move this view's text.
          scrollingTextView.setScroller(scrollingTextView.scroller = new Scroller(((MenuDataThread) this.target).menu, linearInterpolator));
          ((LinearLayout) ((MenuDataThread) this.target).menu.findViewById(2131230830)).addView(scrollingTextView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          scrollingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
          scrollingTextView.setTextColor(Color.parseColor("#A1EBFF"));
          scrollingTextView.setGravity(Gravity.CENTER_VERTICAL);
          if (((MenuDataThread) this.target).menu.boardContent.length() > 2) {
            scrollingTextView.setText(((MenuDataThread) this.target).menu.boardContent);
            scrollingTextView.scrollSpeed = 4.0F;
            // Scrolls horizontally from 0 by the distance measureScroll returns, passing
            // scrollDistance as the duration argument.
            scrollingTextView.scroller.startScroll(0, 0, scrollingTextView.measureScroll(true, scrollingTextView.scrollSpeed), 0, scrollingTextView.scrollDistance);
            ((MenuDataThread) this.target).menu.titleView.setVisibility(View.GONE);
          } else {
            scrollingTextView.setText(((MenuDataThread) this.target).menu.getString(2131755008));
          } 
          scrollingTextView.setText(((MenuDataThread) this.target).menu.boardContent);
          scrollingTextView.scrollSpeed = 4.0F;
          scrollingTextView.scroller.startScroll(0, 0, scrollingTextView.measureScroll(true, scrollingTextView.scrollSpeed), 0, scrollingTextView.scrollDistance);
          ((MenuDataThread) this.target).menu.titleView.setVisibility(View.GONE);
        } else {
          ((MenuDataThread) this.target).menu.titleView.setText(((MenuDataThread) this.target).menu.getString(2131755008));
          ((MenuDataThread) this.target).menu.titleView.setVisibility(View.VISIBLE);
        } 
        return;
    } 
  }
}
