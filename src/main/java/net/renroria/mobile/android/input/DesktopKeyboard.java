/*
 * Keyboard implementation whose show and hide calls only print a message to standard output.
 */
package net.renroria.mobile.android.input;

public class DesktopKeyboard implements KeyboardInterface {

	@Override
	public void showKeyboard() {
		System.out.println("Show desktop keyboard!");
	}

	@Override
	public void hideKeyboard() {
		System.out.println("Hide desktop keyboard!");
	}
}
