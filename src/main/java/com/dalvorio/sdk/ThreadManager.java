/*
 * Singleton around one single-thread executor, so background tasks run one at a time in submission
 * order, which the example's settle relies on.
 */
package com.dalvorio.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程
 */
public class ThreadManager {
    private static final ThreadManager mInstance = new ThreadManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private ThreadManager() {}

    public static ThreadManager instance() {
        return mInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
