package com.smaato.soma.interstitial;

/**
 * Stand-in for the Smaato SDK: the interstitial's events.
 */
public interface InterstitialAdListener {
    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
