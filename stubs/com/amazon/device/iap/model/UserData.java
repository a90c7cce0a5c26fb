/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

public final class UserData {

    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }

    @Override
    public String toString() {
        return "UserData{" + userId + ", " + marketplace + "}";
    }
}
