/*
 * Raises or lowers the soft keyboard for glView by means of a plain dialog: each method posts to
 * the UI thread, shows the dialog, calls InputMethodManager, and hides the dialog again within the
 * same runnable.
 */
package net.renroria.mobile.android.input;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CustomDialog extends Dialog {
	private View glView;
	private Activity activity;

	public CustomDialog(Activity activity, View glView) {
		super(activity);
		this.activity = activity;
		this.glView = glView;
	}

	public void prepareKeyboard() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show();
				InputMethodManager manager = (InputMethodManager) activity
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, even after the
				// dialog is hidden on the next line.
				manager.showSoftInput(glView, InputMethodManager.SHOW_FORCED);
				hide();
			}
		});
	}

	public void hideKeyboard() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show();
				InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Uses the window token of the currently focused view, or glView's when no view has
				// focus.
				View focused = activity.getCurrentFocus();
				manager.hideSoftInputFromWindow((focused != null ? focused : glView).getWindowToken(), 0);
				// hide rather than dismiss leaves the dialog ready for the next call.
				hide();
			}
		});
	}
}
