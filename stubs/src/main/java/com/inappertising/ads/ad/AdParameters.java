package com.inappertising.ads.ad;

/** Stand-in for the ad SDK's request parameters, which no registry serves. */
public class AdParameters {
    private final AdSize size;

    AdParameters(AdSize size) {
        this.size = size;
    }

    public AdSize getSize() {
        return size;
    }
}
