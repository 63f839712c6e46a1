package com.tellerix.internal;

import android.os.Handler;
import android.os.Message;

import com.tellerix.external.Controller;

/**
 * Holds the load state and builds Runnables that update it and notify the single listener.
 * Subclasses post these on the main thread, so state changes inside them happen there.
 */
abstract class BaseController implements Controller, Handler.Callback {
    private Controller.Listener mListener;
    private int mState = State.IDLE;
    protected AppExecutors appExecutors = new AppExecutors();

    boolean isCached() {
        return mState == State.CACHED;
    }

    boolean isReady() {
        return mState == State.READY;
    }

    void setState(int state) {
        mState = state;
    }

    int getState() {
        return mState;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Only one listener is held; a new one replaces the previous one.
     */
    void addListener(Controller.Listener listener) {
        mListener = listener;
    }

    protected Runnable handleInitSuccess() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Only a fresh controller becomes READY; a repeat keeps a round or a cached ad.
                if (mState == State.IDLE) {
                    mState = State.READY;
                }
                // Events are dropped while no listener is set.
                if (null != mListener) {
                    mListener.initSuccess();
                }
            }
        };
        return task;
    }

    protected Runnable handleInitFailure() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.initFailure();
                }
            }
        };
        return task;
    }

    protected Runnable handleCached() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                mState = State.CACHED;
                if (null != mListener) {
                    mListener.onAdLoaded();
                }
            }
        };
        return task;
    }

    protected Runnable handleShown() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onAdOpened();
                }
            }
        };
        return task;
    }

    protected Runnable handleClicked() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onAdClicked();
                }
            }
        };
        return task;
    }

    protected Runnable handleCanceled() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onAdClosed();
                }
            }
        };
        return task;
    }

    protected Runnable handleUpdate() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.initUpdate();
                }
            }
        };
        return task;
    }

    protected Runnable handleError(final Throwable t) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // An error returns the state to IDLE, so the next cache() call starts a fresh
                // round.
                mState = State.IDLE;
                if (null != mListener) {
                    mListener.onAdFailed(t);
                }
            }
        };
        return task;
    }

    /**
     * CACHING blocks a second cache() round. CACHED is the only state in which show() acts.
     */
    interface State {
        int IDLE      = 0;
        int READY     = 1;
        int CACHING   = 2;
        int CACHED    = 3;
        int SHOWING   = 4;
    }
}
