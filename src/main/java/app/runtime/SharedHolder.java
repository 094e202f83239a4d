/*
 * Lazily creates one process-wide SharedHolder, each owning a ThreadPoolHolder, using
 * double-checked locking.
 */
package app.runtime;

import adapters.LambdaAdapter;

import tasks.MotionEventMapper;

public final class SharedHolder extends MotionEventMapper {
    public static volatile SharedHolder instance;
    public static final LambdaAdapter defaultConfig = new LambdaAdapter(1);
    public final ThreadPoolHolder threadPool;

    public SharedHolder() {
        this.threadPool = new ThreadPoolHolder();
    }

    /**
     * The volatile read skips locking once the instance is set, and the re-check inside
     * synchronized makes racing first callers share one instance.
     */
    public static SharedHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        SharedHolder sharedHolder;
        synchronized (SharedHolder.class) {
            if (instance == null) {
                instance = new SharedHolder();
            }
            sharedHolder = instance;
        }
        return sharedHolder;
    }
}
