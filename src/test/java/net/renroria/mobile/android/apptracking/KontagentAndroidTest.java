/*
 * Drives KontagentAndroid against a recording Kontagent class whose static calls list holds each
 * method name and its arguments. The first test uses the real TaskExecutor, so calls arrive on
 * other threads, and await() polls until enough of them appear. The second test runs tasks inline
 * on the calling thread, so the list can be checked right away. The tests follow the call order
 * startSession, then events, revenue and stopSession.
 */
package net.renroria.mobile.android.apptracking;

import static org.junit.Assert.*;

import android.app.Activity;

import com.kontagent.Kontagent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KontagentAndroidTest {

    private final DesktopLogger log = new DesktopLogger();
    /**
     * This instance dispatches work through a TaskExecutor pool, which is why assertions in the
     * first test wait rather than read the list at once.
     */
    private final KontagentAndroid kontagent = new KontagentAndroid(new TaskExecutor(log), log);

    @Before
    public void setUp() {
        // The recorded calls and session flags are static, so they are cleared before each test.
        Kontagent.reset();
    }

    /**
     * Polls for up to 5 seconds, rebuilding the matching list from scratch on each pass. It
     * returns once at least count calls of the named method exist, and otherwise fails with the
     * full call list. For example, await("customEvent", 1) returns as soon as one customEvent is
     * recorded.
     */
    private static List<Kontagent.Call> await(String method, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        List<Kontagent.Call> found = new ArrayList<Kontagent.Call>();
        while (System.currentTimeMillis() < end) {
            found.clear();
            for (Kontagent.Call call : Kontagent.calls) {
                if (call.method.equals(method)) {
                    found.add(call);
                }
            }
            if (found.size() >= count) {
                return found;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + count + " x " + method + " in " + Kontagent.calls);
    }

    /**
     * Builds a map from alternating key and value arguments, so params("a", "1") gives {a=1}. An
     * odd-length list would throw on the missing value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void sessionStartEventsAndStop() throws Exception {
        // Marking a first run is what makes startSession send the userInit event checked below.
        Kontagent.setFirstRun(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        kontagent.startSession(activity, "api-key", KontagentInterface.MODE.TEST);
        String sid = kontagent.getSessionId();
        // Every custom event is expected to carry this JSON with the current session id in its
        // data field.
        String data = "{\"sessionId\":\"" + sid + "\"}";

        await("startSession", 1);
        // In TEST mode enableDebug is recorded before anything else, including startSession.
        assertEquals("enableDebug", Kontagent.calls.get(0).method);
        assertEquals("api-key", Kontagent.getApiKey());
        assertSame(activity, Kontagent.getContext());
        assertEquals("test", Kontagent.getMode());
        assertTrue(((Map<?, ?>) await("sendDeviceInformation", 1).get(0).args.get(0)).containsKey("v_maj"));
        Kontagent.Call init = await("customEvent", 1).get(0);
        assertEquals("userInit", init.args.get(0));
        assertEquals(params("st1", "userInit", "data", data), init.args.get(1));

        // Calls are cleared before each send so await matches only the new event.
        Kontagent.calls.clear();
        // The null arguments are left out of the map, so the name "a" goes to st1, the session id
        // to st3 and "3" to l, and data still gets the session id.
        kontagent.sendEvent("Level", "a", null, sid, "3", null);
        assertEquals(params("st1", "a", "st3", sid, "l", "3", "data", data), await("customEvent", 1).get(0).args.get(1));

        Kontagent.calls.clear();
        // Caller JSON is merged with the session id, so {"x":1} becomes {"x":1,"sessionId":...},
        // and the value "50" is sent as v.
        kontagent.sendEventWithData("Bet", null, null, null, null, "50", "{\"x\":1}");
        Map<?, ?> sent = (Map<?, ?>) await("customEvent", 1).get(0).args.get(1);
        assertEquals("50", sent.get("v"));
        assertEquals("{\"x\":1,\"sessionId\":\"" + sid + "\"}", sent.get("data"));

        Kontagent.calls.clear();
        // JSON that cannot be parsed leaves only an empty data entry, with no session id added.
        kontagent.sendEventWithData("Bad", null, null, null, null, null, "{not json");
        assertEquals(params("data", ""), await("customEvent", 1).get(0).args.get(1));

        kontagent.trackRevenue(199);
        // The revenue goes through unchanged as the integer 199.
        assertEquals(199, await("revenueTracking", 1).get(0).args.get(0));
        kontagent.stopSession();
        assertFalse(Kontagent.isSessionStarted());
    }

    @Test
    public void productionSessionWithoutFirstRunSendsNoUserInit() {
        // An executor that runs each task on the calling thread, so all Kontagent calls are
        // finished when startSession returns.
        KontagentAndroid inline = new KontagentAndroid(new TaskExecutorInterface() {
            public ExecutorService getExecutorService() {
                return null;
            }

            public void execute(Runnable task) {
                task.run();
            }
        }, log);
        inline.startSession(RuntimeEnvironment.getApplication(), "k", KontagentInterface.MODE.PRODUCTION);
        // Production mode records disableDebug, and without a first run no userInit customEvent
        // follows the device information.
        assertEquals("[disableDebug, startSession, sendDeviceInformation]", methods());
        assertEquals("production", Kontagent.getMode());
    }

    private static String methods() {
        List<String> names = new ArrayList<String>();
        for (Kontagent.Call call : Kontagent.calls) {
            names.add(call.method);
        }
        return names.toString();
    }
}
