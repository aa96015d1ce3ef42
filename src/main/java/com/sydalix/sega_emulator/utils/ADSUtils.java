/*
 * Wraps the SDKManager calls for video and interstitial ads. Each preload method destroys any
 * existing ad of its kind, creates a new one for the given Activity, and attaches a listener that
 * only destroys the ad when it is dismissed. It then starts the preload. The show methods pass
 * straight to SDKManager and do not check that a preload has happened.
 */
package com.sydalix.sega_emulator.utils;

import android.app.Activity;

import com.inappertising.ads.Interstitial;
import com.inappertising.ads.SDKManager;
import com.inappertising.ads.Video;
import com.inappertising.ads.ad.models.Ad;

public class ADSUtils {

    public static void preloadVideo(final Activity context) {
        SDKManager.destroyVideoAd();
        // Only onDismiss does anything: it tears down the shown ad, so the next preloadVideo
        // builds a new one. The other callbacks are left empty.
        Video.VideoAdListener videoAdListener = new Video.VideoAdListener() {
            @Override
            public void onDismiss() {
                SDKManager.destroyVideoAd();
            }

            @Override
            public void onAdFailedToLoad(String s) {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onAdShowed() {
            }

        };
        // If creation throws, the ad is destroyed and creation is retried once. An exception on
        // the retry reaches the caller.
        try {
            SDKManager.createVideoAd(context);
        } catch (Exception e) {
            SDKManager.destroyVideoAd();
            SDKManager.createVideoAd(context);
        }
        // The listener is attached after creation and before the preload starts.
        SDKManager.setVideoListener(videoAdListener);
        SDKManager.preloadVideoAd();
    }

    /**
     * Follows the same destroy, create with one retry, listen, preload sequence as preloadVideo,
     * but for the interstitial ad.
     */
    public static void preloadInterstitial(final Activity context) {
        SDKManager.destroyInterstitialAd();
        Interstitial.InterstitialListener FSAdListener = new Interstitial.InterstitialListener() {

            @Override
            public void onAdClick(Ad ad) {
            }

            @Override
            public void onOptLoadFailed(Interstitial.ErrorCode errorCode) {
            }

            @Override
            public void onAdShow(Ad ad) {
            }

            @Override
            public void onDismiss(Ad ad) {
                SDKManager.destroyInterstitialAd();
            }

            @Override
            public void onAdReady(Ad ad) {
            }

            @Override
            public void onAdReadyFailed(Interstitial.ErrorCode errorCode) {
            }
        };

        try {
            SDKManager.createInterstitialAd(context);
        } catch (Exception e) {
            SDKManager.destroyInterstitialAd();
            SDKManager.createInterstitialAd(context);
        }
        SDKManager.setInterstitialListener(FSAdListener);
        SDKManager.preloadInterstitialAd();
    }

    public static void showInterstitial() {
        SDKManager.showInterstitialAd();
    }

    public static void showVideo() {
        SDKManager.showVideoAd();
    }
}
