/*
 * Checks, from one table, that every KontagentGamingLibHelper method sends exactly one Kontagent
 * custom event with the expected name and subtype codes. A KontagentAndroid with an inline
 * executor is started in TEST mode, so each call is recorded at once. For every row the static
 * call log is reset, the helper method runs, and the recorded argument map is compared with the
 * map built from that row.
 */
package net.renroria.mobile.android.apptracking;

import static net.renroria.mobile.android.inappbilling.IabFactoryInterface.MarketType.*;
import static net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent.VerificationState.*;
import static org.junit.Assert.assertEquals;

import com.kontagent.Kontagent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KontagentGamingLibHelperTest {

    /**
     * Wraps one helper call so the table can hold the call as a lambda.
     */
    private interface Call {
        void run(KontagentGamingLibHelper h);
    }

    @Test
    public void eachMethodSendsItsEventWithItsCodes() {
        DesktopLogger log = new DesktopLogger();
        // Tasks run on the calling thread, so the single recorded call can be read straight after
        // each helper method.
        KontagentAndroid kontagent = new KontagentAndroid(new TaskExecutorInterface() {
            public ExecutorService getExecutorService() {
                return null;
            }

            public void execute(Runnable task) {
                task.run();
            }
        }, log);
        kontagent.startSession(RuntimeEnvironment.getApplication(), "k", KontagentInterface.MODE.TEST);
        String s = kontagent.getSessionId();
        KontagentGamingLibHelper helper = new KontagentGamingLibHelper(log, kontagent);

        // Each row holds the call, the event name, and then the expected st1, st2, st3, l and v
        // values, where null means the key must be absent. For example, verificationEnded(true,
        // ALREADY_VERIFIED) expects l "2" and v "1", and a GOOGLE store maps to l "1" while AMAZON
        // maps to "2". Notification rows put the notification id in st3 instead of the session id,
        // and music rows have no st3 at all.
        Object[][] table = {
            {(Call) h -> h.storeAccessStarted(GOOGLE), "AppStoreAccessStart", null, null, s, "1", null},
            {(Call) h -> h.storeAccessEnded(AMAZON), "AppStoreAccessEnd", null, null, s, "2", null},
            {(Call) h -> h.fraudControlStarted(), "PaymentBackendRequestStart", "PHP", "Fraud", s, null, "0"},
            {(Call) h -> h.fraudControlEnded("yes"), "PaymentBackendRequestEnd", "PHP", "Fraud", s, "yes", "0"},
            {(Call) h -> h.verificationStarted(true), "PaymentBackendRequestStart", "PHP", "Verification", s, null, "1"},
            {(Call) h -> h.verificationEnded(false, SUCCESS), "PaymentBackendRequestEnd", "PHP", "Verification", s, "1", "0"},
            {(Call) h -> h.verificationEnded(true, FAILED), "PaymentBackendRequestEnd", "PHP", "Verification", s, "0", "1"},
            {(Call) h -> h.verificationEnded(true, ALREADY_VERIFIED), "PaymentBackendRequestEnd", "PHP", "Verification", s, "2", "1"},
            {(Call) h -> h.verificationEnded(true, ERROR), "PaymentBackendRequestEnd", "PHP", "Verification", s, "-1", "1"},
            {(Call) h -> h.paymentRequestToStoreStarted(DESKTOP), "PaymentStoreRequestStart", null, null, s, null, null},
            {(Call) h -> h.paymentRequestToStoreEnded(GOOGLE, "7", "tx"), "PaymentStoreRequestEnd", "7", "tx", s, "1", null},
            {(Call) h -> h.inAppItemsFetchingStarted(), "LoadingBackendStart", "PHP", "InAppItems", s, null, null},
            {(Call) h -> h.inAppItemsFetchingEnded(), "LoadingBackendEnd", "PHP", "InAppItems", s, null, null},
            {(Call) h -> h.facebookLoginStarted(), "LoadingFBConnectStart", null, null, s, null, null},
            {(Call) h -> h.facebookLoginEnded(), "LoadingFBConnectEnd", null, null, s, null, null},
            {(Call) h -> h.socketConnectionStarted(), "LoadingBackendStart", "Java", "Socket", s, null, null},
            {(Call) h -> h.socketConnectionEnded(), "LoadingBackendEnd", "Java", "Socket", s, null, null},
            {(Call) h -> h.networkDisconnected(), "Disconnect", "Network", null, s, null, null},
            {(Call) h -> h.logoutDisconnected(), "Disconnect", "Logout", null, s, null, null},
            {(Call) h -> h.backgroundDisconnected(), "Disconnect", "Background", null, s, null, null},
            {(Call) h -> h.connectionSlowed(), "SlowConnection", null, null, s, null, null},
            {(Call) h -> h.reconnectRequested(), "ReconnectRequest", null, null, s, null, null},
            {(Call) h -> h.hashRequestStarted(), "LoadingBackendStart", "PHP", "Hash", s, null, null},
            {(Call) h -> h.hashRequestEnded(), "LoadingBackendEnd", "PHP", "Hash", s, null, null},
            {(Call) h -> h.localNotificationYourTurnSent("n1"), "MobileNotifSent", "Local", "YourTurn", "n1", null, null},
            {(Call) h -> h.notificationOpened("n2"), "MobileNotifOpen", null, null, "n2", null, null},
            {(Call) h -> h.musicPanelOpened(12, 1500000L), "MusicButton", "FirstButton", null, null, "12", "1500000"},
            {(Call) h -> h.musicButtonClicked(3, 40L), "MusicButton", "SecondButton", null, null, "3", "40"},
        };
        // Key order matches the value columns of each row.
        String[] keys = {"st1", "st2", "st3", "l", "v"};
        for (Object[] row : table) {
            // Reset per row so the call count and first call refer only to this row's method.
            Kontagent.reset();
            ((Call) row[0]).run(helper);
            Map<String, String> expected = new HashMap<String, String>();
            for (int i = 0; i < keys.length; i++) {
                if (row[i + 2] != null) {
                    expected.put(keys[i], (String) row[i + 2]);
                }
            }
            // The data entry always carries the session id, even in rows whose st3 is a
            // notification id or absent.
            expected.put("data", "{\"sessionId\":\"" + s + "\"}");
            assertEquals(1, Kontagent.calls.size());
            assertEquals(row[1], Kontagent.calls.get(0).args.get(0));
            // The event name is used as the assertion message, so a failure names the row.
            assertEquals((String) row[1], expected, Kontagent.calls.get(0).args.get(1));
        }
    }
}
