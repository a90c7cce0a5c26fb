/*
 * Tests AndroidShare in two parts. shareScreen does nothing until takeScreenshot has written
 * spades_screenshot.png to external storage; after that it starts an ACTION_SEND intent for the
 * given package with the PNG as EXTRA_STREAM. uploadScreenshot posts that file as the multipart
 * part "Filedata" and reports either the response text or an error. checkSystemForSharing and
 * openChooserDialog ask the package manager which apps handle image/png sends; the chooser lists
 * only the requested packages that are installed and reports clicks.
 */
package net.renroria.mobile.android.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.screenshot.AndroidScreenshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidShareTest {

    /**
     * Registers an installed app for the package manager: an icon under resource id 1 for that
     * package, and a ResolveInfo naming its share activity and label.
     */
    private static ResolveInfo app(Activity activity, String packageName) {
        shadowOf(activity.getPackageManager()).addDrawableResolution(packageName, 1,
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.icon = 1;
        info.activityInfo.name = packageName + ".Share";
        info.nonLocalizedLabel = packageName;
        return info;
    }

    @Test
    public void sharesAndUploadsScreenshot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DesktopLogger log = new DesktopLogger();
        // The screenshot object has no HTTP client; only local capture is used through it here.
        AndroidScreenshot screenshot = new AndroidScreenshot(log, null, new LwjglFiles());
        View view = new View(activity);
        view.layout(0, 0, 320, 480);
        screenshot.initialize(view);
        AndroidShare share = new AndroidShare(new TaskExecutor(log), log, screenshot);
        share.initialize(activity);

        share.shareScreen("com.chat", "subject", "text");
        // No screenshot file exists yet, so sharing starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        CountDownLatch taken = new CountDownLatch(1);
        // Capture runs in the background and calls back when the file is written.
        share.takeScreenshot(taken::countDown);
        assertTrue(taken.await(5, TimeUnit.SECONDS));
        File file = new File(Environment.getExternalStorageDirectory(), "spades_screenshot.png");
        assertTrue(file.length() > 0);

        share.shareScreen("com.chat", "subject", "text");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.chat", intent.getPackage());
        assertEquals("image/png", intent.getType());
        assertEquals("text", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(file), intent.getParcelableExtra(Intent.EXTRA_STREAM));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
            // The server answers "stored" only when the body holds the file part under the
            // expected field and filename, so the response text confirms the multipart layout.
            byte[] answer = (body.contains("name=\"Filedata\"; filename=\"spades_screenshot.png\"") ? "stored" : "no file").getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Capacity 2 is one result for each of the two uploads.
        BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(2);
        ShareInterface.UploadScreenshotCallback callback = new ShareInterface.UploadScreenshotCallback() {
            public void uploadComplete(String response) {
                results.add(response);
            }

            public void uploadError(Throwable exc) {
                results.add(exc);
            }
        };
        int port = server.getAddress().getPort();
        share.uploadScreenshot("http://127.0.0.1:" + port + "/upload", callback);
        assertEquals("stored", results.poll(5, TimeUnit.SECONDS));
        server.stop(0);
        // With the server stopped, the upload must reach uploadError instead of uploadComplete.
        share.uploadScreenshot("http://127.0.0.1:" + port + "/upload", callback);
        assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof Throwable);
    }

    @Test
    public void choosesAmongSharingApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app(activity, "com.chat"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app(activity, "com.mail"));
        // The executor and screenshot are null because only package queries and the dialog are
        // used.
        AndroidShare share = new AndroidShare(null, new DesktopLogger(), null);
        share.initialize(activity);

        List<Boolean> found = new ArrayList<Boolean>();
        share.checkSystemForSharing(found::add, "com.mail");
        share.checkSystemForSharing(found::add, "com.mai");
        share.checkSystemForSharing(found::add);
        // An exact package match gives true, the prefix "com.mai" gives false, and the check with
        // no package gives true because at least one app handles the send.
        assertEquals(List.of(true, false, true), found);

        List<String> events = new ArrayList<String>();
        share.openChooserDialog("Share with", new ChooserDialog.DialogCallback() {
            public void itemClicked(String packageName) {
                events.add(packageName);
            }

            public void dialogOpened() {
                events.add("opened");
            }
        }, "com.mail", "com.other");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The list is the first child of the first view inside the dialog's content frame.
        ListView list = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        // "opened" is recorded when the dialog shows; a click reports the package name and then
        // closes the dialog.
        assertEquals(List.of("opened", "com.mail"), events);
        assertFalse(dialog.isShowing());
    }
}
