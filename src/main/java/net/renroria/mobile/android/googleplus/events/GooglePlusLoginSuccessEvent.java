/*
 * Bus event describing the signed-in player. The four player fields are fixed at construction. The
 * access token has its own setter and is null unless a caller sets it after construction, so
 * subscribers must allow for a null token.
 */
package net.renroria.mobile.android.googleplus.events;

/**
 * Posted when Google Plus login succeeds, with the signed-in player. The access token is set only
 * when one was requested.
 */
public class GooglePlusLoginSuccessEvent {

    private String playerId;
    private String displayName;
    private String iconUrl;
    private String hiResIconUrl;
    /**
     * The only field with a setter; stays null until setAccessToken is called.
     */
    private String accessToken;

    public GooglePlusLoginSuccessEvent(String playerId, String displayName, String iconUrl, String hiResIconUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconUrl = iconUrl;
        this.hiResIconUrl = hiResIconUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHiResIconUrl() {
        return hiResIconUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
