/*
 * Minimal contract to show or hide an on-screen keyboard.
 */
package net.renroria.mobile.android.input;

public interface KeyboardInterface {
	void showKeyboard();
	
	void hideKeyboard();
}
