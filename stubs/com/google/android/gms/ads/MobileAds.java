package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK (AdMob): there is nothing to initialize.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
