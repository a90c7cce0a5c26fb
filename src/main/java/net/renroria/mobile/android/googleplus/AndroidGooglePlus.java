/*
 * Connects the app to Google Play games services through a GameHelper, covering sign-in, sign-out,
 * leaderboards, achievements and score lookups, and also resolves profile picture URLs.
 * initialize(activity) must run first, because it creates the GameHelper and stores the Activity
 * that the sign-in, games and lifecycle methods dereference. Sign-in outcomes arrive as
 * GameHelperListener callbacks and are posted to the Otto Bus, after an optional background token
 * fetch chosen by accessTokenRequester. Score and achievement loads answer through callbacks on
 * this object. Profile picture lookups use the injected HTTP interface and report to a listener
 * the caller supplies.
 */
package net.renroria.mobile.android.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnPlayerLeaderboardScoreLoadedListener;
import com.google.android.gms.plus.PlusClient;
import com.squareup.otto.Bus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.googleplus.events.GooglePlusAchievementsRetrieveFailedEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusAchievementsRetrieveSuccessEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusGlobalScoreRetrieveSuccessEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusLoginFailedEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusLoginSuccessEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusLogoutEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusScoreRetrieveFailedEvent;
import net.renroria.mobile.android.googleplus.events.GooglePlusSocialScoreRetrieveSuccessEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.util.TextUtils;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class AndroidGooglePlus implements GooglePlusInterface, GameHelper.GameHelperListener,
    OnPlayerLeaderboardScoreLoadedListener, OnAchievementsLoadedListener {

  /**
   * Null until initialize creates it, so initialize must run before any sign-in, games or
   * lifecycle call.
   */
  private GameHelper gameHelper;

  private Activity activity;
  private Bus eventBus;

  private HttpRequestInterface httpInterface;

  private Logger logger;

  /**
   * Request codes for the leaderboard and achievement screens. onActivityResult matches them so
   * that those results are kept away from GameHelper.
   */
  private static final int LEADERBOARD_INTENT_REQ = 100;
  private static final int ACHIEVEMENT_INTENT_REQ = 101;

  /**
   * Used when signInAndRequestAccessToken receives a null scope.
   */
  private static final String DEFAULT_ACCESS_TOKEN_SCOPE = "oauth2:https://www.googleapis.com/auth/plus.login";

  public static enum HIGH_SCORE_TYPE {
    NONE, GLOBAL, SOCIAL;
  }

  /**
   * Records which score query is pending. It is null before the first query, set by
   * getMyGlobalHighScore or getMySocialHighScore, and reset to NONE after every score callback.
   */
  private HIGH_SCORE_TYPE highScoreType;

  /**
   * Decides what happens to a successful login event: either post it at once, or first attach an
   * access token.
   */
  private interface AccessTokenRequestInterface {
    public void requestAccessToken(final GooglePlusLoginSuccessEvent loginSuccessEvent);
  }

  /**
   * The default posts the login event without a token. signInAndRequestAccessToken replaces it and
   * nothing restores it, so later plain signIn calls still fetch a token.
   */
  AccessTokenRequestInterface accessTokenRequester = new AccessTokenRequestInterface() {
    @Override
    public void requestAccessToken(final GooglePlusLoginSuccessEvent loginSuccessEvent) {
      logger.d("Default impl. does not request access token.");
      eventBus.post(loginSuccessEvent); // post as is..
    }
  };

  /**
   * Activity.runOnUiThread runs the task at once when the caller is already on the UI thread, so
   * exceptions from the sign-in reach this catch. From another thread the task is only queued, and
   * the catch covers just the posting, such as a null activity.
   */
  public void signIn() {
    try {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          gameHelper.beginUserInitiatedSignIn();
        }
      });
    } catch (Exception ex) {
      logger.e("Error occured during login process!", ex);
    }
  }

  /**
   * Installs the token-fetching strategy before sign-in starts, so onSignInSucceeded uses it for
   * this login and every later one.
   */
  public void signInAndRequestAccessToken(final String scope) {
    accessTokenRequester = createAccessTokenRequester(scope);
    signIn();
  }

  /**
   * Returns a strategy that fetches an OAuth token for the signed-in account in an AsyncTask. It
   * then posts either the success event carrying the token or a failure event. A null scope falls
   * back to the default.
   */
  private AccessTokenRequestInterface createAccessTokenRequester(final String scope) {
    return new AccessTokenRequestInterface() {
      @Override
      public void requestAccessToken(final GooglePlusLoginSuccessEvent loginSuccessEvent) {
        logger.d("Requesting google plus access token..");
        new AsyncTask<Object, Void, String>() {
          @Override
          protected String doInBackground(Object... objects) {
            // Runs off the UI thread. Any exception is logged and becomes a null result, which
            // onPostExecute treats as a failure.
            try {
              return GoogleAuthUtil.getToken(activity, gameHelper.getPlusClient().getAccountName(),
                  (scope == null ? DEFAULT_ACCESS_TOKEN_SCOPE : scope));
            } catch (Exception e) {
              logger.e("Failed to get google plus access token.", e);
            }
            return null;
          }

          protected void onPostExecute(String token) {
            // Runs on the UI thread. Each login posts exactly one of the two events: success with
            // the token, or GooglePlusLoginFailedEvent.
            if (token != null) {
              logger.d("Google plus access token received.");
              loginSuccessEvent.setAccessToken(token);
              eventBus.post(loginSuccessEvent);
            } else {
              eventBus.post(new GooglePlusLoginFailedEvent(gameHelper.hasSignInError()));
            }
          }
        }.execute(); // let it run on a separate thread
      }
    };
  }

  /**
   * Only stores the collaborators; the GameHelper and the Activity arrive later through
   * initialize.
   */
  @Inject
  public AndroidGooglePlus(Bus eventBus, Logger logger, HttpRequestInterface httpInterface) {
    this.eventBus = eventBus;
    this.logger = logger;
    this.httpInterface = httpInterface;
  }

  public void signOut() {
    gameHelper.signOut();
  }

  /**
   * Creates a fresh GameHelper for the given Activity and registers this object as its listener,
   * so sign-in outcomes land in onSignInSucceeded and onSignInFailed. Calling it again replaces
   * the previous helper.
   */
  public void initialize(Activity activity) {

    this.activity = activity;

    gameHelper = new GameHelper(this.activity);
    gameHelper.enableDebugLog(true, "GPGS");
    // 3 selects the game helper's client set
    gameHelper.setup(this, 3);
  }

  /*
   * Checks to see if the intent is an achievement / leaderboard intent. If
   * not, directs the event to the relayed callers onActivityResult
   * 
   * @see android.app.Activity#onActivityResult(int, int,
   * android.content.Intent)
   */
  public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    // Achievement and Leaderboard intents are not handled by GameHelper
    if (isAchievementOrLeaderboardRequest(requestCode)) {
      // If achievement or leaderboard activity returns with logoff code,
      // Log this information and proceed, else just return. Since you can
      // also be logged out when trying to display an achievement /
      // leaderboard
      if (responseCode == 10001) {
        // For the two screen request codes, only responseCode 10001 triggers any action.
        // GameHelper is told first, then subscribers receive GooglePlusLogoutEvent. Any other
        // response code for these screens is ignored.
        logger.d("*** Logged out from google account");
        gameHelper.handleSignOut();
        eventBus.post(new GooglePlusLogoutEvent());
      }
    } else {
      // All other intents are handled by GameHelper
      gameHelper.onActivityResult(requestCode, responseCode, intent);
    }
  }

  private boolean isAchievementOrLeaderboardRequest(int requestCode) {
    return requestCode == LEADERBOARD_INTENT_REQ || requestCode == ACHIEVEMENT_INTENT_REQ;
  }

  public void onStart() {
    gameHelper.onStart(activity);
  }

  public void onStop() {
    gameHelper.onStop();
  }

  @Override
  public void onSignInFailed() {
    logger.d("Google+ login failed!");
    // The failure event carries whether GameHelper recorded a sign-in error.
    eventBus.post(new GooglePlusLoginFailedEvent(gameHelper.hasSignInError()));
  }

  @Override
  public void onSignInSucceeded() {
    logger.d("Google+ login success!");

    // Builds the login event from the current player's id, display name and icon URIs, turning a
    // missing URI into null. accessTokenRequester then decides when the event is posted.
    Player currentPlayer = gameHelper.getGamesClient().getCurrentPlayer();
    Uri iconUri = currentPlayer.getIconImageUri();
    Uri highResIconUri = currentPlayer.getHiResImageUri();
    GooglePlusLoginSuccessEvent loginSuccess =
        new GooglePlusLoginSuccessEvent(currentPlayer.getPlayerId(),
            currentPlayer.getDisplayName(),
            iconUri == null ? null : iconUri.toString(),
            highResIconUri == null ? null : highResIconUri.toString());

    // Give delegated logic a chance to request an access token.. if needed..
    accessTokenRequester.requestAccessToken(loginSuccess);
  }

  /**
   * These accessors delegate to GameHelper and need initialize to have run.
   */
  public GamesClient getGamesClient() {
    return gameHelper.getGamesClient();
  }

  public AppStateClient getAppStateClient() {
    return gameHelper.getAppStateClient();
  }

  public PlusClient getPlusClient() {
    return gameHelper.getPlusClient();
  }

  public boolean isSignedIn() {
    return gameHelper.isSignedIn();
  }

  public GameHelper.SignInFailureReason getSignInError() {
    return gameHelper.getSignInError();
  }

  @Override
  public void showLeaderboard(String leaderboardCode) {
    // Launching with LEADERBOARD_INTENT_REQ sends the result through onActivityResult's own branch
    // rather than to GameHelper.
    activity.startActivityForResult(gameHelper.getGamesClient().getLeaderboardIntent(leaderboardCode),
        LEADERBOARD_INTENT_REQ);
  }

  @Override
  public void submitScore(String leaderboardId, int score) {
    // Fire and forget: no event is posted for the submission.
    gameHelper.getGamesClient().submitScore(leaderboardId, score);
  }

  @Override
  public void unlockAchievement(String achievementId) {
    gameHelper.getGamesClient().unlockAchievement(achievementId);
  }

  @Override
  public void showAchievements() {
    activity.startActivityForResult(gameHelper.getGamesClient().getAchievementsIntent(),
        ACHIEVEMENT_INTENT_REQ);
  }

  @Override
  public void getMyGlobalHighScore(String leaderboardId) {
    // GLOBAL is recorded before the load starts because the shared callback reads highScoreType to
    // choose its event. An IllegalStateException from the games client is logged rather than
    // thrown.
    highScoreType = HIGH_SCORE_TYPE.GLOBAL;

    try {
      gameHelper.getGamesClient().loadCurrentPlayerLeaderboardScore(this, leaderboardId,
          LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC);
    } catch (IllegalStateException e) {
      logger.e("Not ready to get high score!", e);
    }
  }

  @Override
  public void getMySocialHighScore(String leaderboardId) {
    // Same as the global query but for the social collection. There is no catch here, so an
    // IllegalStateException reaches the caller.
    highScoreType = HIGH_SCORE_TYPE.SOCIAL;
    gameHelper.getGamesClient().loadCurrentPlayerLeaderboardScore(this, leaderboardId,
        LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_SOCIAL);
  }

  @Override
  public void onPlayerLeaderboardScoreLoaded(int statusCode, LeaderboardScore leaderboardScore) {
    // Check if the leaderboard request was successful
    if (statusCode == GamesClient.STATUS_OK) {
      if (leaderboardScore == null) {
        logger.d("leaderboardScore object is null!!!");
      } else {
        switch (highScoreType) {
          case GLOBAL:
            eventBus.post(new GooglePlusGlobalScoreRetrieveSuccessEvent(leaderboardScore.getRawScore(),
                leaderboardScore.getRank()));
            break;
          case SOCIAL:
            eventBus.post(new GooglePlusSocialScoreRetrieveSuccessEvent(leaderboardScore.getRawScore(),
                leaderboardScore.getRank()));
            break;
          case NONE:
            break;
        }
      }
    } else {
      // Request didn't succeed. Notify listeners
      eventBus.post(new GooglePlusScoreRetrieveFailedEvent());
    }
    // The reset happens in every branch, so a callback that arrives without a new query posts no
    // success event.
    highScoreType = HIGH_SCORE_TYPE.NONE;
  }

  @Override
  public void start() {
    onStart();
  }

  @Override
  public void getMyAchievements() {
    // Results arrive in onAchievementsLoaded.
    gameHelper.getGamesClient().loadAchievements(this, false);
  }

  @Override
  public void onAchievementsLoaded(int statusCode, AchievementBuffer achievementBuffer) {
    // On STATUS_OK, every buffered achievement is keyed by its id and the map is posted. An empty
    // buffer yields an empty map, and a repeated id keeps its last entry. Any other status posts
    // the failure event.
    if (statusCode == GamesClient.STATUS_OK) {
      Map<String, Achievement> achievementMap = new HashMap<String, Achievement>();
      for (int i = 0; i < achievementBuffer.getCount(); i++) {
        Achievement achievement = achievementBuffer.get(i);
        String achievementId = achievement.getAchievementId();
        achievementMap.put(achievementId, achievement);
      }
      eventBus.post(new GooglePlusAchievementsRetrieveSuccessEvent(achievementMap));
    } else {
      eventBus.post(new GooglePlusAchievementsRetrieveFailedEvent());
    }
  }

  @Override
  public void incrementAchievement(String achievementId, int stepsToIncrement) {
    gameHelper.getGamesClient().incrementAchievement(achievementId, stepsToIncrement);
  }

  /**
   * Builds the URL locally with no network call. The size is the larger side, so a 64 by 128
   * request asks for 128.
   */
  public String getProfilePictureUrl(final String userId, int width, int height) {
    return "https://plus.google.com/s2/photos/profile/" + userId + "?sz=" + Math.max(width, height);
  }

  /**
   * Fetches the profile JSON over HTTP and reads image.url from it. The URL's size is then
   * rewritten to the larger of width and height before it is passed to the listener. Failures go
   * to listener.onError.
   */
  public void requestProfilePictureUrl(final String apiKey, final String userId, final int width,
      final int height, final ProfilePictureUrlListener listener) {
    String url =
        String.format(
            "https://www.googleapis.com/plus/v1/people/%s?fields=image&url&key=%s",
            userId, apiKey);

    logger.d("Requesting profile picture url from " + url);

    HttpGetRequest request = new HttpGetRequest.HttpGetRequestBuilder(url).build();
    httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
      @Override
      public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
        try {
          logger.d("Google+ response for profile picture url req: " + result);

          // statusCode is never checked. A body that is not JSON, or that lacks image.url, throws
          // here and is reported through onError, as is an exception thrown by the success
          // callback.
          JSONObject jsonObject = new JSONObject(result);
          String profilePictureUrl =
              jsonObject.getJSONObject("image").getString("url");

          // For a 48 by 96 request the size is 96.
          int pictureSize = Math.max(width, height);
          profilePictureUrl =
              TextUtils.replaceGooglePlusImageSize(profilePictureUrl, pictureSize);

          listener.onProfilePictureUrlReceived(profilePictureUrl);
        } catch (Exception e) {
          logger.e("Failed to get google plus profile picture for user " + userId);
          listener.onError(e);
        }
      }

      @Override
      public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
        logger.e("Failed to get google plus profile picture for user " + userId);
        listener.onError(error);
      }
    });
  }
}
