/*
 * Contract for a text entry prompt: the show variants choose plain or numeric entry, with optional
 * initial text and a visible or hidden field, two hide variants are offered, and a listener
 * receives finished, cancelled and in-progress text.
 */
package net.renroria.mobile.android.input;

public interface KeyboardInputInterface {
	public void showKeyboardInput();

	public void showNumericKeyboardInput();

	public void showNumericKeyboardInput(boolean showDialog);

	public void showNumericKeyboardInput(String initialText, boolean showDialog);

	public void hideKeyboardInput();

	public void hideKeyboardInputWithState();

	public void setListener(KeyboardInputInterfaceListener listener);

	public void setText(String string);

	public static interface KeyboardInputInterfaceListener {
		public void onFinish(String text);

		public void onCancel(String text);

		public void onUpdate(String text);
	}
}
