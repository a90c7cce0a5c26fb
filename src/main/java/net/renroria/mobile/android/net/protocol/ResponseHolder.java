/*
 * Immutable wrapper that lets one Response be posted as a bus event.
 */
package net.renroria.mobile.android.net.protocol;

/**
 * Carries a Response on the bus.
 */
public class ResponseHolder {
    private final Response response;

    public ResponseHolder(Response response) {
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
