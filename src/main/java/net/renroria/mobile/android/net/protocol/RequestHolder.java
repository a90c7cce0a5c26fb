/*
 * Immutable wrapper that lets one Request be posted as a bus event.
 */
package net.renroria.mobile.android.net.protocol;

/**
 * Carries a Request on the bus.
 */
public class RequestHolder {
    private final Request request;

    public RequestHolder(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }
}
