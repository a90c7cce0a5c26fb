/*
 * Carries the endpoint URL, access token, the player's chip count and two friend lists for the
 * notification HTTP call, assembled through the nested Builder. Fields are fixed once built and
 * have only getters; anything not set on the builder stays null, or 0 for chips.
 */
package net.renroria.mobile.android.notification;

import java.util.List;

public class NotificationPhpCallObject {
    private String url;
    private String accessToken;
    private long chips;
    private List<UserInfo> onlineUsers;
    private List<UserInfo> offlineUsers;

    /**
     * One friend entry, sent by AndroidNotificationService as an object with uid and chips; the
     * no-arg constructor leaves uid null and chips 0.
     */
    public static class UserInfo {
        public String uid;
        public long chips;

        public UserInfo() {}

        public UserInfo(String uid, long chips) {
            this.uid = uid;
            this.chips = chips;
        }
    }

    private NotificationPhpCallObject(Builder builder) {
        this.url = builder.url;
        this.accessToken = builder.accessToken;
        this.chips = builder.chips;
        // The lists are held by reference, not copied, so later changes to the caller's lists show
        // up here.
        this.onlineUsers = builder.onlineUsers;
        this.offlineUsers = builder.offlineUsers;
    }

    /**
     * Each setter returns the builder for chaining, and build may be called more than once, each
     * object taking the values set so far.
     */
    public static class Builder {
        private String url;
        private String accessToken;
        private long chips;
        private List<UserInfo> onlineUsers;
        private List<UserInfo> offlineUsers;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder accessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder chips(long chips) {
            this.chips = chips;
            return this;
        }

        public Builder onlineUsers(List<UserInfo> onlineUsers) {
            this.onlineUsers = onlineUsers;
            return this;
        }

        public Builder offlineUsers(List<UserInfo> offlineUsers) {
            this.offlineUsers = offlineUsers;
            return this;
        }

        public NotificationPhpCallObject build() {
            return new NotificationPhpCallObject(this);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getChips() {
        return chips;
    }

    /**
     * A null list is treated as empty by AndroidNotificationService when deciding whether to send.
     */
    public List<UserInfo> getOnlineUsers() {
        return onlineUsers;
    }

    public List<UserInfo> getOfflineUsers() {
        return offlineUsers;
    }
}
