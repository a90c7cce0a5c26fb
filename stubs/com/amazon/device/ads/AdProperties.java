/* Stand-in for the Amazon Mobile Ads SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.ads;

/**
 * Details of a loaded ad. The library reads none.
 */
public class AdProperties {

    AdProperties() {
    }
}
