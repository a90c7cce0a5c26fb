/* Stand-in for the MobileAppTracker Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.mobileapptracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the construction and every track call, across all instances, in {@link #calls}. Nothing
 * is sent anywhere.
 */
public class MobileAppTracker {

    /** One recorded call: the tracker it was made on, the method name ("new" for the constructor) and its arguments. */
    public static final class Call {
        public final MobileAppTracker tracker;
        public final String method;
        public final List<Object> args;

        Call(MobileAppTracker tracker, String method, Object... args) {
            this.tracker = tracker;
            this.method = method;
            this.args = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(args)));
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<Call>();

    public MobileAppTracker(Context context, String advertiserId, String key, boolean firstFlag, boolean secondFlag) {
        calls.add(new Call(this, "new", context, advertiserId, key, firstFlag, secondFlag));
    }

    public void trackInstall() {
        calls.add(new Call(this, "trackInstall"));
    }

    public void trackAction(String eventName) {
        calls.add(new Call(this, "trackAction", eventName));
    }

    // Test side.

    public static void reset() {
        calls.clear();
    }
}
