/*
 * Runs HTTP GET, POST, multipart upload and download calls through one OkHttpClient. The client's
 * timeouts come from the constructor and its dispatcher runs on the supplied task executor's
 * ExecutorService. GET and POST build a Request and go through sendHttpRequest, which reads the
 * whole body, logs it when the request asks for that, and hands it to the listener. GET adds the
 * mandatory client parameters to the URL through the helper, and a form POST adds them to the
 * body. Upload and download each have an asynchronous listener form and a blocking form that
 * returns a result.
 */
package net.renroria.mobile.android.net;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;
import net.renroria.mobile.android.util.http.HttpParametersUtils;

public class HttpRequestImpl implements HttpRequestInterface {

    /**
     * Used by the get and post overloads without a listener, so sendHttpRequest can always call a
     * listener; responses and failures are dropped.
     */
    private static final HttpRequestListener DUMMY_HTTP_LISTENER = new HttpRequestListener() {
        public void onHttpResponse(HttpRequest httpRequest, int statusCode, String response) { }
        public void onHttpFailure(HttpRequest httpRequest, Throwable error) { }
    };

    private Logger logger;
    private OkHttpClient httpClient;
    private SessionLogger sessionLogger;
    private HttpRequestHelper httpRequestHelper;

    public HttpRequestImpl(SessionLogger sessionLogger, Logger logger, HttpRequestHelper httpRequestHelper,
            TaskExecutorInterface taskExecutor, long connectionTimeout, long readTimeout) {
        this.sessionLogger = sessionLogger;
        this.logger = logger;
        this.httpRequestHelper = httpRequestHelper;
        initializeOkHttpClient(taskExecutor, connectionTimeout, readTimeout);
    }

    public HttpRequestImpl(SessionLogger sessionLogger, Logger logger, HttpRequestHelper httpRequestHelper,
            TaskExecutorInterface taskExecutor) {
        // Falls back to the CONNECTION_TIMEOUT and READ_TIMEOUT constants, both applied as
        // milliseconds.
        this(sessionLogger, logger, httpRequestHelper, taskExecutor, CONNECTION_TIMEOUT, READ_TIMEOUT);
    }

