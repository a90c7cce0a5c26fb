/* Stand-in for GameHelper, the sign-in helper from Google's Play games samples, so that this library builds and runs its tests; a game's real build uses the sample's GameHelper instead. */
package net.renroria.mobile.android.googleplus;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signs in without UI or network. beginUserInitiatedSignIn succeeds at once (the clients connect
 * and the listener hears onSignInSucceeded before the call returns) unless a test set that the
 * next sign-in fails, in which case the listener hears onSignInFailed and getSignInError answers
 * the reason set. The signed-in player is the one set with GamesClient.setCurrentPlayer.
 *
 * Calls are recorded in {@link #calls}, e.g. "setup 3", "beginUserInitiatedSignIn".
 */
public class GameHelper {

    /** Told how a sign-in ended. */
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    /** Why a sign-in failed. */
    public static class SignInFailureReason {
        private final int serviceErrorCode;

        public SignInFailureReason(int serviceErrorCode) {
            this.serviceErrorCode = serviceErrorCode;
        }

        @Override
        public String toString() {
            return "SignInFailureReason{serviceErrorCode=" + serviceErrorCode + "}";
        }
    }

    /** Calls in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static SignInFailureReason nextSignInFailure;

    private GameHelperListener listener;
    private GamesClient gamesClient;
    private PlusClient plusClient;
    private AppStateClient appStateClient;
    private boolean signedIn;
    private SignInFailureReason signInError;

    /**
     * The activity is ignored; the sample's GameHelper keeps it to start its sign-in screens.
     */
    public GameHelper(Activity activity) {
    }

    /** The next sign-in fails with this reason. */
    public static synchronized void setNextSignInFailure(SignInFailureReason reason) {
        nextSignInFailure = reason;
    }

    /** Nothing set and nothing recorded. */
    public static synchronized void reset() {
        nextSignInFailure = null;
        calls.clear();
    }

    public void enableDebugLog(boolean enabled, String tag) {
        calls.add("enableDebugLog " + enabled + " " + tag);
    }

    /** Makes the clients (not connected) and keeps the listener. */
    public void setup(GameHelperListener listener, int clientsToUse) {
        calls.add("setup " + clientsToUse);
        this.listener = listener;
        // All three clients are made whatever clientsToUse holds; the sample makes only the
        // clients asked for.
        gamesClient = new GamesClient();
        plusClient = new PlusClient();
        appStateClient = new AppStateClient();
    }

    public void beginUserInitiatedSignIn() {
        calls.add("beginUserInitiatedSignIn");
        SignInFailureReason failure;
        synchronized (GameHelper.class) {
            failure = nextSignInFailure;
            nextSignInFailure = null;
        }
        if (failure != null) {
            signedIn = false;
            signInError = failure;
            if (gamesClient != null) {
                gamesClient.disconnect();
            }
            if (listener != null) {
                listener.onSignInFailed();
            }
            return;
        }
        signedIn = true;
        signInError = null;
        if (gamesClient != null) {
            // Only the games client is connected, whatever clientsToUse asked for; the sample
            // connects each requested client.
            gamesClient.connect();
        }
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    public void signOut() {
        calls.add("signOut");
        signOutLocally();
    }

    /** The user signed out from a games screen. */
    public void handleSignOut() {
        calls.add("handleSignOut");
        signOutLocally();
    }

    public void onStart(Activity activity) {
        // Only records the call; the sample's onStart connects the clients to try a sign-in
        // without UI.
        calls.add("onStart");
    }

    public void onStop() {
        calls.add("onStop");
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        calls.add("onActivityResult " + requestCode + " " + responseCode);
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean hasSignInError() {
        return signInError != null;
    }

    public SignInFailureReason getSignInError() {
        return signInError;
    }

    public GamesClient getGamesClient() {
        return gamesClient;
    }

    public PlusClient getPlusClient() {
        return plusClient;
    }

    public AppStateClient getAppStateClient() {
        return appStateClient;
    }

    private void signOutLocally() {
        signedIn = false;
        // Only the games client is disconnected; the sample's sign-out disconnects every connected
        // client.
        if (gamesClient != null) {
            gamesClient.disconnect();
        }
    }
}
