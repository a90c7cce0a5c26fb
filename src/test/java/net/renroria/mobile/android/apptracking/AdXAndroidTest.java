/*
 * Simulates two app launches that share one Activity's preferences, checking the first-run flag of
 * AdXAndroid and what it forwards to the recording AdXConnect. Plain events are forwarded every
 * time and first-time events once per name. The saved state makes the second launch not a first
 * run.
 */
package net.renroria.mobile.android.apptracking;

import static org.junit.Assert.*;

import android.app.Activity;

import com.AdX.tag.AdXConnect;

import java.util.Arrays;

import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdXAndroidTest {

    private final DesktopLogger log = new DesktopLogger();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each launch builds new preferences and a new AdXAndroid, so only what was written to the
     * Activity's preferences carries over.
     */
    private AdXAndroid launch(boolean debug) {
        AndroidPreferences prefs = new AndroidPreferences(log);
        prefs.initialize(activity);
        AdXAndroid adx = new AdXAndroid(log, prefs);
        adx.initialize(activity, debug);
        return adx;
    }

    @Test
    public void eventsAndFirstTimeEventsAcrossLaunches() {
        AdXConnect.reset();
        AdXAndroid adx = launch(true);
        assertTrue(adx.isFirstRun());
        adx.sendEvent("spin", "{\"bet\":5}", "0");
        adx.sendEvent("spin", null, "0");
        adx.sendFirstTimeEvent("purchase", "{}", "1.99");
        adx.sendFirstTimeEvent("purchase", "{}", "1.99");
        adx.sendFirstTimeEvent("tutorial", null, null);
        // The debug first launch passes false and 3 with the Activity; the repeated purchase is
        // missing, while both spins and the null arguments pass through.
        assertEquals("[getAdXConnectInstance[" + activity + ", false, 3], "
                + "getAdXConnectEventInstance[" + activity + ", spin, {\"bet\":5}, 0], "
                + "getAdXConnectEventInstance[" + activity + ", spin, null, 0], "
                + "getAdXConnectEventInstance[" + activity + ", purchase, {}, 1.99], "
                + "getAdXConnectEventInstance[" + activity + ", tutorial, null, null]]", AdXConnect.calls.toString());

        AdXConnect.reset();
        adx = launch(false);
        assertFalse(adx.isFirstRun());
        adx.sendFirstTimeEvent("purchase", "{}", "1.99");
        // A non-debug later launch passes true and 0, and the purchase sent on the first launch is
        // not sent again.
        assertEquals(Arrays.asList(activity, true, 0), AdXConnect.calls.get(0).args);
        assertEquals(1, AdXConnect.calls.size());
    }
}
