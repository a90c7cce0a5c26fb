/* Stand-in for the Adjust Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the config given to onCreate and the resumed state, and records every valid event given to
 * trackEvent in {@link #trackedEvents}. Invalid events are dropped. Nothing is sent anywhere.
 */
public final class Adjust {

    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<AdjustEvent>();

    private static volatile AdjustConfig config;
    private static volatile boolean resumed;

    private Adjust() {
    }

    /**
     * Only keeps the config, unlike the Adjust SDK, which starts tracking from it.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (event != null && event.isValid()) {
            trackedEvents.add(event);
        }
    }

    // Test side.

    public static AdjustConfig getConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }

    public static void reset() {
        trackedEvents.clear();
        config = null;
        resumed = false;
    }
}
