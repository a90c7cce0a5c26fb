/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

/**
 * An error answer to a Request. A test builds one and hands it to a Response.
 */
public class FacebookRequestError {

    /**
     * The real 3.x enum has more categories, such as permission, throttling and server errors;
     * this stub has only these two.
     */
    public enum Category {
        /** The session is no longer valid; the app should log in again. */
        AUTHENTICATION_REOPEN_SESSION,
        /** Any other error. */
        OTHER
    }

    private final Category category;
    private final String errorMessage;
    private final boolean shouldNotifyUser;
    private final int userActionMessageId;

    public FacebookRequestError(Category category, String errorMessage, boolean shouldNotifyUser, int userActionMessageId) {
        this.category = category;
        this.errorMessage = errorMessage;
        this.shouldNotifyUser = shouldNotifyUser;
        this.userActionMessageId = userActionMessageId;
    }

    public Category getCategory() {
        return category;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean shouldNotifyUser() {
        return shouldNotifyUser;
    }

    public int getUserActionMessageId() {
        return userActionMessageId;
    }

    @Override
    public String toString() {
        return "FacebookRequestError{category=" + category + ", errorMessage=" + errorMessage + "}";
    }
}
