/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A login session kept in memory. No login UI and no network: opening a session succeeds at once
 * (state OPENED, callbacks called before the open call returns) with the permissions asked for,
 * unless a test set that the next open fails. A new-permissions request likewise grants what it
 * asks for (state OPENED_TOKEN_UPDATED) unless a test set an error for it.
 *
 * Opening without login UI works only while a token is cached: a successful open caches one,
 * closeAndClearTokenInformation and reset() drop it, and a test may set it with setTokenCached.
 */
public class Session {

    /** Told of every state change of a session it was added to. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** Opens, permission requests and closes, in order, e.g. "openForRead [email]". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static Session activeSession;
    private static volatile boolean tokenCached;
    private static String accessTokenToGrant;
    private static List<String> nextGrantedPermissions;
    private static Exception nextOpenError;
    private static Exception nextPermissionsError;

    private final String applicationId;
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private final List<String> permissions = new ArrayList<>();
    private SessionState state;
    private String accessToken;

    Session(String applicationId) {
        this.applicationId = applicationId;
        this.state = tokenCached ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
    }

    /** The next open ends in CLOSED_LOGIN_FAILED and hands this exception to the callbacks. */
    public static synchronized void setNextOpenError(Exception error) {
        nextOpenError = error;
    }

    /**
     * The next new-permissions request grants nothing; the callbacks get this exception with the
     * state unchanged.
     */
    public static synchronized void setNextPermissionsError(Exception error) {
        nextPermissionsError = error;
    }

    /**
     * What the user grants in the next open or new-permissions request instead of what it asks
     * for (for example without "user_friends").
     */
    public static synchronized void setNextGrantedPermissions(List<String> permissions) {
        nextGrantedPermissions = permissions == null ? null : new ArrayList<>(permissions);
    }

    /** The access token that sessions opened from now on carry (null until a test sets one). */
    public static synchronized void setAccessToken(String token) {
        accessTokenToGrant = token;
    }

    /** Whether a token from an earlier login is cached, so a session opens without login UI. */
    public static synchronized void setTokenCached(boolean cached) {
        tokenCached = cached;
    }

    /** No active session, no cached token, nothing set and nothing recorded. */
    public static synchronized void reset() {
        activeSession = null;
        tokenCached = false;
        accessTokenToGrant = null;
        nextGrantedPermissions = null;
        nextOpenError = null;
        nextPermissionsError = null;
        calls.clear();
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Builds a new session, makes it active and opens it with the given permissions. Without login
     * UI and without a cached token nothing happens and null is returned.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
        Session session;
        synchronized (Session.class) {
            if (!allowLoginUI && !tokenCached) {
                calls.add("openActiveSession without login UI: no cached token");
                return null;
            }
            session = new Session(null);
            activeSession = session;
        }
        OpenRequest openRequest = new OpenRequest(activity);
        openRequest.setPermissions(permissions);
        openRequest.setCallback(callback);
        session.openForRead(openRequest);
        return session;
    }

    public final String getApplicationId() {
        return applicationId;
    }

    public final synchronized SessionState getState() {
        return state;
    }

    public final synchronized boolean isOpened() {
        return state.isOpened();
    }

    public final synchronized boolean isClosed() {
        return state.isClosed();
    }

    public final synchronized String getAccessToken() {
        return accessToken;
    }

    public final synchronized List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<>(permissions));
    }

    /**
     * Opens a session that is neither opened nor closed yet.
     *
     * @throws UnsupportedOperationException when the session is already opened or closed
     */
    public final void openForRead(OpenRequest openRequest) {
        Exception error;
        synchronized (this) {
            if (openRequest.callback != null) {
                addCallback(openRequest.callback);
            }
            if (state.isOpened() || state.isClosed()) {
                throw new UnsupportedOperationException("Session: cannot open a session that is " + state);
            }
            calls.add("openForRead " + openRequest.permissions);
            synchronized (Session.class) {
                error = nextOpenError;
                nextOpenError = null;
                if (error == null) {
                    permissions.clear();
                    permissions.addAll(nextGrantedPermissions != null ? nextGrantedPermissions : openRequest.permissions);
                    nextGrantedPermissions = null;
                    accessToken = accessTokenToGrant;
                    tokenCached = true;
                }
            }
            // Goes straight to OPENED or CLOSED_LOGIN_FAILED, while the SDK passes through OPENING
            // first and tells the callbacks of that state too.
            state = error == null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
        }
        notifyCallbacks(error);
    }

    /**
     * @throws UnsupportedOperationException when the session is not open
     */
    public final void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
        requestNewPermissions("requestNewReadPermissions", newPermissionsRequest);
    }

    /**
     * @throws UnsupportedOperationException when the session is not open
     */
    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        requestNewPermissions("requestNewPublishPermissions", newPermissionsRequest);
    }

    public final void close() {
        synchronized (this) {
            calls.add("close");
            if (state.isClosed()) {
                return;
            }
            // Closes to CLOSED from any state that is not closed, while the SDK closes a session
            // that was never opened to CLOSED_LOGIN_FAILED.
            state = SessionState.CLOSED;
        }
        notifyCallbacks(null);
    }

    public final void closeAndClearTokenInformation() {
        synchronized (this) {
            calls.add("closeAndClearTokenInformation");
            synchronized (Session.class) {
                tokenCached = false;
            }
            accessToken = null;
            permissions.clear();
            if (state.isClosed()) {
                return;
            }
            state = SessionState.CLOSED;
        }
        notifyCallbacks(null);
    }

    synchronized void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    synchronized void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void requestNewPermissions(String name, NewPermissionsRequest request) {
        Exception error;
        synchronized (this) {
            if (!state.isOpened()) {
                throw new UnsupportedOperationException("Session: cannot request new permissions for a session that is not open");
            }
            calls.add(name + " " + request.permissions);
            synchronized (Session.class) {
                error = nextPermissionsError;
                nextPermissionsError = null;
                if (error == null) {
                    List<String> granted = nextGrantedPermissions != null ? nextGrantedPermissions : request.permissions;
                    nextGrantedPermissions = null;
                    for (String permission : granted) {
                        if (!permissions.contains(permission)) {
                            permissions.add(permission);
                        }
                    }
                    state = SessionState.OPENED_TOKEN_UPDATED;
                }
            }
        }
        notifyCallbacks(error);
    }

    private void notifyCallbacks(Exception exception) {
        List<StatusCallback> toCall;
        SessionState current;
        synchronized (this) {
            toCall = new ArrayList<>(callbacks);
            current = state;
        }
        // Calls each callback on the calling thread before returning, while the SDK posts state
        // changes through a handler, so they arrive later.
        for (StatusCallback callback : toCall) {
            callback.call(this, current, exception);
        }
    }

    @Override
    public String toString() {
        return "Session{state=" + state + ", applicationId=" + applicationId + ", permissions=" + permissions + "}";
    }

    /** Builds a session that is not yet active or opened. */
    public static final class Builder {
        private String applicationId;

        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    /** What to ask for when opening a session. */
    public static final class OpenRequest {
        private List<String> permissions = Collections.emptyList();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions == null ? Collections.<String>emptyList() : new ArrayList<>(permissions);
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /** Permissions to add to an open session. */
    public static final class NewPermissionsRequest {
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions == null ? Collections.<String>emptyList() : new ArrayList<>(permissions);
        }
    }
}
