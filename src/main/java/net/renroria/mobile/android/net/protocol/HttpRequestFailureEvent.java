/*
 * Immutable bus event pairing the HTTP request that failed with the error that stopped it, both
 * readable by subscribers.
 */
package net.renroria.mobile.android.net.protocol;

/**
 * Posted on the bus when an HTTP request could not be done.
 */
public class HttpRequestFailureEvent {
    private final HttpRequest request;
    private final Throwable error;

    public HttpRequestFailureEvent(HttpRequest request, Throwable error) {
        this.request = request;
        this.error = error;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public Throwable getError() {
        return error;
    }
}
