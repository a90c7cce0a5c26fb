/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games.leaderboard;

public interface OnPlayerLeaderboardScoreLoadedListener {

    /** The score is null when the player has none. */
    void onPlayerLeaderboardScoreLoaded(int statusCode, LeaderboardScore score);
}
