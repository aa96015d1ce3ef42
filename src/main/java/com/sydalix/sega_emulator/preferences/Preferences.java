/*
 * Static bridge between the saved settings and the emulator core. loadPrefs passes the audio
 * setting to the core. loadInputs fills the keys table, which getButton searches on every key
 * event. DoAutoLoad and DoAutoSave share one fixed state slot. Both keys methods are synchronized
 * because loadInputs and getButton can run on different threads. New bindings only take effect
 * once loadInputs runs again after the settings change.
 */
package com.sydalix.sega_emulator.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.droidhits.genesisdroid.Emulator;

/**
 * Hands the settings to the emulator core and keeps the pad's key bindings.
 */
public class Preferences {
    /**
     * The pad buttons, in the core's button order; each is saved as "key_" + its name.
     */
    public static final String[] BUTTONS = {"Up", "Down", "Left", "Right", "A", "B", "C", "Start"};
    /**
     * Holds one default key per BUTTONS entry at the same index; for example, index 4 "A" defaults
     * to KEYCODE_A.
     */
    public static final int[] DEFAULT_KEYS = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_S,
            KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_ENTER};
    /**
     * The auto-save's own slot, apart from slot 0 that the menu saves to.
     */
    private static final int AUTO_SAVE_SLOT = 9;

    /**
     * A copy, so writes from loadInputs never change DEFAULT_KEYS. The index is the pad button and
     * the value is its key code.
     */
    private static int[] keys = DEFAULT_KEYS.clone();

    public static void loadPrefs(Activity activity, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Sound is on when the setting was never saved.
        Emulator.setAudio(preferences.getBoolean("audio", true));
    }

    /**
     * The default keys while "useDefaultInput" is on, else the saved ones.
     */
    public static synchronized void loadInputs(Activity activity, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to true, so saved keys are ignored until this setting is turned off.
        boolean useDefault = preferences.getBoolean("useDefaultInput", true);
        for (int i = 0; i < BUTTONS.length; i++) {
            keys[i] = useDefault ? DEFAULT_KEYS[i] : preferences.getInt("key_" + BUTTONS[i], DEFAULT_KEYS[i]);
        }
    }

    /**
     * The pad button bound to keyCode, or -1 when none is.
     */
    public static synchronized int getButton(int keyCode) {
        // Returns the first match. If Up (0) and A (4) share a key, that key presses only Up.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == keyCode) {
                return i;
            }
        }
        return -1;
    }

    public static void DoAutoLoad(Context context) {
        // Reads the slot that DoAutoSave writes, which the tests find as the ROM name plus ".gs9"
        // under Genesis/states.
        Emulator.loadState(AUTO_SAVE_SLOT);
    }

    public static void DoAutoSave(Context context) {
        Emulator.saveState(AUTO_SAVE_SLOT);
    }
}
