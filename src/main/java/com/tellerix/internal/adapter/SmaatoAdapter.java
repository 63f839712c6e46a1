/*
 * Shows Smaato interstitials, where the network key and each unit key are numeric ids read with
 * Long.valueOf. preload builds one AdSettings object holding the publisher id. Each load sets the
 * adspace id on that same settings object and creates a new interstitial with it. Listener events
 * feed the base callbacks, so a failed load moves on to the next unit.
 */
package com.tellerix.internal.adapter;

import com.tellerix.model.Network;
import com.smaato.soma.AdSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

/**
 * Adapter to be able to use the Smaato SDK
 *
 */
public class SmaatoAdapter extends BaseAdapter {

    private Interstitial mInterstitial;
    private AdSettings mAdSettings;

    public SmaatoAdapter(Network network, Callback callback) {
        super(network, callback);
    }

    @Override
    public void preload(String key) {
        // A non-numeric key throws NumberFormatException, which cache catches, reporting the
        // failure and turning this adapter off.
        long publisherId = Long.valueOf(key);
        mAdSettings = new AdSettings();
        mAdSettings.setPublisherId(publisherId);
    }

    @Override
    protected void load(String unitKey) {
        long adspaceId = Long.valueOf(unitKey);
        // Overwrites the adspace id on the shared settings, so each fallback replaces the previous
        // unit's id.
        mAdSettings.setAdspaceId(adspaceId);

        mInterstitial = new Interstitial(getContext());
        mInterstitial.setAdSettings(mAdSettings);
        mInterstitial.setInterstitialAdListener(mAdListener);
        mInterstitial.asyncLoadNewBanner();
    }

    @Override
    protected void open() {
        if (mInterstitial.isInterstitialReady()) {
            mInterstitial.show();
        }
    }

    private InterstitialAdListener mAdListener = new InterstitialAdListener() {
        @Override
        public void onReadyToShow() {
            // Called when Ad is loaded successfully for show.
            didLoad();
        }

        @Override
        public void onWillShow() {
            // Called when a Ad is going to become visible on the screen
            didOpen();
        }

        @Override
        public void onWillOpenLandingPage() {
            didClick();
        }

        @Override
        public void onWillClose() {
            didClose();
        }

        @Override
        public void onFailedToLoadAd() {
            // Called when loading Ad is failed.
            didFail();
        }
    };
}
