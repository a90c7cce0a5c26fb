/*
 * Describes a POST request that uploads one file along with the usual parameter map. It keeps the
 * file, its MIME type and the name of the form field the file goes under. Both builder
 * constructors fix the method to POST. Values reach the request only through build, which hands
 * the builder to the private constructor so the superclass copies the shared fields first.
 */
package net.renroria.mobile.android.net.protocol;

import java.io.File;
import java.util.Map;

public class HttpUploadFileRequest extends HttpRequest {

    /**
     * A ready value to pass to the builder's fileType.
     */
    public static final String MEDIA_TYPE_PNG = "image/png";
    /**
     * File, type and field name stay null unless their builder setters were called.
     */
    private File file;
    private String fileType;
    private String fileParameterName;

    private HttpUploadFileRequest(HttpUploadRequestBuilder builder) {
        super(builder);
        this.file = builder.file;
        this.fileType = builder.fileType;
        this.fileParameterName = builder.fileParameterName;
    }

    /**
     * The inherited setters return the base builder type and addParameter is not overridden here.
     * Call file, fileType and fileParameterName before those in a chain, or the upload setters are
     * no longer reachable without a cast.
     */
    public static class HttpUploadRequestBuilder extends HttpRequest.HttpRequestBuilder {
        private File file;
        private String fileType;
        private String fileParameterName;

        public HttpUploadRequestBuilder(String url, Map<String, String> content) {
            super(Method.POST, url, content);
        }

        public HttpUploadRequestBuilder(String url) {
            super(Method.POST, url);
        }

        public HttpUploadRequestBuilder file(File file) {
            this.file = file;
            return this;
        }

        public HttpUploadRequestBuilder fileType(String mimeType) {
            this.fileType = mimeType;
            return this;
        }

        public HttpUploadRequestBuilder fileParameterName(String fileParameterName) {
            this.fileParameterName = fileParameterName;
            return this;
        }

        public HttpUploadFileRequest build() {
            return new HttpUploadFileRequest(this);
        }

    }

    public File getFile() {
        return file;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileParameterName() {
        return fileParameterName;
    }
}
