/*
 * Drives the settings screen under Robolectric and checks that rebinding pad button A through its
 * dialog updates the dialog's entry and stores the new key code in the default shared preferences.
 */
package com.sydalix.sega_emulator;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sydalix.sega_emulator.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void rebindingAButtonSavesItsKeyAndShowsIt() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        ListView settings = activity.getListView();
        // Position 2 is passed as both position and id, with no row view; the click must open the
        // key-binding dialog, which is then read back as the latest dialog Robolectric recorded.
        settings.performItemClick(null, 2, 2);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView bindings = dialog.getListView();
        // Before rebinding, entry 4 shows button A with code 29, the value of KeyEvent.KEYCODE_A.
        assertEquals("Key: A | Code: 29", bindings.getItemAtPosition(4).toString());
        bindings.performItemClick(null, 4, 4);
        // The key press goes to the dialog itself, not to the list; KEYCODE_Q is 45, so the same
        // entry must then read Code: 45.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        assertEquals("Key: A | Code: 45", bindings.getItemAtPosition(4).toString());
        // The fallbacks of 0 and true make these asserts fail if the activity never wrote key_A or
        // useDefaultInput.
        assertEquals(KeyEvent.KEYCODE_Q, PreferenceManager.getDefaultSharedPreferences(activity).getInt("key_A", 0));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("useDefaultInput", true));
    }
}
