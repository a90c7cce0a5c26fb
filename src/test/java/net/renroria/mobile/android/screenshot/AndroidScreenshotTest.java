/*
 * Exercises AndroidScreenshot against a 1600x900 view, a temporary directory used as local
 * storage, and a local HttpServer at /up that records each request body and answers with a
 * settable status. takeScreenshot buffers captures, and saveScreenShots writes them and returns
 * their names. uploadScreenshots posts a multipart body with the file field and extra parameters,
 * deletes each file that uploads successfully and reports its name; a refused upload leaves the
 * file on disk. uploadScreenshotFile uploads one named file and reports it through its callback.
 */
package net.renroria.mobile.android.screenshot;

import static org.junit.Assert.*;

import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.HttpRequestImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidScreenshotTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread adds to it while the test thread reads it.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile because the handler reads it on the server thread after the test changes it.
     */
    private volatile int status = 200;
    private File dir;
    private AndroidScreenshot screenshot;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            // ISO-8859-1 maps each byte to exactly one character, so binary image data cannot
            // break the text search on the body.
            received.add(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
            // A length of -1 tells HttpExchange that the reply has no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        dir = Files.createTempDirectory("shots").toFile();
        DesktopLogger log = new DesktopLogger();
        screenshot = new AndroidScreenshot(log, new HttpRequestImpl(null, log, null, new TaskExecutor(log)),
                new LwjglFiles() {
                    // Local paths resolve under the temporary directory, so the test can list,
                    // inspect and delete what was written.
                    @Override
                    public FileHandle local(String path) {
                        return new FileHandle(new File(dir, path));
                    }
                });
        View view = new View(RuntimeEnvironment.getApplication());
        // The view is given a size before capture, so the screenshot has real dimensions.
        view.layout(0, 0, 1600, 900);
        screenshot.initialize(view);
    }

    @After
    public void tearDown() {
        server.stop(0);
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
    }

    @Test
    public void capturesSavesAndUploads() throws Exception {
        byte[] jpeg = screenshot.getScreenshotAsByteArray();
        // A JPEG stream opens with the bytes FF D8, so the second byte identifies the format.
        assertEquals((byte) 0xD8, jpeg[1]);

        screenshot.takeScreenshot();
        screenshot.takeScreenshot();
        List<String> saved = screenshot.saveScreenShots();
        // Two captures give two saved names.
        assertEquals(2, saved.size());
        assertTrue(new File(dir, saved.get(1)).length() > 0);

        final List<String> uploaded = new ArrayList<String>();
        screenshot.takeScreenshot();
        screenshot.uploadScreenshots(url(), "Filedata", Collections.singletonMap("uid", "42"),
                filenames -> uploaded.addAll(filenames));
        // The names are checked right after the call, so this upload reports before
        // uploadScreenshots returns.
        assertEquals(1, uploaded.size());
        assertFalse(new File(dir, uploaded.get(0)).exists());
        String body = received.get(0);
        // The file goes in a part named after the field, with the uploaded name as its filename,
        // and extra parameters travel as their own parts.
        assertTrue(body.contains("name=\"Filedata\"; filename=\"" + uploaded.get(0) + "\""));
        assertTrue(body.contains("name=\"uid\"") && body.contains("42"));

        // A refused upload keeps the file on disk.
        status = 500;
        screenshot.takeScreenshot();
        screenshot.uploadScreenshots(url(), "Filedata", Collections.<String, String>emptyMap(),
                filenames -> uploaded.addAll(filenames));
        // Still one name, so the file refused with status 500 is not reported.
        assertEquals(1, uploaded.size());
        String kept = null;
        // After the first upload deleted its file, the only name in the directory not among the
        // two saved earlier is the one the refused upload left behind.
        for (String name : dir.list()) {
            kept = saved.contains(name) ? kept : name;
        }

        status = 200;
        final CountDownLatch done = new CountDownLatch(1);
        // This call answers on another thread, so a latch is used to wait for its callback.
        screenshot.uploadScreenshotFile(url(), kept, "Filedata", Collections.<String, String>emptyMap(),
                filenames -> {
                    uploaded.addAll(filenames);
                    done.countDown();
                });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(kept, uploaded.get(1));
        // A successful single-file upload deletes the file too.
        assertFalse(new File(dir, kept).exists());
    }
}
