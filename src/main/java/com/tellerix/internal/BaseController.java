/*
 * Keeps one listener and one integer ad state for a controller, and turns each lifecycle event
 * into a Runnable that subclasses post to the main thread. Each Runnable reads mState and
 * mListener when it runs, not when it is built, so a listener set later still receives events that
 * were posted earlier but have not yet run. Only three of them change state: init success moves
 * IDLE to READY, caching marks CACHED, and an error drops back to IDLE. With a null listener every
 * Runnable does only its state change.
 */
package com.tellerix.internal;

import android.os.Handler;
import android.os.Message;

import com.tellerix.external.Controller;

abstract class BaseController implements Controller, Handler.Callback {
    private Controller.Listener mListener;
    /**
     * Starts IDLE; subclasses move it to CACHING and SHOWING through setState.
     */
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

    /**
     * Returns false, so no message is consumed here and a Handler using this callback falls
     * through to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Replaces rather than adds: only the most recently set listener is notified.
     */
    void addListener(Controller.Listener listener) {
        mListener = listener;
    }

    protected Runnable handleInitSuccess() {
        return new Runnable() {
            @Override
            public void run() {
                // Only a fresh controller becomes READY; a repeat keeps a round or a cached ad.
                if (mState == State.IDLE) {
                    mState = State.READY;
                }
                if (null != mListener) {
                    mListener.initSuccess();
                }
            }
        };
    }

    protected Runnable handleInitFailure() {
        return new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.initFailure();
                }
            }
        };
    }

    /**
     * Sets CACHED unconditionally, so replaying this for an already cached ad is harmless.
     */
    protected Runnable handleCached() {
        return new Runnable() {
            @Override
            public void run() {
                mState = State.CACHED;
                if (null != mListener) {
                    mListener.onAdLoaded();
                }
            }
        };
    }

    protected Runnable handleShown() {
        return new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onAdOpened();
                }
            }
        };
    }

    protected Runnable handleClicked() {
        return new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onAdClicked();
                }
            }
        };
    }

    protected Runnable handleCanceled() {
        return new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.onAdClosed();
                }
            }
        };
    }

    protected Runnable handleUpdate() {
        return new Runnable() {
            @Override
            public void run() {
                if (null != mListener) {
                    mListener.initUpdate();
                }
            }
        };
    }

    /**
     * t is captured now and delivered later; the reset to IDLE lets the next cache() call start a
     * fresh round.
     */
    protected Runnable handleError(final Throwable t) {
        return new Runnable() {
            @Override
            public void run() {
                mState = State.IDLE;
                if (null != mListener) {
                    mListener.onAdFailed(t);
                }
            }
        };
    }

    interface State {
        int IDLE      = 0;
        int READY     = 1;
        int CACHING   = 2;
        int CACHED    = 3;
        int SHOWING   = 4;
    }
}
