/*
 * Checks that checkStatus requests the payer URL with the uid and an md5 hash of uid plus key,
 * turns the body into a status, and reports it to the listener. It also checks what a new instance
 * over the same preferences reads back. FakeHttp answers each check in queue order, so the order
 * of the calls decides which answer each uid gets.
 */
package net.renroria.mobile.android.inappbilling.payerquery;

import static net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService.STATUS_NON_PAYER;
import static net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService.STATUS_PAYER;
import static net.renroria.mobile.android.inappbilling.payerquery.PayerQueryService.STATUS_UNKNOWN;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renroria.mobile.android.common.util.DesktopPreferences;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.FakeHttp;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

import org.junit.Test;

public class PayerQueryServiceImplTest {
    private static final String URL = "http://127.0.0.1/payer";

    @Test
    public void checkStatusSavesWhatTheServiceSays() {
        final List<Object> results = new ArrayList<>();
        PayerQueryService.PayerQueryServiceListener listener = new PayerQueryService.PayerQueryServiceListener() {
            @Override public void onSuccess(int payerStatus) { results.add(payerStatus); }
            @Override public void onError(Throwable error) { results.add(error.getMessage()); }
        };
        Logger log = new DesktopLogger();
        DesktopPreferences preferences = new DesktopPreferences(log);
        preferences.initialize();
        // Answers in order: 42 gets "1" (payer), 42 again gets a 500 (unknown), 43 gets "0"
        // (non-payer), 43 again gets an IOException, and 44 gets "maybe".
        FakeHttp http = new FakeHttp().answer(200, "1").answer(500, "").answer(200, "0")
                .fail(new IOException("down")).answer(200, "maybe");
        PayerQueryServiceImpl service = new PayerQueryServiceImpl(http, preferences, log);
        // The key is appended to the uid before hashing, so uid 42 and key k give md5("42k") in
        // the URL at 206.
        service.updateKey("k");

        service.checkStatus("42", URL, listener);
        assertEquals(URL + "?uid=42&hash=" + ProtocolUtil.md5("42k"), http.requests.get(0).getUrl());
        service.checkStatus("42", URL, listener);
        service.checkStatus("43", URL, listener);
        assertEquals(STATUS_NON_PAYER, service.getStatus("43"));
        service.checkStatus("43", URL, listener);
        // A null listener adds nothing to results and does not throw; the "maybe" body leaves 44
        // UNKNOWN after a restart.
        service.checkStatus("44", URL, null);

        assertEquals(Arrays.<Object>asList(STATUS_PAYER, STATUS_UNKNOWN, STATUS_NON_PAYER, "down"), results);
        PayerQueryServiceImpl restarted = new PayerQueryServiceImpl(http, preferences, log);
        // The 500 at the second check did not replace the stored payer status for 42. After the
        // failed second check, 43 reads as UNKNOWN.
        assertEquals(STATUS_PAYER, restarted.getStatus("42"));
        assertEquals(STATUS_UNKNOWN, restarted.getStatus("43"));
        assertEquals(STATUS_UNKNOWN, restarted.getStatus("44"));
        // updateStatus stores the status in preferences under PREFERENCES_IS_PAID_USER_KEY
        // followed by the uid.
        restarted.updateStatus(STATUS_NON_PAYER, "44");
        assertEquals(STATUS_NON_PAYER, preferences.getInt(PayerQueryService.PREFERENCES_IS_PAID_USER_KEY + "44", -1));
    }
}
