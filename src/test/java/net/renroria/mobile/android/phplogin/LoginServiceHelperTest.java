/*
 * Runs LoginServiceHelper through the real HttpRequestImpl against a local JDK HttpServer whose
 * paths script the replies. /ok echoes the raw query back as the hash, /taken returns error code
 * 3, /nocode omits error_code, /down answers 503, and any other path returns HTML with status 200.
 * Each URL comes from buildUrl, and each asynchronous answer is put on a blocking queue that the
 * test thread polls. Success, server error codes, HTTP failures, unparsable bodies and refused
 * connections all arrive as LoginServiceResponse objects.
 */
package net.renroria.mobile.android.phplogin;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.apptracking.KontagentDesktop;
import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.buildinfo.DesktopBuild;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceHelperTest {
    /**
     * Answers arrive on a worker thread; the blocking queue hands them to the test thread.
     */
    private final BlockingQueue<LoginServiceResponse> responses = new LinkedBlockingQueue<>();
    private HttpServer server;
    private String base;
    private LoginServiceHelper helper;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Echoing the raw query lets the test see exactly how buildUrl encoded the parameters.
            byte[] body = (path.equals("/ok") ? "{\"error_code\":0,\"status\":\"ok\",\"hash\":\""
                    + exchange.getRequestURI().getRawQuery() + "\"}"
                    : path.equals("/taken") ? "{\"error_code\":3,\"error_description\":\"uid mismatch\"}"
                    : path.equals("/nocode") ? "{\"status\":\"ok\"}" : "<html>busy</html>").getBytes();
            // Only /down gets a non-200 status; /html still gets 200, with a body that is not
            // JSON.
            exchange.sendResponseHeaders(path.equals("/down") ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        DesktopLogger log = new DesktopLogger();
        helper = new LoginServiceHelper(log, new KontagentGamingLibHelper(log, new KontagentDesktop()),
                new HttpRequestImpl(null, log, new HttpRequestHelper(log, new DesktopBuild()), new TaskExecutor(log)));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private LoginServiceResponse call(String path) throws InterruptedException {
        // The token holds a space and an ampersand to exercise the encoding of query values.
        helper.callLoginService(helper.buildUrl(base + path, "42", "to ken&x"), responses::add);
        // The wait is bounded to 5 seconds, so a callback that never runs fails the test instead
        // of hanging it.
        LoginServiceResponse response = responses.poll(5, TimeUnit.SECONDS);
        assertNotNull(response);
        return response;
    }

    @Test
    public void loginServiceAnswersWithTheHash() throws Exception {
        LoginServiceResponse ok = call("/ok");
        assertTrue(ok.isSucess());
        assertEquals("ok", ok.getStatus());
        // The space becomes "+" and the ampersand becomes "%26", and parameters come in the order
        // uid, access_token, then one beginning with client_; anything after that is not checked.
        assertTrue(ok.getHash(), ok.getHash().startsWith("uid=42&access_token=to+ken%26x&client_"));
        LoginServiceResponse taken = call("/taken");
        // The server's error_code 3 must come back as this constant, with its description passed
        // through.
        assertEquals(LoginServiceResponse.ERROR_CODE_UID_MISMATCH_FACEBOOK, taken.getErrorCode());
        assertEquals("uid mismatch", taken.getErrorDescription());
    }

    @Test
    public void failuresBecomeErrorResponses() throws Exception {
        LoginServiceResponse down = call("/down");
        // An HTTP error status becomes the error code itself, and the status string becomes
        // "error".
        assertEquals(503, down.getErrorCode());
        assertEquals("error", down.getStatus());
        // An HTML body and JSON without error_code are both treated as client errors.
        for (String path : new String[]{"/html", "/nocode"}) {
            LoginServiceResponse bad = call(path);
            assertEquals(LoginServiceResponse.ERROR_CODE_CLIENT_ERROR, bad.getErrorCode());
            assertEquals("error", bad.getStatus());
        }
        // With the server stopped, the connection fails; that failure also maps to the client
        // error code and carries a description.
        server.stop(0);
        LoginServiceResponse refused = call("/ok");
        assertEquals(LoginServiceResponse.ERROR_CODE_CLIENT_ERROR, refused.getErrorCode());
        assertNotNull(refused.getErrorDescription());
    }
}
