/*
 * Declares the HTTP client contract: JSON-free request sending, file upload and file download,
 * each with a listener-based form and a form without a listener, plus shared status and timeout
 * constants. Messenger calls send with itself as the HttpRequestListener and turns each callback
 * into a bus event.
 */
package net.renroria.mobile.android.net;

import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;

public interface HttpRequestInterface {
    static final int HTTP_SUCCESS = 200;
    /**
     * Not a real HTTP status. The default NetModule message factory does not use it: its
     * HttpResponse carries the real status.
     */
    static final int HTTP_ERROR = -1;

    /**
     * Receives exactly one of the two callbacks per sent request: a status code with the body
     * string, or the error raised.
     */
    interface HttpRequestListener {
        void onHttpResponse(HttpRequest httpRequest, int httpStatusCode, String resultString);

        void onHttpFailure(HttpRequest httpRequest, Throwable error);
    }

    interface DownloadFileListener {
        void onDownloadSuccess(byte[] file);

        void onDownloadFailure(int statusCode, String url);
    }

    interface UploadFileListener {
        void onUploadSuccess();

        void onUploadFailure(int statusCode, String url);
    }

    /**
     * Both timeouts are 10000; nothing in this interface applies them itself.
     */
    public static final long CONNECTION_TIMEOUT = 10000;
    public static final long READ_TIMEOUT = 10000;

    void post(HttpPostRequest postRequest, HttpRequestListener listener);

    void post(HttpPostRequest postRequest);

    void get(HttpGetRequest getRequest, HttpRequestListener listener);

    void send(HttpRequest httpRequest, HttpRequestListener listener);

    void get(HttpGetRequest getRequest);

    void upload(HttpUploadFileRequest uploadFileRequest, UploadFileListener listener);

    boolean upload(HttpUploadFileRequest uploadFileRequest);

    void download(String url, DownloadFileListener listener);

    byte[] download(String url);
}
