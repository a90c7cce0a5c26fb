/*
 * Tests AmazonPushNotification registration, using ADM's static hooks to set a saved id, mark
 * support and count registration starts. A saved id answers the listener at once without starting
 * registration. Otherwise registration starts, and the listener is answered when AmazonPushService
 * reports onRegistered or onRegistrationError. Those reports travel on the main looper, so it must
 * be idled, and a timeout answers if nothing comes. Result is also used by
 * GooglePushNotificationTest.
 */
package net.renroria.mobile.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.device.messaging.ADM;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AmazonPushNotificationTest {

    /**
     * Records the first answer and releases a latch so tests can wait for callbacks from other
     * threads; a failure is stored as "failed: " plus its message.
     */
    static class Result implements PushNotificationRegistrationListener {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because the timeout path may write it from another thread while the test thread
         * reads it.
         */
        volatile String value;

        public void onSuccess(String registrationId) {
            value = registrationId;
            done.countDown();
        }

        public void onFailed(Throwable throwable) {
            value = "failed: " + throwable.getMessage();
            done.countDown();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private AmazonPushNotification push() {
        AmazonPushNotification push = new AmazonPushNotification(new DesktopLogger());
        push.initialize(app);
        return push;
    }

    @After
    public void tearDown() {
        // ADM's settings are static, so they are reset after each test to keep one test's id or
        // support flag out of the next.
        ADM.reset();
    }

    @Test
    public void existingIdIsReturnedAndUnsupportedFails() {
        ADM.setRegistrationId("amzn1.adm.saved");
        AmazonPushNotification push = push();
        Result saved = new Result();
        // With a saved id the listener is answered before register returns, and no registration is
        // started.
        push.register("unused", saved);
        assertEquals("amzn1.adm.saved", saved.value);
        assertEquals("amzn1.adm.saved", push.getLocalRegistrationId());
        assertEquals(0, ADM.getStartRegisterCount());

        // On an unsupported device register fails at once with a fixed message.
        ADM.setSupported(false);
        Result unsupported = new Result();
        push.register("unused", unsupported);
        assertEquals("failed: ADM(Amazon Device Messaging) is not supported", unsupported.value);
    }

    @Test
    public void registrationBroadcastAnswersTheListener() {
        AmazonPushNotification push = push();
        // The service exists so that its callbacks can be driven by hand.
        AmazonPushService service = Robolectric.buildService(AmazonPushService.class).create().get();
        Result first = new Result();
        Result second = new Result();
        push.register("unused", first);
        // A second register while the first is pending fails the first listener with the duplicate
        // message and waits in its place; both calls start a registration, so the count is 2.
        push.register("unused", second);
        assertEquals("failed: Duplicate register call detected, check your implementation!", first.value);
        assertEquals(2, ADM.getStartRegisterCount());

        service.onRegistered("amzn1.adm.new");
        // The answer is delivered on the main looper; until it idles, the listener is not called.
        ShadowLooper.idleMainLooper();
        assertEquals("amzn1.adm.new", second.value);

        Result error = new Result();
        push.register("unused", error);
        service.onRegistrationError("INVALID_SENDER");
        ShadowLooper.idleMainLooper();
        assertEquals("failed: INVALID_SENDER", error.value);
    }

    @Test
    public void registrationTimesOut() throws Exception {
        Result result = new Result();
        push().register("unused", result);
        // The wait allows the registration timeout plus 5 seconds in milliseconds, and the
        // listener must report the timeout message.
        assertTrue(result.done.await(AmazonPushNotification.REGISTRATION_TIMEOUT + 5000, TimeUnit.MILLISECONDS));
        assertEquals("failed: ADM registration timed out!!!", result.value);
    }
}
