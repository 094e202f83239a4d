/*
 * Holds a fixed pool of four threads made by WorkerThreadFactory, plus a lock object and a
 * volatile main-thread Handler that starts out null.
 */
package app.runtime;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.MotionEventMapper;

public final class ThreadPoolHolder extends MotionEventMapper {
    public final ExecutorService executor;
    public final Object lock;
    public volatile Handler mainHandler;

    public ThreadPoolHolder() {
        this.lock = new Object();
        this.executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
    }
}
