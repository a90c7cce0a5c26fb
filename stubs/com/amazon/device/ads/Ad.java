/* Stand-in for the Amazon Mobile Ads SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.ads;

/**
 * An ad that reports to an AdListener.
 */
public interface Ad {
}
