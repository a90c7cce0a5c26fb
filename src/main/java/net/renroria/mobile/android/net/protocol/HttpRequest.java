/*
 * Holds what is needed to send one HTTP request: method, URL, a string parameter map, two logging
 * flags, a caller-chosen request code, an opaque payload and the handler to be told of the
 * outcome. Values are collected on a builder and copied once by the protected constructor, which
 * subclasses reuse by passing their own builder subclass. After construction only the response
 * handler can be replaced and parameters added. The parameter map is shared by reference between
 * the builder and every request built from it.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    public static enum Method {
        GET, POST
    }

    protected int requestCode;
    protected HttpResponseHandler responseHandler;
    protected String url;
    protected Map<String, String> content;
    protected boolean isLoggingEnabled;
    protected boolean isSessionLoggingEnabled;
    protected Method method;
    private Object payload;

    public static abstract class HttpRequestBuilder {
        private final Method method;
        private final String url;
        /**
         * Starts as the immutable empty map, so every put has to go through addParameter, which
         * swaps in a HashMap first.
         */
        private Map<String, String> content = Collections.emptyMap();
        private boolean isLoggingEnabled = false;
        private boolean isSessionLoggingEnabled = false;
        /**
         * Stays 0 when requestCode is never called.
         */
        private int requestCode;
        private HttpResponseHandler responseHandler;
        private Object payload;

        /**
         * The given map is kept, not copied; a null map makes the first addParameter throw when it
         * calls isEmpty.
         */
        public HttpRequestBuilder(Method method, String url, Map<String, String> content) {
            this.method = method;
            this.url = url;
            this.content = content;
        }

        public HttpRequestBuilder(Method method, String url) {
            this.method = method;
            this.url = url;
        }

        public HttpRequestBuilder enableLogging() {
            this.isLoggingEnabled = true;
            return this;
        }

        public HttpRequestBuilder enableSessionLogging() {
            this.isSessionLoggingEnabled = true;
            return this;
        }

        public HttpRequestBuilder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public HttpRequestBuilder responseHandler(HttpResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            return this;
        }

        /**
         * Any empty map is replaced, even a mutable one passed to the constructor. So the caller's
         * map only sees additions when it already held entries: passing an empty HashMap and
         * adding a=1 leaves the caller's map empty.
         */
        public HttpRequestBuilder addParameter(String key, String value) {
            if (this.content.isEmpty()) {
                this.content = new HashMap<String, String>();
            }
            this.content.put(key, value);

            return this;
        }

        public HttpRequestBuilder payload(Object payload) {
            this.payload = payload;

            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }

    }

    protected HttpRequest(HttpRequestBuilder builder) {
        this.requestCode = builder.requestCode;
        // Reference copy, so a later addParameter on the builder, while its map is non-empty, also
        // changes this request's map.
        this.content = builder.content;
        this.isLoggingEnabled = builder.isLoggingEnabled;
        this.isSessionLoggingEnabled = builder.isSessionLoggingEnabled;
        this.method = builder.method;
        this.responseHandler = builder.responseHandler;
        this.url = builder.url;
        this.payload = builder.payload;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isLoggingEnabled() {
        return isLoggingEnabled;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getContent() {
        return content;
    }

    public boolean isSessionLoggingEnabled() {
        return isSessionLoggingEnabled;
    }

    /**
     * Besides the parameter map, the only part of a built request that can change.
     */
    public void setResponseHandler(HttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public HttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    /**
     * Writes straight into the shared map. An empty map, such as the builder's immutable default,
     * is first swapped for a HashMap, as the builder's addParameter does.
     */
    public void addParameter(String key, String value) {
        if (this.content.isEmpty()) {
            this.content = new HashMap<String, String>();
        }
        this.content.put(key, value);
    }

    public Object getPayload() {
        return payload;
    }
}
