/*
 * Drives the interstitial cycle of AndroidAmazonAdNetwork against the com.amazon.device.ads
 * classes on the test classpath, which record each call in InterstitialAd.calls. A debug build
 * turns on testing mode, each dismiss triggers a reload, and a show is passed on only when an ad
 * is loaded.
 */
package net.renroria.mobile.android.amazon.ads;

import static org.junit.Assert.*;

import android.app.Activity;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;

import java.util.Arrays;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidAmazonAdNetworkTest {

    @Test
    public void interstitialShowsWhenLoadedAndReloadsAfterDismiss() {
        // Resets the recorded state so that the call list checked at the end starts empty.
        InterstitialAd.reset();
        AndroidBuild build = new AndroidBuild();
        build.setDebug(true);
        AndroidAmazonAdNetwork ads = new AndroidAmazonAdNetwork(new DesktopLogger(), build);
        ads.initialize(Robolectric.buildActivity(Activity.class).setup().get(), "key1");
        assertEquals("key1", AdRegistration.getAppKey());
        assertTrue(AdRegistration.isTestingEnabled());
        ads.initializeInterstitialAd();
        ads.showInterstitialAd();
        ShadowLooper.idleMainLooper();
        // A second show while the ad is on screen adds no call, since the expected list has only
        // one showAd before the first dismiss.
        ads.showInterstitialAd();
        InterstitialAd ad = InterstitialAd.instances.get(0);
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(ads.isInterstitialAdReady());
        ads.showInterstitialAd();
        // The reload after this dismiss fails, so the ad is not ready and the final show records
        // nothing.
        InterstitialAd.setNextLoadError(new AdError(3, "no fill"));
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(ads.isInterstitialAdReady());
        ads.showInterstitialAd();
        assertEquals(Arrays.asList("loadAd", "showAd", "dismiss", "loadAd", "showAd", "dismiss", "loadAd"), InterstitialAd.calls);
    }
}
