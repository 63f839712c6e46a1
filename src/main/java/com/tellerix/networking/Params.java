package com.tellerix.networking;

import android.content.Context;

/**
 * Values every Api request carries.
 */
public final class Params {
    private static String sSdkVersion;

    private Params() {
    }

    /**
     * The context is not needed for the version, so callers may pass null.
     */
    public static void setSdkVersion(Context context, String version) {
        sSdkVersion = version;
    }

    static String getSdkVersion() {
        return sSdkVersion;
    }
}
