/*
 * Immutable wrapper that lets one HttpResponse be posted as a bus event.
 */
package net.renroria.mobile.android.net.protocol;

/**
 * Carries a HttpResponse on the bus.
 */
public class HttpResponseHolder {
    private final HttpResponse response;

    public HttpResponseHolder(HttpResponse response) {
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
