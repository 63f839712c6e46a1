/*
 * Loads at once for any non-empty unit id and shows a dialog, unlike MoPub's SDK, which fetches
 * ads from its servers and can fail to fill.
 */
package com.mopub.mobileads;

import android.app.Activity;

import standin.StandInAd;

/**
 * Stand-in for the MoPub SDK: loads when an ad unit id is given, and shows a plain dialog (see
 * standin.StandInAd).
 */
public class MoPubInterstitial {
    private final Activity mActivity;
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        StandInAd.load(mAdUnitId != null && !mAdUnitId.isEmpty(), () -> {
            mReady = true;
            mListener.onInterstitialLoaded(this);
        }, () -> mListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL));
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        StandInAd.show(mActivity, "MoPub " + mAdUnitId, () -> mListener.onInterstitialShown(this),
                () -> mListener.onInterstitialClicked(this), () -> mListener.onInterstitialDismissed(this));
    }

    /**
     * Once destroyed, the ad can't be shown.
     */
    public void destroy() {
        mReady = false;
    }
}
