package com.inappertising.ads.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.inappertising.ads.ad.AdParameters;

/**
 * Stand-in for the ad SDK's banner, which no registry serves: a plain empty view that serves no
 * ads and reports each load as failed to its listener.
 */
public class BannerView extends View {
    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed();
    }

    private boolean loading;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdParameters params) {
        loading = true;
    }

    public void setLoadingOnBackground(boolean background) {
    }

    public void setListener(Listener listener) {
        if (loading) {
            loading = false;
            listener.onAdLoadFailed();
        }
    }

    public void destroy() {
        loading = false;
    }
}
