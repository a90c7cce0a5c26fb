/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

/**
 * The user cancelled the operation (for example closed the login or a dialog).
 */
public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
