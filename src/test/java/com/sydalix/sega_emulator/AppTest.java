/*
 * Robolectric tests for the help screen, the crash report hook and the ads, analytics and
 * connectivity helpers. Each test builds its activity with Robolectric so it runs on the JVM.
 */
package com.sydalix.sega_emulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.inappertising.ads.views.BannerView;
import com.sydalix.sega_emulator.activities.HelpActivity;
import com.sydalix.sega_emulator.analytics.AnalyticsHelper;
import com.sydalix.sega_emulator.utils.ADSUtils;
import com.sydalix.sega_emulator.utils.ConnectivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void helpShowsItsTextBannerAndBackIcon() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view shows "Genesis/roms", the ROM folder that MainActivity opens first.
        activity.getWindow().getDecorView().findViewsWithText(found, "Genesis/roms", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(activity.findViewById(R.id.bannerView) instanceof BannerView);
        // Tapping the back icon must finish the help activity.
        activity.findViewById(R.id.icon_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCrashIsWrittenAndPassedOn() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // This is installed before the activity starts, so CrashReportHandler.attach wraps the
        // lambda as its previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        Activity activity = Robolectric.setupActivity(HelpActivity.class);
        RuntimeException crash = new RuntimeException("boom");
        // Calls the installed default handler directly, which is now the CrashReportHandler, so
        // nothing has to actually throw.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The handler must pass on the same throwable exactly once.
        assertEquals(List.of(crash), passedOn);
        String report = new String(Files.readAllBytes(new File(activity.getFilesDir(), "crash.txt").toPath()));
        // The first line of printStackTrace is the exception's class name followed by its message.
        assertTrue(report, report.startsWith("java.lang.RuntimeException: boom"));
    }

    @Test
    public void adsAnalyticsAndConnectivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The ad calls are not asserted. They only have to return without throwing in the test
        // environment.
        ADSUtils.preloadInterstitial(activity);
        ADSUtils.showInterstitial();
        ADSUtils.preloadVideo(activity);
        ADSUtils.showVideo();

        Map<String, String> params = AnalyticsHelper.constructParams(activity);
        assertEquals(5, params.size());
        assertEquals(activity.getString(R.string.created_date), params.get("created_date"));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network must read as connected, and no active network must read as
        // disconnected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ConnectivityHelper.isInternetConnected(activity));
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(ConnectivityHelper.isInternetConnected(activity));
    }
}
