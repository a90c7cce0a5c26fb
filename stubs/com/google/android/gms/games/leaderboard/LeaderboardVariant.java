/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games.leaderboard;

/**
 * Which scores of a leaderboard to load.
 */
public final class LeaderboardVariant {

    public static final int TIME_SPAN_ALL_TIME = 2;

    public static final int COLLECTION_PUBLIC = 0;

    public static final int COLLECTION_SOCIAL = 1;

    private LeaderboardVariant() {
    }
}
