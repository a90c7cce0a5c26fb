/* Stand-in for the Google Play services SDK (Google Cloud Messaging), so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers register with a registration id made from the sender ids ("gcm:" followed by the ids
 * joined with commas), or throws the IOException a test set for the next call.
 */
public class GoogleCloudMessaging {

    private static IOException nextRegisterError;

    /** Sender ids of each register call, joined with commas, in order. */
    public static final List<String> registerCalls = Collections.synchronizedList(new ArrayList<String>());

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /** Makes the next register call throw this exception instead of answering. */
    public static synchronized void setNextRegisterError(IOException error) {
        nextRegisterError = error;
    }

    /** Clears the exception set for the next call and what was recorded. */
    public static synchronized void reset() {
        nextRegisterError = null;
        registerCalls.clear();
    }

    private static synchronized IOException takeNextRegisterError() {
        IOException error = nextRegisterError;
        nextRegisterError = null;
        return error;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // A new object on every call, unlike the SDK, which hands back one shared instance.
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        String joined = String.join(",", senderIds);
        registerCalls.add(joined);
        IOException error = takeNextRegisterError();
        if (error != null) {
            throw error;
        }
        // The id is built from the sender ids with no network call, whereas the SDK gets it from
        // the server.
        return "gcm:" + joined;
    }
}
