/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.appstate;

/**
 * The cloud-save client. The library only hands it on, so it has no members.
 */
public class AppStateClient {
}
