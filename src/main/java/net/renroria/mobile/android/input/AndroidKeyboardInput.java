/*
 * A translucent dialog pinned to the bottom of the screen holds a single-line EditText and reports
 * its text to a KeyboardInputInterfaceListener: onUpdate on each change, onFinish when an editor
 * action or Enter completes entry, and onCancel on cancel or a tap on the backdrop. The show
 * methods post to the UI thread, set the input type and key listener, queue a delayed synthetic
 * tap that raises the soft keyboard, and then show the dialog. hideKeyboardInputWithState only
 * hides the window and sets hideWithState, so the next showKeyboardInput keeps the typed text.
 * hideKeyboardInput dismisses the dialog and clears that flag.
 */
package net.renroria.mobile.android.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AndroidKeyboardInput extends Dialog implements KeyboardInputInterface, TextView.OnEditorActionListener, DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener, TextWatcher, View.OnClickListener {

	private EditText editText;
	private Activity context;
	private View view;
	private KeyboardInputInterfaceListener listener;
	/**
	 * The EditText's original key listener, captured in the constructor so showKeyboardInput can
	 * restore it after numeric mode has swapped in a digits-only listener.
	 */
	private KeyListener defaultListener;
	private RelativeLayout container;
	/**
	 * True after hideKeyboardInputWithState and false after hideKeyboardInput;
	 * resetEditTextIfRequired reads it to decide whether the text survives the next
	 * showKeyboardInput.
	 */
	private boolean hideWithState;

	public AndroidKeyboardInput(Activity context, View view) {
		super(context, android.R.style.Theme_Translucent);
		this.context = context;
		this.view = view;

		container = new RelativeLayout(context);
		LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(containerParams);

		editText = new EditText(context);
		editText.setOnEditorActionListener(this);
		// Stops the input method from switching to its full-screen extract editor, so the field
		// inside this dialog stays the visible editor.
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText.setSingleLine();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		editText.setLayoutParams(params);
		editText.addTextChangedListener(this);

		// Android requires requestFeature before content is added, so this must stay ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		container.addView(editText);
		setContentView(container);

		defaultListener = editText.getKeyListener();

		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(windowParams);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		setOnCancelListener(this);
		setOnDismissListener(this);
		setCanceledOnTouchOutside(true);
		// The container fills the window, so a tap anywhere off the EditText lands in onClick,
		// which dismisses and reports onCancel.
		container.setOnClickListener(this);
	}

	@Override
	public void setListener(KeyboardInputInterfaceListener listener) {
		this.listener = listener;
	}

	@Override
	public void setText(String string) {
		editText.setText(string);
		// Puts the cursor at the end of the new text; string must not be null, since length() is
		// called on it.
		editText.setSelection(string.length());
	}

	@Override
	public void hideKeyboardInput() {
		Log.d("AndroidKeyboardInput", "hideKeyboardInput");
		hideSoftInput();
		// Runs on the calling thread, unlike the posted hide in hideKeyboardInputWithState; the
		// isShowing check keeps the re-entry from onDismiss from dismissing again.
		dismissManual();
		hideWithState = false;
	}

	private void hideSoftInput() {
		Log.d("AndroidKeyboardInput", "hideSoftInput");
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void dismissManual() {
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public void hideKeyboardInputWithState() {
		Log.d("AndroidKeyboardInput", "hideKeyboardInputWithState");
		hideSoftInput();
		hideDialogOnUIThread();
		// The flag is set at once, while the hide itself runs later on the UI thread.
		hideWithState = true;
	}

	private void hideDialogOnUIThread() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// hide keeps the dialog and its EditText content alive, where dismiss ends the
				// dialog and triggers onDismiss.
				hide();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Log.d("AndroidKeyboardInput", "onBackPressed");
		hideKeyboardInput();
		// Dialog's own back handling cancels a cancelable dialog, which reaches onCancel and
		// reports the text to the listener.
		super.onBackPressed();
	}

	@Override
	public void showKeyboardInput() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetEditTextIfRequired();

				// toggleKeyboard posts its tap with a 100 ms delay, so it runs after show() at the
				// end of this runnable.
				toggleKeyboard();
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.setKeyListener(defaultListener);
				editText.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
				editText.requestLayout();
				// An ARGB color with alpha 0x80 (128 of 255), giving a half-opaque black backdrop
				// behind the field.
				container.setBackgroundColor(0x80000000);
				show();
			}
		});
	}

	private void resetEditTextIfRequired() {
		if (!hideWithState) {
			editText.setText("");
		}
	}

	@Override
	public void showNumericKeyboardInput(final String text, final boolean showDialog) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				editText.setText(text);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText.setSelection(text.length());
				// Accepts only the ten digits; showKeyboardInput restores defaultListener for
				// later plain-text use.
				editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
				toggleKeyboard();

				if (showDialog) {
					editText.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
					container.setBackgroundColor(0x80000000);
				} else {
					// With showDialog false the field collapses to zero height and the backdrop
					// turns transparent, so only the keyboard shows, yet typing still fills the
					// field and fires onUpdate.
					editText.getLayoutParams().height = 0;
					container.setBackgroundColor(0x00000000);
				}
				editText.requestLayout();
				show();
			}
		});
	}

	@Override
	public void showNumericKeyboardInput(final boolean showDialog) {
		showNumericKeyboardInput("", showDialog);
	}

	public void showNumericKeyboardInput() {
		showNumericKeyboardInput(true);
	}

	private void toggleKeyboard() {
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A synthetic ACTION_DOWN then ACTION_UP at (0,0) acts as a tap, which focuses the
				// EditText and brings up the soft keyboard; the cursor is then moved to the end.
				editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
				editText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));
				editText.setSelection(editText.getText().length());
			}
		}, 100);
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO
				|| actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			if (listener != null) {
				// The listener gets the final text before dismiss, and the dismiss then reaches
				// onDismiss, which hides the soft keyboard.
				listener.onFinish(textView.getText().toString());
			}
			dismiss();
		}

		// Consumes the event only when actionId is IME_ACTION_UNSPECIFIED (0); for DONE, NEXT, GO
		// and SEND it returns false, so the editor's default handling still runs.
		return actionId == EditorInfo.IME_ACTION_UNSPECIFIED;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back cancels the dialog, which reports onCancel. Every other key up is consumed, as is
		// every key down in onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return false;
		}

		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d("AndroidKeyboardInput", "onCancel");
		// hideKeyboardInput clears hideWithState, so text kept by hideKeyboardInputWithState is
		// still reported here but cleared on the next showKeyboardInput.
		hideKeyboardInput();
		if (listener != null) {
			listener.onCancel(editText.getText().toString());
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d("AndroidKeyboardInput", "onDismiss");
		// Fires on every dismissal path, including onEditorAction and onClick, so the soft
		// keyboard is hidden each time the dialog closes.
		hideKeyboardInput();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Also fires for programmatic setText calls, such as the reset to an empty string or the
		// numeric initial text, so the listener sees those changes too.
		if (listener != null) {
			listener.onUpdate(editText.getText().toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Dismisses before reporting onCancel, so the listener runs after onDismiss has hidden the
		// soft keyboard.
		dismiss();
		if (listener != null) {
			listener.onCancel(editText.getText().toString());
		}
	}
}
