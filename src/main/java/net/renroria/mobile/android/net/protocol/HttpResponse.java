/*
 * Abstract base for HTTP responses that adds a status code to Response, together with the request
 * code, handler and payload named like the HttpRequest fields. This lets a receiver match a
 * response to its request by code. Every field is a plain mutable value filled through its setter
 * and left at 0 or null until then.
 */
package net.renroria.mobile.android.net.protocol;

public abstract class HttpResponse extends Response {
    protected int statusCode;
    protected int requestCode;
    protected HttpResponseHandler responseHandler;
    protected Object payload;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public HttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(HttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return this.payload;
    }
}
