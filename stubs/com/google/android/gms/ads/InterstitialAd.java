package com.google.android.gms.ads;

import android.content.Context;

import standin.StandInAd;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob): loads when an ad unit id is set, and shows a
 * plain dialog (see standin.StandInAd).
 */
public class InterstitialAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Context mContext;
    private AdListener mAdListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        StandInAd.load(mAdUnitId != null && !mAdUnitId.isEmpty(), () -> {
            mLoaded = true;
            mAdListener.onAdLoaded();
        }, () -> mAdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST));
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        StandInAd.show(mContext, "AdMob " + mAdUnitId, mAdListener::onAdOpened, mAdListener::onAdClicked,
                mAdListener::onAdClosed);
    }
}
