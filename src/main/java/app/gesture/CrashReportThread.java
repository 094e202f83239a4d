/*
 * Runs one sendEvents call on the owning SessionStore in a background thread named "POST
 * CrashReport". It passes the constructor's arguments through unchanged, adds a final false, and
 * records the returned outcome in succeeded.
 */
package app.gesture;

import app.actionmode.ActionModeHelper;
import app.config.ServerConfigurationProvider;

public final class CrashReportThread extends Thread {
   public final boolean allowRetry;
   public final ActionModeHelper payload;
   public final ServerConfigurationProvider request;
   public final int retryCount;
   /**
    * Starts false and is set only by run, so it stays false until sendEvents has returned.
    */
   public boolean succeeded;
   public final long timeoutMs;
   public final int attempt;
   public final SessionStore owner;

   public CrashReportThread(SessionStore owner, ServerConfigurationProvider request, ActionModeHelper payload, int retryCount, boolean allowRetry, long timeoutMs, int attempt) {
      super();
      this.succeeded = false;
      this.owner = owner;
      this.setName("POST CrashReport");
      this.request = request;
      this.payload = payload;
      this.retryCount = retryCount;
      this.allowRetry = allowRetry;
      this.timeoutMs = timeoutMs;
      this.attempt = attempt;
   }

   @Override
   public final void run() {
      this.succeeded = this.owner.sendEvents(this.request, this.payload, this.retryCount, this.allowRetry, this.timeoutMs, this.attempt, false);
   }
}
