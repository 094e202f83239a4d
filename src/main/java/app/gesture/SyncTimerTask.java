package app.gesture;

import com.minovan.trashpass.Menu_Main;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging.Logger;
import app.policy.SendPolicy;
import app.storage.ConfigKey;

/**
 * kind 0 runs the periodic send check on a SessionStore, kind 1 resets a SessionState, and any
 * other kind clears backPressed on a Menu_Main.
 */
public final class SyncTimerTask extends TimerTask {
   public final int kind;
   public final Object owner;

   public SyncTimerTask(int kind, Object owner) {
      this.kind = kind;
      this.owner = owner;
   }

   private final void resetAndSend() {
      // pending is set and the state updated under the state's lock, the same lock the kind 0 idle
      // check takes.
      synchronized((SessionState)this.owner) {
         ((SessionState)this.owner).pending.set(true);
         SessionState state = (SessionState)this.owner;
         state.update(state.snapshot());
      }
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         SessionState current = ((SessionStore)this.owner).currentState;
         if (current == null) {
            boolean logEnabled = LogSwitch.enabled;
            ((SessionStore)this.owner).handleNoSession();
         } else {
            boolean counterExpired = false;
            checkIdle: {
               synchronized(current) {
                  boolean pending = current.pending.get();
                  if (pending) {
                     break checkIdle;
                  }
                  // not idle while busy, while a request is pending, or when started with under
                  // 3420000 ms (57 minutes) elapsed.
                  if (current.busy || current.pendingRequest != null || current.startTime > 0L && current.elapsed < 3420000L) {
                     break checkIdle;
                  }
               }

               // an idle session is replaced once its reset time has passed
               if (!((SessionStore)this.owner).immediateSend.get()) {
                  long now = ((SessionStore)this.owner).clock.now();
                  // Long.MAX_VALUE means no reset is scheduled; the first idle tick schedules one
                  // 7200000 ms (2 hours) ahead.
                  if (((SessionStore)this.owner).resetTime == Long.MAX_VALUE) {
                     boolean logEnabled = LogSwitch.enabled;
                     ((SessionStore)this.owner).resetTime = now + 7200000L;
                  }

                  if (now < ((SessionStore)this.owner).resetTime) {
                     return;
                  }

                  boolean logEnabled = LogSwitch.enabled;
                  SessionStore store = (SessionStore)this.owner;
                  // going back to Long.MAX_VALUE lets the next idle session schedule a fresh
                  // deadline.
                  store.resetTime = Long.MAX_VALUE;
                  SessionState expired = store.currentState;
                  synchronized(expired) {
                     expired.busy = false;
                     expired.pending.set(false);
                     boolean verbose = LogSwitch.enabled;
                     expired.close();
                  }

                  SessionStore refreshed = (SessionStore)this.owner;
                  refreshed.currentState = null;
                  refreshed.currentState = new SessionState();
                  ((SessionStore)this.owner).sendRequested.set(true);
               }
            }

            long now = ((SessionStore)this.owner).clock.now();
            SessionStore store = (SessionStore)this.owner;
            long sinceLastSend = now - store.lastSendTime;
            SessionState state = store.currentState;
            // for an active, non-busy session the pending flag is consumed as the send request;
            // with nothing pending the tick ends here, before the 2-hour check.
            if (state.active && !state.busy && state.elapsed > 0L) {
               store.sendRequested.set(state.pending.getAndSet(false));
               if (!((SessionStore)this.owner).sendRequested.get()) {
                  boolean logEnabled = LogSwitch.enabled;
                  return;
               }
            }

            // at least 7200000 ms since the last send forces one unless periodic sending is
            // suppressed.
            if (sinceLastSend >= 7200000L && !((SessionStore)this.owner).periodicSendSuppressed) {
               ((SessionStore)this.owner).sendRequested.set(true);
            }

            if (!((SessionStore)this.owner).sendRequested.get()) {
               if (((SessionStore)this.owner).bpv4Enabled) {
                  Logger.debug("dtxLegacyCommunication", "taskTimer: keep waiting for the GET request executed via BPv4");
               } else {
                  SessionStore target = (SessionStore)this.owner;
                  target.sendRequested.set(target.currentState.pending.getAndSet(false) && SendPolicy.allowsSending(ConfigKey.getInstance().level));
               }
            }

            boolean logEnabled = LogSwitch.enabled;
            if (((SessionStore)this.owner).immediateSend.get() || ((SessionStore)this.owner).sendRequested.get()) {
               if (!((SessionStore)this.owner).bpv4Enabled) {
                  FlushCounter counter = ((SessionStore)this.owner).flushCounter;
                  ArrayList queue = counter.queue;
                  // count down; a flush is due when a countdown reaches zero
                  synchronized(queue) {
                     long countdown = counter.countdown;
                     // the outer countdown runs first; only at zero is the head entry counted
                     // down, and when it hits zero it and all following entries already at zero
                     // are removed.
                     if (countdown > 0L) {
                        if ((counter.countdown = countdown - 1L) == 0L) {
                           counterExpired = true;
                        }
                     } else if (counter.queue.size() > 0 && (((StoreState)counter.queue.get(0)).countdown -= 1L) == 0L) {
                        do {
                           counter.queue.remove(0);
                        } while (counter.queue.size() > 0 && ((StoreState)counter.queue.get(0)).countdown == 0L);
                        counterExpired = true;
                     }
                  }

                  if (counterExpired) {
                     ((SessionStore)this.owner).flushRequested.set(true);
                  }

                  AtomicInteger flushState = FrameOwner.flushState;
                  // state 1 requests one flush and moves to 2 so later ticks skip it.
                  if (flushState.get() == 1) {
                     ((SessionStore)this.owner).flushRequested.set(true);
                     flushState.set(2);
                  }
               }

               boolean verbose = LogSwitch.enabled;
               if (((SessionStore)this.owner).flushRequested.get() || ((SessionStore)this.owner).sendRequested.get()) {
                  // notify is only legal while holding sendLock's monitor.
                  synchronized(((SessionStore)this.owner).sendLock) {
                     ((SessionStore)this.owner).sendLock.notify();
                  }

                  SessionStore sender = (SessionStore)this.owner;
                  // the 2-hour check measures from here, so only signalled sends reset it.
                  sender.lastSendTime = sender.clock.now();
               }
            }
         }
         return;
      case 1:
         this.resetAndSend();
         return;
      default:
         ((Menu_Main)this.owner).backPressed = false;
         return;
      }
   }
}
