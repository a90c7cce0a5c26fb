/*
 * Drives the Google Plus wrapper on a Robolectric activity against GameHelper and GamesClient
 * classes. Their static setters script sign-in failures and leaderboard and achievement answers,
 * and their calls list records what was sent. The wrapper posts each result on a bus this class
 * subscribes to. Profile picture lookups go through a proxy HTTP client that records the URL and
 * answers at once with status 200 and the text in httpAnswer.
 */
package net.renroria.mobile.android.googleplus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renroria.mobile.android.googleplus.events.*;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidGooglePlusTest {
    private final List<Object> events = new ArrayList<>();
    private Activity activity;
    private AndroidGooglePlus gp;
    private String httpAnswer;
    private String requestedUrl;

    @Before
    public void setUp() {
        // Scripted static state is cleared before each test so answers and recorded calls do not
        // carry over.
        GameHelper.reset();
        GamesClient.reset();
        // The current player is p1 with an icon URL and no hi-res URL, which the login event
        // passes on.
        GamesClient.setCurrentPlayer(new Player("p1", "Ann", Uri.parse("http://i/1"), null));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bus bus = new Bus(ThreadEnforcer.ANY);
        bus.register(this);
        // The handler treats the first argument as the request and the second as the listener and
        // calls back before send returns, so results exist right after the call.
        HttpRequestInterface http = (HttpRequestInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpRequestInterface.class}, (p, m, a) -> {
                    requestedUrl = ((HttpRequest) a[0]).getUrl();
                    ((HttpRequestInterface.HttpRequestListener) a[1]).onHttpResponse((HttpRequest) a[0], 200, httpAnswer);
                    return null;
                });
        gp = new AndroidGooglePlus(bus, new DesktopLogger(), http);
        gp.initialize(activity);
    }

    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    /**
     * Requires the very newest event to match, so any later event of another type fails the test.
     */
    private <T> T last(Class<T> type) {
        Object event = events.get(events.size() - 1);
        assertTrue(event + " is no " + type.getSimpleName(), type.isInstance(event));
        return type.cast(event);
    }

    @Test
    public void signInPostsSuccessOrFailure() {
        gp.signIn();
        GooglePlusLoginSuccessEvent e = last(GooglePlusLoginSuccessEvent.class);
        assertEquals("p1", e.getPlayerId());
        assertEquals("http://i/1", e.getIconUrl());
        assertNull(e.getHiResIconUrl());
        assertTrue(gp.isSignedIn());
        // The scripted failure, reason 4, makes the next sign-in post an event reporting a sign-in
        // error, and the wrapper ends signed out.
        GameHelper.setNextSignInFailure(new GameHelper.SignInFailureReason(4));
        gp.signIn();
        assertTrue(last(GooglePlusLoginFailedEvent.class).hasSignInError());
        assertFalse(gp.isSignedIn());
    }

    @Test
    public void signOut() {
        gp.signIn();
        gp.signOut();
        assertFalse(gp.isSignedIn());
        gp.signIn();
        // Result code 1 for request 7 leaves the sign-in untouched.
        gp.onActivityResult(7, 1, null);
        assertTrue(gp.isSignedIn());
        // This pair of request code 100 and result code 10001 signs out and posts a logout event.
        gp.onActivityResult(100, 10001, null);
        last(GooglePlusLogoutEvent.class);
        assertFalse(gp.isSignedIn());
    }

    @Test
    public void leaderboardAndAchievementScreens() {
        gp.signIn();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        gp.showLeaderboard("lb1");
        ShadowActivity.IntentForResult board = shadow.getNextStartedActivityForResult();
        // The leaderboard opens for result with request code 100 and the board id as the
        // leaderboardId extra; achievements use 101.
        assertEquals(100, board.requestCode);
        assertEquals("lb1", board.intent.getStringExtra("leaderboardId"));
        gp.showAchievements();
        assertEquals(101, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void submitScoreAndAchievements() {
        gp.signIn();
        gp.submitScore("lb1", 100);
        gp.unlockAchievement("a1");
        gp.incrementAchievement("a2", 3);
        // Each call is forwarded in order and recorded as method name and arguments.
        assertEquals(Arrays.asList("submitScore lb1 100", "unlockAchievement a1", "incrementAchievement a2 3"), GamesClient.calls);
    }

    @Test
    public void globalAndSocialHighScores() {
        // Before sign-in the query posts nothing at all.
        gp.getMyGlobalHighScore("lb1");
        assertTrue(events.isEmpty());
        gp.signIn();
        // This score gives rank 3 and raw score 500, read back through the global and the social
        // query.
        GamesClient.setLeaderboardScoreAnswer(GamesClient.STATUS_OK, new LeaderboardScore(500, 3));
        gp.getMyGlobalHighScore("lb1");
        assertEquals(3, last(GooglePlusGlobalScoreRetrieveSuccessEvent.class).getRank());
        gp.getMySocialHighScore("lb1");
        assertEquals(500, last(GooglePlusSocialScoreRetrieveSuccessEvent.class).getRawScore());
        // A non-OK status posts the failure event instead.
        GamesClient.setLeaderboardScoreAnswer(GamesClient.STATUS_NO_DATA, null);
        gp.getMyGlobalHighScore("lb1");
        last(GooglePlusScoreRetrieveFailedEvent.class);
    }

    @Test
    public void achievementsList() {
        gp.signIn();
        GamesClient.setAchievementsAnswer(GamesClient.STATUS_OK, new AchievementBuffer(Arrays.asList(new Achievement("a1"), new Achievement("a2"))));
        gp.getMyAchievements();
        // Achievement ids are the map keys; they are sorted first so the check does not depend on
        // map order.
        assertEquals("[a1, a2]", last(GooglePlusAchievementsRetrieveSuccessEvent.class).getAchievements().keySet().stream().sorted().toList().toString());
        GamesClient.setAchievementsAnswer(GamesClient.STATUS_NO_DATA, null);
        gp.getMyAchievements();
        last(GooglePlusAchievementsRetrieveFailedEvent.class);
    }

    @Test
    public void profilePictureUrlRequest() {
        List<Object> results = new ArrayList<>();
        GooglePlusInterface.ProfilePictureUrlListener listener = new GooglePlusInterface.ProfilePictureUrlListener() {
            public void onProfilePictureUrlReceived(String url) {
                results.add(url);
            }

            public void onError(Throwable error) {
                results.add(error);
            }
        };
        // The answer's image URL ends in sz=50; for this 100 by 80 request the wrapper rewrites it
        // to sz=100.
        httpAnswer = "{\"image\":{\"url\":\"https://lh/photo.jpg?sz=50\"}}";
        gp.requestProfilePictureUrl("k1", "u1", 100, 80, listener);
        // The request path names the user, and the API key comes last as key.
        assertTrue(requestedUrl, requestedUrl.contains("/people/u1?") && requestedUrl.endsWith("key=k1"));
        assertEquals("https://lh/photo.jpg?sz=100", results.get(0));
        // Text that is not JSON reaches onError as an exception instead of a URL.
        httpAnswer = "no json";
        gp.requestProfilePictureUrl("k1", "u2", 100, 80, listener);
        assertTrue(results.get(1) instanceof Exception);
    }
}
