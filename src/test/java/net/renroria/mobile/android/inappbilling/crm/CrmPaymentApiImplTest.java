/*
 * Checks that CrmPaymentApiImpl fetches product packages over JSON-RPC and, when the answer can't
 * be used, makes a second request to a defaults URL. FakeHttp replays its queued answers in order,
 * so each fetchProducts uses one answer or two. The listener records each product as "name:value",
 * or the failure's class name, in call order. The test then checks the URLs and request bodies.
 */
package net.renroria.mobile.android.inappbilling.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.net.FakeHttp;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;

import org.junit.Test;

public class CrmPaymentApiImplTest {
    /**
     * The bare package payload: the RPC answer wraps it in "result", while the defaults URL
     * returns it unwrapped, as the queued answers show.
     */
    public static final String PACKAGES = "{\"packages\":[{\"bundles\":[" + bundle("chips_1", 1000) + ","
            + bundle("chips_2", 5000) + "]}]}";

    /**
     * The item's value becomes the product value in the results, so chips_1 with 1000 shows up as
     * "chips_1:1000".
     */
    private static String bundle(String name, int chips) {
        return "{\"id\":1,\"discount_percentage\":10,\"package\":{\"name\":\"" + name + "\",\"hash\":\"h\","
                + "\"items\":[{\"type\":\"chips\",\"value\":" + chips + ",\"promo_old_value\":800}]}}";
    }

    private final List<Object> results = new ArrayList<>();
    private final CrmPaymentApiListener listener = new CrmPaymentApiListener() {
        @Override public void onSuccess(List<IabProduct> products) {
            for (IabProduct product : products) results.add(product.getName() + ":" + product.getValue());
        }

        @Override public void onFailure(Throwable e) {
            results.add(e.getClass().getSimpleName());
        }
    };

    @Test
    public void fetchesProductsOrFallsBack() {
        // Trace: fetch 1 takes the wrapped answer and succeeds; fetch 2 gets "<html>" and falls
        // back to the bare payload; fetch 3 gets an empty result, falls back, and hits
        // IOException; fetch 4 fails with IOException, falls back, and gets a 404 that isn't JSON,
        // so it reports JSONException.
        FakeHttp http = new FakeHttp().answer(200, "{\"result\":" + PACKAGES + "}")
                .answer(200, "<html>").answer(200, PACKAGES)
                .answer(200, "{\"result\":{}}").fail(new IOException("down"))
                .fail(new IOException("down")).answer(404, "not json");
        CrmPaymentApiImpl api = new CrmPaymentApiImpl(new DesktopLogger(), http);
        api.fetchProducts("42", "key", listener);
        // Test mode moves the RPC endpoint to the staging URL, as request 1 shows at 114.
        api.enableTestMode(true);
        api.fetchProducts("player", "key", listener);
        api.fetchProducts("42", "key", listener);
        api.fetchProducts("42", "key", listener);

        assertEquals("[chips_1:1000, chips_2:5000, chips_1:1000, chips_2:5000, IOException, JSONException]",
                results.toString());
        HttpPostRequest first = (HttpPostRequest) http.requests.get(0);
        assertEquals("http://crm-api.example/jsonrpc", first.getUrl());
        // The numeric id 42 is sent as a JSON number, while "player" at 115 is sent as a quoted
        // string.
        assertTrue(first.getContentData().contains("\"api_key\":\"key\", \"uid\":42"));
        HttpPostRequest second = (HttpPostRequest) http.requests.get(1);
        assertEquals("http://crm-staging.example/jsonrpc", second.getUrl());
        assertTrue(second.getContentData().contains("\"uid\":\"player\""));
        assertEquals("https://crm-assets.example/payment/defaults/key", http.requests.get(2).getUrl());
    }
}
