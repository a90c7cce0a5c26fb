/*
 * Stands in for the Google Play services integration where it cannot run. Every action method does
 * nothing, every client getter returns null, and isSignedIn always reports false with
 * getSignInError returning null, so callers must handle null clients and a never-signed-in state.
 * The only method that reaches back to the caller is requestProfilePictureUrl, which fails through
 * its listener.
 */
package net.renroria.mobile.android.googleplus;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

public class DesktopGooglePlus implements GooglePlusInterface {
    @Override
    public void signIn() {
    }

    @Override
    public void signInAndRequestAccessToken(String scope) {
        // The scope is ignored; this only forwards to signIn, which does nothing.
        signIn();
    }

    @Override
    public void signOut() {
    }

    @Override
    public GamesClient getGamesClient() {
        return null;
    }

    @Override
    public AppStateClient getAppStateClient() {
        return null;
    }

    @Override
    public PlusClient getPlusClient() {
        return null;
    }

    @Override
    public boolean isSignedIn() {
        return false;
    }

    @Override
    public GameHelper.SignInFailureReason getSignInError() {
        return null;
    }

    @Override
    public void showLeaderboard(String leaderboardId) {
    }

    @Override
    public void submitScore(String leaderboardId, int score) {
    }

    @Override
    public void unlockAchievement(String achievementId) {
    }

    @Override
    public void showAchievements() {
    }

    @Override
    public void start() {

    }

    @Override
    public void getMyAchievements() {

    }

    @Override
    public void incrementAchievement(String achievementId, int steps) {

    }

    @Override
    public String getProfilePictureUrl(String thirdPartyId, int size, int sizePadded) {
        // Returns an empty string, not null, as the no-URL result.
        return "";
    }

    @Override
    public void requestProfilePictureUrl(String facebookApiKey, String facebookId, int size,
                                         int sizePadded,
                                         ProfilePictureUrlListener profilePictureUrlListener) {
        // The listener's onError runs synchronously on the calling thread, before this method
        // returns; onProfilePictureUrlReceived is never called.
        profilePictureUrlListener.onError(new Throwable("Google Plus profile picture not supported on desktop."));
    }

    @Override
    public void getMyGlobalHighScore(String leaderboardId) {
    }

    @Override
    public void getMySocialHighScore(String leaderboardId) {
    }
}
