/*
 * Callback with one method for a received response and one for an error.
 */
package net.renroria.mobile.android.net.protocol;

public interface HttpResponseHandler {
    public void onSuccess(HttpResponse response);

    public void onFailure(Throwable throwable);
}
