/*
 * Mutable per-tracker state read and written by the coroutine bodies: entry store, last timestamp,
 * current view, sequence counter and error counters.
 */
package app.agent;

import app.actionmode.EntryStore;

public final class ViewState {

    public final EntryStore entryStore;

    public long lastTimestamp;

    public ViewContext viewContext;

    public int sequenceNumber;

    public ErrorCounters errorCounters;

    public ViewState(EntryStore entryStore) {
        this.entryStore = entryStore;
        this.errorCounters = new ErrorCounters();
    }


}
