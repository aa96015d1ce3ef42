package com.inappertising.ads.ad;

/** Stand-in for the ad SDK's ad sizes, which no registry serves. */
public class AdSize {
    public static final AdSize BANNER_320x50 = new AdSize(50);
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** Height in dp. */
    public int getHeight() {
        return height;
    }
}
