/*
 * Reports whether an active network exists and is neither disconnected nor disconnecting.
 */
package com.sydalix.sega_emulator.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    public static boolean isInternetConnected(final Context appContext) {
        ConnectivityManager conMgr = (ConnectivityManager)
                appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        // No active network gives false. Any other state, such as connecting, counts as connected.
        return (info != null &&
                info.getState() != NetworkInfo.State.DISCONNECTED &&
                info.getState() != NetworkInfo.State.DISCONNECTING);
    }
}
