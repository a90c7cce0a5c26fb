/*
 * Checks that AndroidAppInfo reads package details only after init receives a PackageManager,
 * using a Facebook package installed through Robolectric's shadow. It also checks that the desktop
 * variant reports Facebook as not installed.
 */
package net.renroria.mobile.android.appinfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.*;
import net.renroria.mobile.android.log.DesktopLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppInfoTest {

  @Test
  public void reportsInstalledAndMissingApps() {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    PackageInfo fb = new PackageInfo();
    fb.packageName = "com.facebook.katana";
    fb.versionCode = 300;
    fb.versionName = "300.0";
    fb.applicationInfo = new ApplicationInfo();
    fb.applicationInfo.packageName = fb.packageName;
    fb.applicationInfo.nonLocalizedLabel = "Facebook";
    shadowOf(pm).installPackage(fb);

    AndroidAppInfo apps = new AndroidAppInfo(new DesktopLogger());
    // Before init, even the installed package reads as absent.
    assertFalse(apps.getFacebookApplicationInfo().isInstalled());
    apps.init(pm);
    AppInfo facebook = apps.getFacebookApplicationInfo();
    // The versionCode, versionName and nonLocalizedLabel set above come back unchanged.
    assertEquals("true 300 300.0 Facebook", facebook.isInstalled() + " " + facebook.getVersionCode() + " "
        + facebook.getVersionName() + " " + facebook.getLabelName());
    // An unknown package reports not installed and uses its package name as its label.
    AppInfo missing = apps.getApplicationInfo("com.example.absent");
    assertFalse(missing.isInstalled());
    assertEquals("com.example.absent", missing.getLabelName());

    AppInfo desktop = new DesktopAppInfo().getFacebookApplicationInfo();
    assertEquals("false com.facebook.desktop", desktop.isInstalled() + " " + desktop.getLabelName());
  }
}
