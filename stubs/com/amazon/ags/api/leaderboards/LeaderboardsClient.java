/* Stand-in for the Amazon GameCircle SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.ags.api.leaderboards;

import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesClient;

/**
 * Records submitted scores and shown overlays in AmazonGamesClient.calls. A submission succeeds
 * unless a test set an error for the next one with setNextSubmitScoreError.
 */
public class LeaderboardsClient {

    private static String nextSubmitScoreError;

    public LeaderboardsClient() {
    }

    /** The next submission answers this error. */
    public static synchronized void setNextSubmitScoreError(String error) {
        nextSubmitScoreError = error;
    }

    /** Nothing set. */
    public static synchronized void reset() {
        nextSubmitScoreError = null;
    }

    public AGResponseHandle<SubmitScoreResponse> submitScore(String leaderboardId, long score) {
        AmazonGamesClient.calls.add("submitScore " + leaderboardId + " " + score);
        String error;
        synchronized (LeaderboardsClient.class) {
            error = nextSubmitScoreError;
            nextSubmitScoreError = null;
        }
        return new AGResponseHandle<>(new SubmitScoreResponse(error));
    }

    public void showLeaderboardsOverlay() {
        AmazonGamesClient.calls.add("showLeaderboardsOverlay");
    }
}
