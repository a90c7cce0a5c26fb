/*
 * Drives AmazonIab through its asynchronous flow by playing the store's side. PurchasingService
 * records each call in calls and exposes the registered listener, and the test feeds responses
 * into that listener by hand. start() shows the order used: initialize, answer user data, then
 * answer product data, after which the catalogue is loaded and purchase updates are requested.
 * Receipts go to the fixture's verifier and are then fulfilled. Unfinished ones are kept in
 * ReceiptFiles so a later start retries them, and entitled items are kept for restore.
 * PurchasingService state is static, so it is reset around every test.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.renroria.mobile.android.inappbilling.BillingFixture;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent.VerificationState;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AmazonIabTest {
    /**
     * Every response uses this one user. Its id amzn-1 is what getAmazonUserId and the market user
     * id report.
     */
    private static final UserData USER = new UserData("amzn-1", "US");

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BillingFixture f;
    /**
     * The listener AmazonIab registered, captured in start() so tests can answer later requests.
     */
    private PurchasingListener store;

    @Before public void setUp() {
        PurchasingService.reset();
        f = new BillingFixture(tmp.getRoot());
    }

    @After public void tearDown() {
        PurchasingService.reset();
    }

    private AmazonIab start(String... skus) {
        AmazonIab iab = (AmazonIab) f.factory().createIab(IabFactoryInterface.MarketType.AMAZON, null, 0);
        // No Activity is passed to onCreate here.
        iab.onCreate(null);
        SkuItem[] skuItems = new SkuItem[skus.length];
        for (int i = 0; i < skus.length; i++) skuItems[i] = new SkuItem(skus[i]);
        iab.initializePurchaseService(Arrays.asList(skuItems), f);
        store = PurchasingService.getListener();
        store.onUserDataResponse(new UserDataResponse(new RequestId(), UserDataResponse.RequestStatus.SUCCESSFUL, USER));
        Map<String, Product> products = new HashMap<>();
        // Only chips_1 and gold get products. Any other SKU asked for has no data and stays out of
        // the catalogue.
        products.put("chips_1", new Product("chips_1", "Chips", "1000 chips", new Price(new BigDecimal("0.99"), Currency.getInstance("USD"))));
        products.put("gold", new Product("gold", "Gold", "Gold table", new Price(new BigDecimal("4.99"), Currency.getInstance("USD"))));
        store.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, products, null));
        return iab;
    }

    private List<Object> lastCall() {
        // Returns the last call as a method-and-args pair, so one assertEquals checks both.
        PurchasingService.Call call = PurchasingService.calls.get(PurchasingService.calls.size() - 1);
        return Arrays.asList(call.method, call.args);
    }

    private PurchaseBundle bundle() {
        PurchaseBundle bundle = new PurchaseBundle();
        bundle.getBundleData().put(PurchaseBundle.USER_ID, "42");
        return bundle;
    }

    @Test
    public void loadsCatalogueAfterUserData() {
        AmazonIab iab = start("chips_1", "gold", "unknown");
        assertEquals("getUserData", PurchasingService.calls.get(0).method);
        // getUserData is the first recorded call. The product request covers every SKU passed in,
        // as a set, and loading ends with getPurchaseUpdates(false).
        assertEquals(new HashSet<>(Arrays.asList("chips_1", "gold", "unknown")), PurchasingService.calls.get(1).args.get(0));
        assertEquals(Arrays.asList("getPurchaseUpdates", Arrays.asList(false)), lastCall());
        assertEquals(2, f.items.size());
        // The market price is the currency code, a space, then the amount.
        assertEquals("USD 4.99", iab.getCachedItemDetails("gold").getMarketPrice());
        assertEquals("amzn-1", iab.getAmazonUserId());
        assertNull(iab.getCachedItemDetails("unknown"));

        iab.queryInventory(Arrays.asList(new SkuItem("gold"), new SkuItem("chips_1")), f);
        // A later query asks for exactly the given SKUs, as a set.
        assertEquals(Arrays.asList("getProductData", Arrays.asList(new HashSet<>(Arrays.asList("chips_1", "gold")))), lastCall());
        // An empty list fails at once with a message.
        iab.queryInventory(Collections.<SkuItem>emptyList(), f);
        assertEquals(Arrays.asList("Sku list is empty."), f.failures);
        // A failed user-data answer is reported with the status name.
        store.onUserDataResponse(new UserDataResponse(new RequestId(), UserDataResponse.RequestStatus.FAILED, null));
        assertEquals("onUserDataResponse failed, status code is FAILED", f.failures.get(1));
    }

    @Test
    public void purchaseIsVerifiedAndFulfilledOrFails() {
        AmazonIab iab = start("chips_1", "gold");
        // The verifier is set to accept, so the purchase completes.
        f.answer = VerificationState.SUCCESS;
        iab.purchase("chips_1", bundle());
        assertEquals(Arrays.asList("purchase", Arrays.asList("chips_1")), lastCall());
        // The price "USD 0.99" comes from the cached product, the market user id from the
        // response, and user id 42 from the bundle given to purchase. After fulfilment,
        // ReceiptFiles for the package is empty.
        store.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.SUCCESSFUL, USER,
                new Receipt("r-1", "chips_1", ProductType.CONSUMABLE)));

        PurchaseVerificationEvent event = f.lastEvent();
        assertEquals(VerificationState.SUCCESS, event.getState());
        assertFalse(event.isRetry());
        assertEquals("USD 0.99", event.getPurchaseSuccessEvent().getPrice());
        assertEquals("amzn-1", event.getPurchaseSuccessEvent().getMarketUserId());
        assertEquals("42", event.getPurchaseSuccessEvent().getValueInBundleData(PurchaseBundle.USER_ID));
        assertEquals("notifyFulfillment", PurchasingService.calls.get(PurchasingService.calls.size() - 1).method);
        assertTrue(new ReceiptFiles("net.renroria.mobile.android", f.log, f.files).getSkuSet().isEmpty());

        iab.purchase("gold", bundle());
        // A failed response carries no receipt. It ends as UNSUCCESSFUL_MARKET_PURCHASE with a
        // reason naming the status, and it never reaches the verifier.
        store.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.FAILED, USER, null));
        assertEquals(VerificationState.UNSUCCESSFUL_MARKET_PURCHASE, f.lastEvent().getState());
        assertEquals("purchase response status FAILED", f.lastEvent().getPurchaseFailureEvent().getReason());
        assertEquals(2, f.events.size());

        // A receipt for a SKU that is not in the catalogue cannot be verified: it fails, not hangs.
        iab.purchase("unknown", bundle());
        store.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.SUCCESSFUL, USER,
                new Receipt("r-3", "unknown", ProductType.CONSUMABLE)));
        assertEquals(3, f.events.size());
        assertEquals(VerificationState.UNSUCCESSFUL_MARKET_PURCHASE, f.lastEvent().getState());
        // Only the chips_1 purchase ever reached the verifier.
        assertEquals(1, f.verified.size());
    }

    @Test
    public void purchaseUpdatesRetryAnUnfinishedPurchase() {
        AmazonIab iab = start("chips_1", "gold");
        // With ERROR the purchase stays unfinished, and its receipt is kept in ReceiptFiles.
        f.answer = VerificationState.ERROR;
        iab.purchase("chips_1", bundle());
        Receipt receipt = new Receipt("r-1", "chips_1", ProductType.CONSUMABLE);
        store.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.SUCCESSFUL, USER, receipt));
        assertEquals(VerificationState.ERROR, f.lastEvent().getState());

        // Restart: fresh service state and a new AmazonIab over the same files.
        PurchasingService.reset();
        f.events.clear();
        f.answer = VerificationState.SUCCESS;
        start("gold");
        // start names only gold, yet chips_1 is requested too, because its kept receipt is still
        // pending.
        assertEquals(new HashSet<>(Arrays.asList("chips_1", "gold")), PurchasingService.calls.get(1).args.get(0));
        // The updates carry the kept r-1 and a new r-9, and each yields one event. The last event
        // is a retry. The first event brings back the saved bundle's user id 42. ReceiptFiles ends
        // empty.
        store.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new RequestId(), PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                USER, Arrays.asList(receipt, new Receipt("r-9", "chips_1", ProductType.CONSUMABLE)), false));
        assertEquals(2, f.events.size());
        assertEquals(VerificationState.SUCCESS, f.lastEvent().getState());
        assertTrue(f.lastEvent().isRetry());
        assertEquals("42", f.events.get(0).getPurchaseSuccessEvent().getValueInBundleData(PurchaseBundle.USER_ID));
        assertTrue(new ReceiptFiles("net.renroria.mobile.android", f.log, f.files).getSkuSet().isEmpty());
    }

    @Test
    public void entitledItemIsKeptAndRestored() {
        AmazonIab iab = start("chips_1", "gold");
        f.answer = VerificationState.SUCCESS;
        iab.purchase("gold", bundle());
        store.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.SUCCESSFUL, USER,
                new Receipt("r-2", "gold", ProductType.ENTITLED)));
        assertEquals(VerificationState.SUCCESS, f.lastEvent().getState());
        List<OwnedItem> owned = iab.getNonConsumableItems();
        assertEquals(1, owned.size());
        assertEquals("gold", owned.get(0).getSku());

        f.events.clear();
        // restore sends gold to the verifier again, for two verify calls in all, and gold stays
        // owned.
        iab.restore(owned.get(0));
        assertEquals(2, f.verified.size());
        assertEquals(VerificationState.SUCCESS, f.lastEvent().getState());
        assertEquals("gold", f.lastEvent().getPurchaseSuccessEvent().getSku());
        assertEquals(1, iab.getNonConsumableItems().size());
    }

    @Test
    public void purchaseUpdatesListAFulfilledEntitlementAfterARestart() {
        f.answer = VerificationState.SUCCESS;
        start("gold").purchase("gold", bundle());
        Receipt receipt = new Receipt("r-2", "gold", ProductType.ENTITLED);
        store.onPurchaseResponse(new PurchaseResponse(new RequestId(), PurchaseResponse.RequestStatus.SUCCESSFUL, USER, receipt));
        f.events.clear();
        AmazonIab restarted = start("gold");
        store.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(new RequestId(), PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                USER, Arrays.asList(receipt), false));
        assertEquals(1, f.events.size());
        assertTrue(f.lastEvent().isRetry());
        assertEquals(VerificationState.SUCCESS, f.lastEvent().getState());
        assertEquals("gold", restarted.getNonConsumableItems().get(0).getSku());
    }
}
