/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
