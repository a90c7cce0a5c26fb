/*
 * Tests PepsiAndroid in two ways. checkPepsi queries a URL through a scripted FakeHttp, reports a
 * boolean to a callback and keeps the answer per instance; a failed request leaves the state
 * unasked so the next call retries. openPepsiActivity builds a URL carrying the uid, a timestamp
 * and an md5 hash, and starts PepsiActivity for a result, which loads that URL into a WebView with
 * JavaScript enabled.
 */
package net.renroria.mobile.android.pepsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.FakeHttp;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PepsiAndroidTest {

    @Test
    public void checkPepsiAsksOnceAndRemembersTheAnswer() {
        List<Boolean> results = new ArrayList<>();
        // Replies are used in order across both instances: "1", then an IOException, then "0".
        FakeHttp http = new FakeHttp().answer(200, "1").fail(new IOException("offline")).answer(200, "0");
        PepsiAndroid online = new PepsiAndroid(new DesktopLogger(), http);
        // The first call uses the "1" reply and reports true; the repeat call reports true again
        // from the stored answer, without a request.
        online.checkPepsi("http://127.0.0.1/pepsi/check", results::add);
        online.checkPepsi("http://127.0.0.1/pepsi/check", results::add);
        PepsiAndroid other = new PepsiAndroid(new DesktopLogger(), http);
        // A second instance shares the same FakeHttp, so its first call meets the failure and
        // reports false.
        other.checkPepsi("http://127.0.0.1/pepsi/check", results::add);
        // After a failed request the state stays NOT_ASKED, so the next call asks again.
        assertEquals(PepsiAndroid.PepsiCampaignState.NOT_ASKED, other.pepsiCampaignState);
        other.checkPepsi("http://127.0.0.1/pepsi/check", results::add);
        // The fourth call consumes "0" and reports false; the fifth reports false from the stored
        // state, so only 3 requests are made in all.
        other.checkPepsi("http://127.0.0.1/pepsi/check", results::add);
        assertEquals(Arrays.asList(true, true, false, false, false), results);
        assertEquals(3, http.requests.size());
        // A "0" reply leaves the instance in OFFLINE.
        assertEquals(PepsiAndroid.PepsiCampaignState.OFFLINE, other.pepsiCampaignState);
    }

    @Test
    public void openPepsiActivityShowsTheSignedUrl() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PepsiAndroid pepsi = new PepsiAndroid(new DesktopLogger(), new FakeHttp());
        pepsi.initialize(game);
        pepsi.openPepsiActivity("http://127.0.0.1/pepsi", "42");

        // The activity must be started for a result with the class's own request code.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PepsiAndroid.PEPSI_ACTIVITY_REQUEST_CODE, started.requestCode);
        Intent intent = started.intent;
        assertEquals(PepsiActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra(PepsiAndroid.APPLICATION_URL_KEY);
        // The timestamp is read back out of the URL because it depends on the clock, which lets
        // the test rebuild the rest exactly.
        String time = url.replaceAll(".*timestamp=(\\d+)&.*", "$1");
        // The hash is the md5 of uid, timestamp and the fixed key string concatenated; for uid
        // "42" and timestamp T that is md5("42" + T + key).
        assertEquals("http://127.0.0.1/pepsi?uid=42&timestamp=" + time + "&hash="
                + ProtocolUtil.md5("42" + time + "PEPSI_HASH_KEY_PLACEHOLDER"), url);

        // Launching PepsiActivity with the same intent checks that it reads the URL extra.
        PepsiActivity activity = Robolectric.buildActivity(PepsiActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is expected as the first child of the content frame.
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals(url, Shadows.shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }
}
