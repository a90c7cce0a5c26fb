/*
 * Tests GooglePushNotification with the real AndroidPreferences and AndroidBuild and with the
 * static hooks of GooglePlayServicesUtil and GoogleCloudMessaging. A saved registration id is
 * reused without calling GoogleCloudMessaging until the version code that AndroidBuild reads
 * changes. A failed registration saves nothing, so the next call retries. When Play services are
 * unavailable every call fails, and the error dialog is shown only once, and only when the error
 * is user-recoverable.
 */
package net.renroria.mobile.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.Arrays;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.push.AmazonPushNotificationTest.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class GooglePushNotificationTest {

    private Activity activity;
    private AndroidPreferences preferences;
    private AndroidBuild build;
    private GooglePushNotification push;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DesktopLogger logger = new DesktopLogger();
        preferences = new AndroidPreferences(logger);
        preferences.initialize(activity);
        build = new AndroidBuild();
        build.initialize(activity);
        push = new GooglePushNotification(logger, preferences, build);
        push.initialize(activity);
    }

    @After
    public void tearDown() {
        // Both utilities keep static state, including the lists of calls, so they are reset after
        // each test.
        GooglePlayServicesUtil.reset();
        GoogleCloudMessaging.reset();
    }

    private String register(String senderId) throws InterruptedException {
        Result result = new Result();
        push.register(senderId, result);
        // Registration answers on another thread, so the test waits up to 5 seconds for the
        // listener.
        assertTrue(result.done.await(5, java.util.concurrent.TimeUnit.SECONDS));
        return result.value;
    }

    @Test
    public void savedIdIsReusedUntilTheAppIsUpdated() throws Exception {
        assertEquals("gcm:1234", register("1234"));
        assertEquals("gcm:1234", push.getLocalRegistrationId());
        assertEquals("gcm:1234", register("1234"));
        // The second call reused the saved id, so GoogleCloudMessaging was asked only once.
        assertEquals(Arrays.asList("1234"), GoogleCloudMessaging.registerCalls);

        // Raising the package's versionCode and re-initialising the build makes it report the new
        // code, which must invalidate the saved id.
        Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 8;
        build.initialize(activity);
        GoogleCloudMessaging.setNextRegisterError(new IOException("SERVICE_NOT_AVAILABLE"));
        // The injected IOException reaches the listener as its message; nothing is saved, so the
        // next call registers again and "5678" is recorded twice.
        assertEquals("failed: SERVICE_NOT_AVAILABLE", register("5678"));
        assertEquals("gcm:5678", register("5678"));
        assertEquals("gcm:5678", push.getLocalRegistrationId());
        assertEquals(Arrays.asList("1234", "5678", "5678"), GoogleCloudMessaging.registerCalls);
        assertEquals("gcm:5678", register("5678"));
        // The third call at the new version reuses the id, so the call count stays 3.
        assertEquals(3, GoogleCloudMessaging.registerCalls.size());
    }

    @Test
    public void missingPlayServicesFailsAndShowsTheDialogOnce() throws Exception {
        // With availability set to 2, register fails before GoogleCloudMessaging is touched.
        GooglePlayServicesUtil.setGooglePlayServicesAvailable(2);
        assertEquals("failed: Google play services not available.", register("1234"));
        GooglePlayServicesUtil.setUserRecoverable(true);
        // The dialog logic runs only once the error is user-recoverable; the two calls after that
        // must still show it just once.
        assertEquals("failed: Google play services not available.", register("1234"));
        assertEquals("failed: Google play services not available.", register("1234"));
        assertEquals(Arrays.asList(2), GooglePlayServicesUtil.errorDialogCodes);
        assertTrue(GooglePlayServicesUtil.lastErrorDialog.isShowing());
        assertTrue(GoogleCloudMessaging.registerCalls.isEmpty());
    }
}
