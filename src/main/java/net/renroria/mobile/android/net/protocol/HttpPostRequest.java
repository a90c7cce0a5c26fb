/*
 * Describes a POST request that can carry a raw string body and its media type on top of the URL,
 * parameter map, flags and callbacks kept by HttpRequest. Instances come only from
 * HttpPostRequestBuilder. Its build hands the builder to the private constructor, so the
 * superclass copies the shared fields first and the two body fields are copied after.
 */
package net.renroria.mobile.android.net.protocol;

import java.util.Map;

public class HttpPostRequest extends HttpRequest {
    public static final String JSON_MEDIA = "application/json";
    /**
     * Used whenever mediaType is never called, so a request built without it gives false from
     * isJsonMedia.
     */
    private static final String DEFAULT_MEDIA_TYPE = "application/x-www-form-urlencoded";

    private String mediaType;
    /**
     * Stays null unless the builder's content method was called; it is held beside the parameter
     * map, not in place of it.
     */
    private String contentData;

    private HttpPostRequest(HttpPostRequestBuilder builder) {
        super(builder);
        this.mediaType = builder.mediaType;
        this.contentData = builder.contentData;
    }

    public static class HttpPostRequestBuilder extends HttpRequest.HttpRequestBuilder {
        private String mediaType = DEFAULT_MEDIA_TYPE;
        private String contentData;

        public HttpPostRequestBuilder(String url, Map<String, String> content) {
            super(Method.POST, url, content);
        }

        public HttpPostRequestBuilder(String url) {
            super(Method.POST, url);
        }

        public HttpPostRequestBuilder content(String contentData) {
            this.contentData = contentData;
            return this;
        }

        public HttpPostRequestBuilder mediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Overridden only to return the POST builder type, so parameters can be chained with
         * content and mediaType. The inherited setters such as enableLogging return the base
         * builder, so call the POST-specific setters before them in a chain.
         */
        public HttpPostRequestBuilder addParameter(String key, String value) {
            super.addParameter(key, value);

            return this;
        }

        public HttpPostRequest build() {
            return new HttpPostRequest(this);
        }
    }

    public boolean isJsonMedia() {
        // Exact, case-sensitive match, so a value with a charset appended gives false, and a null
        // set through mediaType(null) throws here.
        return this.mediaType.equals(JSON_MEDIA);
    }

    public String getContentData() {
        return contentData;
    }
}
