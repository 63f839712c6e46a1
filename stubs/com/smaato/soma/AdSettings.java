package com.smaato.soma;

/**
 * Stand-in for the Smaato SDK: the ids an ad is asked for with.
 */
public class AdSettings {
    private long mPublisherId;
    private long mAdspaceId;

    public void setPublisherId(long publisherId) {
        mPublisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        mAdspaceId = adspaceId;
    }

    public long getAdspaceId() {
        return mAdspaceId;
    }
}
