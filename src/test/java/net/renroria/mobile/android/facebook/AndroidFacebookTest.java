/*
 * Exercises the Facebook wrapper end to end against Session, Request and WebDialog classes. Their
 * static setters script the next open error, granted permissions, graph answers and dialog
 * results, and their executed and built lists record what the wrapper sent. Each test starts from
 * reset statics and a fresh wrapper whose bus posts every event to this class, so assertions read
 * the newest event of a type. Graph objects are dynamic proxies over a JSON object, so a getter
 * returns the matching JSON field.
 */
package net.renroria.mobile.android.facebook;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renroria.mobile.android.apptracking.KontagentDesktop;
import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.common.model.FacebookUser;
import net.renroria.mobile.android.facebook.events.*;
import net.renroria.mobile.android.log.DesktopLogger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidFacebookTest {
    private final List<Object> events = new ArrayList<>();
    private Activity activity;
    private AndroidFacebook fb;

    @Before
    public void setUp() throws Exception {
        // The statics outlive a test, so they are cleared first; otherwise scripted answers, built
        // dialogs and recorded requests would carry into the next test.
        Session.reset();
        Request.reset();
        WebDialog.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fb = newFacebook(null, null);
        // Login reads the current user and the installed friends from these two answers, so every
        // test gets Ann with friends Bob and Cid.
        Request.setMe(graph(GraphUser.class, "{id:u1,name:Ann}"));
        Request.setMyFriends(Arrays.asList(graph(GraphUser.class, "{id:u2,name:Bob}"), graph(GraphUser.class, "{id:u3,name:Cid}")));
    }

    /**
     * Builds a wrapper on its own bus that also posts to this class, so a wrapper recreated
     * mid-test still feeds the same events list; saved and appId go straight to initialize.
     */
    private AndroidFacebook newFacebook(Bundle saved, String appId) {
        Bus bus = new Bus(ThreadEnforcer.ANY);
        bus.register(this);
        DesktopLogger log = new DesktopLogger();
        AndroidFacebook f = new AndroidFacebook(bus, log, new KontagentGamingLibHelper(log, new KontagentDesktop()));
        f.initialize(activity, saved, appId);
        return f;
    }

    /**
     * Subscribing to Object captures every event type the wrapper posts, in posting order.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    /**
     * Searches from the newest event backwards, so older events of the same type are ignored; if
     * none matches it fails with the whole list in the message.
     */
    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) return type.cast(events.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + events);
    }

    /**
     * The proxy handler returns the JSON object itself for getInnerJSONObject. For a call with an
     * argument it returns the value under that argument. Otherwise it drops the first three
     * letters of the method name and lower-cases the rest, so getName reads name and getId reads
     * id. opt gives null for absent keys.
     */
    static <T> T graph(Class<T> type, String json) throws Exception {
        JSONObject j = new JSONObject(json);
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) ->
                m.getName().equals("getInnerJSONObject") ? j : j.opt(a != null ? (String) a[0] : m.getName().substring(3).toLowerCase())));
    }

    /**
     * Wraps a JSON answer as a Response with null as its second argument, the form scripted
     * requests return.
     */
    static Response answer(String json) throws Exception {
        return new Response(graph(GraphObject.class, json), null);
    }

    /**
     * Formats the newest recorded request as method, graph path and parameter names, for example
     * POST me/scores [score].
     */
    private String lastRequest() {
        Request r = Request.executed.get(Request.executed.size() - 1);
        return r.getHttpMethod() + " " + r.getGraphPath() + " " + new ArrayList<>(r.getParameters().keySet());
    }

    @Test
    public void loginPostsProfileWithInstalledAndInvitableFriends() throws Exception {
        // With invitable friends enabled, login also queries me/invitable_friends, whose answer is
        // scripted next.
        fb.setInvitableFriendsEnabled(true);
        Request.setResponse("me/invitable_friends", answer("{data:[{id:t1,name:Dan,picture:{data:{url:'http://p/1'}}},"
                + "{id:t2,name:Eve,picture:{data:{url:'http://p/2'}}}]}"));
        fb.login(5, false);
        FacebookLoginSuccessEvent e = last(FacebookLoginSuccessEvent.class);
        assertEquals("Ann", e.getMe().getName());
        assertEquals("u1", fb.getMyUserId());
        // Index 1 is Cid (u3), in the order scripted in setUp, and friends from that list are
        // marked installed.
        assertEquals("u3", e.getFriends().get(1).getUserId());
        assertTrue(e.getFriends().get(1).isInstalled());
        assertEquals(2, e.getInvitableFacebookFriends().size());
        assertEquals("http://p/2", e.getInvitableFacebookFriends().get(1).getPictureUrl());
        assertTrue(fb.isSessionValid());
    }

    @Test
    public void cancelledLoginEndsTheFlow() {
        Session.setNextOpenError(new FacebookOperationCanceledException("closed"));
        fb.login();
        // A cancelled open posts only the cancelled event, with no failure event.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof FacebookOperationCancelledEvent);
        // The same exception type carrying the NET_ERR_NAME_NOT_RESOLVED message is reported as a
        // login failure with that message instead of a cancel.
        Session.setNextOpenError(new FacebookOperationCanceledException(AndroidFacebook.NET_ERR_NAME_NOT_RESOLVED));
        fb.login();
        assertEquals(AndroidFacebook.NET_ERR_NAME_NOT_RESOLVED, last(FacebookLoginFailureEvent.class).getErrorMessage());
    }

    @Test
    public void failedLoginLetsTheNextLoginWork() {
        Session.setNextOpenError(new FacebookException("boom"));
        fb.login();
        assertEquals("boom", last(FacebookLoginFailureEvent.class).getErrorMessage());
        // The scripted error applies to one open only, and the failed attempt must not block this
        // second login, which succeeds.
        fb.login();
        assertEquals("Ann", last(FacebookLoginSuccessEvent.class).getMe().getName());
    }

    @Test
    public void logoutClosesTheSessionOnce() {
        fb.login();
        fb.logout(true);
        // A second logout on a closed session posts no further logout event.
        fb.logout(true);
        assertEquals(1, events.stream().filter(e -> e instanceof FacebookLogoutEvent).count());
        assertFalse(fb.isSessionValid());
        // Login after logout must open a new session and post success a second time.
        fb.login();
        assertEquals(2, events.stream().filter(e -> e instanceof FacebookLoginSuccessEvent).count());
    }

    @Test
    public void applicationRequestStoresInvitedFriends() {
        fb.sendApplicationRequest(Arrays.asList("u2", "u3"), "Play", "Invite", 7);
        // built records each dialog the wrapper makes, and complete feeds it the result bundle and
        // error the dialog would return.
        WebDialog dialog = WebDialog.built.get(0);
        // Friend ids are joined with commas into the to parameter.
        assertEquals("u2,u3", dialog.getParameters().getString("to"));
        Bundle values = new Bundle();
        values.putString("request", "r1");
        // Recipients come back as indexed to[n] keys, which the wrapper gathers into getToFriends
        // in index order.
        values.putString("to[0]", "u2");
        values.putString("to[1]", "u3");
        dialog.complete(values, null);
        FacebookRequestResultEvent e = last(FacebookRequestResultEvent.class);
        assertEquals(FacebookRequestResultEvent.ResultType.SUCCESS, e.getResultType());
        assertEquals(Arrays.asList("u2", "u3"), e.getToFriends());
        assertEquals(7, e.getRequestCode());
        // Each invited friend gets a positive long under inv_ plus its id in the activity
        // preferences (mode 0).
        assertTrue(activity.getPreferences(0).getLong("inv_u3", 0) > 0);
        // This overload takes no request code; an empty result bundle counts as cancelled.
        fb.sendApplicationRequest(Arrays.asList("u2"), "Play", "Invite");
        WebDialog.built.get(1).complete(new Bundle(), null);
        assertEquals(FacebookRequestResultEvent.ResultType.CANCELLED, last(FacebookRequestResultEvent.class).getResultType());
    }

    @Test
    public void scoreAndAchievements() throws Exception {
        fb.enableFacebookScore();
        fb.enableFacebookAchievement();
        // With score and achievements enabled, login also reads <userId>/scores and
        // <userId>/achievements, here for u1.
        Request.setResponse("u1/scores", answer("{data:[{score:120}]}"));
        Request.setResponse("u1/achievements", answer("{data:[{data:{achievement:{title:Win,url:'http://a/1',id:a1}}}]}"));
        fb.login();
        FacebookUser me = last(FacebookLoginSuccessEvent.class).getMe();
        assertEquals(120, me.getScore());
        assertEquals("http://a/1", me.getAchievements().get(0).getURL());
        int sent = Request.executed.size();
        // The session lacks publish_actions, so the first sendScore sends no request and ends with
        // that permission granted; the second sendScore posts.
        fb.sendScore(300);
        assertEquals(sent, Request.executed.size());
        assertTrue(fb.getActiveSessionPermissions().contains("publish_actions"));
        fb.sendScore(300);
        assertEquals("POST me/scores [score]", lastRequest());
        // Index sent is the first request recorded after the count was taken, which is the score
        // post.
        assertEquals(300, Request.executed.get(sent).getParameters().getInt("score"));
        fb.unlockAchievement("http://a/2");
        assertEquals("POST me/achievements [achievement]", lastRequest());
        // Deleting an achievement uses the same path and parameter as unlocking, only with DELETE.
        fb.deleteAchievement("http://a/2");
        assertEquals("DELETE me/achievements [achievement]", lastRequest());
    }

    @Test
    public void newPlayerWithoutScoreLogsIn() throws Exception {
        fb.enableFacebookScore();
        // An empty data array means no score yet, which is read as zero, and login still succeeds.
        Request.setResponse("u1/scores", answer("{data:[]}"));
        fb.login();
        assertEquals(0, last(FacebookLoginSuccessEvent.class).getMe().getScore());
    }

    @Test
    public void failedScoreOrAchievementsAnswerFailsTheLogin() throws Exception {
        fb.enableFacebookScore();
        // No scores answer is scripted, so the scores fetch fails and so does the login; the
        // message is only checked for FALSE.
        fb.login();
        assertTrue(last(FacebookLoginFailureEvent.class).getErrorMessage().contains("FALSE"));
        fb.enableFacebookAchievement();
        Request.setResponse("u1/scores", answer("{data:[]}"));
        // Scores now answer but achievements do not, so the second login fails too.
        fb.login();
        assertEquals(2, events.stream().filter(e -> e instanceof FacebookLoginFailureEvent).count());
        Request.setResponse("u1/achievements", answer("{data:[]}"));
        // Login succeeds only once both answers are scripted.
        fb.login();
        assertEquals("Ann", last(FacebookLoginSuccessEvent.class).getMe().getName());
    }

    @Test
    public void grantedFriendsPermissionPostsTheRefresh() throws Exception {
        // Login grants only public_profile and email. requestMissingPermissions then asks for the
        // rest and posts a friends refresh with the friend list read at that point, here u4.
        Session.setNextGrantedPermissions(Arrays.asList("public_profile", "email"));
        fb.login();
        Request.setMyFriends(Arrays.asList(graph(GraphUser.class, "{id:u4,name:Dee}")));
        fb.requestMissingPermissions();
        assertEquals("u4", last(FacebookFriendsRefreshEvent.class).getInstalledFriendList().get(0).getUserId());
    }

    @Test
    public void publishStoryAfterPublishPermission() throws Exception {
        fb.login();
        // The prefix is joined to the story name with a space, giving My Win.
        fb.setPublishStoryNamePrefix("My");
        Request.setResponse("me/feed", answer("{id:p1}"));
        fb.publishStory("Win", "cap", "desc", "http://l", "http://pic");
        assertEquals("p1", last(FacebookPublishStorySuccessEvent.class).getPostId());
        Request feed = Request.executed.get(Request.executed.size() - 1);
        assertEquals("My Win", feed.getParameters().getString("name"));
    }

    @Test
    public void publishStorySurvivesActivityRecreation() throws Exception {
        fb.login();
        // The publish permission request fails, so the story stays pending; saved state must carry
        // it across onDestroy into a new wrapper.
        Session.setNextPermissionsError(new FacebookException("not yet"));
        fb.publishStory("Win", "cap", "desc", "http://l", "http://pic");
        Bundle saved = new Bundle();
        fb.onSaveInstanceState(saved);
        fb.onDestroy();
        fb = newFacebook(saved, null);
        Request.setResponse("me/feed", answer("{id:p2}"));
        // Granting publish permission on the active session resumes the pending story, which posts
        // and gets the me/feed answer p2.
        Session.getActiveSession().requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, Arrays.asList("publish_actions")));
        assertEquals("p2", last(FacebookPublishStorySuccessEvent.class).getPostId());
    }

    @Test
    public void requestDataAndDelete() throws Exception {
        // r5 has a scripted answer and r6 does not, so one fetch posts success and the other
        // failure; data holds the answer's data value.
        Request.setResponse("r5", answer("{data:gift}"));
        fb.getRequestData("r5");
        FacebookRequestDataFetchedEvent e = last(FacebookRequestDataFetchedEvent.class);
        assertTrue(e.success);
        assertEquals("gift", e.data);
        fb.getRequestData("r6");
        assertFalse(last(FacebookRequestDataFetchedEvent.class).success);
        fb.deleteRequest("r5");
        // Deleting a request sends DELETE to the bare request id with no parameters.
        assertEquals("DELETE r5 []", lastRequest());
    }

    @Test
    public void profilePictureUrl() {
        // The URL is built from the user id, with width and height as query values.
        assertEquals("http://graph.facebook.com/u1/picture?width=50&height=60", fb.getProfilePictureUrl("u1", 50, 60));
    }

    @Test
    public void loginUsesTheApplicationIdGivenToInitialize() {
        fb = newFacebook(null, "app1");
        fb.login();
        // The id passed to initialize becomes the session's application id.
        assertEquals("app1", Session.getActiveSession().getApplicationId());
        assertEquals("u1", last(FacebookLoginSuccessEvent.class).getMe().getUserId());
    }
}
