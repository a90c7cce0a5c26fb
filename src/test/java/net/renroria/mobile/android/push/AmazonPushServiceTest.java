/*
 * Calls AmazonPushService's callbacks directly and checks the broadcasts they send. A registration
 * success or error becomes a REGISTER_ACTION broadcast carrying SUCCESS_PARAM and either the id or
 * the error message. A message with extras is rebroadcast under the app's receive action and
 * posted as a notification. An ADM RECEIVE broadcast sent to the package must start the service.
 */
package net.renroria.mobile.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AmazonPushServiceTest {

    @Test
    public void broadcastsRegistrationAndPassesMessagesOn() {
        Application app = RuntimeEnvironment.getApplication();
        AmazonPushService service = Robolectric.buildService(AmazonPushService.class).create().get();

        service.onRegistered("amzn1.adm.1");
        service.onRegistrationError("SERVICE_NOT_AVAILABLE");
        // An intent with no extras produces no broadcast; of the four calls here, only three
        // broadcast.
        service.onMessage(new Intent());
        // The badge is put as an int so the test can check that it is passed on as a string.
        service.onMessage(new Intent().putExtra("title", "Gift").putExtra("message", "Free chips").putExtra("badge", 3));
        ShadowLooper.idleMainLooper();

        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        assertEquals(3, sent.size());
        assertEquals(AmazonPushService.REGISTER_ACTION, sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra(AmazonPushService.SUCCESS_PARAM, false));
        assertEquals("amzn1.adm.1", sent.get(0).getStringExtra(AmazonPushService.REGISTER_ID_PARAM));
        assertFalse(sent.get(1).getBooleanExtra(AmazonPushService.SUCCESS_PARAM, true));
        assertEquals("SERVICE_NOT_AVAILABLE", sent.get(1).getStringExtra(AmazonPushService.ERROR_MESSAGE_PARAM));
        Intent message = sent.get(2);
        assertEquals("net.renroria.mobile.android.push.amazon.receive", message.getAction());
        assertEquals("3", message.getStringExtra("badge"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the message with a title and text posted a notification.
        assertEquals(1, Shadows.shadowOf(nm).size());

        // This broadcast goes through the system rather than a direct call, and it must end with
        // AmazonPushService being started.
        app.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertEquals(AmazonPushService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
