/*
 * Queues three FakeHttp answers and checks the listener outcome each one produces, in order. A
 * body of "1" allows, "1 " with a trailing space forbids, and an IOException reports failure. It
 * also checks the first request: posted to the given URL with uid, and a hash equal to the MD5 of
 * uid, the sent time and the key set by updateKey.
 */
package net.renroria.mobile.android.inappbilling;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.apptracking.KontagentDesktop;
import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.FakeHttp;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

import org.junit.Test;

public class FraudControlTest {

    @Test
    public void onlyTheAnswerOneAllowsThePurchase() {
        final List<String> results = new ArrayList<>();
        FraudControlInterface.FraudControlListener listener = new FraudControlInterface.FraudControlListener() {
            @Override public void onPurchaseAllowed() { results.add("allowed"); }
            @Override public void onPurchaseForbidden() { results.add("forbidden"); }
            @Override public void onFailure() { results.add("failure"); }
        };
        Logger log = new DesktopLogger();
        // answer and fail return the same FakeHttp, and each queued response is used by one
        // request, in call order.
        FakeHttp http = new FakeHttp().answer(200, "1").answer(200, "1 ").fail(new IOException("down"));
        FraudControl fraudControl = new FraudControl(log, new KontagentGamingLibHelper(log, new KontagentDesktop()), http);
        // This key is the last part of the hashed string checked below.
        fraudControl.updateKey("secret");
        fraudControl.checkForFraud("http://127.0.0.1/fraud", "42", listener);
        fraudControl.checkForFraud("http://127.0.0.1/fraud", "43", listener);
        fraudControl.checkForFraud("http://127.0.0.1/fraud", "44", listener);

        assertEquals(Arrays.asList("allowed", "forbidden", "failure"), results);
        assertEquals("http://127.0.0.1/fraud", http.requests.get(0).getUrl());
        Map<String, String> params = http.requests.get(0).getContent();
        assertEquals("42", params.get("uid"));
        // time is read back from the sent parameters, so the check holds whatever clock value was
        // used.
        assertEquals(ProtocolUtil.md5("42" + params.get("time") + "secret"), params.get("hash"));
    }
}
