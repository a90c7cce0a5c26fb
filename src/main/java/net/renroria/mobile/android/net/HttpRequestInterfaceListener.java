/*
 * Callback pair for an HTTP request: the status and body string received, or the error thrown.
 */
package net.renroria.mobile.android.net;

import net.renroria.mobile.android.net.protocol.HttpRequest;

public interface HttpRequestInterfaceListener {
    void onHttpResponseReceived(HttpRequest request, int statusCode, String responseString);

    void onHttpRequestException(HttpRequest request, Throwable error);
}
