/* Stand-in for the Google Play services SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.OnPlayerLeaderboardScoreLoadedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The games client, connected by the GameHelper stand-in on sign-in and disconnected on sign-out.
 * Like the vendor's, every call on a client that is not connected throws IllegalStateException.
 *
 * Calls are recorded in {@link #calls}, e.g. "submitScore board 100". Loads call their listener
 * before returning, with what a test set; with nothing set they answer {@link #STATUS_NO_DATA} and
 * no data.
 */
public class GamesClient {

    public static final int STATUS_OK = 0;

    /** The status a load answers when a test set no answer for it. */
    public static final int STATUS_NO_DATA = 4;

    /** Calls made on connected clients, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static Player currentPlayer;
    private static int leaderboardStatus = STATUS_NO_DATA;
    private static LeaderboardScore leaderboardScore;
    private static int achievementsStatus = STATUS_NO_DATA;
    private static AchievementBuffer achievementBuffer;

    private volatile boolean connected;

    public GamesClient() {
    }

    /** The player every client answers once connected. */
    public static synchronized void setCurrentPlayer(Player player) {
        currentPlayer = player;
    }

    /** What loadCurrentPlayerLeaderboardScore answers from now on. */
    public static synchronized void setLeaderboardScoreAnswer(int statusCode, LeaderboardScore score) {
        leaderboardStatus = statusCode;
        leaderboardScore = score;
    }

    /** What loadAchievements answers from now on. */
    public static synchronized void setAchievementsAnswer(int statusCode, AchievementBuffer buffer) {
        achievementsStatus = statusCode;
        achievementBuffer = buffer;
    }

    /** No player, no answers and nothing recorded. */
    public static synchronized void reset() {
        currentPlayer = null;
        leaderboardStatus = STATUS_NO_DATA;
        leaderboardScore = null;
        achievementsStatus = STATUS_NO_DATA;
        achievementBuffer = null;
        calls.clear();
    }

    /** Called by the GameHelper stand-in when sign-in succeeds. */
    public void connect() {
        // Connects at once and calls no listener, while the real connect() works in the background
        // and reports through the callbacks given when the client was built.
        connected = true;
    }

    /** Called by the GameHelper stand-in on sign-out. */
    public void disconnect() {
        connected = false;
    }

    public Player getCurrentPlayer() {
        checkConnected();
        synchronized (GamesClient.class) {
            return currentPlayer;
        }
    }

    public Intent getLeaderboardIntent(String leaderboardId) {
        checkConnected();
        calls.add("getLeaderboardIntent " + leaderboardId);
        // The action is the stub's own, unlike the intent the real client returns for its
        // leaderboard screen.
        return new Intent("com.google.android.gms.games.stand-in.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
    }

    public Intent getAchievementsIntent() {
        checkConnected();
        calls.add("getAchievementsIntent");
        return new Intent("com.google.android.gms.games.stand-in.SHOW_ACHIEVEMENTS");
    }

    public void submitScore(String leaderboardId, long score) {
        checkConnected();
        calls.add("submitScore " + leaderboardId + " " + score);
    }

    public void unlockAchievement(String achievementId) {
        checkConnected();
        calls.add("unlockAchievement " + achievementId);
    }

    public void incrementAchievement(String achievementId, int numSteps) {
        checkConnected();
        calls.add("incrementAchievement " + achievementId + " " + numSteps);
    }

    public void loadCurrentPlayerLeaderboardScore(OnPlayerLeaderboardScoreLoadedListener listener, String leaderboardId, int span, int leaderboardCollection) {
        checkConnected();
        calls.add("loadCurrentPlayerLeaderboardScore " + leaderboardId + " " + span + " " + leaderboardCollection);
        int status;
        LeaderboardScore score;
        synchronized (GamesClient.class) {
            status = leaderboardStatus;
            score = leaderboardScore;
        }
        // Calls the listener on the calling thread before returning, while the real client answers
        // later, once the load is done.
        listener.onPlayerLeaderboardScoreLoaded(status, score);
    }

    public void loadAchievements(OnAchievementsLoadedListener listener, boolean forceReload) {
        checkConnected();
        calls.add("loadAchievements " + forceReload);
        int status;
        AchievementBuffer buffer;
        synchronized (GamesClient.class) {
            status = achievementsStatus;
            buffer = achievementBuffer;
        }
        listener.onAchievementsLoaded(status, buffer);
    }

    private void checkConnected() {
        if (!connected) {
            throw new IllegalStateException("Stand-in: GamesClient is not connected; sign in first");
        }
    }
}
