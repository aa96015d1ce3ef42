/*
 * Builds a new map on each call from five string resources, keyed by short parameter names, so
 * every caller gets the same set of values and may change its own map freely.
 */
package com.sydalix.sega_emulator.analytics;

import android.content.Context;

import com.sydalix.sega_emulator.R;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
	public static Map<String, String> constructParams(Context context) {
		Map<String, String> result = new HashMap<String, String>();
		
		result.put("aff", context.getString(R.string.aff_id));
		result.put("pub", context.getString(R.string.user_id));
		result.put("app", context.getString(R.string.app_key));
		result.put("market", context.getString(R.string.market));
		result.put("created_date", context.getString(R.string.created_date));
		
		return result;
	}
}
