/*
 * Declares the app's custom permission name for cloud-to-device messages as a string constant.
 */
package com.sydalix.sega_emulator;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.sydalix.sega_emulator.permission.C2D_MESSAGE";
	}
}
