/*
 * Checks that AdjustAndroid sends each once-only event a single time per user, even across
 * launches, while generic events go out every time. It also checks that blank event types or
 * tokens are dropped and that purchases carry their revenue. Every send lands in the static
 * Adjust.trackedEvents list. tracked() drains that list into a string, so each assertion sees only
 * the events sent since the previous one.
 */
package net.renroria.mobile.android.apptracking;

import static net.renroria.mobile.android.apptracking.AdjustInterface.EventType.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustAndroidTest {

    private final DesktopLogger log = new DesktopLogger();
    private Activity activity;

    @Before
    public void setUp() {
        // Adjust keeps its config and tracked events in static state, so it is cleared before each
        // test to keep tests independent.
        Adjust.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call builds a fresh AndroidPreferences over the same activity, which acts like a new
     * app launch that still shares stored state with earlier launches.
     */
    private AdjustAndroid launch() {
        AndroidPreferences prefs = new AndroidPreferences(log);
        prefs.initialize(activity);
        return new AdjustAndroid(log, prefs);
    }

    /**
     * Renders each event as its token, plus " <revenue><currency>" when revenue is set. For
     * example, token "buy" with 1.99 and "USD" gives "buy 1.99USD". It then empties the list.
     */
    private static String tracked() {
        List<String> list = new ArrayList<String>();
        for (AdjustEvent event : Adjust.trackedEvents) {
            list.add(event.getEventToken() + (event.getRevenue() == null ? "" : " " + event.getRevenue() + event.getCurrency()));
        }
        Adjust.trackedEvents.clear();
        return list.toString();
    }

    @Test
    public void onceOnlyEventsPerUserGenericEventsAndInvalidTokens() {
        // initialize(true) picks sandbox with INFO logging, and initialize(false) replaces that
        // config with production and ERROR.
        AdjustAndroid.initialize(activity, true, "app");
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.getConfig().getEnvironment());
        assertEquals(LogLevel.INFO, Adjust.getConfig().getLogLevel());
        AdjustAndroid.initialize(activity, false, "app");
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.getConfig().getEnvironment());
        assertEquals(LogLevel.ERROR, Adjust.getConfig().getLogLevel());

        AdjustAndroid adjust = launch();
        // An empty or null token and a null event type are all refused, so nothing is tracked.
        adjust.sendEvent("u1", FIRST_GAME_END, "");
        adjust.sendEvent("u1", FIRST_GAME_END, null);
        adjust.sendEvent("u1", null, "end");
        assertEquals("[]", tracked());

        // The second identical FIRST_GAME_END for u1 is suppressed, a different user still gets
        // one, and GENERIC events are never deduplicated.
        adjust.sendEvent("u1", FIRST_GAME_END, "end");
        adjust.sendEvent("u1", FIRST_GAME_END, "end");
        adjust.sendEvent("u2", FIRST_GAME_END, "end");
        adjust.sendEvent("u1", GENERIC, "spin", Collections.singletonMap("p", "1"), Collections.singletonMap("c", "2"));
        adjust.sendEvent("u1", GENERIC, "spin");
        assertEquals("[end, end, spin, spin]", tracked());

        // A new instance still knows u2 already sent FIRST_GAME_END, because the once-only record
        // lives in the shared preferences.
        launch().sendEvent("u2", FIRST_GAME_END, "end");
        assertEquals("[]", tracked());
    }

    @Test
    public void purchaseSendsFirstPurchaseOncePerUserWithRevenue() {
        AdjustAndroid adjust = launch();
        adjust.sendPurchaseEvent("u1", "first", "buy", 1.99, "USD");
        // The first purchase sends the first-purchase token and then the purchase token, both with
        // the same revenue.
        assertEquals("[first 1.99USD, buy 1.99USD]", tracked());
        adjust.sendPurchaseEvent("u1", "first", "buy", 4.99, "EUR");
        // Once u1 has a first purchase, neither a later purchase nor an explicit FIRST_PURCHASE
        // event sends the first-purchase token again.
        adjust.sendEvent("u1", FIRST_PURCHASE, "first");
        assertEquals("[buy 4.99EUR]", tracked());
        launch().sendPurchaseEvent("u2", "first", "buy", 0.5, "USD");
        assertEquals("[first 0.5USD, buy 0.5USD]", tracked());
    }
}
