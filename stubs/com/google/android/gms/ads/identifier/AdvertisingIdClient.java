/* Stand-in for the Google Play services SDK (advertising id), so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Answers with the advertising id a test set; with none set, it throws an IOException as when
 * Google Play services are not available.
 */
public class AdvertisingIdClient {

    private static volatile String advertisingId;

    private AdvertisingIdClient() {
    }

    /** Sets the id that getAdvertisingIdInfo answers; null makes it throw. */
    public static void setAdvertisingId(String id) {
        advertisingId = id;
    }

    /** Clears the id a test set. */
    public static void reset() {
        advertisingId = null;
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String id = advertisingId;
        // The real call also throws GooglePlayServicesNotAvailableException and refuses the main
        // thread, which this one never checks.
        if (id == null) {
            throw new IOException("Google Play services not available");
        }
        return new Info(id);
    }

    /**
     * The advertising id info.
     */
    public static class Info {

        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
