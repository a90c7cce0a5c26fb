/*
 * Concrete GET request made only through its nested builder: the builder fixes the method to GET,
 * and build hands the builder to the private constructor.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Map;

/**
 * A GET request; its parameters are sent in the URL.
 */
public class HttpGetRequest extends HttpRequest {

    private HttpGetRequest(HttpGetRequestBuilder builder) {
        super(builder);
    }

    public static class HttpGetRequestBuilder extends HttpRequest.HttpRequestBuilder {

        public HttpGetRequestBuilder(String url, Map<String, String> content) {
            super(Method.GET, url, content);
        }

        public HttpGetRequestBuilder(String url) {
            super(Method.GET, url);
        }

        /**
         * Overridden only to return this builder's own type.
         */
        public HttpGetRequestBuilder enableLogging() {
            super.enableLogging();
            // Returning this keeps chained calls typed as HttpGetRequestBuilder, so build() after
            // enableLogging() still yields an HttpGetRequest.
            return this;
        }

        public HttpGetRequest build() {
            return new HttpGetRequest(this);
        }
    }
}
