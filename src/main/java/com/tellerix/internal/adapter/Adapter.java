package com.tellerix.internal.adapter;

import android.app.Activity;

/**
 * Interface for display of the ad
 *
 */
public interface Adapter {

    /**
     * Implementations start loading here; show() only displays what loaded.
     */
    void cache(Activity activity);

    void show();

    void clear();
}
