/*
 * Bus event carrying the player's achievements as a map from id to Achievement; the map passed in
 * is the one returned.
 */
package net.renroria.mobile.android.googleplus.events;

import com.google.android.gms.games.achievement.Achievement;

import java.util.Map;

/**
 * Posted with the player's achievements, keyed by achievement id.
 */
public class GooglePlusAchievementsRetrieveSuccessEvent {

    private Map<String, Achievement> achievements;

    public GooglePlusAchievementsRetrieveSuccessEvent(Map<String, Achievement> achievements) {
        this.achievements = achievements;
    }

    public Map<String, Achievement> getAchievements() {
        return achievements;
    }
}
