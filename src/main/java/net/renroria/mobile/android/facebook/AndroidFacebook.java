/*
 * Wraps the Facebook Android SDK session for one activity. initialize() sets up the activity and
 * lifecycle helper, login() opens or reuses the active session, and every session change reaches
 * onSessionStateChanged() through one shared status callback. Once a session opens during login,
 * requestUserData() starts asynchronous profile and friend requests, plus score, achievement and
 * invitable-friend requests when enabled. Each response records a ThreeState outcome and calls
 * handleLoginSuccess(), which posts a single success or failure event on the Otto bus once no
 * outcome is UNKNOWN. Publishing calls first check for publish permission; when it is missing they
 * request it, and a stored story is resent after the token updates. initialize() must run before
 * any other call.
 */
package net.renroria.mobile.android.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.common.model.AchievementModel;
import net.renroria.mobile.android.common.model.FacebookUser;
import net.renroria.mobile.android.common.model.ThreeState;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.facebook.events.FacebookErrorEvent;
import net.renroria.mobile.android.facebook.events.FacebookFriendsRefreshEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginFailureEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginSuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookLogoutEvent;
import net.renroria.mobile.android.facebook.events.FacebookOperationCancelledEvent;
import net.renroria.mobile.android.facebook.events.FacebookPublishStorySuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookRequestDataFetchedEvent;
import net.renroria.mobile.android.facebook.events.FacebookRequestResultEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.util.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-login outcomes live in the ThreeState fields below, and getStates() reads them together.
 */
public class AndroidFacebook implements FacebookInterface {
    /**
     * A cancellation during login whose message contains this text is reported as a login failure
     * rather than as a cancel.
     */
    public static final String NET_ERR_NAME_NOT_RESOLVED = "net::ERR_NAME_NOT_RESOLVED";

    /**
     * Created in initialize(). onResume, onPause, onActivityResult, onSaveInstanceState and
     * onDestroy all forward to it, so none of them may run before initialize().
     */
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    private UiLifecycleHelper fbUiLifecycleHelper;
    /**
     * The same callback object is passed to every session open, so all state changes reach
     * onSessionStateChanged().
     */
    private Session.StatusCallback statusCallback;
    /**
     * Set in initialize(). Used for UI-thread posting, dialogs, permission requests and the
     * private preferences that record invites.
     */
    private Activity activity;
    /**
     * Graph fields asked for by the profile and installed-friends requests.
     */
    private static final String DEFAULT_USER_FIELDS = "id,name,first_name,middle_name,last_name,link,birthday,location,email";

    /**
     * A single-entry list. requestPublishPermissions() checks that the session holds all of it
     * before any publish call goes out.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList(PermissionType.PUBLISH_ACTIONS.toString());
    /**
     * Keys under which onSaveInstanceState() stores the pending-reauthorization flag and the story
     * waiting for it; initialize() reads both back.
     */
    private final static String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    private static final String PENDING_PUBLISH_BUNDLE_KEY = "pendingPublishBundle";
    /**
     * The three %s placeholders are filled in order by getProfilePictureUrl(): user id, width,
     * height.
     */
    public static final String FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE = "http://graph.facebook.com/%s/picture?width=%s&height=%s";

    /**
     * Read permissions requested at login and again by requestMissingPermissions().
     */
    public static final List<String> LOGIN_PERMISSIONS = Arrays.asList(
            PermissionType.PUBLIC_PROFILE.toString(),
            PermissionType.EMAIL.toString(),
            PermissionType.USER_FRIENDS.toString()
    );

    /**
     * Sent, as a string, in the limit parameter of the invitable-friends request.
     */
    public static final int INVITABLE_FRIENDS_LIMIT = 100;
    public static final String INVITABLE_FRIEND_REQUEST_FIELDS = "name,picture.width(128).height(128)";

    private Bus eventBus;
    private Logger logger;
    private KontagentGamingLibHelper kontagentGamingLibHelper;

    /**
     * True from the start of a login until it ends in success, failure or cancellation. A second
     * login() while it is true returns at once. onSessionStateChanged() only fetches user data or
     * ends the flow on errors while it is set.
     */
    private boolean loginFlowInProgress = false;
    /**
     * Latch for handleLoginSuccess(). Once it leaves UNKNOWN, later completion checks do nothing,
     * so at most one result is posted per check cycle. It returns to UNKNOWN at each login start
     * and in resetStates().
     */
    private ThreeState loginFlowStatus = ThreeState.UNKNOWN;

    /**
     * Outcome of each login request: UNKNOWN until its response is handled, then TRUE or FALSE.
     * getStates() collects the ones that apply.
     */
    private ThreeState isProfileRequestSuccess = ThreeState.UNKNOWN;
    private ThreeState isFriendsRequestSuccess = ThreeState.UNKNOWN;
    private ThreeState isScoreRequestSuccess = ThreeState.UNKNOWN;
    private ThreeState isAchievementRequestSuccess = ThreeState.UNKNOWN;
    private ThreeState isInvitableFriendsRequestSuccess = ThreeState.UNKNOWN;

    /**
     * Set when a publish permission request starts. While it is set, an opened session does not
     * rerun requestUserData(), and the next OPENED_TOKEN_UPDATED resends publishStoryBundle.
     */
    private boolean isPendingPublishReauthorization;
    private boolean isNotInstalledFriendsRandomized;

    private boolean isFacebookScoreEnabled;
    private boolean isFacebookAchievementEnabled;
    private boolean isInvitableFriendsEnabled;
    /**
     * initialize() sets -1, which makes processNotInstalledFriends() do nothing; 0 means take
     * every not-installed friend. The value is also passed to
     * InvitableFacebookFriend.buildFriendList().
     */
    private int desiredNotInstalledFriendsCount;
    /**
     * The latest story built by publishStory(). It is kept so it can be sent after reauthorization
     * and survive activity recreation.
     */
    private Bundle publishStoryBundle;

