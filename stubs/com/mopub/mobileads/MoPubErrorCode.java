package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK: why a load failed.
 */
public enum MoPubErrorCode {
    NO_FILL
}
