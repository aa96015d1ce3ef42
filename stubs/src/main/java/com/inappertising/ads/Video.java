package com.inappertising.ads;

/** Stand-in for the ad SDK's video types, which no registry serves. */
public class Video {
    public interface VideoAdListener {
        void onDismiss();

        void onAdFailedToLoad(String error);

        void onAdLoaded();

        void onClicked();

        void onAdShowed();
    }
}
