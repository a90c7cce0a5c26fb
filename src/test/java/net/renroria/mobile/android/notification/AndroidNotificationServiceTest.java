/*
 * Runs AndroidNotificationService under Robolectric in two ways. One test shows notifications
 * through the shadowed NotificationManager and checks that onResume cancels only those flagged
 * cancel-on-resume. The other sends notification calls through a real HttpRequestImpl to a
 * loopback HttpServer and checks the decoded form body of the one request that is expected.
 */
package net.renroria.mobile.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestImpl;
import net.renroria.mobile.android.notification.NotificationPhpCallObject.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AndroidNotificationServiceTest {

    private final DesktopLogger logger = new DesktopLogger();

    /**
     * The message is derived from the title, so each notification's content can be matched to its
     * title.
     */
    private NotificationDisplayInfo info(String title, boolean cancelOnResume) {
        NotificationDisplayInfo info = new NotificationDisplayInfo();
        info.setTitle(title);
        info.setMessage(title + " message");
        info.setCancelOnResume(cancelOnResume);
        return info;
    }

    @Test
    public void cancelOnResumeRemovesOnlyFlaggedNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // No HTTP interface is passed, because showing and cancelling notifications does not use
        // one.
        AndroidNotificationService service = new AndroidNotificationService(logger, null);
        service.setContext(app);
        service.displayNotification(info("Gift", true), null);
        service.displayNotification(info("Friend online", false), null);
        service.displayNotification(info("Spin ready", true), null);
        // Three are counted, so each displayNotification call adds a separate notification.
        assertEquals(3, nm.size());

        // Two of the three are flagged, so one is left: "Friend online".
        service.onResume();
        assertEquals(1, nm.size());
        // "android.title" is the extras key under which a notification's title is stored.
        assertEquals("Friend online", nm.getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void phpCallPostsFriendsToTheServer() throws Exception {
        // The server thread adds to this list; counting down the latch after the add makes the
        // body visible once await returns.
        final List<String> bodies = new ArrayList<String>();
        final CountDownLatch received = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notify", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                // The whole body is URL-decoded, so the assertions can match JSON and parameters
                // as plain text.
                bodies.add(URLDecoder.decode(new String(in.readAllBytes(), "UTF-8"), "UTF-8"));
            }
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            received.countDown();
        });
        server.start();
        try {
            HttpRequestHelper helper = new HttpRequestHelper(logger, new AndroidBuild());
            AndroidNotificationService service = new AndroidNotificationService(logger,
                    new HttpRequestImpl(null, logger, helper, new TaskExecutor(logger)));
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
            // With no online users, this call is expected to send no request, so only the second
            // call's body arrives.
            service.sendPHPCallForNotification(new NotificationPhpCallObject.Builder().url(url)
                    .onlineUsers(new ArrayList<UserInfo>()).build());
            service.sendPHPCallForNotification(new NotificationPhpCallObject.Builder().url(url)
                    .accessToken("tok").chips(250)
                    .onlineUsers(Arrays.asList(new UserInfo("u1", 500), new UserInfo("u2", 0))).build());

            assertTrue(received.await(5, TimeUnit.SECONDS));
            assertEquals(1, bodies.size());
            String body = bodies.get(0);
            assertTrue(body, body.contains("access_token=tok"));
            assertTrue(body, body.contains("chips=250"));
            // Users keep their given order, and chips are written as JSON numbers, including 0.
            assertTrue(body, body.contains("onlineFriendsJson=[{\"uid\":\"u1\",\"chips\":500},{\"uid\":\"u2\",\"chips\":0}]"));
            // No offline users were set, which still yields an empty JSON array.
            assertTrue(body, body.contains("offlineFriendsJson=[]"));
            assertTrue(body, body.contains("client_os=android"));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
