/*
 * Runs AndroidIab under Robolectric against the nested Billing service, bound under the
 * com.android.vending billing component. BillingFixture supplies the bus, the HTTP answers, and a
 * verifier that refuses by default. setUp registers the component and its bind intent filter, and
 * makes binding call onServiceConnected at once, so every test runs synchronously. The tests cover
 * catalogue loads from a SKU list, a products URL and the CRM; an empty catalogue; dispose with no
 * bound service; purchase results that fail before verification; and owned purchases found at
 * startup.
 */
package net.renroria.mobile.android.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.renroria.mobile.android.apptracking.KontagentDesktop;
import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImplTest;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent.VerificationState;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AndroidIabTest {
    /**
     * The purchase flow is expected to start its intent sender with this request code.
     * onActivityResult claims only results that carry it.
     */
    private static final int REQUEST_CODE = 104051;
    /**
     * Used both to register the service with the package manager and to map binding to the Billing
     * stub.
     */
    private static final ComponentName SERVICE = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private BillingFixture f;
    private Activity activity;
    /**
     * Created before setUp runs, so the instance bound in setUp is the same one the tests later
     * inspect.
     */
    private final Billing billing = new Billing();
    /**
     * gold is built with false and is later reported as not consumable. The store gives unknown no
     * details, so it drops out, leaving three items in list order.
     */
    private final List<SkuItem> skus = Arrays.asList(new SkuItem("chips_2", 5000), new SkuItem("chips_1", 1000),
            new SkuItem("gold", false), new SkuItem("unknown"));

    /** The store: knows every SKU but "unknown", answers unpaid unless a test sets owned purchases. */
    private class Billing extends IInAppBillingService.Stub {
        /**
         * Returned as-is by getPurchases. Entry i of ownedSkus, ownedData and signatures describes
         * the same purchase, so tests fill all three in step.
         */
        final ArrayList<String> ownedSkus = new ArrayList<>();
        final ArrayList<String> ownedData = new ArrayList<>();
        final ArrayList<String> signatures = new ArrayList<>();
        /**
         * Tokens passed to consumePurchase, in call order.
         */
        final List<String> consumed = new ArrayList<>();
        /**
         * Developer payload from the latest getBuyIntent call.
         */
        String payload;

        @Override public int isBillingSupported(int api, String pkg, String type) {
            // Response code 0 means OK in this billing API, so billing is always reported as
            // supported.
            return 0;
        }

        @Override public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                if (!sku.equals("unknown")) {
                    // Every known SKU gets the same "$0.99" price and 990000 micros, which is 0.99
                    // times one million. The title "T " plus the SKU shows which entry came from
                    // the store.
                    details.add("{\"productId\":\"" + sku + "\",\"price\":\"$0.99\",\"title\":\"T " + sku
                            + "\",\"description\":\"D\",\"price_currency_code\":\"USD\",\"price_amount_micros\":\"990000\"}");
                }
            }
            Bundle answer = new Bundle();
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override public Bundle getBuyIntent(int api, String pkg, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Bundle answer = new Bundle();
            // An empty Intent is enough here. Robolectric records the intent sender request, and
            // purchaseNotSignedByTheKeyIsRefused reads it back.
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override public Bundle getPurchases(int api, String pkg, String type, String token) {
            Bundle answer = new Bundle();
            // The lists are handed over as they stand, so entries added before start() appear in
            // the startup query.
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ownedSkus);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ownedData);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override public int consumePurchase(int api, String pkg, String token) {
            consumed.add(token);
            // Always reports success; consumed lets tests see which tokens were consumed.
            return 0;
        }
    }

    @Before public void setUp() {
        f = new BillingFixture(tmp.getRoot());
        // setup() drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Shadows.shadowOf(activity.getPackageManager()).addServiceIfNotPresent(SERVICE);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForService(SERVICE,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Binding to SERVICE yields the Billing stub. Because onServiceConnected runs inside
        // bindService, the service is already usable when start() returns.
        application.setComponentNameAndServiceForBindService(SERVICE, billing);
        application.setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    /**
     * Builds the GOOGLE storefront through the factory, attaches the activity, and loads the
     * shared SKU list. Results land in the fixture's items or failures lists.
     */
    private AndroidIab start() {
        AndroidIab iab = (AndroidIab) f.factory().createIab(IabFactoryInterface.MarketType.GOOGLE, "not-the-key", 3);
        iab.onCreate(activity);
        iab.initializePurchaseService(skus, f);
        return iab;
    }

    /**
     * Builds purchase JSON in the store's shape. The orderId "o-" plus token ties the record to
     * one purchase. The developer payload carries a PurchaseBundle with user id 42, so tests can
     * check that it is read back.
     */
    private static String purchaseData(String sku, String token) throws Exception {
        PurchaseBundle bundle = new PurchaseBundle();
        bundle.getBundleData().put(PurchaseBundle.USER_ID, "42");
        return new JSONObject().put("productId", sku).put("orderId", "o-" + token).put("purchaseToken", token)
                .put("developerPayload", bundle.toJson()).toString();
    }

    /**
     * Builds the activity-result extras the purchase flow reads: a response code, the purchase
     * JSON, and a fixed signature string.
     */
    private Intent result(String data, int responseCode) {
        return new Intent().putExtra("RESPONSE_CODE", responseCode).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVkIGJ5IG5vYm9keQ==");
    }

    @Test
    public void loadsCatalogueFromSkusServerAndCrm() {
        // On the SKU path, unknown drops out, items keep the SKU list order, and details are
        // cached per SKU.
        AndroidIab iab = start();
        assertEquals(3, f.items.size());
        assertEquals("chips_1", f.items.get(1).getSku());
        assertEquals("$0.99", iab.getCachedItemDetails("chips_2").getMarketPrice());
        // getPriceAmountActual gives "0.99", the same as 990000 micros divided by one million.
        // getMarketPrice keeps the store's formatted "$0.99".
        assertEquals("0.99", iab.getCachedItemDetails("chips_2").getPriceAmountActual());
        assertFalse(iab.getCachedItemDetails("gold").isConsumable());
        assertNull(iab.getCachedItemDetails("unknown"));

        f.items.clear();
        // Big maps to chips_2, with chip_amount 6000 against a from-value of 5000 and price 4.99
        // against 6.99. It therefore counts as both a chip campaign and a discount. Its title
        // still comes from the store details.
        f.http.answer(200, "{\"products\":{\"Small\":{\"price\":0.99,\"price_discount_from\":0,\"chip_amount\":1000,"
                + "\"chip_amount_increase_from\":0,\"android_id\":\"chips_1\"},\"Big\":{\"price\":4.99,\"price_discount_from\":6.99,"
                + "\"chip_amount\":6000,\"chip_amount_increase_from\":5000,\"android_id\":\"chips_2\"}}}");
        // f implements both listener interfaces, so without the cast this call would match two
        // overloads ambiguously. The cast selects the one that takes a products URL.
        iab.initializePurchaseService("http://127.0.0.1/products", null, (IabManager.QueryInventoryListener) f);
        assertEquals("T chips_2", f.items.get(1).getTitle());
        assertEquals(6000, f.items.get(1).getChip());
        assertTrue(f.items.get(1).hasChipCampaign() && f.items.get(1).hasDiscount());

        f.items.clear();
        // The shared CRM PACKAGES answer is wrapped in a result field. The InAppBillingListener
        // cast selects the overload that takes a user id and a key.
        f.http.answer(200, "{\"result\":" + CrmPaymentApiImplTest.PACKAGES + "}");
        iab.initializePurchaseService("42", "key", (InAppBillingListener) f);
        assertEquals(2, f.items.size());
        assertEquals("T chips_1", f.items.get(0).getTitle());
        assertEquals(1000, f.items.get(0).getChip());
        // None of the three loads reported a failure or posted a purchase event.
        assertTrue(f.failures.isEmpty() && f.events.isEmpty());
    }

    @Test
    public void anEmptyCatalogueIsAnswered() {
        AndroidIab iab = (AndroidIab) f.factory().createIab(IabFactoryInterface.MarketType.GOOGLE, "not-the-key", 3);
        iab.onCreate(activity);
        // An empty SKU list must still answer the listener, through onSuccess with an empty list,
        // not through onFailure or silence.
        iab.initializePurchaseService(new ArrayList<SkuItem>(), new IabManager.QueryInventoryListener() {
            @Override public void onSuccess(List<IabItem> items) {
                f.failures.add("items " + items);
            }
            @Override public void onFailure(String message) {
                f.failures.add(message);
            }
        });
        assertEquals(Arrays.asList("items []"), f.failures);
    }

    @Test
    public void withoutABillingServiceDisposeHasNothingToUnbind() {
        // With the service removed, nothing resolves the bind intent. Unbinding is set to throw
        // IllegalArgumentException, so dispose fails the test if it unbinds a connection that was
        // never made.
        Shadows.shadowOf(activity.getPackageManager()).removeService(SERVICE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // Built directly rather than through the factory, to reach bindBillingService and dispose.
        IabManager manager = new IabManager(activity, "not-the-key", 3, f.log, f.bus,
                new KontagentGamingLibHelper(f.log, new KontagentDesktop()), IabFactoryInterface.MarketType.GOOGLE,
                f.http, f.sessionLogger, f);
        manager.bindBillingService(activity, new IabManager.InitializeListener() {
            @Override public void onSuccess() {
                f.failures.add("bound");
            }
            @Override public void onFailure(String error) {
                f.failures.add(error);
            }
        });
        manager.dispose();
        // Only the empty-intent failure arrives; onSuccess never fires.
        assertEquals(Arrays.asList("Billing bind intent is empty"), f.failures);
    }

    @Test
    public void purchaseNotSignedByTheKeyIsRefused() throws Exception {
        AndroidIab iab = start();
        PurchaseBundle bundle = new PurchaseBundle();
        bundle.getBundleData().put(PurchaseBundle.USER_ID, "42");
        // purchase sends the bundle's JSON as the developer payload and launches the buy intent
        // with REQUEST_CODE.
        iab.purchase("chips_1", bundle);
        assertEquals(bundle.toJson(), billing.payload);
        assertEquals(REQUEST_CODE, Shadows.shadowOf(activity).getLastIntentSenderRequest().requestCode);

        // Four results are fed in. RESULT_OK with the fixed signature fails RSA verification.
        // Response code 1 fails as a purchase error. A null intent fails. Request code 7 is not
        // claimed, returns false, and posts nothing.
        assertTrue(iab.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, result(purchaseData("chips_1", "t-1"), 0)));
        assertTrue(iab.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, result(purchaseData("chips_2", "t-2"), 1)));
        assertTrue(iab.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null));
        assertFalse(iab.onActivityResult(7, Activity.RESULT_OK, null));

        List<String> reasons = new ArrayList<>();
        // Each claimed result posts exactly one UNSUCCESSFUL_MARKET_PURCHASE event, in call order.
        for (PurchaseVerificationEvent event : f.events) {
            assertEquals(VerificationState.UNSUCCESSFUL_MARKET_PURCHASE, event.getState());
            reasons.add(event.getPurchaseFailureEvent().getReason());
        }
        assertEquals(Arrays.asList("Purchase not verified with RSA key", "Purchase error: 1", "Intent is null"), reasons);
        // These failures happen before verification, so the verifier is never called and nothing
        // is consumed.
        assertTrue(f.verified.isEmpty() && billing.consumed.isEmpty());
    }

    @Test
    public void ownedPurchasesAreRetriedOrKeptForRestore() throws Exception {
        // At startup chips_1 is owned and consumable, and gold is owned and not consumable.
        billing.ownedSkus.addAll(Arrays.asList("chips_1", "gold"));
        billing.ownedData.addAll(Arrays.asList(purchaseData("chips_1", "t-1"), purchaseData("gold", "t-3")));
        billing.signatures.addAll(Arrays.asList("s1", "s3"));
        AndroidIab iab = start();

        // At startup only chips_1 is sent for verification. The fixture refuses it, so its one
        // event is FAILED and marked retry, yet token t-1 is still consumed. The order id and user
        // id are read from the stored purchase JSON and its payload.
        PurchaseVerificationEvent event = f.lastEvent();
        assertEquals(1, f.events.size());
        assertEquals(VerificationState.FAILED, event.getState());
        assertTrue(event.isRetry());
        assertEquals("o-t-1", event.getPurchaseSuccessEvent().getValueInBundleData(PurchaseBundle.ORDER_ID));
        assertEquals("42", event.getPurchaseSuccessEvent().getValueInBundleData(PurchaseBundle.USER_ID));
        assertEquals(Arrays.asList("t-1"), billing.consumed);
        // gold raises no event. It is listed as non-consumable with its purchase JSON and
        // signature, and compares equal to a new OwnedItem with the same values.
        List<OwnedItem> nonConsumables = iab.getNonConsumableItems();
        assertEquals(Arrays.asList(new OwnedItem("gold", purchaseData("gold", "t-3"), "s3")), nonConsumables);

        // restore sends gold for verification without the retry flag and does not consume it, so
        // consumed still holds only t-1.
        iab.restore(nonConsumables.get(0));
        assertEquals(VerificationState.FAILED, f.lastEvent().getState());
        assertFalse(f.lastEvent().isRetry());
        assertEquals("gold", f.lastEvent().getPurchaseSuccessEvent().getSku());
        assertEquals(Arrays.asList("t-1"), billing.consumed);
    }
}
