/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Graph API request answered from what a test set, without network. Every executed request is
 * recorded in {@link #executed}, and its callback is called before the execute call returns.
 *
 * The answer for a graph path is the Response set with setResponse for it. Without one, a me
 * request (path "me") answers the user set with setMe, a friends request (path "me/friends")
 * answers the list set with setMyFriends, and anything else answers an error of category OTHER
 * saying that no answer was set.
 */
public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    /** The graph path of newMeRequest. */
    private static final String ME_PATH = "me";
    /** The graph path of newMyFriendsRequest. */
    private static final String MY_FRIENDS_PATH = "me/friends";

    /** Every request executed since the last reset, in order. */
    public static final List<Request> executed = Collections.synchronizedList(new ArrayList<Request>());

    private static final Map<String, Response> responses = new HashMap<>();
    private static GraphUser me;
    private static List<GraphUser> myFriends;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(session, graphPath, parameters, httpMethod, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** Every request to this graph path, whatever its method, answers this response. */
    public static synchronized void setResponse(String graphPath, Response response) {
        responses.put(graphPath, response);
    }

    /** The user that a me request answers when no response is set for "me". */
    public static synchronized void setMe(GraphUser user) {
        me = user;
    }

    /** The friends that a friends request answers when no response is set for "me/friends". */
    public static synchronized void setMyFriends(List<GraphUser> friends) {
        myFriends = friends == null ? null : new ArrayList<>(friends);
    }

    /** Forgets every answer set and every request recorded. */
    public static synchronized void reset() {
        responses.clear();
        me = null;
        myFriends = null;
        executed.clear();
    }

    /** A GET request for "me"; the callback gets the answered user, or null on an error. */
    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, ME_PATH, null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    // Only a graph object that already is a GraphUser is passed on, while the real
                    // SDK converts the response's graph object to a GraphUser.
                    GraphUser user = response.getGraphObject() instanceof GraphUser ? (GraphUser) response.getGraphObject() : null;
                    callback.onCompleted(user, response);
                }
            }
        });
    }

    /**
     * A GET request for "me/friends"; the callback gets the answered friends (empty when none were
     * set), or null on an error.
     */
    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, MY_FRIENDS_PATH, null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                if (callback != null) {
                    List<GraphUser> users = null;
                    if (response.getError() == null) {
                        // The friends always come from setMyFriends, even when setResponse set a
                        // Response for this path; the real SDK reads them from the response's
                        // data, but here that response only decides between an error and success.
                        List<GraphUser> friends = getMyFriends();
                        users = friends != null ? friends : new ArrayList<GraphUser>();
                    }
                    callback.onCompleted(users, response);
                }
            }
        });
    }

    /** Executes the requests in order; each callback is called before this returns. */
    public static RequestAsyncTask executeBatchAsync(Request... requests) {
        RequestAsyncTask task = new RequestAsyncTask(requests);
        task.execute();
        return task;
    }

    public final RequestAsyncTask executeAsync() {
        return executeBatchAsync(this);
    }

    public final Response executeAndWait() {
        return run();
    }

    public final Bundle getParameters() {
        return parameters;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** For tests: the path this request was made for. */
    public final String getGraphPath() {
        return graphPath;
    }

    /** For tests: the method this request was made with. */
    public final HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /** For tests: the session this request was made with. */
    public final Session getSession() {
        return session;
    }

    @Override
    public String toString() {
        return "Request{" + httpMethod + " " + graphPath + ", parameters=" + parameters + "}";
    }

    /**
     * This answers and calls back on the calling thread; the real SDK sends the request over the
     * network, and its async execution delivers the callback later on the main thread.
     */
    Response run() {
        executed.add(this);
        Response response = answer();
        Callback toCall = callback;
        if (toCall != null) {
            toCall.onCompleted(response);
        }
        return response;
    }

    private Response answer() {
        synchronized (Request.class) {
            Response response = responses.get(graphPath);
            if (response != null) {
                return response;
            }
            if (ME_PATH.equals(graphPath) && me != null) {
                return new Response(me, null);
            }
            if (MY_FRIENDS_PATH.equals(graphPath) && myFriends != null) {
                return new Response(null, null);
            }
        }
        return new Response(null, new FacebookRequestError(FacebookRequestError.Category.OTHER,
                "Stand-in: no answer set for " + httpMethod + " " + graphPath, false, 0));
    }

    private static synchronized List<GraphUser> getMyFriends() {
        return myFriends == null ? null : new ArrayList<>(myFriends);
    }
}
