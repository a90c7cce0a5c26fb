/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hands out the access token a test set. Without network there is no other token: with none set,
 * getToken fails with an IOException.
 */
public final class GoogleAuthUtil {

    /** getToken calls in order, as "accountName scope". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String token;

    private GoogleAuthUtil() {
    }

    /** Sets the token getToken answers; null makes it fail. */
    public static void setToken(String accessToken) {
        token = accessToken;
    }

    /** No token and nothing recorded. */
    public static void reset() {
        token = null;
        calls.clear();
    }

    /**
     * Fails only with IOException, while the real call also throws GoogleAuthException, for
     * instance when the user must consent, and refuses the main thread.
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        calls.add(accountName + " " + scope);
        String answer = token;
        if (answer == null) {
            throw new IOException("Stand-in: no access token set");
        }
        return answer;
    }
}
