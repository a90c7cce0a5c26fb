/* Stand-in for the Amazon GameCircle SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.ags.api;

import android.app.Activity;

import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.overlay.PopUpLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * The GameCircle service, ready at once. initialize() calls onServiceReady with the client before
 * it returns (the same client until release()), or onServiceNotReady with the status a test set
 * with setNextNotReady.
 *
 * Calls of this client and of its LeaderboardsClient are recorded in {@link #calls}, e.g.
 * "initialize [Leaderboards]", "setPopUpLocation TOP_CENTER", "submitScore board 100",
 * "showLeaderboardsOverlay", "release".
 */
public class AmazonGamesClient {

    /** Calls in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static AmazonGamesClient client;
    private static AmazonGamesStatus nextNotReady;

    private final LeaderboardsClient leaderboardsClient = new LeaderboardsClient();

    private AmazonGamesClient() {
    }

    /** The next initialize reports the service not ready with this status. */
    public static synchronized void setNextNotReady(AmazonGamesStatus status) {
        nextNotReady = status;
    }

    /** No client, nothing set and nothing recorded. */
    public static synchronized void reset() {
        client = null;
        nextNotReady = null;
        calls.clear();
        LeaderboardsClient.reset();
    }

    public static void initialize(Activity activity, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features) {
        AmazonGamesClient ready = null;
        AmazonGamesStatus notReady;
        synchronized (AmazonGamesClient.class) {
            calls.add("initialize " + features);
            notReady = nextNotReady;
            nextNotReady = null;
            if (notReady == null) {
                if (client == null) {
                    client = new AmazonGamesClient();
                }
                ready = client;
            }
        }
        if (notReady != null) {
            callback.onServiceNotReady(notReady);
        } else {
            callback.onServiceReady(ready);
        }
    }

    /** Ends the service; the next initialize makes a new client. */
    public static synchronized void release() {
        calls.add("release");
        client = null;
    }

    public void setPopUpLocation(PopUpLocation location) {
        calls.add("setPopUpLocation " + location);
    }

    public LeaderboardsClient getLeaderboardsClient() {
        return leaderboardsClient;
    }
}
