package com.tellerix.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

final class Barrier {
    private long mMillisTimeout;
    private Callback mCallback;
    private List<String> mUnitIds;
    private boolean mFired;
    private Handler mHandler;

    /**
     * Create a barrier to limit the awaiting time for an entity, there is no
     * way to refield the awaiting after is timeout.
     *
     * @param timeout  The number of seconds to wait before a timeout occurs.
     * @param callback The callback to report on completion.
     */
    Barrier(int timeout, Callback callback) {
        // Seconds become milliseconds for postDelayed, e.g. 5 becomes 5000.
        mMillisTimeout =  timeout * 1000;
        mCallback = callback;
        mUnitIds = new LinkedList<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Prepare the awaiting, this is needed to be called first before any other
     * calls.
     */
    void turnOn() {
        // Each round resets the flag and the list, so ids from an earlier round never reach the
        // next callback.
        mFired = false;
        mUnitIds = new LinkedList<>();
        mHandler.postDelayed(mTimeoutRunnable, mMillisTimeout);
    }

    /**
     * Ids that arrive after the timeout has fired are dropped.
     */
    void prepared(String unitId) {
        if(!mFired)
            mUnitIds.add(unitId);
    }

    void kicked() {}

    /**
     * Drops the pending timeout, so the round in progress never reports.
     */
    void turnOff() {
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mFired = true;
            if (mCallback != null) {
                // With no prepared ids, refused() is reported instead of completed().
                if (mUnitIds.isEmpty()) {
                    mCallback.refused();
                } else {
                    mCallback.completed(mUnitIds);
                }
            }
        }
    };

    interface Callback {
        void completed(List<String> unitIds);
        void refused();
    }
}
