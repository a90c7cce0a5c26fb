/* Stand-in for the AdX Connect Android SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.AdX.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records every call in {@link #calls}. Nothing is sent anywhere. */
public final class AdXConnect {

    /** One recorded call: the method name and its arguments. */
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

    private AdXConnect() {
    }

    public static void getAdXConnectInstance(Context context, boolean isUpdate, int logLevel) {
        calls.add(new Call("getAdXConnectInstance", context, isUpdate, logLevel));
    }

    public static void getAdXConnectEventInstance(Context context, String eventName, String data, String revenue) {
        calls.add(new Call("getAdXConnectEventInstance", context, eventName, data, revenue));
    }

    // Test side.

    public static void reset() {
        calls.clear();
    }
}
