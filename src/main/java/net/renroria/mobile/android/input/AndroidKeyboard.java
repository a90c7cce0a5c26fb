/*
 * Shows and hides the soft keyboard through a CustomDialog; initialize must run first, because the
 * dialog field stays null until then.
 */
package net.renroria.mobile.android.input;

import android.app.Activity;
import android.view.View;

public class AndroidKeyboard implements KeyboardInterface {
	private CustomDialog dialog;
	
	public void initialize(Activity activity, View glView) {
		dialog = new CustomDialog(activity, glView);
	}
	
	@Override
	public void showKeyboard() {
		dialog.prepareKeyboard();
	}
	
	@Override
	public void hideKeyboard() {
		dialog.hideKeyboard();
	}
}
