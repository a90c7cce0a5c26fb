/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    /**
     * The real SDK also has UNAVAILABLE.
     */
    FULFILLED
}
