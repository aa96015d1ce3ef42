package com.inappertising.ads;

import com.inappertising.ads.ad.models.Ad;

/** Stand-in for the ad SDK's interstitial types, which no registry serves. */
public class Interstitial {
    public enum ErrorCode {
        NO_FILL
    }

    public interface InterstitialListener {
        void onAdClick(Ad ad);

        void onOptLoadFailed(ErrorCode errorCode);

        void onAdShow(Ad ad);

        void onDismiss(Ad ad);

        void onAdReady(Ad ad);

        void onAdReadyFailed(ErrorCode errorCode);
    }
}
