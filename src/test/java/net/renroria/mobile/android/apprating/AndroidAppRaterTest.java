/*
 * Runs AndroidAppRater through its whole cycle with real preferences and a proxy HTTP client. The
 * dialog appears only once the counter reaches the threshold, and "Later" resets the counter.
 * "Rate" opens the market page, requests the rating URL and marks the user as rated, while "No"
 * records a cancellation without any request.
 */
package net.renroria.mobile.android.apprating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.buildinfo.DesktopBuild;
import net.renroria.mobile.android.common.util.AndroidPreferences;
import net.renroria.mobile.android.common.util.AndroidUtilsImpl;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppRaterTest {

    /**
     * Shows the dialog if it is due, asserts that it is up, clicks the given button and drains the
     * main looper so the dismissal is visible.
     */
    private AlertDialog clickOnDialog(AndroidAppRater rater, int button) {
        rater.displayRatingDialogIfNecessary();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void countsShowsDialogAndStoresChoice() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DesktopLogger log = new DesktopLogger();
        AndroidPreferences prefs = new AndroidPreferences(log);
        prefs.initialize(activity);
        AndroidUtilsImpl utils = new AndroidUtilsImpl(log, new DesktopBuild());
        utils.setContext(activity);
        // Collects request URLs and listener results in order; the polls below wait for them
        // because the request may finish on another thread.
        BlockingQueue<String> calls = new ArrayBlockingQueue<String>(4);
        // Proxy HttpRequestInterface: every call records the request URL and answers the listener
        // at once with status 200 and body "1".
        HttpRequestInterface http = (HttpRequestInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpRequestInterface.class}, (proxy, method, args) -> {
                    calls.add(((HttpRequest) args[0]).getUrl());
                    ((HttpRequestInterface.HttpRequestListener) args[1]).onHttpResponse((HttpRequest) args[0], 200, "1");
                    return null;
                });
        AndroidAppRater rater = new AndroidAppRater(prefs, new TaskExecutor(log), log, http, utils);
        rater.initialize(activity);
        AppRaterConfig config = new AppRaterConfig();
        config.setUserId("42");
        config.setThreshold(2);
        config.setTitle("Rate us");
        config.setMessage("Enjoying the game?");
        config.setOkButtonText("Rate");
        config.setRemindLaterButtonText("Later");
        config.setCancelButtonText("No");
        config.setUrl("http://127.0.0.1/rated?uid=42");
        config.setListener(new AppRatingListener() {
            public void onAppRatingSuccess() {
                calls.add("success");
            }

            public void onAppRatingFailure() {
                calls.add("failure");
            }
        });
        rater.setConfiguration(config);

        rater.incrementCounter();
        // The counter is 1 against a threshold of 2, so no dialog is shown.
        rater.displayRatingDialogIfNecessary();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        rater.incrementCounter();
        AlertDialog dialog = clickOnDialog(rater, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Rate us", shadowOf(dialog).getTitle());
        // BUTTON_NEUTRAL is "Later" here; it writes this user's counter back to 0.
        assertEquals(0, prefs.getInt("AppRatingCounter_42", -1));

        // From 0, adding 2 reaches the threshold again.
        rater.incrementCounter(2);
        clickOnDialog(rater, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://127.0.0.1/rated?uid=42", calls.poll(5, TimeUnit.SECONDS));
        assertEquals("success", calls.poll(5, TimeUnit.SECONDS));
        // The rated flag is stored per user id, as APP_RATED_42.
        assertTrue(prefs.getBoolean("APP_RATED_42", false));
        assertFalse(rater.hasCancelledBefore());
        rater.incrementCounter();
        rater.displayRatingDialogIfNecessary();
        // Once the user has rated, neither the increment nor the due check shows a dialog: there
        // are still two shown dialogs, and the counter stays at 2.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(2, prefs.getInt("AppRatingCounter_42", -1));

        // Re-enabling makes the dialog due at once, without new increments, since clickOnDialog
        // asserts that it is showing.
        rater.reenableAppRating();
        clickOnDialog(rater, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rater.hasCancelledBefore());
        assertTrue(prefs.getBoolean("APP_RATED_42", false));
        // Cancelling sends no request and calls neither listener method.
        assertTrue(calls.isEmpty());
    }
}
