package com.inappertising.ads;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's entry point, which no registry serves. It serves no ads: a preload
 * reports failure to the listener set, and show does nothing.
 */
public class SDKManager {
    private static boolean videoAd;
    private static boolean interstitialAd;
    private static Video.VideoAdListener videoListener;
    private static Interstitial.InterstitialListener interstitialListener;

    public static void createVideoAd(Activity activity) {
        videoAd = true;
    }

    public static void destroyVideoAd() {
        videoAd = false;
        videoListener = null;
    }

    public static void setVideoListener(Video.VideoAdListener listener) {
        videoListener = listener;
    }

    public static void preloadVideoAd() {
        if (videoAd && videoListener != null) videoListener.onAdFailedToLoad("no ads served");
    }

    public static void showVideoAd() {
    }

    public static void createInterstitialAd(Activity activity) {
        interstitialAd = true;
    }

    public static void destroyInterstitialAd() {
        interstitialAd = false;
        interstitialListener = null;
    }

    public static void setInterstitialListener(Interstitial.InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void preloadInterstitialAd() {
        if (interstitialAd && interstitialListener != null) interstitialListener.onAdReadyFailed(Interstitial.ErrorCode.NO_FILL);
    }

    public static void showInterstitialAd() {
    }
}
