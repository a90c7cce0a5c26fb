/*
 * Robolectric test of AndroidAlert. init sets the title that later show calls use, and the
 * two-argument show takes the message and the button text. The three-argument show takes title,
 * message and button, and a null title falls back to "EXAMPLE STUDIO".
 */
package net.renroria.mobile.android.alert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidAlertTest {

    /**
     * Checks the most recent dialog's title and message, then returns the dialog for further
     * checks.
     */
    private AlertDialog latest(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        assertEquals(message, shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void showsAlertWithTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidAlert alert = new AndroidAlert();
        alert.init(activity, "Spades");

        alert.show("Connection lost", "OK");
        AlertDialog dialog = latest("Spades", "Connection lost");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so that the click's dismissal has happened before isShowing
        // is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        alert.show("Bonus", "You won", "Great");
        assertEquals("Great", latest("Bonus", "You won").getButton(DialogInterface.BUTTON_POSITIVE).getText());

        alert.init(activity, null);
        alert.show("No title given", "OK");
        assertTrue(latest("EXAMPLE STUDIO", "No title given").isShowing());
    }
}
