package com.sydalix.sega_emulator.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.sydalix.sega_emulator.R;

/**
 * The emulator's settings, kept in the default shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
