/* Stand-in for the Amazon Mobile Ads SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.ads;

/**
 * Why an ad failed to load. A test builds one for InterstitialAd.setNextLoadError.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * An int here, unlike the Amazon Mobile Ads SDK, where getCode returns an AdError.ErrorCode.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
