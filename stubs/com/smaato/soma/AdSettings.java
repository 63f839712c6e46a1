package com.smaato.soma;

/**
 * Stand-in for the Smaato SDK: the ids an ad is asked for with.
 */
public class AdSettings {
    private long mAdspaceId;

    /**
     * The stand-in asks no publisher for ads, so the id is not kept.
     */
    public void setPublisherId(long publisherId) {
    }

    public void setAdspaceId(long adspaceId) {
        mAdspaceId = adspaceId;
    }

    public long getAdspaceId() {
        return mAdspaceId;
    }
}
