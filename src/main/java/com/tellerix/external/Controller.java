package com.tellerix.external;

import com.tellerix.model.Data;

/**
 * What a host drives: cache an ad, show it, and hear back through a single listener.
 */
public interface Controller {
    /**
     * Starts loading ads; the argument must be an android.app.Activity.
     */
    void cache(Object activity);

    void show();

    void setListener(Listener listener);

    /**
     * Rebuilds the adapters from a new config, e.g. after {@link Listener#initUpdate()}.
     */
    void updateData(Data data);

    interface Listener {
        void initSuccess();

        void initFailure();

        /**
         * The server asks for a fresh config; hand it to {@link Controller#updateData(Data)}.
         */
        void initUpdate();

        void onAdLoaded();

        void onAdOpened();

        void onAdClicked();

        void onAdClosed();

        void onAdFailed(Throwable t);
    }
}
