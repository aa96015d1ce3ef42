/*
 * Robolectric tests of EmuActivity, which read the Emulator core's private static fields by
 * reflection to see what the activity passed to it. Before each test a mounted card holds a
 * 512-byte game.bin whose path is saved as the picked ROM. close tears down any activity that is
 * still alive. The tests cover start-up folders and preferences, the four content views, menu
 * save, load and reset, store links, settings and key bindings, sharing, missing ROMs, sound and
 * auto-save over the lifecycle, and a removed card. Pad changes reach the core on the GL thread,
 * so tests call onGlThread before reading the pad.
 */
package com.sydalix.sega_emulator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;

import com.droidhits.genesisdroid.Emulator;
import com.inappertising.ads.views.BannerView;
import com.sydalix.sega_emulator.activities.EmuActivity;
import com.sydalix.sega_emulator.activities.SettingsActivity;
import com.sydalix.sega_emulator.activities.SharedPreferencesFile;
import com.sydalix.sega_emulator.emulator.EmulatorView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmuActivityTest {
    File sdcard;
    ActivityController<EmuActivity> controller;

    /** The stand-in core's state, read as a device's would be. */
    static Object core(String field) throws Exception {
        // Finds the field by name, so a renamed core field fails here with NoSuchFieldException.
        Field f = Emulator.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Before
    public void pickRom() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sdcard = Environment.getExternalStorageDirectory();
        File rom = new File(sdcard, "game.bin");
        try (FileOutputStream out = new FileOutputStream(rom)) {
            // Only the file's existence matters; noRomOrAnUnreadableOneShowsNoEmulator covers a
            // path with no file.
            out.write(new byte[512]);
        }
        // Saved through the same class MainActivity uses, as a real ROM pick would be.
        new SharedPreferencesFile(RuntimeEnvironment.getApplication()).setFileSega(rom.getPath());
    }

    @After
    public void close() {
        // Tests that destroy their own activity leave nothing to tear down here.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    EmuActivity start() {
        // setup takes the activity through create, start, resume and on to being visible.
        controller = Robolectric.buildActivity(EmuActivity.class).setup();
        return controller.get();
    }

    static ViewGroup content(EmuActivity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startsThePickedRom() throws Exception {
        EmuActivity activity = start();
        // Starting EmuActivity creates all four Genesis folders on the card.
        for (String folder : new String[]{"roms", "states", "sram", "temp"})
            assertTrue(folder, new File(sdcard, "Genesis/" + folder).isDirectory());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("genplus_1_7", true));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("useDefaultInput", false));
        // The core receives the ROM's file name only, while the states folder is passed as a full
        // path.
        assertEquals("game.bin", core("rom"));
        assertTrue(new File((String) core("apkPath")).isFile());
        assertEquals(new File(sdcard, "Genesis/states").getPath(), core("statesPath"));
        ViewGroup content = content(activity);
        // The children are, in order, the emulator view, the banner holder, the menu button holder
        // and the share button holder, as the later tests use them.
        assertEquals(4, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof EmulatorView);
        assertTrue(((ViewGroup) content.getChildAt(1)).getChildAt(0) instanceof BannerView);
    }

    /** Picks the options menu's item id, as a tap on it does. */
    static void pick(Activity activity, int id) {
        // Returns false when no menu item has this id, so a wrong id fails the assertion here.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0));
    }

    static void onGlThread(EmulatorView view) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The GL thread runs queued events in order. The latch counting down therefore means every
        // earlier event, setPadButton included, has already run.
        view.queueEvent(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void menuSavesLoadsResetsAndOpensTheStore() throws Exception {
        EmuActivity activity = start();
        ((ViewGroup) content(activity).getChildAt(2)).getChildAt(0).performClick();
        // The first child of the third content view opens the options menu, and idling the looper
        // lets its window appear.
        ShadowLooper.idleMainLooper();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        ArrayList<View> found = new ArrayList<>();
        // The last window view is the one opened most recently, the menu panel.
        windows.get(windows.size() - 1).findViewsWithText(found, "Save state", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        activity.closeOptionsMenu();

        EmulatorView view = (EmulatorView) content(activity).getChildAt(0);
        // Two frames set the count to 2, and saving stores it in slot 0 (".gs0"). Reset brings it
        // to 0 and loading restores 2, which shows that load reads back the saved state.
        view.onDrawFrame(null);
        view.onDrawFrame(null);
        pick(activity, R.id.menuSaveState);
        assertTrue(new File(sdcard, "Genesis/states/game.bin.gs0").isFile());
        pick(activity, R.id.menuResetGame);
        assertEquals(0L, core("frames"));
        pick(activity, R.id.menuLoadState);
        assertEquals(2L, core("frames"));

        // The first rate pick starts the store app link. After the web link is made the only
        // resolvable one, the second pick must fall back to that link.
        pick(activity, R.id.rate_us);
        assertEquals("market://details?id=com.sydalix.sega_emulator", shadowOf(activity).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.sydalix.sega_emulator"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(activity, R.id.rate_us);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void settingsAndBoundKeysReachTheCore() throws Exception {
        EmuActivity activity = start();
        EmulatorView view = (EmulatorView) content(activity).getChildAt(0);
        // KEYCODE_A is bound by default to button index 4, so the pad reads 1 << 4 = 16.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        onGlThread(view);
        assertEquals(1 << 4, core("pad"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));

        pick(activity, R.id.menuSettings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("audio", false)
                .putBoolean("useDefaultInput", false).putInt("key_A", KeyEvent.KEYCODE_Q).commit();
        // Even a cancelled return from settings makes the activity reload the audio and input
        // settings.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        onGlThread(view);
        assertEquals(false, core("audio"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        onGlThread(view);
        // After rebinding, A presses nothing, so the pad stays 0; this also shows the earlier
        // key-up cleared bit 4.
        assertEquals(0, core("pad"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        onGlThread(view);
        // Q now drives button 4, giving 1 << 4 = 16 again.
        assertEquals(1 << 4, core("pad"));
    }

    @Test
    public void shareOffersTheTextAndLink() {
        EmuActivity activity = start();
        ((ViewGroup) content(activity).getChildAt(3)).getChildAt(0).performClick();
        // The share button sits inside the fourth content view.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.shareText) + "\n" + activity.getString(R.string.shareLink),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noRomOrAnUnreadableOneShowsNoEmulator() {
        // An empty picked path leaves the content with no views at all.
        new SharedPreferencesFile(RuntimeEnvironment.getApplication()).setFileSega("");
        assertEquals(0, content(start()).getChildCount());
        controller.pause().stop().destroy();
        // A path to a file that does not exist also shows no emulator.
        new SharedPreferencesFile(RuntimeEnvironment.getApplication()).setFileSega(new File(sdcard, "missing.bin").getPath());
        assertEquals(0, content(start()).getChildCount());
    }

    @Test
    public void soundFollowsTheSettingPauseAutoSavesAndCloseCleansUp() throws Exception {
        List<byte[]> played = new ArrayList<>();
        // Records each AudioTrack write, which is one per frame drawn with sound on.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        EmuActivity activity = start();
        EmulatorView view = (EmulatorView) content(activity).getChildAt(0);
        view.onDrawFrame(null);
        view.onDrawFrame(null);
        view.onDrawFrame(null);
        assertEquals(3, played.size());
        controller.pause();
        // Pausing auto-saves to slot 9, the ".gs9" file.
        assertTrue(new File(sdcard, "Genesis/states/game.bin.gs9").isFile());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("audio", false).commit();
        // With sound off after resume, the next frame adds no write, so the count stays 3.
        controller.resume();
        view.onDrawFrame(null);
        assertEquals(3, played.size());

        // A leftover file in Genesis/temp, which destroy must remove.
        File temp = new File(sdcard, "Genesis/temp/frame.tmp");
        assertTrue(temp.createNewFile());
        controller.pause().stop().destroy();
        assertFalse(temp.exists());
        assertNull(core("rom"));
        // The pause before destroy saved again at 4 frames (three before the first pause and one
        // after resume). The new activity auto-loads that state, so it reads 4.
        controller = Robolectric.buildActivity(EmuActivity.class).setup();
        assertEquals(4L, core("frames"));
    }

    @Test
    public void unmountedStorageOffersRetryAndExit() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        EmuActivity activity = start();
        // With the card removed, no ROM reaches the core and no views are added.
        assertNull(core("rom"));
        assertEquals(0, content(activity).getChildCount());
        // After the card is mounted again, the dialog's positive button retries start-up in the
        // same activity. That retry loads the ROM and builds all four views.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("game.bin", core("rom"));
        assertEquals(4, content(controller.get()).getChildCount());
        controller.pause().stop().destroy();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity = start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The neutral button finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
