/*
 * Checks the JSON round trips of PurchaseBundle and PurchaseSuccessEvent, and what
 * PurchaseSuccessEvent.fromJson gives for fields missing from partial JSON.
 */
package net.renroria.mobile.android.inappbilling.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;

import org.junit.Test;

public class PurchaseEventJsonTest {

    @Test
    public void eventAndBundleComeBackFromJson() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put(PurchaseBundle.USER_ID, "42");
        data.put(PurchaseBundle.CHIP_COUNT, "1000");
        PurchaseBundle bundle = new PurchaseBundle(data);
        bundle.setRetryPurchase(true);
        // The retry flag does not survive JSON: it is true before the round trip and false after
        // it, while the data map comes back equal.
        PurchaseBundle bundleBack = PurchaseBundle.fromJson(bundle.toJson());
        assertEquals(data, bundleBack.getBundleData());
        assertFalse(bundleBack.isRetryPurchase());
        // With a default given, a missing key returns that default, here "none" for the unset SKU.
        assertEquals("none", bundleBack.getBundleData(PurchaseBundle.SKU, "none"));

        PurchaseSuccessEvent event = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder("chips_1", "sig", bundle)
                .price("USD 0.99").json("{\"purchaseTime\":1000}").paymentType(PaymentType.AMAZON_STORE)
                .marketUserId("amzn-1").build();
        PurchaseSuccessEvent back = PurchaseSuccessEvent.fromJson(event.toJson());
        assertEquals("chips_1", back.getSku());
        assertEquals("sig", back.getSignature());
        assertEquals("USD 0.99", back.getPrice());
        assertEquals(PaymentType.AMAZON_STORE, back.getType());
        assertEquals("amzn-1", back.getMarketUserId());
        // The purchase time is taken from the json string given to the builder, whose purchaseTime
        // is 1000.
        assertEquals(1000, back.getPurchaseTime());
        assertEquals("42", back.getValueInBundleData(PurchaseBundle.USER_ID));

        // In partial JSON, a missing price and bundle come back null, and a type of 7 comes back
        // as PLAY_STORE.
        PurchaseSuccessEvent partial = PurchaseSuccessEvent.fromJson("{\"sku\":\"gold\",\"type\":7}");
        assertNull(partial.getPrice());
        assertNull(partial.getPurchaseBundle());
        assertEquals(PaymentType.PLAY_STORE, partial.getType());
    }
}
