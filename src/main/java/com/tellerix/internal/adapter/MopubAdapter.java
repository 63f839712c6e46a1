package com.tellerix.internal.adapter;

import com.tellerix.model.Network;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Adapter to use Mopub
 *
 */
public class MopubAdapter extends BaseAdapter {

    private MoPubInterstitial mInterstitial;

    public MopubAdapter(Network network, Callback callback) {
        super(network, callback);
    }

    @Override
    protected void load(String unitKey) {
        // An earlier interstitial is released first. Takes the Activity itself, not the
        // application context that the other adapters use.
        clear();
        mInterstitial = new MoPubInterstitial(getActivity(), unitKey);
        mInterstitial.setInterstitialAdListener(mAdListener);
        mInterstitial.load();
    }

    @Override
    protected void open() {
        // Nothing is shown, and no callback fires, until onInterstitialLoaded has run.
        if (mInterstitial.isReady()) {
            mInterstitial.show();
        }
    }

    @Override
    public void clear() {
        // No interstitial exists before the first cache().
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }

    private MoPubInterstitial.InterstitialAdListener mAdListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            // The interstitial has actually been cached -- you may now show the ad.
            didLoad();
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            // The failed interstitial is destroyed before the next unit is tried; load() then
            // builds a new one.
            interstitial.destroy();
            didFail();
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            // The interstitial is being shown
            didOpen();
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            didClick();
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            // Destroyed once dismissed, so showing again needs a new cache().
            interstitial.destroy();
            didClose();
        }
    };
}
