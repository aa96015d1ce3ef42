package com.sydalix.sega_emulator.activities;

/**
 * Placeholder for keybinds (label and actual value)
 */
class KeyBinding {
	/**
	 * Label shown for the binding, with key holding its code.
	 */
	String name;
	int key;
	boolean adjusting;

	@Override
	public String toString() {
		// For name "A" and key 29 this gives "Key: A | Code: 29".
		return "Key: " + name + " | Code: " + key;
	}
}
