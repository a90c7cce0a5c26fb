package net.renroria.mobile.android.googleplus;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.plus.PlusClient;

/**
 * Play services sign-in, leaderboards, achievements and profile pictures; DesktopGooglePlus
 * satisfies it with no-ops.
 */
public interface GooglePlusInterface {

    /**
     * Starts connection to google play services.
     */
    void signIn();

    /**
     * Starts connection to google play services and requests an access token for the provided scope
     * if the player does not have a token for it yet.
     *
     * @param scope The scope of an access.
     */
    void signInAndRequestAccessToken(String scope);

    void signOut();

    void showLeaderboard(String leaderboardId);

    void showAchievements();

    void submitScore(String leaderboardId, int score);

    void unlockAchievement(String achievementId);

    void incrementAchievement(String achievementId, int steps);

    void getMyAchievements();

    void getMyGlobalHighScore(String leaderboardId);

    void getMySocialHighScore(String leaderboardId);

    void start();

    GamesClient getGamesClient();

    AppStateClient getAppStateClient();

    PlusClient getPlusClient();

    boolean isSignedIn();

    /**
     * May return null; the desktop implementation always does.
     */
    GameHelper.SignInFailureReason getSignInError();

    @Deprecated
    String getProfilePictureUrl(String thirdPartyId, int size, int sizePadded);

    void requestProfilePictureUrl(String facebookApiKey, String facebookId, int size, int sizePadded, ProfilePictureUrlListener profilePictureUrlListener);

    /**
     * Results of requestProfilePictureUrl; implementations may call onError synchronously, before
     * the request method returns.
     */
    public interface ProfilePictureUrlListener {
        void onProfilePictureUrlReceived(String url);

        void onError(Throwable error);
    }
}
