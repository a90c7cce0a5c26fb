/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * The achievements answered to a load, in order.
 */
public class AchievementBuffer {

    private final List<Achievement> achievements;

    public AchievementBuffer(List<Achievement> achievements) {
        // Built from a copied list; the SDK's buffer wraps data returned by the service.
        this.achievements = new ArrayList<>(achievements);
    }

    public int getCount() {
        return achievements.size();
    }

    public Achievement get(int position) {
        return achievements.get(position);
    }
}