    /**
     * Null until the profile response arrives. The score and achievement responses write into this
     * object.
     */
    private FacebookUser me;

    /**
     * Null until the installed-friends response arrives; each later response replaces it whole.
     */
    private List<FacebookUser> myFriends;
    private List<InvitableFacebookFriend> invitableFacebookFriends = Collections.emptyList();

    /**
     * Snapshot of the session's permissions after each state change. It starts as an immutable
     * empty list. initialize() swaps in an ArrayList because onSessionStateChanged() calls clear()
     * and addAll() on it.
     */
    private List<String> currentPermissions = Collections.emptyList();

    /**
     * When set, login() hands off to login(String) with this id.
     */
    private String preferredApplicationId;

    /**
     * Optional words joined to a story name with single spaces by getProcessedPublishStoryName();
     * null adds nothing.
     */
    private String publishStoryNamePrefix = null;
    private String publishStoryNamePostfix = null;

    @Inject
    public AndroidFacebook(Bus bus, Logger logger, KontagentGamingLibHelper kontagentGamingLibHelper) {
        eventBus = bus;
        this.logger = logger;
        this.kontagentGamingLibHelper = kontagentGamingLibHelper;
    }

    @Override
    public void initialize(Activity activity, Bundle savedInstanceState) {
        logger.d("Initializing facebook SDK...");
        // Registers this object as a subscriber on the bus.
        eventBus.register(this);
        this.activity = activity;

        statusCallback = new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                onSessionStateChanged(session, state, exception);
            }
        };
        // The helper restores or tracks the active session from the saved state, and from here on
        // it must receive every lifecycle call.
        fbUiLifecycleHelper = new UiLifecycleHelper(activity, statusCallback);
        fbUiLifecycleHelper.onCreate(savedInstanceState);
        // Restores a publish reauthorization that an activity recreation interrupted. With no
        // saved state, both the flag and the bundle are cleared.
        isPendingPublishReauthorization = savedInstanceState != null && savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        publishStoryBundle = savedInstanceState != null ? savedInstanceState.getBundle(PENDING_PUBLISH_BUNDLE_KEY) : null;

        // The score flag is switched off again on each initialize; the achievement and
        // invitable-friend flags keep their current values.
        isFacebookScoreEnabled = false;
        isNotInstalledFriendsRandomized = false;

        resetStates();

        setDesiredNotInstalledFriendsCount(-1);

        me = null;
        myFriends = null;

        // A mutable list, so the permission snapshot in onSessionStateChanged() can be refilled.
        currentPermissions = new ArrayList<>();
    }

    @Override
    public void initialize(Activity activity, Bundle savedInstanceState, String preferredApplicationId) {
        // initialize() does not touch this field, so later login() calls use this application id.
        this.preferredApplicationId = preferredApplicationId;
        initialize(activity, savedInstanceState);
    }

    @Override
    public void enableFacebookScore() {
        // Must be set before login. onProfileRequestCompleted() reads it to decide whether to
        // request the score, and getStates() reads it to decide whether the score counts toward
        // completion.
        isFacebookScoreEnabled = true;
    }

    @Override
    public void enableFacebookAchievement() {
        isFacebookAchievementEnabled = true;
    }

    @Override
    public void login() {
        // A preferred id switches to the id-specific flow, which has its own in-progress check.
        if (preferredApplicationId != null) {
            login(preferredApplicationId);
            return;
        }
        if(loginFlowInProgress) {
            return;
        }
        // Marks the flow as started and clears all outcomes. Any pending publish reauthorization
        // is dropped, so the coming open triggers user data.
        initializeStatesBeforeLogin();
        kontagentGamingLibHelper.facebookLoginStarted();
        isPendingPublishReauthorization = false;
        Session s = Session.getActiveSession();

        // First tries to open without login UI, which can succeed from a cached token.
        if (s == null || s.isClosed()) {
            s = Session.openActiveSession(activity, false, LOGIN_PERMISSIONS, statusCallback);
        }

        // Read again because the open above may have replaced the active session.
        s = Session.getActiveSession();

        // If the silent attempt left the session unopened, it opens again with login UI, and the
        // opened state arriving at statusCallback then calls requestUserData(). An already opened
        // session fetches data right away.
        if (!s.isOpened()) {
            Session.openActiveSession(activity, true, LOGIN_PERMISSIONS, statusCallback);
        } else {
            requestUserData();
        }
    }

    @Override
    public void login(String applicationId) {
        if(loginFlowInProgress) {
            return;
        }
        initializeStatesBeforeLogin();
        kontagentGamingLibHelper.facebookLoginStarted();
        isPendingPublishReauthorization = false;

        Session s = Session.getActiveSession();
        logger.d("Active Session : " + s + " Requested applicationId : " + applicationId + " active session app id : " + (s != null ? s.getApplicationId() : null));

        // Reuses the active session only if it is not closed and belongs to the requested app.
        // Otherwise a fresh session for that id becomes active, and the id is kept for later
        // login() calls.
        if (s != null && !s.isClosed() && applicationId.equals(s.getApplicationId())) {
            logger.d("Active session applicationId : " + s.getApplicationId());
        } else {
            logger.d("New session will be created!!!");
            preferredApplicationId = applicationId;

            // A newly built session is not opened, so the check below sends it through
            // openForRead().
            Session session = new Session.Builder(activity).setApplicationId(preferredApplicationId).build();
            Session.setActiveSession(session);
            s = Session.getActiveSession();
        }

        // An opened session needs no UI. Otherwise openForRead asks for LOGIN_PERMISSIONS and
        // reports back through statusCallback.
        if (s.isOpened()) {
            logger.d("Session is opened!");
            requestUserData();
        } else {
            logger.d("Session is not opened!");
            Session.OpenRequest openRequest = new Session.OpenRequest(activity);
            logger.d("Requesting login permissions " + LOGIN_PERMISSIONS);
            openRequest.setPermissions(LOGIN_PERMISSIONS);
            openRequest.setCallback(statusCallback);
            s.openForRead(openRequest);
        }
    }

    @Override
    public void login(int numberOfNotInstalledFriends, boolean isRandomized) {
        // Stores the friend settings before login() starts, so the flow's requests see them.
        setDesiredNotInstalledFriendsCount(numberOfNotInstalledFriends);
        setNotInstalledFriendsRandomized(isRandomized);
        login();
    }

    @Override
    public void logout(boolean clearTokenCache) {
        Session s = Session.getActiveSession();
        // Only a session that is not closed gets closed. clearTokenCache also drops the cached
        // token, leaving the next login() nothing to reopen silently. The logout event is posted
        // by onSessionStateChanged() when the closed state arrives.
        if (s != null && !s.isClosed()) {
            if (clearTokenCache) {
                s.closeAndClearTokenInformation();
            } else {
                s.close();
            }
        }
        // Runs even when there is no session, and ends any login in progress without posting an
        // event.
        resetStates();
    }

    private void resetStates() {
        loginFlowInProgress = false;
        resetThreeStatesStatus();
    }

    private void initializeStatesBeforeLogin() {
        loginFlowInProgress = true;
        resetThreeStatesStatus();
    }

    /**
     * loginFlowStatus goes back to UNKNOWN as well, which reopens the handleLoginSuccess() latch.
     */
    private void resetThreeStatesStatus() {
        loginFlowStatus = ThreeState.UNKNOWN;
        isFriendsRequestSuccess = ThreeState.UNKNOWN;
        isProfileRequestSuccess = ThreeState.UNKNOWN;
        isScoreRequestSuccess = ThreeState.UNKNOWN;
        isAchievementRequestSuccess = ThreeState.UNKNOWN;
        isInvitableFriendsRequestSuccess = ThreeState.UNKNOWN;
    }

    /**
     * Fetches the current user's profile; the response goes to onProfileRequestCompleted(). With
     * isAsync true, executeAsync is posted to the UI thread; with false, the calling thread blocks
     * until the response is handled. Returns false only when there is no active session, after
     * rechecking completion, and requestUserData() then skips the friend requests.
     */
    private boolean requestMyProfile(String requestFields, boolean isAsync) {
        logger.d("Requesting my facebook profile data.");
        Session s = Session.getActiveSession();

        if (s == null) {
            logger.d("requestMyProfile : Active session is null.");
            handleLoginSuccess();
            return false;
        }

        Request.GraphUserCallback myProfileCallback = new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                onProfileRequestCompleted(user, response);
            }
        };

        final Request request = Request.newMeRequest(s, myProfileCallback);
        // Null or empty fields fall back to DEFAULT_USER_FIELDS.
        if (TextUtils.isNullOrEmpty(requestFields)) {
            request.getParameters().putString("fields", DEFAULT_USER_FIELDS);
        } else {
            request.getParameters().putString("fields", requestFields);
        }
        if (isAsync) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    request.executeAsync();
                }
            });
        } else {
            request.executeAndWait();
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes login and dialog results to the SDK, which then drives statusCallback.
        fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        fbUiLifecycleHelper.onResume();
    }

    @Override
    public void onPause() {
        fbUiLifecycleHelper.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so initialize() can resume a publish that was waiting for reauthorization.
        outState.putBoolean(PENDING_PUBLISH_KEY, isPendingPublishReauthorization);
        outState.putBundle(PENDING_PUBLISH_BUNDLE_KEY, publishStoryBundle);
        fbUiLifecycleHelper.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        fbUiLifecycleHelper.onDestroy();
    }

    @Override
    public String getMyAccessToken() {
        // Returns null when there is no active session.
        Session current = Session.getActiveSession();
        if (current != null) {
            return current.getAccessToken();
        }
        return null;
    }

    /**
     * Called for every session change. Exceptions end processing early. Otherwise it handles login
     * progress or logout, then runs the friends-refresh check against the previous permission
     * snapshot, and refreshes the snapshot last.
     */
    private void onSessionStateChanged(final Session session, SessionState state, Exception exception) {
        logger.d("Facebook Session state changed. New state is " + state);
        if (exception != null) {
            logger.d("onSessionStateChanged exception : " + exception.getMessage());
            // An exception during login ends the flow, as a cancellation or else as a failure.
            // Outside a login it is only logged; the return also skips the permission snapshot.
            if (exception instanceof FacebookOperationCanceledException && loginFlowInProgress) {
                // Login tracking is ended and the flag cleared here directly; the ThreeState
                // outcomes are left unchanged.
                kontagentGamingLibHelper.facebookLoginEnded();
                loginFlowInProgress = false;
                String errorMessage = exception.getMessage();
                // A message containing NET_ERR_NAME_NOT_RESOLVED goes out as
                // FacebookLoginFailureEvent; any other cancellation goes out as
                // FacebookOperationCancelledEvent.
                if (errorMessage != null && errorMessage.contains(NET_ERR_NAME_NOT_RESOLVED)) {
                    eventBus.post(new FacebookLoginFailureEvent(errorMessage));
                } else {
                    eventBus.post(new FacebookOperationCancelledEvent(exception));
                }
            } else if (loginFlowInProgress) {
                handleFacebookLoginFailure(exception.getMessage());
            }
            return;
        }

        logger.d("isPendingPublishReauthorization : " + isPendingPublishReauthorization);

        // An open during login fetches user data unless a publish reauthorization is pending,
        // because that open belongs to the permission request. A closed state posts the logout
        // event whether or not a login is running.
        if (state.isOpened() && !isPendingPublishReauthorization && loginFlowInProgress) {
            requestUserData();
        } else if (state.isClosed()) {
            eventBus.post(new FacebookLogoutEvent());
            kontagentGamingLibHelper.logoutDisconnected();
        }

        // Must run before the snapshot at the end, because it compares the old snapshot with the
        // live permissions. The chain refreshes installed friends, then invitable friends, then
        // posts both lists.
        if (newFriendsPermissionGiven(state)) {
            logger.i("Refreshing friend data due to added \"user_friends\" permission.");
            requestInstalledFriends(new FriendRequestCallback() {
                @Override
                public void finalizeRequest() {
                    requestInvitableFriends(new FriendRequestCallback() {
                        @Override
                        public void finalizeRequest() {
                            // Posts whatever lists are held at this point; if a friends request
                            // failed, the earlier list is sent.
                            eventBus.post(new FacebookFriendsRefreshEvent(myFriends, invitableFacebookFriends));
                        }
                    });
                }
            });
        }

        // Only the token update that follows the publish permission request resends the stored
        // story. With no bundle, the flag is simply cleared.
        if (isPendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
            isPendingPublishReauthorization = false;
            if(publishStoryBundle != null) {
                sendPublishStoryRequest(session, publishStoryBundle);
            }
        }

        // Assumes an active session. This snapshot is what the next call's friends check compares
        // against.
        currentPermissions.clear();
        currentPermissions.addAll(Session.getActiveSession().getPermissions());
    }

    /**
     * Example: snapshot [public_profile, email], live [public_profile, email, user_friends] and
     * state OPENED_TOKEN_UPDATED give true. An empty snapshot, where no earlier change was seen,
     * gives false, so the first open never counts as a newly granted permission.
     */
    private boolean newFriendsPermissionGiven(SessionState state) {
        return state == SessionState.OPENED_TOKEN_UPDATED && !currentPermissions.isEmpty() &&
                !currentPermissions.contains(PermissionType.USER_FRIENDS.toString()) &&
                Session.getActiveSession().getPermissions().contains(PermissionType.USER_FRIENDS.toString());
    }

    private void onProfileRequestCompleted(GraphUser user, Response response) {
        logger.d("onProfileRequestCompleted. user : " + user);
        // A failed profile request fails the whole login.
        if (response.getError() != null) {
            handleFacebookLoginFailure(response.getError().getErrorMessage());
        } else {
            me = new FacebookUser(user);

            isProfileRequestSuccess = ThreeState.TRUE;

            // Disabled score and achievement outcomes are marked TRUE here so they do not hold
            // back completion. Enabled ones stay UNKNOWN until their own responses arrive.
            if(isFacebookScoreEnabled) {
                requestScore(me.getUserId());
            } else {
                isScoreRequestSuccess = ThreeState.TRUE;
            }

            if(isFacebookAchievementEnabled) {
                requestAchievements(me.getUserId());
            } else {
                isAchievementRequestSuccess = ThreeState.TRUE;
            }

            // Completion is checked here and again by each later response; whichever check finds
            // no UNKNOWN outcome posts the result.
            handleLoginSuccess();
        }
    }

    /**
     * Requests the friends who use the app and marks each one installed. The callback runs after
     * every response, success or error. With no active session, completion is rechecked instead
     * and the callback is not called.
     */
    private void requestInstalledFriends(final FriendRequestCallback callback) {
        Session s = Session.getActiveSession();

        if (s == null) {
            logger.d("requestMyFriends : Active session is null.");
            handleLoginSuccess();
            return;
        }

        logger.d("Requesting installed friends.");
        Request.GraphUserListCallback myFriendsCallback = new Request.GraphUserListCallback() {
            @Override
            public void onCompleted(List<GraphUser> graphUsers, Response response) {
                logger.d("onFriendsRequestCompleted");
                if (response.getError() != null) {
                    // handleFacebookRequestError() posts FacebookErrorEvent and may log out;
                    // myFriends and this outcome are left as they were.
                    handleFacebookRequestError(response.getError());
                } else {
                    final ArrayList<FacebookUser> fbUsers = new ArrayList<>();
                    for (GraphUser graphUser : graphUsers) {
                        FacebookUser fbUser = new FacebookUser(graphUser);
                        fbUser.setInstalled(true);
                        fbUsers.add(fbUser);
                    }

                    isFriendsRequestSuccess = ThreeState.TRUE;
                    // Replaces the list rather than merging, so a refresh drops friends that are
                    // no longer returned.
                    myFriends = fbUsers;
                }

                callback.finalizeRequest();
            }
        };

        final Request request = Request.newMyFriendsRequest(s, myFriendsCallback);
        Bundle requestParameters = request.getParameters();
        requestParameters.putString("fields", DEFAULT_USER_FIELDS);
        // The request is started on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                request.executeAsync();
            }
        });
    }

    /**
     * When disabled, this marks the outcome TRUE and calls the callback at once, so the caller's
     * follow-up steps still run.
     */
    private void requestInvitableFriends(final FriendRequestCallback callback) {
        if (!isInvitableFriendsEnabled) {
            logger.d("Invitable friends not enabled.");
            isInvitableFriendsRequestSuccess = ThreeState.TRUE;
            callback.finalizeRequest();
            return;
        }

        // If posting to the UI thread throws, the callback still runs, so the caller's chain
        // continues.
        try {
            logger.d("Requesting invitable friends.");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Built inside the Runnable, so the active session is read when the Runnable
                    // runs on the UI thread.
                    new Request(Session.getActiveSession(), "me/invitable_friends", createInvitableFriendsBundle(), HttpMethod.GET, new Request.Callback() {
                        @Override
                        public void onCompleted(Response response) {
                            try {
                                GraphObject graphObject = response.getGraphObject();
                                JSONObject object = graphObject.getInnerJSONObject();
                                // A response with no graph object or no data array throws here and
                                // is only logged; invitableFacebookFriends keeps its previous
                                // value.
                                invitableFacebookFriends = InvitableFacebookFriend.buildFriendList(object.getJSONArray("data"), desiredNotInstalledFriendsCount);
                                logger.d("me/invitable_friends response received. There are " + invitableFacebookFriends.size() + " invitable friends.");
                            } catch (Exception e) {
                                logger.e("Failed to parse invitable friends response.", e);
                            } finally {
                                // Runs whether or not parsing worked, so the chain continues.
                                callback.finalizeRequest();
                            }
                        }
                    }).executeAsync();
                }
            });
        } catch (Exception ignore) {
            callback.finalizeRequest();
        }
    }

    /**
     * Query parameters: the page limit as a string, and the fields to return.
     */
    private Bundle createInvitableFriendsBundle() {
        Bundle bundle = new Bundle(1);
        bundle.putString("limit", String.valueOf(INVITABLE_FRIENDS_LIMIT));
        bundle.putString("fields", INVITABLE_FRIEND_REQUEST_FIELDS);
        return bundle;
    }

    private void requestAchievements(String userId) {
        // Expects data[i].data.achievement with title, url and id. A full parse marks the outcome
        // TRUE, anything else FALSE; either way completion is rechecked.
        Request request = new Request(Session.getActiveSession(), userId + "/achievements", null, HttpMethod.GET);
        request.setCallback(new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                try {
                    JSONObject jsonObject = response.getGraphObject().getInnerJSONObject();
                    JSONArray achievementData = jsonObject.getJSONArray("data");
                    List<AchievementModel> achievementList = new ArrayList<>();
                    for (int i = 0; i < achievementData.length(); ++i) {
                        JSONObject achievementObject = achievementData.getJSONObject(i).getJSONObject("data").getJSONObject("achievement");
                        AchievementModel achievementModel = new AchievementModel();
                        achievementModel.setTitle(achievementObject.getString("title"));
                        achievementModel.setURL(achievementObject.getString("url"));
                        achievementModel.setID(achievementObject.getString("id"));
                        achievementList.add(achievementModel);
                    }
                    // Replaces the achievements on the profile that was loaded before this request
                    // was sent.
                    getMe().setAchievements(achievementList);
                    isAchievementRequestSuccess = ThreeState.TRUE;
                } catch (Exception e) {
                    logger.e("Error on request achievement reply " + response, e);
                    // A FALSE here makes the login end in failure at the next completion check
                    // that finds nothing UNKNOWN.
                    isAchievementRequestSuccess = ThreeState.FALSE;
                }
                handleLoginSuccess();
            }
        });
        request.executeAsync();
    }
    
    /**
     * Appends not-installed friends to the installed list in place. A count of -1 leaves both
     * lists untouched; 0, or a count above the number available, takes them all. Example: with 5
     * not-installed friends, a count of 3 appends the first 3 (after shuffling when randomized),
     * and a count of 0 or 10 appends all 5. Shuffling reorders the caller's list.
     */
    void processNotInstalledFriends(List<FacebookUser> fbInstalledUsers, List<FacebookUser> fbNotInstalledUsers, int desiredNotInstalledFriendsCount) {
        if(desiredNotInstalledFriendsCount > -1) {
            if(desiredNotInstalledFriendsCount == 0 || desiredNotInstalledFriendsCount > fbNotInstalledUsers.size()) {
                desiredNotInstalledFriendsCount = fbNotInstalledUsers.size();
            }
            if(isNotInstalledFriendsRandomized) {
                Collections.shuffle(fbNotInstalledUsers);
            }
            for(int i = 0; i < desiredNotInstalledFriendsCount; ++i) {
                fbInstalledUsers.add(fbNotInstalledUsers.get(i));
            }
        }
    }

    /**
     * Null errors are ignored. An AUTHENTICATION_REOPEN_SESSION error logs out and clears the
     * token before the event is posted; other categories are only reported.
     */
    private void handleFacebookRequestError(FacebookRequestError requestError) {
        if (requestError != null) {
            boolean showUserErrorMessage = requestError.shouldNotifyUser();
            String errorMessage = requestError.getErrorMessage();
            int userActionMessageId = requestError.getUserActionMessageId();
            switch (requestError.getCategory()) {
                case AUTHENTICATION_REOPEN_SESSION:
                    logout(true);
                    break;
                default:
                    break;
            }

            eventBus.post(new FacebookErrorEvent(errorMessage, showUserErrorMessage, userActionMessageId));
        }
    }

    /**
     * Called after each login response. Synchronized so two checks cannot both pass the UNKNOWN
     * latch and post twice.
     */
    private synchronized void handleLoginSuccess() {
        logger.d("handleLoginSuccess loginFlowStatus = " + loginFlowStatus);

        if (ThreeState.UNKNOWN != loginFlowStatus) {
            return;
        }

        // Example: profile TRUE, friends TRUE and an enabled score FALSE give FALSE, with the
        // failure message "TRUE-TRUE-FALSE-". If the score were still UNKNOWN, the check would
        // just wait.
        switch (isLoginComplete()) {
            case TRUE:
                logger.d("Facebook login is complete.");
                loginFlowStatus = ThreeState.TRUE;
                loginFlowInProgress = false;

                kontagentGamingLibHelper.facebookLoginEnded();
                eventBus.post(new FacebookLoginSuccessEvent(me, myFriends, invitableFacebookFriends));
                break;
            case FALSE:
                handleFacebookLoginFailure(statesToString());
                break;
            case UNKNOWN:
                logger.d("login is not complete yet");
                loginFlowStatus = ThreeState.UNKNOWN;
                break;
        }

    }

    /**
     * Ends the login as failed. resetStates() then returns loginFlowStatus and every outcome to
     * UNKNOWN before the event is posted.
     */
    private void handleFacebookLoginFailure(String errorMessage) {
        logger.d("Facebook login failed.");
        loginFlowStatus = ThreeState.FALSE;
        loginFlowInProgress = false;

        kontagentGamingLibHelper.facebookLoginEnded();
        resetStates();
        eventBus.post(new FacebookLoginFailureEvent(errorMessage));
    }

    /**
     * UNKNOWN takes priority over FALSE: any outcome still pending means waiting, even if another
     * one has already failed.
     */
    private ThreeState isLoginComplete() {
        List<ThreeState> states = getStates();

        if (Utils.isThereUnknownThreeState(states)) {
            return ThreeState.UNKNOWN;
        } else if (Utils.isAllThreeStatesTrue(states)) {
            return ThreeState.TRUE;
        } else {
            return ThreeState.FALSE;
        }
    }

    /**
     * Profile and friends always count. Achievements, score and invitable friends count only when
     * enabled, in that order. Each call returns a fresh unmodifiable list of the current values.
     */
    private List<ThreeState> getStates() {
        List<ThreeState> successStates = new ArrayList<>();
        successStates.add(isProfileRequestSuccess);
        successStates.add(isFriendsRequestSuccess);

        if (isFacebookAchievementEnabled) {
            successStates.add(isAchievementRequestSuccess);
        }

        if (isFacebookScoreEnabled) {
            successStates.add(isScoreRequestSuccess);
        }

        if (isInvitableFriendsEnabled) {
            successStates.add(isInvitableFriendsRequestSuccess);
        }

        return Collections.unmodifiableList(successStates);
    }

    /**
     * Joins the outcomes in getStates() order, each followed by a dash, for example "TRUE-FALSE-".
     */
    private String statesToString() {
        StringBuilder states = new StringBuilder();
        for(ThreeState state : getStates()) {
            states.append(state).append("-");
        }
        return states.toString();
    }

    /**
     * Starts the profile request, then installed friends, then invitable friends once the friends
     * response is handled; each step rechecks completion. Needs an active session, because the
     * permissions are read before requestMyProfile() checks for one.
     */
    private void requestUserData() {
        logger.d("Session permissions : " + Session.getActiveSession().getPermissions());
        if(requestMyProfile(DEFAULT_USER_FIELDS, true)) {
            requestInstalledFriends(new FriendRequestCallback() {
                @Override
                public void finalizeRequest() {
                    // Set once the friends response has been handled, before completion is
                    // rechecked.
                    isFriendsRequestSuccess = ThreeState.TRUE;
                    handleLoginSuccess();

                    requestInvitableFriends(new FriendRequestCallback() {
                        @Override
                        public void finalizeRequest() {
                            isInvitableFriendsRequestSuccess = ThreeState.TRUE;
                            handleLoginSuccess();
                        }
                    });
                }
            });
        }
    }

    @Override
    public String getMyUserId() {
        // Returns an empty string, not null, until the profile has loaded.
        if (me != null) {
            return me.getUserId();
        }
        return "";
    }

    @Override
    public boolean isSessionValid() {
        // CREATED_TOKEN_LOADED, a cached token that is not yet opened, also counts as valid. An
        // active session is required.
        SessionState sessionState = Session.getActiveSession().getState();
        logger.d("Facebook session state : " + sessionState);
        return sessionState == SessionState.OPENED || sessionState == SessionState.OPENED_TOKEN_UPDATED
                || sessionState == SessionState.CREATED_TOKEN_LOADED;
    }

    @Override
    public void sendApplicationRequest(final List<String> userIdList, final String message, final String title) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("title", title);
                params.putString("message", message);
                params.putString("frictionless", "1");

                String to = getListOfUsersAsString(userIdList);
                if (to != null) {
                    params.putString("to", to);
                }

                WebDialog requestDialog = createRequestDialog(params);
                requestDialog.show();
            }
        });
    }

    @Override
    public void sendApplicationRequest(final List<String> userIdList, final String message, final String title, final int requestCode) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("title", title);
                params.putString("message", message);
                params.putInt("requestCode", requestCode);
                params.putString("frictionless", "1");

                String to = getListOfUsersAsString(userIdList);
                if (to != null) {
                    params.putString("to", to);
                }

                WebDialog requestDialog = createRequestDialog(params);
                requestDialog.show();
            }
        });
    }

    @Override
    public void sendScore(int score) {
        Session s = Session.getActiveSession();
        if (s == null) {
            logger.d("Facebook session is null. FacebookInterface is not initialized?");
            return;
        }

        if (requestPublishPermissions()) {
            return;
        }

        Bundle param = new Bundle();
        param.putInt("score", score);
        Request request = new Request(s, "me/scores", param, HttpMethod.POST);
        request.setCallback(new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
            }
        });
        // The task is executed on the UI thread.
        final RequestAsyncTask task = new RequestAsyncTask(request);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                task.execute();
            }
        });
    }

    /**
     * Uses the first entry's score. An error or parse failure marks the outcome FALSE, so the
     * login ends in a failure; handleLoginSuccess() runs after every response.
     */
    private void requestScore(String userId) {
        Request request = new Request(Session.getActiveSession(), userId + "/scores", null, HttpMethod.GET);
        request.setCallback(new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                try {
                    JSONObject jsonObject = response.getGraphObject().getInnerJSONObject();
                    JSONArray scoreData = jsonObject.getJSONArray("data");
                    int score;

                    // An empty list is a player with no score yet.
                    if(scoreData.length() > 0) {
                        score = scoreData.getJSONObject(0).getInt("score");
                        getMe().setScore(score);
                    }
                    isScoreRequestSuccess = ThreeState.TRUE;
                } catch (Exception e) {
                    logger.e("Error on request score reply " + response, e);
                    isScoreRequestSuccess = ThreeState.FALSE;
                }
                handleLoginSuccess();
            }
        });
        request.executeAsync();
    }

    @Override
    public void unlockAchievement(String achievementLink) {
        Session s = Session.getActiveSession();
        if (s == null) {
            logger.d("Facebook session is null. FacebookInterface is not initialized?");
            return;
        }

        if (requestPublishPermissions()) {
            return;
        }

        Bundle param = new Bundle();
        param.putString("achievement", achievementLink);
        Request request = new Request(s, "me/achievements", param, HttpMethod.POST);
        request.setCallback(new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                System.out.println(response + " " + response.getError() + " " + response.getGraphObject());
            }
        });
        final RequestAsyncTask task = new RequestAsyncTask(request);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                task.execute();
            }
        });
    }

    @Override
    public void deleteAchievement(String achievementLink) {
        Session s = Session.getActiveSession();
        if (s == null) {
            logger.d("Facebook session is null. FacebookInterface is not initialized?");
            return;
        }

        if (requestPublishPermissions()) {
            return;
        }

        Bundle param = new Bundle();
        param.putString("achievement", achievementLink);
        Request request = new Request(s, "me/achievements", param, HttpMethod.DELETE);
        request.setCallback(new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                System.out.println("<<<> " + response + " " + response.getError() + " " + response.getGraphObject());
            }
        });
        final RequestAsyncTask task = new RequestAsyncTask(request);

        activity.runOnUiThread(new Runnable() {
            public void run() {
                task.execute();
            }
        });
    }

    @Override
    public void publishStory(final String name, final String caption, final String description, final String link, final String picture) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Session s = Session.getActiveSession();
                if (s == null) {
                    logger.d("Facebook session is null. FacebookInterface is not initialized?");
                    return;
                }

                publishStoryBundle = new Bundle();
                publishStoryBundle.putString("name", getProcessedPublishStoryName(name));
                publishStoryBundle.putString("caption", caption);
                publishStoryBundle.putString("description", description);
                publishStoryBundle.putString("link", link);
                publishStoryBundle.putString("picture", picture);

                if (requestPublishPermissions()) {
                    return;
                }
                sendPublishStoryRequest(s, publishStoryBundle);
            }
        });

    }

    /**
     * Example: prefix "New", name "Record" and postfix "!" give "New Record !". A null name with
     * only a prefix gives the prefix followed by a trailing space.
     */
    private String getProcessedPublishStoryName(String name) {
        StringBuilder sb = new StringBuilder();
        if(publishStoryNamePrefix != null) {
            sb.append(publishStoryNamePrefix).append(" ");
        }
        sb.append(name == null ? "" : name);
        if(publishStoryNamePostfix != null) {
            sb.append(" ").append(publishStoryNamePostfix);
        }
        return sb.toString();
    }

    /**
     * Returns true only when it has started a publish permission request, which tells callers to
     * stop; the result arrives later through statusCallback. Any exception, such as no active
     * session, clears the pending flag and returns false, so callers go on and send.
     */
    public boolean requestPublishPermissions() {
        try {
            Session s = Session.getActiveSession();
            List<String> permissions = s.getPermissions();
            if (!isSubsetOf(PUBLISH_PERMISSIONS, permissions)) {
                logger.d("Session doesn't have permissions required. Requesting new publish permissions.");
                isPendingPublishReauthorization = true;
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PUBLISH_PERMISSIONS);
                s.requestNewPublishPermissions(newPermissionsRequest);
                return true;
            }
        } catch (Exception ex) {
            logger.e("requestPublishPermissions ex: " + ex.getMessage());
            isPendingPublishReauthorization = false;
            return false;
        }
        return false;
    }

    public FacebookUser getMe() {
        return me;
    }

    /**
     * POSTs the bundle to me/feed. An error goes through handleFacebookRequestError(). Success
     * posts FacebookPublishStorySuccessEvent with the new post id, or with null when the id cannot
     * be read.
     */
    private void sendPublishStoryRequest(Session s, Bundle params) {
        Request.Callback callback = new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (response.getError() != null) {
                    handleFacebookRequestError(response.getError());
                    logger.d("Faceboook publish story request error: " + response.getError().getErrorMessage());
                } else {
                    JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                    String postId = null;
                    try {
                        postId = graphResponse.getString("id");
                    } catch (JSONException e) {
                        logger.e("JSON error on publish request callback :" + e.getMessage(), e);
                    }
                    eventBus.post(new FacebookPublishStorySuccessEvent(postId));
                }
            }
        };

        Request request = new Request(s, "me/feed", params, HttpMethod.POST, callback);

        final RequestAsyncTask task = new RequestAsyncTask(request);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                task.execute();
            }
        });
    }

    /**
     * True when every item of subset is in superset; an empty subset gives true.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Helper method for creating Facebook application request calls.
     *
     * @param parameters newly created Facebook request dialog's parameters
     * @return newly created Facebook request Dialog
     */
    private WebDialog createRequestDialog(Bundle parameters) {
        // 0 when the bundle has no requestCode, as with the overload that takes none.
        final int requestCode = parameters.getInt("requestCode");
        return ((new WebDialog.Builder(activity, Session.getActiveSession(),
                "apprequests", parameters)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                FacebookRequestResultEvent resultEvent;
                // An SDK error gives ERROR with its message. A missing "request" id gives
                // CANCELLED. Anything else gives SUCCESS with the recipients and the request id.
                if (error != null) {
                    resultEvent = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.ERROR, error.getMessage(), null, null);
                } else {
                    final String requestId = values.getString("request");
                    List<String> recipients = new ArrayList<>();
                    if (requestId == null) {
                        resultEvent = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.CANCELLED, null, null, requestId);
                    } else {
                        SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
                        parseFriendUserIDs(values, recipients);
                        for (String recipient : recipients) {
                            // Records when each recipient was invited, under the key "inv_" plus
                            // the user id, in seconds since the epoch; for user 42 the key is
                            // inv_42. commit() writes each entry synchronously.
                            prefs.edit().putLong("inv_" + recipient, System.currentTimeMillis() / 1000).commit();
                        }
                        resultEvent = new FacebookRequestResultEvent(FacebookRequestResultEvent.ResultType.SUCCESS, null, recipients, requestId);
                    }
                }
                resultEvent.setRequestCode(requestCode);

                eventBus.post(resultEvent);
            }
        })).build();
    }

    /**
     * Reads to[0], to[1] and so on until a key is missing. Example: to[0]="5", to[1]="", to[2]="9"
     * and no to[3] give ["5", "9"]; the empty entry is skipped without ending the loop.
     */
    private void parseFriendUserIDs(Bundle values, List<String> recipients) {
        int recipientIndex = 0;
        String userId;
        do {
            userId = values.getString("to[" + recipientIndex + "]");
            if (!TextUtils.isNullOrEmpty(userId)) {
                recipients.add(userId);
            }
            recipientIndex++;
        } while (userId != null);
    }

    /**
     * Joins ids with commas and no spaces. Example: ["1"] gives "1", ["1", "2", "3"] gives
     * "1,2,3", and an empty list gives null, so no "to" is sent. The list must not be null.
     */
    private String getListOfUsersAsString(List<String> userIdList) {
        String to = null;
        if (!userIdList.isEmpty()) {
            if (userIdList.size() == 1) {
                to = userIdList.get(0);
            } else {
                to = "";
                for (int i = 0; i < userIdList.size(); i++) {
                    if (i != userIdList.size() - 1) {
                        to = to.concat(userIdList.get(i) + ",");
                    } else {
                        to = to.concat(userIdList.get(i));
                    }
                }
            }
        }
        return to;
    }

    @Override
    public void sendRequest(final String text, final String friendID, final String data) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Bundle params = new Bundle();
                params.putString("message", text);
                params.putString("to", friendID);
                params.putString("data", data);
                params.putString("frictionless", "1");

                Dialog dialog = (new WebDialog.Builder(activity, Session.getActiveSession(), "apprequests", params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null && !(error instanceof FacebookOperationCanceledException)) {
                            System.out.println("<<<> cancelled");
                        }
                        System.out.println("<<<> ok");
                    }
                }).build();
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.show();
            }
        });
    }

    @Override
    public void getRequestData(final String inRequestId) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.GET, new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        GraphObject graphObject = response.getGraphObject();
                        FacebookRequestDataFetchedEvent requestDataFetchedEvent = new FacebookRequestDataFetchedEvent();
                        System.out.println("<<<> completed " + response);

                        if ((graphObject != null) && (graphObject.getProperty("data") != null)) {
                            requestDataFetchedEvent.requestID = inRequestId;
                            requestDataFetchedEvent.success = true;
                            requestDataFetchedEvent.data = graphObject.getProperty("data").toString();
                        }
                        eventBus.post(requestDataFetchedEvent);
                    }
                });

                // Sent as a batch of one request.
                Request.executeBatchAsync(request);
            }
        });
    }

    @Override
    public void deleteRequest(final String inRequestId) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Request request = new Request(Session.getActiveSession(), inRequestId, null, HttpMethod.DELETE, new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                    }
                });

                Request.executeBatchAsync(request);
            }
        });
    }

    @Override
    public String getProfilePictureUrl(String userId, int width, int height) {
        return String.format(FACEBOOK_PROFILE_PICTURE_URL_TEMPLATE, userId, width, height);
    }

    @Override
    public void setPublishStoryNamePrefix(String prefix) {
        publishStoryNamePrefix = prefix;
    }

    @Override
    public void setPublishStoryNamePostfix(String postfix) {
        publishStoryNamePostfix = postfix;
    }

    @Override
    public void openFacebookDialog(final String link, final String name, final String picture, final String caption, final String description) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Bundle params = new Bundle();
                params.putString("link", link);
                params.putString("name", name);
                params.putString("caption", caption);
                params.putString("description", description);
                params.putString("picture", picture);

                WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), params))
                        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values, FacebookException error) {
                                if (error == null) {
                                    final String postId = values.getString("post_id");
                                    if (postId != null) {
                                        logger.i("Shared Successfully.");
                                    } else {
                                        logger.i("Publish cancelled.");
                                    }
                                } else if (error instanceof FacebookOperationCanceledException) {
                                    logger.i("Publish cancelled.");
                                } else {
                                    logger.i("Error sharing.");
                                }
                            }

                        }).build();

                feedDialog.show();
            }
        });
    }

    @Override
    public List<String> getActiveSessionPermissions() {
        // Returns the active session's list directly; an active session is required.
        return Session.getActiveSession().getPermissions();
    }

    @Override
    public void requestMissingPermissions() {
        try {
            Session s = Session.getActiveSession();
            logger.i("Requesting missing permissions.");
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, LOGIN_PERMISSIONS);
            s.requestNewReadPermissions(newPermissionsRequest);
        } catch (Exception ex) {
            logger.e("requestAdditionalPermission ex: " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void setDesiredNotInstalledFriendsCount(int desiredNotInstalledFriendsCount) {
        this.desiredNotInstalledFriendsCount = desiredNotInstalledFriendsCount;
    }

    @Override
    public void setNotInstalledFriendsRandomized(boolean isNotInstalledFriendsRandomized) {
        this.isNotInstalledFriendsRandomized = isNotInstalledFriendsRandomized;
    }

    @Override
    public void setInvitableFriendsEnabled(boolean value) {
        this.isInvitableFriendsEnabled = value;
    }

    /**
     * Lets friend requests be chained: finalizeRequest() is called once a response has been
     * handled, to start the next step.
     */
    private interface FriendRequestCallback {
        void finalizeRequest();
    }
}
