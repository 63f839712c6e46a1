/*
 * Shows AdMob interstitials for a network's units and plugs the SDK into the unit-by-unit fallback
 * that BaseAdapter runs. preload initialises the SDK once with the network key and builds one
 * request. Each load creates a fresh interstitial for a unit key and loads it with that request.
 * The listener turns SDK events into the base callbacks, so a failed load moves on to the next
 * unit.
 */
package com.tellerix.internal.adapter;

import com.tellerix.model.Network;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Adapter to use AdMob
 *
 */
public class AdmobAdapter extends BaseAdapter {

    private InterstitialAd mInterstitialAd;
    private AdRequest mAdRequest;

    public AdmobAdapter(Network network, Callback callback) {
        super(network, callback);
    }

    @Override
    public void preload(String networkKey) {
        MobileAds.initialize(getContext(), networkKey);
        // The request is built once and reused by every later load, so load needs preload to have
        // run first; BaseAdapter.cache keeps that order.
        mAdRequest = new AdRequest.Builder().build();
    }

    @Override
    protected void load(String unitKey) {
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdListener(mAdListener);
        mInterstitialAd.setAdUnitId(unitKey);

        mInterstitialAd.loadAd(mAdRequest);
    }

    @Override
    protected void open() {
        // Showing before the ad has loaded does nothing, and no callback fires.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            didClose();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            didFail();
        }

        @Override
        public void onAdLeftApplication() {
        }

        @Override
        public void onAdOpened() {
            didOpen();
        }

        @Override
        public void onAdLoaded() {
            didLoad();
        }

        @Override
        public void onAdClicked() {
            didClick();
        }

        @Override
        public void onAdImpression() {
        }
    };
}
