package net.renroria.mobile.android.amazon.gamecircle;

/**
 * Leaderboard access. startService must run before scores or leaderboard views can work.
 */
public interface AmazonGameCircleInterface {

    /**
     * Starts the game circle service
     */
    void startService();

    /**
     * Start the services again when coming back to the game
     */
    void onResume();

    /**
     * Stop the service when game activity is paused
     */
    void onPause();

    /**
     * Submits Score to leaderboard (Highscore or other)
     * @param leaderboardId leaderboard string id, as in the Amazon Games Services
     * @param score to be submitted
     */
    void submitScore(String leaderboardId, long score);

    /**
     * Shows default leaderboard (Leaderboard screen)
     */
    void showLeaderboardView();

}
