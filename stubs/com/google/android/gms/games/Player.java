/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games;

import android.net.Uri;

/**
 * The signed-in player, as a test sets it with GamesClient.setCurrentPlayer.
 */
public class Player {

    private final String playerId;
    private final String displayName;
    private final Uri iconImageUri;
    private final Uri hiResImageUri;

    /**
     * A public constructor here; in the Play games SDK, Player is an interface whose objects come
     * from the service.
     */
    public Player(String playerId, String displayName, Uri iconImageUri, Uri hiResImageUri) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUri = iconImageUri;
        this.hiResImageUri = hiResImageUri;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** May be null when the player has no image. */
    public Uri getIconImageUri() {
        return iconImageUri;
    }

    /** May be null when the player has no image. */
    public Uri getHiResImageUri() {
        return hiResImageUri;
    }
}
