/*
 * Timer task whose switch has only a default branch, so every kind value takes the same path;
 * owner must be a Menu_Main or run throws ClassCastException.
 */
package app.gesture;

import com.minovan.trashpass.Menu_Main;

import java.util.TimerTask;

/**
 * Clears backPressed on a Menu_Main (Menu_Main schedules kind 2).
 */
public final class SyncTimerTask extends TimerTask {
   public final int kind;
   public final Object owner;

   public SyncTimerTask(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      default:
         ((Menu_Main)this.owner).backPressed = false;
         return;
      }
   }
}
