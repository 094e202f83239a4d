package app.useraction;

import app.agent.ErrorCounters;

/**
 * Represents a single in-progress user action.
 *
 * Contains per-UA counters and active state.
 */
public final class UserAction {

    public final String instanceId;
    public final long startTime;
    public final UserActionConfig config; // snapshot, never replaced
    public final SessionState sessionState;
    /**
     * activeState is the only reference field that can be reassigned after construction.
     */
    public ContinuationImpl activeState;

    public String tag;

    // counters
    public int clickCount;
    public int errorCount;
    public int scrollCount;

    public final ErrorCounters metrics;

    // last time an event was fired for this UA; seeded to startTime
    public long lastEventTime;

    public final androidx.core.view.e_2 handler;

    /**
     * lastEventTime starts equal to startTime, so the first gap is measured from the start of the
     * action. Counters start at zero, and each action gets its own fresh ErrorCounters.
     */
    public UserAction(String instanceId, long startTime, ContinuationImpl activeState, UserActionConfig config, SessionState sessionState) {
        this.instanceId = instanceId;
        this.startTime = startTime;
        this.config = config;
        this.sessionState = sessionState;
        this.activeState = activeState;
        this.metrics = new ErrorCounters();
        this.handler = new androidx.core.view.e_2(18);
        this.lastEventTime = startTime;
    }
}
