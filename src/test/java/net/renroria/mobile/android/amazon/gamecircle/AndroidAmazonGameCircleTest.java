/*
 * Follows AndroidAmazonGameCircle through a failed start and then a successful one against the
 * recording AmazonGamesClient. Calls made before the service is ready are dropped, and the popup
 * location is set once it has started. A failed score submission does not block later ones, and
 * onPause releases the client.
 */
package net.renroria.mobile.android.amazon.gamecircle;

import static org.junit.Assert.*;

import android.app.Activity;

import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;

import java.util.Arrays;

import net.renroria.mobile.android.buildinfo.AndroidBuild;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidAmazonGameCircleTest {

    @Test
    public void startSubmitScoreAndShowLeaderboard() {
        AmazonGamesClient.reset();
        AndroidBuild build = new AndroidBuild();
        build.setDebug(true);
        AndroidAmazonGameCircle gameCircle = new AndroidAmazonGameCircle(new DesktopLogger(), build);
        gameCircle.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        // The next initialize reports CANNOT_INITIALIZE, so the score of 5 and the leaderboard
        // request after it leave no trace in the expected calls.
        AmazonGamesClient.setNextNotReady(AmazonGamesStatus.CANNOT_INITIALIZE);
        gameCircle.startService();
        gameCircle.submitScore("lb1", 5);
        gameCircle.showLeaderboardView();
        gameCircle.startService();
        // The 100 submission is still recorded despite this error, and the 200 after it is sent as
        // well.
        LeaderboardsClient.setNextSubmitScoreError("offline");
        gameCircle.submitScore("lb1", 100);
        gameCircle.submitScore("lb1", 200);
        gameCircle.showLeaderboardView();
        gameCircle.onPause();
        assertEquals(Arrays.asList("initialize [Leaderboards]", "initialize [Leaderboards]", "setPopUpLocation TOP_CENTER",
                "submitScore lb1 100", "submitScore lb1 200", "showLeaderboardsOverlay", "release"), AmazonGamesClient.calls);
    }
}
