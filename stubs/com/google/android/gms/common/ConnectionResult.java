/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.common;

/**
 * Result codes of Google Play services. Only the code the library's callers use.
 */
public class ConnectionResult {

    /** The services are available. */
    public static final int SUCCESS = 0;
}
