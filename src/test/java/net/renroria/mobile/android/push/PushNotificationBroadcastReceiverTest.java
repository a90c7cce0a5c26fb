/*
 * Sends a push RECEIVE broadcast addressed to the app's package and checks that the receiver posts
 * exactly one notification. Its title, text and ticker must come from the intent extras, and its
 * tap intent must carry the extras back.
 */
package net.renroria.mobile.android.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationBroadcastReceiverTest {

    @Test
    public void pushBroadcastPostsOneNotification() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName())
                .setPackage(app.getPackageName())
                .putExtra("title", "Tournament")
                .putExtra("message", "Starts in 5 minutes")
                .putExtra("tickerText", "Tournament soon")
                .putExtra("vibrate", "yes");

        app.sendBroadcast(push);
        // Broadcasts are delivered on the main looper, so it is idled before the notification is
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Tournament", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts in 5 minutes", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Tournament soon", n.tickerText.toString());
        // A "yes" in the vibrate extra does not set a vibration pattern on the notification.
        assertEquals(null, n.vibrate);
        Intent opened = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent carries the push extras, so the app can read them when it is opened.
        assertEquals("Tournament", opened.getStringExtra("title"));
    }
}
