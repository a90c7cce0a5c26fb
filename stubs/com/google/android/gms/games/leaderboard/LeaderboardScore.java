/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

    private final long rawScore;
    private final long rank;

    public LeaderboardScore(long rawScore, long rank) {
        this.rawScore = rawScore;
        this.rank = rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getRank() {
        return rank;
    }
}