    private void initializeOkHttpClient(TaskExecutorInterface taskExecutor, long connectionTimeout, long readTimeout) {
        httpClient = new OkHttpClient();

        httpClient.setConnectTimeout(connectionTimeout, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
        // Enqueued calls run on this executor, so every listener callback in this class arrives on
        // one of its threads, not on the caller's thread.
        httpClient.setDispatcher(new Dispatcher(taskExecutor.getExecutorService()));
    }

    /**
     * Returns null for an empty map. On the form post path, the client parameters are added first,
     * so the map there is not empty.
     */
    private static final RequestBody createEncodedBody(Map<String, String> parameterMap) {
        if (parameterMap.isEmpty()) return null;

        FormEncodingBuilder formEncoder = new FormEncodingBuilder();
        for(String parameter : parameterMap.keySet()) {
            formEncoder.add(parameter, parameterMap.get(parameter));
        }
        return formEncoder.build();
    }

    @Override
    public void post(HttpPostRequest postRequest, HttpRequestListener listener) {
        RequestBody requestBody = createPostBody(postRequest);

        Request request = new Request.Builder()
                .url(postRequest.getUrl())
                .post(requestBody)
                .build();

        sendHttpRequest(postRequest, listener, request);
    }

    private RequestBody createPostBody(HttpPostRequest postRequest) {
        RequestBody requestBody;
        // A JSON body is sent as given, without the mandatory client parameters; only the form
        // path adds them.
        if (postRequest.isJsonMedia()) {
            requestBody = RequestBody.create(MediaType.parse(HttpPostRequest.JSON_MEDIA), postRequest.getContentData());
        } else {
            // this method will call for post requests only.
            httpRequestHelper.addMandatoryClientParameters(postRequest);
            requestBody = HttpRequestImpl.createEncodedBody(postRequest.getContent());
        }
        return requestBody;
    }

    @Override
    public void post(HttpPostRequest postRequest) {
        post(postRequest, DUMMY_HTTP_LISTENER);
    }

    @Override
    public void get(HttpGetRequest getRequest, HttpRequestListener listener) {
        // The request's own parameters are bound to the URL first, then the client parameters are
        // appended to that result.
        String urlFormContent = HttpParametersUtils.bindUrlWithParameters(getRequest.getUrl(), getRequest.getContent());
        urlFormContent = httpRequestHelper.addMandatoryClientParameters(urlFormContent);

        Request request = new Request.Builder()
                .url(urlFormContent)
                .build();

        sendHttpRequest(getRequest, listener, request);
    }

    @Override
    public void send(HttpRequest httpRequest, HttpRequestListener listener) {

        // Any method other than GET is treated as a post, so such a request must be an
        // HttpPostRequest or the cast fails.
        if (httpRequest.getMethod() == HttpRequest.Method.GET) {
            get((HttpGetRequest) httpRequest, listener);
        } else {
            post((HttpPostRequest) httpRequest, listener);
        }
    }

    @Override
    public void get(HttpGetRequest getRequest) {
        get(getRequest, DUMMY_HTTP_LISTENER);
    }

    @Override
    public void upload(HttpUploadFileRequest uploadRequest, final UploadFileListener uploadFileListener) {

        Request request = prepareUploadRequest(uploadRequest);

        // The listener is called on a dispatcher thread once OkHttp has a response or gives up.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures report the HTTP_ERROR code with the exception message, while
                // server errors below report the real status code.
                uploadFileListener.onUploadFailure(HTTP_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is not read: closing it releases the connection before the listener
                // hears of the upload.
                response.body().close();
                // Success means a 2xx status; any other status is passed on with its code and
                // reason phrase.
                if (response.isSuccessful()) {
                    uploadFileListener.onUploadSuccess();
                } else {
                    uploadFileListener.onUploadFailure(response.code(), response.message());
                }
            }
        });

    }

    @Override
    public boolean upload(HttpUploadFileRequest uploadRequest) {

        Request request = prepareUploadRequest(uploadRequest);

        try {
            Response response = httpClient.newCall(request).execute();
            // Reading the body with string also closes it. The body is logged whether or not the
            // status was successful.
            logger.d("ScreenshotUtils Upload Response : " + response.body().string());
            // A non-2xx status returns false just as an IO error does, so the caller cannot tell
            // the two apart.
            return response.isSuccessful();
        } catch (IOException exc) {
            logger.e("Error occurred while uploading screenshot : " + exc);
        }
        return false;
    }

    /**
     * The file part comes first. Each parameter follows as its own form-data field.
     */
    private Request prepareUploadRequest(HttpUploadFileRequest uploadRequest) {

        // The file type string becomes the part's media type, and the file's own name is sent as
        // the part's filename.
        MediaType mediaType = MediaType.parse(uploadRequest.getFileType());

        MultipartBuilder multipartBuilder = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(uploadRequest.getFileParameterName(),
                        uploadRequest.getFile().getName(),
                        RequestBody.create(mediaType, uploadRequest.getFile()));
        for (Map.Entry<String, String> parameter : uploadRequest.getContent().entrySet()) {
            multipartBuilder.addFormDataPart(parameter.getKey(), parameter.getValue());
        }

        return new Request.Builder()
                .url(uploadRequest.getUrl())
                .post(multipartBuilder.build())
                .build();
    }

    @Override
    public void download(String url, final DownloadFileListener downloadFileListener) {

        // Builds a plain GET to the given URL; no client parameters are added.
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                downloadFileListener.onDownloadFailure(HTTP_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    // bytes reads the whole body into memory and closes it.
                    downloadFileListener.onDownloadSuccess(response.body().bytes());
                } else {
                    response.body().close();
                    downloadFileListener.onDownloadFailure(response.code(), response.message());
                }
            }
        });
    }

    @Override
    public byte[] download(String url) {
        // As in the asynchronous form, no client parameters are added, and the call blocks the
        // current thread until a response arrives or a timeout occurs.
        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            Response response = httpClient.newCall(request).execute();

            // Returns null both for a non-2xx status and for an IO error.
            if (response.isSuccessful()) {
                return response.body().bytes();
            } else {
                response.body().close();
                return null;
            }

        } catch (IOException e) {
            //Ignoring Exception
            return null;
        }
    }

    private void sendHttpRequest(final HttpRequest httpRequest, final HttpRequestListener listener, final Request request) {
        // The original request object is passed back with each outcome, so callers can share one
        // listener across several requests.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                listener.onHttpFailure(httpRequest, e);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any status, including 4xx and 5xx, reaches onHttpResponse with its code;
                // onHttpFailure is only for transport errors that OkHttp reports.
                String result = response.body().string();

                logRequest(result, httpRequest);

                listener.onHttpResponse(httpRequest, response.code(), result);
            }
        });
    }

    private void logRequest(String result, HttpRequest httpRequest) throws IOException {

        // The two flags are independent, so a response may go to the debug log, the session log,
        // both or neither.
        if (httpRequest.isLoggingEnabled()) {
            logger.d("HTTP RESP: " + result);
        }

        if (httpRequest.isSessionLoggingEnabled()) {
            sessionLogger.append("HTTP RESP: " + result);
        }
    }
}
