/*
 * Drives NotificationHelper's static display, read and cancel path under Robolectric. A
 * notification is built from display info and a string payload and posted, then looked up in the
 * shadow notification manager by the tag "PushNotificationBroadcastReceiver" and the returned id.
 * Its saved content intent is fed back to readNotificationPayload. Ids rise by one per display, a
 * null context returns -1, and cancelling removes only the given id.
 */
package net.renroria.mobile.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void displaysReadsPayloadAndCancels() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow records each posted notification under its tag and id, so the test can fetch
        // it and count what is still showing.
        ShadowNotificationManager nm = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        NotificationDisplayInfo info = new NotificationDisplayInfo();
        info.setTitle("Bonus");
        info.setMessage("Your chips are waiting");
        info.setSubTitle("Daily");
        info.setSound(true);
        Map<String, String> payload = new HashMap<String, String>();
        payload.put("gift", "100");
        payload.put("from", "ann");

        int id = NotificationHelper.displayNotification(app, info, payload);
        Notification n = nm.getNotification("PushNotificationBroadcastReceiver", id);
        assertEquals(android.R.drawable.stat_notify_chat, n.getSmallIcon().getResId());
        assertEquals("Bonus", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Daily", n.extras.getString(Notification.EXTRA_SUB_TEXT));
        // The tap intent must be created as an immutable PendingIntent.
        assertTrue(Shadows.shadowOf(n.contentIntent).isImmutable());
        // The game's sound plays, and no vibration, as the display info asks.
        assertEquals(0, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        // The sound must be a URI with the app resource scheme, not the system default flag
        // cleared just above.
        assertTrue(String.valueOf(n.sound), String.valueOf(n.sound).startsWith("android.resource://"));
        Intent opened = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the notification opens the plain Activity class, and the payload travels in that
        // intent.
        assertEquals("android.app.Activity", opened.getComponent().getClassName());
        Map<String, String> read = NotificationHelper.readNotificationPayload(opened);
        assertEquals("100", read.get("gift"));
        assertEquals("ann", read.get("from"));
        // Two keys were put, but three come back, so reading yields one entry beyond the payload;
        // only the two known keys are checked by value.
        assertEquals(3, read.size());

        int plain = NotificationHelper.displayNotification(app, info, null);
        // With the first id N, this second display gets N + 1.
        assertEquals(id + 1, plain);
        Intent noPayload = Shadows.shadowOf(nm.getNotification("PushNotificationBroadcastReceiver", plain).contentIntent).getSavedIntent();
        // Without a payload, reading returns null rather than an empty map.
        assertNull(NotificationHelper.readNotificationPayload(noPayload));
        // A null context gives -1 and posts nothing.
        assertEquals(-1, NotificationHelper.displayNotification(null, info, payload));

        NotificationHelper.cancelNotification(app, id);
        // Two notifications were posted and one was cancelled, which leaves 1; this count also
        // proves that the null-context call posted nothing.
        assertEquals(1, nm.size());
        assertNull(nm.getNotification("PushNotificationBroadcastReceiver", id));
    }
}
