package com.sydalix.sega_emulator.activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the path of the ROM last picked, which EmuActivity loads.
 */
public class SharedPreferencesFile {
    private static final String FILE_SEGA = "fileSega";

    private SharedPreferences preferences;

    public SharedPreferencesFile(Context context) {
        preferences = context.getSharedPreferences("sega_emulator", Context.MODE_PRIVATE);
    }

    /**
     * An empty string when no ROM has been picked.
     */
    public String getFileSega() {
        return preferences.getString(FILE_SEGA, "");
    }

    public void setFileSega(String path) {
        // commit writes the path before returning, so an activity started right after this call
        // reads the new value.
        preferences.edit().putString(FILE_SEGA, path).commit();
    }
}
