/*
 * Immutable wrapper that lets one HttpRequest be posted as a bus event.
 */
package net.renroria.mobile.android.net.protocol;

/**
 * Carries a HttpRequest on the bus.
 */
public class HttpRequestHolder {
    private final HttpRequest request;

    public HttpRequestHolder(HttpRequest request) {
        this.request = request;
    }

    public HttpRequest getRequest() {
        return request;
    }
}
