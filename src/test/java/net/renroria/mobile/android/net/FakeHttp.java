/*
 * A scripted HttpRequestInterface for tests: send records each request, then answers it at once
 * through the listener with the next queued answer. The listener-based get and post both go
 * through send, answer and fail queue answers in order and return this for chaining, and
 * download(String) reads from the files map. Every other operation throws
 * UnsupportedOperationException.
 */
package net.renroria.mobile.android.net;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.HttpUploadFileRequest;

/** Answers each request with the next queued answer: a status and body, or a Throwable. */
public class FakeHttp implements HttpRequestInterface {
    /**
     * Requests are added in call order before answering, so a request that is answered with a
     * failure is recorded too.
     */
    public final List<HttpRequest> requests = new ArrayList<>();
    /**
     * download(String) looks up the exact url, so an unknown url gives null.
     */
    public final Map<String, byte[]> files = new HashMap<>();
    /**
     * A one-element array holds a Throwable and a two-element array holds a status and body; send
     * tells them apart by length.
     */
    private final ArrayDeque<Object[]> answers = new ArrayDeque<>();

    public FakeHttp answer(int status, String body) {
        answers.add(new Object[]{status, body});
        return this;
    }

    public FakeHttp fail(Throwable error) {
        answers.add(new Object[]{error});
        return this;
    }

    @Override public void send(HttpRequest request, HttpRequestListener listener) {
        requests.add(request);
        // remove throws NoSuchElementException when nothing is queued, so each send needs one
        // earlier answer or fail call.
        Object[] a = answers.remove();
        // The listener runs on the caller's thread before send returns.
        if (a.length == 1) listener.onHttpFailure(request, (Throwable) a[0]);
        else listener.onHttpResponse(request, (Integer) a[0], (String) a[1]);
    }

    @Override public void post(HttpPostRequest r, HttpRequestListener l) { send(r, l); }
    @Override public void get(HttpGetRequest r, HttpRequestListener l) { send(r, l); }
    @Override public void post(HttpPostRequest r) { throw new UnsupportedOperationException(); }
    @Override public void get(HttpGetRequest r) { throw new UnsupportedOperationException(); }
    @Override public void upload(HttpUploadFileRequest r, UploadFileListener l) { throw new UnsupportedOperationException(); }
    @Override public boolean upload(HttpUploadFileRequest r) { throw new UnsupportedOperationException(); }
    @Override public void download(String url, DownloadFileListener l) { throw new UnsupportedOperationException(); }

    @Override public byte[] download(String url) {
        return files.get(url);
    }
}
