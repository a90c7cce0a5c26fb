/* Stand-in for the Facebook Android SDK 3.x, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.facebook;

import com.facebook.model.GraphObject;

/**
 * The answer to a Request: a graph object, or an error, as a test set it.
 */
public class Response {

    private final GraphObject graphObject;
    private final FacebookRequestError error;

    public Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "Response{graphObject=" + graphObject + ", error=" + error + "}";
    }
}
