/*
 * Checks that AndroidBuild reports the installed package's version, code and name, and how it
 * fetches the Google advertising id. Delivery goes through a listener that adId() turns into a
 * string, with failures prefixed by "error: ". The id is cached after the first success, Amazon
 * devices are refused, and DesktopBuild returns a fixed test id.
 */
package net.renroria.mobile.android.buildinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidBuildTest {

  /**
   * AdvertisingIdClient holds its id statically, so it is cleared after each test.
   */
  @After
  public void reset() {
    AdvertisingIdClient.reset();
  }

  /**
   * Completes a future from whichever callback fires. It idles the main looper so any callback
   * posted there is delivered, then waits up to 5 seconds.
   */
  private static String adId(ApplicationBuildInterface build) throws Exception {
    CompletableFuture<String> result = new CompletableFuture<>();
    build.getGoogleAdvertisingId(new ApplicationBuildInterface.GoogleAdvertisingIdListener() {
      public void onAdvertisingIdReceived(String id) { result.complete(id); }
      public void onError(String message) { result.complete("error: " + message); }
    });
    ShadowLooper.idleMainLooper();
    return result.get(5, TimeUnit.SECONDS);
  }

  @Test
  public void readsPackageInfoAndAdvertisingId() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
    info.versionName = "2.1";
    info.versionCode = 21;
    info.firstInstallTime = 1000;
    info.lastUpdateTime = 5000;
    // Reinstalls the package with the edited version and timestamps so that initialize reads these
    // values.
    shadowOf(activity.getPackageManager()).installPackage(info);
    AndroidBuild build = new AndroidBuild();
    build.initialize(activity);
    assertEquals("2.1/21/" + activity.getPackageName(),
        build.getAppVersion() + "/" + build.getAppVersionCode() + "/" + build.getPackageName());
    // The install time and the later update time differ here, and the build is reported as not a
    // fresh install.
    assertFalse(build.isFreshInstall());

    // With no id available yet, the listener gets the Play services error.
    assertEquals("error: Failed to get google ad id. Google Play services not available", adId(build));
    AdvertisingIdClient.setAdvertisingId("ad-1");
    assertEquals("ad-1", adId(build));
    AdvertisingIdClient.setAdvertisingId("ad-2");
    // The id is still "ad-1" after the client changes to "ad-2", so the first successful id is
    // cached.
    assertEquals("ad-1", adId(build));
    build.setAmazon(true);
    // With the Amazon flag set, the request fails before any cached id is returned.
    assertEquals("error: Google Play Services not supported for amazon devices.", adId(build));
    assertEquals("test-google-ad-id", adId(new DesktopBuild()));
  }
}
