package net.renroria.mobile.android.net;

import static org.junit.Assert.*;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.renroria.mobile.android.buildinfo.DesktopBuild;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.protocol.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestImplTest implements HttpRequestInterface.HttpRequestListener,
        HttpRequestInterface.DownloadFileListener, HttpRequestInterface.UploadFileListener {
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String base;
    private volatile String lastBody;
    private final List<Integer> clientPorts = new CopyOnWriteArrayList<>();
    private HttpRequestImpl http;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = lastBody = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            clientPorts.add(exchange.getRemoteAddress().getPort());
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body).getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200,
                    answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        DesktopLogger log = new DesktopLogger();
        http = new HttpRequestImpl(null, log, new HttpRequestHelper(log, new DesktopBuild()), new TaskExecutor(log));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    public void onHttpResponse(HttpRequest request, int status, String result) { results.add(status + " " + result); }
    public void onHttpFailure(HttpRequest request, Throwable error) { results.add(error); }
    public void onDownloadSuccess(byte[] file) { results.add(new String(file)); }
    public void onDownloadFailure(int status, String message) { results.add("download failed " + status); }
    public void onUploadSuccess() { results.add("uploaded"); }
    public void onUploadFailure(int status, String message) { results.add("upload failed " + status); }

    @Subscribe public void on(HttpResponseHolder holder) { results.add(holder); }
    @Subscribe public void on(HttpRequestFailureEvent event) { results.add(event); }

    private Object next() throws InterruptedException {
        Object result = results.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        return result;
    }

    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }

    private static String refusedUrl() throws Exception {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
    }

    @Test
    public void sendsGetFormAndJsonPostUploadAndDownload() throws Exception {
        http.get(new HttpGetRequest.HttpGetRequestBuilder(base + "/get", params("a", "1", "b", "x y")).build(), this);
        String get = (String) next();
        assertTrue(get, get.startsWith("200 GET "));
        for (String p : new String[]{"a=1", "b=x+y", "client_os=android", "client_app_version=0"}) {
            assertTrue(get, get.contains(p));
        }

        http.post(new HttpPostRequest.HttpPostRequestBuilder(base + "/form").addParameter("k", "v&w").build(), this);
        String form = (String) next();
        assertTrue(form, form.startsWith("200 POST null application/x-www-form-urlencoded"));
        assertTrue(form, form.contains("k=v%26w") && form.contains("client_os=android"));

        http.post(new HttpPostRequest.HttpPostRequestBuilder(base + "/json").content("{\"x\":[1,2]}")
                .mediaType(HttpPostRequest.JSON_MEDIA).build(), this);
        String json = (String) next();
        assertTrue(json, json.startsWith("200 POST null application/json"));
        assertTrue(json, json.endsWith("\n{\"x\":[1,2]}"));

        File file = File.createTempFile("shot", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        HttpUploadFileRequest upload = new HttpUploadFileRequest.HttpUploadRequestBuilder(base + "/upload",
                params("user", "u1", "level", "7")).file(file).fileType(HttpUploadFileRequest.MEDIA_TYPE_PNG)
                .fileParameterName("screenshot").build();
        http.upload(upload, this);
        assertEquals("uploaded", next());
        assertTrue(http.upload(upload));
        for (String field : new String[]{"user\"(\r\n.+)*\r\n\r\nu1\r\n", "level\"(\r\n.+)*\r\n\r\n7\r\n",
                "screenshot\"; filename=\"" + file.getName() + "\"(\r\n.+)*\r\n\r\n\u0001\u0002\u0003\r\n"}) {
            assertTrue(lastBody, Pattern.compile("form-data; name=\"" + field).matcher(lastBody).find());
        }

        String echo = "GET null null\n";
        http.download(base + "/file", this);
        assertEquals(echo, next());
        assertEquals(echo, new String(http.download(base + "/file")));
        file.delete();
    }

    @Test
    public void anAnsweredUploadGivesItsConnectionBack() throws Exception {
        HttpUploadFileRequest upload = new HttpUploadFileRequest.HttpUploadRequestBuilder(base + "/upload")
                .file(File.createTempFile("shot", ".png")).fileType(HttpUploadFileRequest.MEDIA_TYPE_PNG).fileParameterName("f").build();
        http.upload(upload, this);
        assertEquals("uploaded", next());
        http.upload(upload, this);
        assertEquals("uploaded", next());
        assertEquals(clientPorts.get(0), clientPorts.get(1));
    }

    @Test
    public void formPostWithoutParametersSendsTheClientParameters() throws Exception {
        http.post(new HttpPostRequest.HttpPostRequestBuilder(base + "/form").build(), this);
        String form = (String) next();
        assertTrue(form, form.startsWith("200 POST") && form.contains("client_os=android"));
    }

    @Test
    public void errorStatusAndRefusedConnectionReachTheListeners() throws Exception {
        http.get(new HttpGetRequest.HttpGetRequestBuilder(base + "/missing").build(), this);
        assertTrue(((String) next()).startsWith("404 GET client_"));
        String refused = refusedUrl();
        http.get(new HttpGetRequest.HttpGetRequestBuilder(refused).build(), this);
        assertTrue(next() instanceof java.net.ConnectException);

        http.download(base + "/missing", this);
        assertEquals("download failed 404", next());
        assertNull(http.download(base + "/missing"));
        http.upload(new HttpUploadFileRequest.HttpUploadRequestBuilder(refused).file(File.createTempFile("shot", ".png"))
                .fileType(HttpUploadFileRequest.MEDIA_TYPE_PNG).fileParameterName("f").build(), this);
        assertEquals("upload failed -1", next());
    }

    @Test
    public void httpRequestsOnTheBusComeBackWithTheirStatus() throws Exception {
        Bus bus = new Bus(ThreadEnforcer.ANY);
        Messenger messenger = new Messenger();
        messenger.bus = bus;
        messenger.httpInterface = http;
        messenger.messageFactory = new NetModule().provideMessageFactory();
        messenger.registerBusListener();
        bus.register(this);

        bus.post(new HttpRequestHolder(new HttpGetRequest.HttpGetRequestBuilder(base + "/ok").requestCode(7).build()));
        HttpResponse ok = ((HttpResponseHolder) next()).getResponse();
        assertEquals(200, ok.getStatusCode());
        assertEquals(7, ok.getRequestCode());
        bus.post(new HttpRequestHolder(new HttpPostRequest.HttpPostRequestBuilder(base + "/missing").addParameter("k", "v").build()));
        assertEquals(404, ((HttpResponseHolder) next()).getResponse().getStatusCode());
        HttpRequest refused = new HttpGetRequest.HttpGetRequestBuilder(refusedUrl()).build();
        bus.post(new HttpRequestHolder(refused));
        HttpRequestFailureEvent failure = (HttpRequestFailureEvent) next();
        assertSame(refused, failure.getRequest());
        assertNotNull(failure.getError());
    }
}
