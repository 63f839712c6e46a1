/*
 * Loads for any positive adspace id without sending a request, unlike Smaato's SDK, which fetches
 * ads from its servers.
 */
package com.smaato.soma.interstitial;

import android.content.Context;

import com.smaato.soma.AdSettings;

import standin.StandInAd;

/**
 * Stand-in for the Smaato SDK: loads when the adspace id is above 0, and shows a plain dialog
 * (see standin.StandInAd).
 */
public class Interstitial {
    private final Context mContext;
    private AdSettings mAdSettings;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public Interstitial(Context context) {
        mContext = context;
    }

    public void setAdSettings(AdSettings adSettings) {
        mAdSettings = adSettings;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void asyncLoadNewBanner() {
        StandInAd.load(mAdSettings.getAdspaceId() > 0, () -> {
            mReady = true;
            mListener.onReadyToShow();
        }, () -> mListener.onFailedToLoadAd());
    }

    public boolean isInterstitialReady() {
        return mReady;
    }

    public void show() {
        StandInAd.show(mContext, "Smaato " + mAdSettings.getAdspaceId(), mListener::onWillShow,
                mListener::onWillOpenLandingPage, mListener::onWillClose);
    }
}
