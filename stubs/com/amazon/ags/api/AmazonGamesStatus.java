/* Stand-in for the Amazon GameCircle SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.ags.api;

/**
 * Why the service is not ready, as a test sets it with AmazonGamesClient.setNextNotReady.
 */
public enum AmazonGamesStatus {
    /**
     * One status only, unlike GameCircle, which has several more.
     */
    CANNOT_INITIALIZE
}
