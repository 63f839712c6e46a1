package com.tellerix.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executors the controllers post their state changes and listener calls on.
 */
class AppExecutors {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs each task later on the main looper, whichever thread hands it in.
     */
    Executor mainThread() {
        return mMainHandler::post;
    }
}
