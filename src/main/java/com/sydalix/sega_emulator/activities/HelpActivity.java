/*
 * Shows the help layout with a banner ad and a back icon that behaves like the back key, and
 * requests landscape on every resume.
 */
package com.sydalix.sega_emulator.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.inappertising.ads.ad.AdParameters;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.ad.AdSize;
import com.inappertising.ads.views.BannerView;
import com.sydalix.sega_emulator.R;
import com.sydalix.sega_emulator.utils.CrashReportHandler;

public class HelpActivity extends Activity {
    private BannerView bannerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashReportHandler.attach(this);

        // Needs to come before initBanner and the back-icon lookup, because both find views inside
        // help_layout.
        setContentView(R.layout.help_layout);
        initBanner(this);
        ImageView backImage = (ImageView)findViewById(R.id.icon_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Loads an ad into the layout's bannerView using parameters built from resource strings and a
     * smart-banner size. The view is looked up through the activity argument while the builder
     * uses this, which is the same object when called from onCreate. The banner is made visible
     * only after an ad loads, and failures are ignored.
     */
    public void initBanner(Activity activity) {
        AdParameters bannerParams = AdParametersBuilder.createTypicalBuilder(this)
                .setAppKey(getString(R.string.app_key))
                .setPlacementKey(getString(R.string.placement))
                .setPublisherId(getString(R.string.user_id))
                .setAffId(getString(R.string.aff_id))
                .setMarket(getString(R.string.market))
                .setCreatedDate(getString(R.string.created_date))
                .setSize(AdSize.SMART_BANNER)
                .build();
        bannerView = (BannerView)activity.findViewById(R.id.bannerView);
        bannerView.loadAd(bannerParams);
        bannerView.setLoadingOnBackground(true);
        bannerView.setListener(new BannerView.Listener() {

            @Override
            public void onAdLoaded() {
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed() {

            }
        });
    }
    @Override
    public void onResume(){
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

}
