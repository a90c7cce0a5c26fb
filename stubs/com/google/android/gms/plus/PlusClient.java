/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.plus;

/**
 * The Google+ client. Its account name is what a test set (null until then).
 */
public class PlusClient {

    private static volatile String accountName;

    /** Sets the account name every PlusClient answers. */
    public static void setAccountName(String name) {
        accountName = name;
    }

    /** No account name. */
    public static void reset() {
        accountName = null;
    }

    public String getAccountName() {
        // Every instance answers the one static name a test set, unlike the SDK, which answers the
        // account that client signed in with.
        return accountName;
    }
}
