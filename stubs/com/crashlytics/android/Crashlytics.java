/* Stand-in for the Crashlytics Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each logged message so a test can read them.
 */
public class Crashlytics {

    /** Messages passed to log, in order. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    private Crashlytics() {
    }

    /** Clears the recorded messages. */
    public static void reset() {
        messages.clear();
    }

    public static void log(String message) {
        // The message is only kept in this list, while the real SDK adds it to the log sent with
        // crash reports.
        messages.add(message);
    }
}
