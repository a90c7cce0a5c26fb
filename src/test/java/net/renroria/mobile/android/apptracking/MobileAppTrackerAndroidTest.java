/*
 * Checks that MobileAppTrackerAndroid sends one-time actions once, remembered in
 * AndroidPreferences across launches, while plain events go out every time. MobileAppTracker
 * records each call statically, and calls() renders those calls and then resets them.
 */
package net.renroria.mobile.android.apptracking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobileAppTrackerAndroidTest {

    private final DesktopLogger log = new DesktopLogger();
    /**
     * One activity is shared by every launch, so preferences written by one launch are read by the
     * next.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private MobileAppTrackerAndroid launch() {
        AndroidPreferences prefs = new AndroidPreferences(log);
        prefs.initialize(activity);
        MobileAppTrackerAndroid tracker = new MobileAppTrackerAndroid(prefs, log);
        tracker.initialize(activity, "adv", "key");
        return tracker;
    }

    /**
     * The constructor call ("new") is shown with only its arguments at indexes 1 to 4, dropping
     * the first one.
     */
    private static String calls() {
        List<String> list = new ArrayList<String>();
        for (MobileAppTracker.Call call : MobileAppTracker.calls) {
            list.add(call.method.equals("new") ? "new" + call.args.subList(1, 5) : call.toString());
        }
        MobileAppTracker.reset();
        return list.toString();
    }

    @Test
    public void oneTimeEventsAreSentOnceAcrossLaunches() {
        // Clears calls left over from any earlier test.
        MobileAppTracker.reset();
        MobileAppTrackerAndroid tracker = launch();
        tracker.trackStartGameEvent();
        tracker.trackStartGameEvent();
        tracker.trackOneTimeEvent("level5");
        tracker.trackOneTimeEvent("level5");
        tracker.trackOneTimeEvent(MobileAppTrackerInterface.GAME_STARTED_EVENT);
        tracker.trackEvent("spin");
        tracker.trackEvent("spin");
        // trackStartGameEvent and trackOneTimeEvent with the game-started constant each produce
        // one game_started action, so the two are recorded separately, and repeats of either are
        // suppressed.
        assertEquals("[new[adv, key, false, false], trackInstall[], trackAction[game_started], trackAction[level5], "
                + "trackAction[game_started], trackAction[spin], trackAction[spin]]", calls());

        // On the second launch trackInstall is still sent, but the start-game and level5 actions
        // are skipped because their records survived in preferences, and only the new level6 goes
        // out.
        tracker = launch();
        tracker.trackStartGameEvent();
        tracker.trackOneTimeEvent("level5");
        tracker.trackOneTimeEvent("level6");
        assertEquals("[new[adv, key, false, false], trackInstall[], trackAction[level6]]", calls());
    }
}
