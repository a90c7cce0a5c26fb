/* Stand-in for the Amazon Mobile Ads SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.ads;

/**
 * Keeps the app key and the testing flag so a test can read them.
 */
public final class AdRegistration {

    private static volatile String appKey;
    private static volatile boolean testingEnabled;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enabled) {
        testingEnabled = enabled;
    }

    /** For tests: the key last set. */
    public static String getAppKey() {
        return appKey;
    }

    /** For tests: whether testing was last enabled. */
    public static boolean isTestingEnabled() {
        return testingEnabled;
    }

    /** No key, testing off. */
    public static void reset() {
        appKey = null;
        testingEnabled = false;
    }
}
