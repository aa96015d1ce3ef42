/*
 * Shows the settings from R.xml.settings and opens a key-binding dialog from the "keyBindings"
 * entry. showKeyBindings rebuilds keyBindings from the saved keys every time it opens. Tapping a
 * row marks that binding as adjusting, and the dialog's key listener saves the next key pressed as
 * that button's key under "key_" plus its name. Saving also unchecks "useDefaultInput", because
 * Preferences.loadInputs ignores saved keys while it is on.
 */
package com.sydalix.sega_emulator.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.sydalix.sega_emulator.R;
import com.sydalix.sega_emulator.preferences.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The emulator's settings, kept in the default shared preferences. Key bindings lists a KeyBinding
 * for each pad button: picking one marks it as adjusting, and the next key pressed becomes its key.
 */
public class SettingsActivity extends PreferenceActivity {
    /**
     * The adapter and both dialog listeners share this list, and at most one entry is adjusting at
     * a time.
     */
    private List<KeyBinding> keyBindings = new ArrayList<KeyBinding>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference("keyBindings").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showKeyBindings();
                return true;
            }
        });
    }

    private void showKeyBindings() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Cleared so that reopening the dialog doesn't add a second set of rows; the adapter below
        // wraps this same list.
        keyBindings.clear();
        for (int i = 0; i < Preferences.BUTTONS.length; i++) {
            KeyBinding keyBinding = new KeyBinding();
            keyBinding.name = Preferences.BUTTONS[i];
            // BUTTONS and DEFAULT_KEYS share one index, and the default is used when nothing is
            // saved, the same fallback as loadInputs.
            keyBinding.key = preferences.getInt("key_" + keyBinding.name, Preferences.DEFAULT_KEYS[i]);
            keyBindings.add(keyBinding);
        }
        final ArrayAdapter<KeyBinding> adapter = new ArrayAdapter<KeyBinding>(this,
                android.R.layout.simple_list_item_single_choice, keyBindings);
        // The checked item -1 means no row starts selected, so no key is captured until a row is
        // tapped.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.key_bindings)
                .setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All flags are cleared first so only the tapped row is adjusting and a
                        // key press binds just that button.
                        for (KeyBinding keyBinding : keyBindings) {
                            keyBinding.adjusting = false;
                        }
                        keyBindings.get(which).adjusting = true;
                    }
                }).create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                for (KeyBinding keyBinding : keyBindings) {
                    // Only key-down counts, and the flag is cleared at once, so the matching
                    // key-up finds nothing. A key pressed while no row is adjusting returns false
                    // and the dialog handles it as usual.
                    if (keyBinding.adjusting && event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyBinding.key = keyCode;
                        keyBinding.adjusting = false;
                        // Saved under the same "key_" plus name that loadInputs reads. Unchecking
                        // "useDefaultInput" makes loadInputs use the saved keys instead of
                        // DEFAULT_KEYS.
                        preferences.edit().putInt("key_" + keyBinding.name, keyCode).commit();
                        ((CheckBoxPreference) findPreference("useDefaultInput")).setChecked(false);
                        // Redraws the rows from keyBindings so the new key shows.
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                }
                return false;
            }
        });
        dialog.show();
    }
}
