/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener {

    void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
