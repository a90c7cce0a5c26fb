/*
 * Checks that AndroidUtilsImpl opens URLs and the store page through activity intents, recorded by
 * Robolectric's application shadow. The first call is made before a context is set, when nothing
 * may start. Later calls use a set activity context, and the store intent follows the build's
 * Amazon flag.
 */
package net.renroria.mobile.android.common.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.log.DesktopLogger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsImplTest {

  @Test
  public void opensBrowserAndStorePages() {
    Application app = RuntimeEnvironment.getApplication();
    AndroidBuild build = new AndroidBuild();
    AndroidUtilsImpl utils = new AndroidUtilsImpl(new DesktopLogger(), build);
    utils.openBrowserWithUrl("https://example.com/help");
    // With no context set, opening a URL starts no activity.
    assertNull(shadowOf(app).getNextStartedActivity());

    utils.setContext(Robolectric.buildActivity(Activity.class).setup().get());
    utils.openBrowserWithUrl("https://example.com/help");
    Intent browser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(Uri.parse("https://example.com/help"), browser.getData());
    utils.openMarketPage();
    Intent market = shadowOf(app).getNextStartedActivity();
    assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), market.getData());
    // The market intent carries FLAG_ACTIVITY_NEW_TASK.
    assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    // The utils hold this same build object, so setting the Amazon flag here switches the store
    // link to the amzn scheme.
    build.setAmazon(true);
    utils.openMarketPage();
    assertEquals(Uri.parse("amzn://apps/android?p=" + app.getPackageName()),
        shadowOf(app).getNextStartedActivity().getData());
  }
}
