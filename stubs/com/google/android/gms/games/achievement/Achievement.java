/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games.achievement;

public class Achievement {

    private final String achievementId;

    /**
     * In the SDK, Achievement is an interface.
     */
    public Achievement(String achievementId) {
        this.achievementId = achievementId;
    }

    public String getAchievementId() {
        return achievementId;
    }
}
