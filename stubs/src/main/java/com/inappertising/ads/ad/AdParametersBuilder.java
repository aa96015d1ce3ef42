package com.inappertising.ads.ad;

import android.content.Context;

/** Stand-in for the ad SDK's parameter builder, which no registry serves: it keeps only the size. */
public class AdParametersBuilder {
    private AdSize size = AdSize.BANNER_320x50;

    public static AdParametersBuilder createTypicalBuilder(Context context) {
        return new AdParametersBuilder();
    }

    public AdParametersBuilder setAppKey(String appKey) {
        return this;
    }

    public AdParametersBuilder setPlacementKey(String placementKey) {
        return this;
    }

    public AdParametersBuilder setPublisherId(String publisherId) {
        return this;
    }

    public AdParametersBuilder setAffId(String affId) {
        return this;
    }

    public AdParametersBuilder setMarket(String market) {
        return this;
    }

    public AdParametersBuilder setCreatedDate(String createdDate) {
        return this;
    }

    public AdParametersBuilder setScaleToFit(boolean scaleToFit) {
        return this;
    }

    public AdParametersBuilder setSize(AdSize size) {
        this.size = size;
        return this;
    }

    public AdParameters build() {
        return new AdParameters(size);
    }
}
