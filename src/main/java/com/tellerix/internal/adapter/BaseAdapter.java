/*
 * Drives one ad network through its list of units, trying them in order until one loads. cache
 * stores the activity, runs preload once per instance, then starts at unit 0; a subclass's load
 * asks its SDK, whose listener calls didLoad, didFail, didOpen, didClick or didClose. didFail
 * moves the shared unit index on and loads the next unit, and running past the end reports
 * notFound. Any throwable from cache or show is reported and turns the adapter off for good.
 */
package com.tellerix.internal.adapter;

import android.app.Activity;
import android.content.Context;

import com.tellerix.model.Network;
import com.tellerix.model.ReportEvent;
import com.tellerix.model.Unit;

import java.util.List;

/**
 * Base class for all adapters
 *
 */
public abstract class BaseAdapter implements Adapter {

    private final List<Unit> mUnits;
    /**
     * Index of the unit now being loaded; each did* method reads it to tell the callback which
     * unit an event belongs to.
     */
    private int mUnitIndex;
    private Activity mActivity;

    private final Callback mCallback;
    private final Network mNetwork;
    private boolean mPreLoaded;

    /**
     * Set once cache or show throws; after that both return at once for the life of this object.
     */
    private boolean failToInitialize;

    public interface Callback {
        void found(String unitId);

        void notFound();

        void opened(String unitId, String shown);

        void clicked(String unitId);

        void closed(String unitId);
    }

    BaseAdapter(Network network, Callback callback) {
        mCallback = callback;
        mNetwork = network;
        mUnits = network.units;
    }

    final Activity getActivity() {
        return mActivity;
    }

    final Context getContext() {
        return mActivity.getApplicationContext();
    }

    void preload(String networkKey) {
    }

    abstract protected void load(String unitKey);

    @Override
    public void clear() {
    }

    @Override
    public final void cache(Activity activity) {
        if (failToInitialize) return;

        try {
            mActivity = activity;
            // preload runs only on the first cache, but every cache starts the unit list again
            // from index 0.
            if (!mPreLoaded) {
                mPreLoaded = true;
                preload(mNetwork.key);
            }
            loadUnit(0);
        } catch (Throwable e) {
            ReportEvent.sendReport(9, "Failed to initialize " + getClass().getSimpleName());
            failToInitialize = true;
        }
    }

    @Override
    public final void show() {
        if (failToInitialize) return;

        try {
            open();
        } catch (Throwable e) {
            ReportEvent.sendReport(10, "Failed to open " + getClass().getSimpleName());
            failToInitialize = true;
        }
    }

    abstract protected void open();

    private void loadUnit(int index) {
        int size = mUnits.size();
        // Example: with units [A, B], a failure on A loads index 1 (B); a failure on B asks for
        // index 2, which equals size, so notFound is called instead.
        if (size == 0 || index >= size) {
            if (mCallback != null) {
                mCallback.notFound();
            }
        } else {
            mUnitIndex = index;
            Unit unit = mUnits.get(mUnitIndex);

            load(unit.key);
        }
    }

    /**
     * <p>
     * The first unit inside list of units become the earliest to cache.
     * Example: Unit-1
     *
     * </p><p>
     * If caching for Unit-1 failed, it will continue to cache Unit-2
     * Example: <b>Unit-1</b>, Unit-2
     *
     * </p><p>
     * If the caching event reach the last position on the list, then it doesn't fetch anymore.
     *
     * </p>
     */
    final void didLoad() {
        // Find out which unit get loaded
        Unit unit = mUnits.get(mUnitIndex);

        if (mCallback != null) {
            mCallback.found(unit.id);
        }
    }

    final void didOpen() {
        Unit unit = mUnits.get(mUnitIndex);

        if (mCallback != null) {
            mCallback.opened(unit.id, "1");
        }
    }

    final void didClick() {
        Unit unit = mUnits.get(mUnitIndex);

        if (mCallback != null) {
            mCallback.clicked(unit.id);
        }
    }

    final void didClose() {
        Unit unit = mUnits.get(mUnitIndex);

        if (mCallback != null) {
            mCallback.closed(unit.id);
        }
    }

    final void didFail() {
        loadUnit(mUnitIndex + 1);
    }
}
