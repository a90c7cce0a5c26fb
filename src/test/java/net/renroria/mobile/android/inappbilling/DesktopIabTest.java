/*
 * Checks that the factory maps each market type to its storefront class, then walks DesktopIab
 * through its life. A SKU-list load before any CRM data fails. The CRM load fills the cache with
 * prices made from currency and amount. Later SKU loads reuse the cached item objects. Purchases
 * succeed until setShouldFail is turned on.
 */
package net.renroria.mobile.android.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.renroria.mobile.android.inappbilling.amazon.AmazonIab;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImplTest;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent.VerificationState;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DesktopIabTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void factoryMakesEachStoreFront() {
        IabFactoryImpl factory = new BillingFixture(tmp.getRoot()).factory();
        assertTrue(factory.createIab(IabFactoryInterface.MarketType.GOOGLE, "key", 3) instanceof AndroidIab);
        assertTrue(factory.createIab(IabFactoryInterface.MarketType.AMAZON, null, 0) instanceof AmazonIab);
        assertTrue(factory.createIab(IabFactoryInterface.MarketType.DESKTOP, null, 0) instanceof DesktopIab);
    }

    @Test
    public void loadsCrmCatalogueAndPurchases() {
        BillingFixture f = new BillingFixture(tmp.getRoot());
        DesktopIab iab = (DesktopIab) f.factory().createIab(IabFactoryInterface.MarketType.DESKTOP, null, 0);
        List<SkuItem> skus = Arrays.asList(new SkuItem("a"), new SkuItem("b"));
        iab.initializePurchaseService(skus, f);
        // With no CRM data loaded yet there is no item list, so the SKU path reports a failure
        // instead of items.
        assertEquals(Arrays.asList("Desktop impl : Item list is null."), f.failures);

        f.http.answer(200, "{\"result\":" + CrmPaymentApiImplTest.PACKAGES + "}");
        iab.initializePurchaseService("42", "key", f);
        // The market price is expected as the currency code directly followed by the amount, taken
        // from the shared PACKAGES answer.
        assertEquals("TRY2.0", iab.getCachedItemDetails("chips_1").getMarketPrice());
        assertEquals("TRY4.0", iab.getCachedItemDetails("chips_2").getMarketPrice());
        assertEquals(5000, iab.getCachedItemDetails("chips_2").getChip());
        assertNull(iab.getCachedItemDetails("a"));
        iab.initializePurchaseService(skus, f);
        // The CRM load delivered two items and this SKU load two more. Items 0 and 2 are the same
        // object, so the SKU load hands back the cached items rather than new ones.
        assertEquals(4, f.items.size());
        assertSame(f.items.get(0), f.items.get(2));
        f.items.clear();
        // queryInventory answers for every SKU, including b, which the CRM did not list.
        iab.queryInventory(skus, f);
        assertEquals("b", f.items.get(1).getSku());
        assertEquals("1", f.items.get(1).getMarketPrice());

        // The state is SUCCESS even though the fixture's default answer is FAILED, and a null
        // bundle is accepted.
        iab.purchase("chips_1", null);
        assertEquals(VerificationState.SUCCESS, f.lastEvent().getState());
        assertEquals("chips_1", f.lastEvent().getPurchaseSuccessEvent().getSku());
        // From here on purchases post FAILED events that still carry the caller's own bundle
        // object.
        iab.setShouldFail(true);
        PurchaseBundle bundle = new PurchaseBundle();
        iab.purchase("chips_2", bundle);
        assertEquals(VerificationState.FAILED, f.lastEvent().getState());
        assertSame(bundle, f.lastEvent().getPurchaseSuccessEvent().getPurchaseBundle());
        // Desktop keeps no non-consumable list and returns null, not an empty list.
        assertNull(iab.getNonConsumableItems());
    }
}
