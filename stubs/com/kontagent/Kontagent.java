/* Stand-in for the Kontagent Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.kontagent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records every call in {@link #calls} and keeps the session state. Nothing is sent anywhere.
 * isFirstRun answers what a test set through {@link #setFirstRun(boolean)} (false after reset).
 */
public final class Kontagent {

    /** One recorded call: the method name and its arguments (maps are copied at call time). */
    public static final class Call {
        public final String method;
        public final List<Object> args;

        Call(String method, Object... args) {
            this.method = method;
            this.args = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(args)));
        }

        @Override
        public String toString() {
            return method + args;
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<Call>();

    private static volatile boolean debugEnabled;
    private static volatile boolean sessionStarted;
    private static volatile String apiKey;
    private static volatile String mode;
    private static volatile Context context;
    private static volatile boolean firstRun;

    private Kontagent() {
    }

    public static void enableDebug() {
        // Only sets a flag and records the call; the SDK turns on its debug logging.
        debugEnabled = true;
        calls.add(new Call("enableDebug"));
    }

    public static void disableDebug() {
        debugEnabled = false;
        calls.add(new Call("disableDebug"));
    }

    public static void startSession(String apiKey, Context context, String mode) {
        Kontagent.apiKey = apiKey;
        Kontagent.context = context;
        Kontagent.mode = mode;
        sessionStarted = true;
        calls.add(new Call("startSession", apiKey, context, mode));
    }

    public static void stopSession() {
        sessionStarted = false;
        calls.add(new Call("stopSession"));
    }

    public static boolean isFirstRun() {
        // Answers the flag set by setFirstRun, not whether the app is really on its first run, as
        // the SDK reports.
        return firstRun;
    }

    public static void sendDeviceInformation(Map<String, String> params) {
        calls.add(new Call("sendDeviceInformation", copy(params)));
    }

    public static void customEvent(String eventName, Map<String, String> params) {
        calls.add(new Call("customEvent", eventName, copy(params)));
    }

    public static void revenueTracking(int value, Map<String, String> params) {
        calls.add(new Call("revenueTracking", value, copy(params)));
    }

    // Test side.

    public static void setFirstRun(boolean value) {
        firstRun = value;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isSessionStarted() {
        return sessionStarted;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getMode() {
        return mode;
    }

    public static Context getContext() {
        return context;
    }

    public static void reset() {
        calls.clear();
        debugEnabled = false;
        sessionStarted = false;
        apiKey = null;
        mode = null;
        context = null;
        firstRun = false;
    }

    private static Map<String, String> copy(Map<String, String> params) {
        return params == null ? null : new HashMap<String, String>(params);
    }
}
