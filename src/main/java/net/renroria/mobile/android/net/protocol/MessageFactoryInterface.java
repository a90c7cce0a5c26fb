/*
 * Turns a raw string into a Response, or into an HttpResponse for a given request and status code.
 */
package net.renroria.mobile.android.net.protocol;

public interface MessageFactoryInterface {
    Response createResponse(String requestString);

    HttpResponse createHttpResponse(HttpRequest request, int statusCode, String requestString);
}
