/*
 * Robolectric tests that AndroidMobileMessage shows non-cancelable alert dialogs whose buttons
 * start an activity with the button's link as data. A null link or an empty message starts
 * nothing. A second test shows that two messages sent from a worker thread each keep their own
 * text, buttons and link.
 */
package net.renroria.mobile.android.mobilemessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidMobileMessageTest {

    /**
     * Asserts that the newest dialog can't be cancelled, clicks the given button, and idles the
     * main looper so any work posted by the click has run.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void buttonsOpenTheirLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidMobileMessage message = new AndroidMobileMessage(new Bus(ThreadEnforcer.ANY), new DesktopLogger());
        message.initialize(activity);

        message.showMessage("New version", "Update", "market://details?id=game");
        assertEquals("New version", shadowOf(click(DialogInterface.BUTTON_POSITIVE)).getMessage());
        assertEquals("market://details?id=game", shadowOf(activity).getNextStartedActivity().getDataString());

        // With two links, the first belongs to the positive button and the second to the neutral
        // one.
        message.showMessage("Join us", "Yes", "Later", "http://127.0.0.1/yes", "http://127.0.0.1/later");
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("http://127.0.0.1/later", shadowOf(activity).getNextStartedActivity().getDataString());

        message.showMessage("Broken", "Open", null);
        // A null link is clicked to check that no activity is started.
        click(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        message.showEmptyMessage("Maintenance", "OK");
        assertFalse(click(DialogInterface.BUTTON_POSITIVE).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void twoMessagesFromAWorkerThreadKeepTheirOwnTextAndButtons() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidMobileMessage message = new AndroidMobileMessage(new Bus(ThreadEnforcer.ANY), new DesktopLogger());
        message.initialize(activity);
        // The shows are called off the main thread, so the test idles the main looper at 607
        // before reading the shown dialogs.
        Thread worker = new Thread(() -> {
            message.showEmptyMessage("Maintenance", "OK");
            message.showMessage("New version", "Update", "market://details?id=game");
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        AlertDialog first = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        AlertDialog second = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        assertEquals("Maintenance", shadowOf(first).getMessage());
        assertEquals("New version", shadowOf(second).getMessage());
        // Closing the first dialog leaves the second showing, and the second's button still opens
        // its own link.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(second.isShowing());
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=game", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
