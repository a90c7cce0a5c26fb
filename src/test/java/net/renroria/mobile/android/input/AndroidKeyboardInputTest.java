/*
 * Robolectric tests for AndroidKeyboardInput's text entry view and for AndroidKeyboard's soft
 * keyboard. The first test shows that every show reports an empty update and every text change
 * reports an update. The IME done action finishes with the current text. A back key or cancel
 * reports a cancel with the current text and hides the view. The second test checks soft input
 * visibility on the shadow InputMethodManager.
 */
package net.renroria.mobile.android.input;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardInputTest {

    @Test
    public void reportsUpdateFinishAndCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidKeyboardInput input = new AndroidKeyboardInput(activity, activity.getWindow().getDecorView());
        final List<String> events = new ArrayList<String>();
        input.setListener(new KeyboardInputInterface.KeyboardInputInterfaceListener() {
            public void onFinish(String text) {
                events.add("finish " + text);
            }

            public void onCancel(String text) {
                events.add("cancel " + text);
            }

            public void onUpdate(String text) {
                events.add("update " + text);
            }
        });

        input.showKeyboardInput();
        assertTrue(input.isShowing());
        ViewGroup content = input.findViewById(android.R.id.content);
        // The edit field is the first child of the content view's first child; this lookup depends
        // on that layout.
        EditText field = (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        field.setText("ali");
        // setText on the input changes the same field, so it reports "update alice" just as the
        // direct edit at 272 reported "update ali".
        input.setText("alice");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(input.isShowing());

        input.showKeyboardInput();
        field.setText("bob");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the down and up events of the back key are sent, and the main looper is idled
        // before the check, so any work they post has run.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(input.isShowing());

        input.showKeyboardInput();
        input.cancel();
        ShadowLooper.idleMainLooper();
        // Each of the three shows starts with "update " for the empty text, and each ends in
        // exactly one finish or cancel carrying the text at that moment.
        assertEquals(List.of("update ", "update ali", "update alice", "finish alice", "update ", "update bob", "cancel bob",
                "update ", "cancel "), events);
    }

    @Test
    public void showsAndHidesSoftKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View glView = new View(activity);
        activity.setContentView(glView);
        // The game view is focused, so showKeyboard and hideKeyboard have a focused view to act
        // on.
        shadowOf(activity).setCurrentFocus(glView);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        AndroidKeyboard keyboard = new AndroidKeyboard();
        keyboard.initialize(activity, glView);

        keyboard.showKeyboard();
        assertTrue(shadowOf(manager).isSoftInputVisible());
        keyboard.hideKeyboard();
        assertFalse(shadowOf(manager).isSoftInputVisible());

        // With no focused view, the game view's window is used.
        shadowOf(activity).setCurrentFocus(null);
        keyboard.showKeyboard();
        keyboard.hideKeyboard();
        // Only the final state is checked here: hidden after the show and hide pair.
        assertFalse(shadowOf(manager).isSoftInputVisible());
    }
}
