/*
 * Runs in-app purchases against a bound billing service and loads the item catalog from an HTTP
 * JSON endpoint. bindBillingService (or setBillingService) fills billingService and sets
 * isInitialized, and queryInventory, purchaseItem and queryOwnedItems refuse to work until that
 * flag is true. A purchase registers its listener in purchaseListeners under the sku and then
 * launches the store's buy intent. The host activity's result comes back through onActivityResult,
 * which finds that listener again from the productId in the purchase data. Catalog items parsed
 * from JSON are sorted by chips and merged with the store's own sku details before they reach the
 * caller.
 */
package net.renroria.mobile.android.newbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IabManager {
    /**
     * Failure reason posted to the bus when onActivityResult receives no result intent.
     */
    private static final String INTENT_NULL_REASON = "Intent is null";

    /**
     * Keys of the billing service's bundles and intent extras (upper case) and field names inside
     * the JSON strings it returns (lower case).
     */
    private static final String SKU_DETAILS_ITEM_ID_LIST = "ITEM_ID_LIST";
    private static final String SKU_DETAILS_RESPONSE_CODE = "RESPONSE_CODE";
    private static final String SKU_DETAILS_LIST = "DETAILS_LIST";
    private static final String SKU_DETAILS_PRODUCT_ID = "productId";
    private static final String SKU_DETAILS_PURCHASE_TOKEN = "purchaseToken";
    private static final String INTENT_DETAILS_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INTENT_DETAILS_INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INTENT_DETAILS_BUY_INTENT = "BUY_INTENT";
    private static final String SKU_DETAILS_PRICE = "price";
    private static final String SKU_DETAILS_TITLE = "title";
    private static final String SKU_DETAILS_PRICE_AMOUNT_MICROS = "price_amount_micros";
    private static final String SKU_DETAILS_PRICE_CURRENCY_CODE = "price_currency_code";

    private static final String SKU_DETAILS_DESCRIPTION = "description";
    private static final String BUNDLE_INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String BUNDLE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String BUNDLE_INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Action of the implicit intent used to find and bind the billing service.
     */
    private static final String INAPP_BILLING_BIND_INTENT = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Billing API version passed to every call on billingService in this class.
     */
    private static final int API_VERSION = 3;
    private static final int FLAG_UNUSED = 0;
    /**
     * Code the billing service uses for success; also assumed by the response-code readers when a
     * bundle or intent carries no code at all.
     */
    private static final int RESPONSE_RESULT_OK = 0;
    private static final String PURCHASE_TYPE_INAPP = "inapp";
    /**
     * Largest number of skus sent in one getSkuDetails call; fetchLocalIabItems splits longer
     * lists into batches of this size.
     */
    private static final int MAX_NUMBER_OF_SKU_QUERY = 20;

    /**
     * JSON field that extractSku reads the sku from: the first key by default, the second when
     * marketType is AMAZON.
     */
    private static final String SKU_KEY_GOOGLE_PLAY_STORE = "android_id";
    private static final String SKU_KEY_AMAZON_APP_STORE = "amazon_id";

    /**
     * Divisor turning a micros price into units: 990000 micros gives 0.99.
     */
    public static final double GOOGLE_PLAY_PRICE_AMOUNT_MICROS_MULTIPLIER = 1e6;


    /**
     * Purchase listeners keyed by sku. purchaseItem adds an entry, onActivityResult looks it up,
     * and the failure paths remove it; a second purchase of the same sku replaces the earlier
     * entry.
     */
    private Map<String, PurchaseItemListener> purchaseListeners = new ConcurrentHashMap<>();

    private Activity activity;
    private Logger logger;
    /**
     * Kept in encoded form and handed with decodeOffset to Vigenere.decodeKey each time a purchase
     * result is verified.
     */
    private String publicRsaKey;
    private int decodeOffset;
    /**
     * True once the service is connected, or after setBillingService; false again after a
     * disconnect, a failed support check or dispose.
     */
    private boolean isInitialized = false;
    /**
     * Fallback used by getPurchaseItemListener whenever no listener is registered for a result's
     * sku.
     */
    private PurchaseItemListener defaultPurchaseItemListener = null;
    private final Bus bus;
    private SessionLogger sessionLogger;
    private IabFactoryInterface.MarketType marketType;

    /**
     * Null until onServiceConnected runs, and set back to null on disconnect.
     */
    private IInAppBillingService billingService;
    private ServiceConnection serviceConnection;
    /**
     * Request code passed to startIntentSenderForResult for the buy flow; the host must use the
     * same value to route the result to onActivityResult.
     */
    private int purchaseIntentRequestCode = 104051;

    private PaymentItemParser defaultPaymentParser;
    private PaymentItemParser defaultUrlPaymentParser;
    private HttpRequestInterface httpInterface;
    private TaskExecutorInterface taskExecutor;
    private KontagentGamingLibHelper kontagentGamingLibHelper;

    /**
     * Only stores the dependencies and builds the default listener and parsers; nothing is bound
     * until bindBillingService is called.
     */
    public IabManager(Activity activity, String publicRsaKey, int decodeOffset, Logger logger, Bus bus,
                      final KontagentGamingLibHelper kontagentGamingLibHelper, final IabFactoryInterface.MarketType marketType,
                      HttpRequestInterface httpInterface, SessionLogger sessionLogger, TaskExecutorInterface taskExecutor) {
        this.activity = activity;
        this.logger = logger;
        this.publicRsaKey = publicRsaKey;
        this.decodeOffset = decodeOffset;
        this.bus = bus;
        this.kontagentGamingLibHelper = kontagentGamingLibHelper;
        this.marketType = marketType;
        this.httpInterface = httpInterface;
        this.sessionLogger = sessionLogger;
        this.taskExecutor = taskExecutor;

        // Reports the outcome of purchases that have no registered listener to the tracking
        // helper; on failure it also posts an unsuccessful PurchaseVerificationEvent with
        // PLAY_STORE as payment type, whatever marketType is.
        defaultPurchaseItemListener = new PurchaseItemListener() {
            @Override
            public void onSuccess(final String sku, String purchaseData, String dataSignature, int responseCode) {
                kontagentGamingLibHelper.paymentRequestToStoreEnded(marketType, String.valueOf(responseCode), null);
            }

            @Override
            public void onFailure(final String failureMessage, int responseCode) {
                kontagentGamingLibHelper.paymentRequestToStoreEnded(marketType, String.valueOf(responseCode), failureMessage);
                PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent(failureMessage, PaymentType.PLAY_STORE);
                IabManager.this.bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
            }
        };
        this.defaultPaymentParser = new DefaultPaymentItemParser();
        this.defaultUrlPaymentParser = new DefaultUrlPaymentItemParser();

        logger.d("IabManager instance created.");
    }

    /**
     * Builds a manager for the AMAZON market type with the fixed key "NA" and offset 0; the market
     * type makes extractSku read amazon_id.
     */
    public static final IabManager amazonIabManager(Activity activity, Logger logger, Bus bus,
                                                    KontagentGamingLibHelper kontagentGamingLibHelper,
                                                    HttpRequestInterface httpInterface, SessionLogger sessionLogger,
                                                    TaskExecutorInterface taskExecutor) {
        return new IabManager(activity, "NA", 0, logger, bus, kontagentGamingLibHelper, IabFactoryInterface.MarketType.AMAZON,
                httpInterface, sessionLogger, taskExecutor);
    }

    /**
     * The result arrives asynchronously: onServiceConnected stores the service and runs
     * checkBillingSupport, which calls initializeListener. Only when no service resolves is
     * onFailure called synchronously, before any bind.
     */
    public void bindBillingService(final Activity activity, final InitializeListener initializeListener) {

        logger.d("Creating billing service connection.");

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logger.w("Billing service disconnected");
                billingService = null;
                isInitialized = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logger.d("Billing service connection establised");
                billingService = IInAppBillingService.Stub.asInterface(service);
                // Set before the support check so the state is ready when onSuccess runs;
                // checkBillingSupport sets it back to false if the check fails.
                isInitialized = true;
                checkBillingSupport(activity, initializeListener);
            }
        };

        // Explicit when exactly one service answers the action, otherwise the bare implicit
        // intent.
        Intent billingBindIntent = getIabIntent();

        List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentServices(billingBindIntent, 0);
        if (resolveInfos.isEmpty()) {
            // Nothing is bound, so dispose has nothing to unbind.
            serviceConnection = null;
            isInitialized = false;
            initializeListener.onFailure("Billing bind intent is empty");
            return;
        }

        logger.d("Trying to bind billing service...");
        // BIND_AUTO_CREATE starts the service if it is not running; nothing more is reported until
        // the connection callback runs.
        activity.bindService(billingBindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Prefers an intent naming the one resolved component and falls back to the implicit action
     * intent.
     */
    private Intent getIabIntent() {
        Intent serviceIntent = new Intent(INAPP_BILLING_BIND_INTENT);

        Intent explicitIntent = createExplicitFromImplicitIntent(activity, serviceIntent);
        if (explicitIntent != null) {
            logger.d("Explicit intent created.");
            return explicitIntent;
        }
        logger.w("Failed to create explicit intent. using default intent.");
        return serviceIntent;
    }

    /**
     * Returns null unless exactly one service matches: zero matches or two competing services both
     * give null. Otherwise copies the implicit intent and pins it to that service's package and
     * class name.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * Makes a synchronous remote call and calls exactly one of onSuccess or onFailure; a nonzero
     * code or a RemoteException both clear isInitialized.
     */
    private void checkBillingSupport(Activity activity, InitializeListener initializeListener) {
        try {
            int response = billingService.isBillingSupported(API_VERSION, activity.getPackageName(), PURCHASE_TYPE_INAPP);
            if (response != RESPONSE_RESULT_OK) {
                isInitialized = false;
                initializeListener.onFailure("V3 Inapp Billing not supported");
                return;
            }
            initializeListener.onSuccess();
        } catch (RemoteException e) {
            isInitialized = false;
            initializeListener.onFailure("Remote exception on billing support check. Exception : " + e.getMessage());
        }
    }

    /**
     * Unbinds only if a connection was created; billingService is left as it is, but clearing
     * isInitialized makes the gated methods refuse further work.
     */
    public void dispose() {
        if (serviceConnection != null) {
            activity.unbindService(serviceConnection);
        }
        isInitialized = false;
    }

    /**
     * Runs one blocking getSkuDetails call per batch on the calling thread and collects every
     * batch into one list. The listener hears once: success after the last batch, or failure at
     * the first bad batch, which stops the rest. Skus the store does not return are simply absent
     * from the result.
     */
    private void fetchLocalIabItems(List<SkuItem> skuList, final QueryInventoryListener queryInventoryListener) {
        int skuLength = skuList.size();
        // The skus are queried in batches of at most MAX_NUMBER_OF_SKU_QUERY. Example: 45 skus
        // give ceil(45 / 20) = 3 calls over [0,20), [20,40) and [40,45). An empty list gives 0
        // calls, and success is reported at once with no items.
        int totalCall = (int) Math.ceil(skuLength / (double) MAX_NUMBER_OF_SKU_QUERY);
        // 10 is only the initial capacity; the list grows to hold all batches.
        List<IabItem> iabItems = new ArrayList<>(10);
        // For an empty sku list the loop below never runs, so success must be reported here.
        if (totalCall == 0) {
            fireQueryInventoryListenerSuccess(queryInventoryListener, iabItems);
        }
        for (int counter = 0; counter < totalCall; counter++) {
            int startIndex = MAX_NUMBER_OF_SKU_QUERY * counter;
            // Clamps the last batch: with 45 skus, counter 2 gives 20 * 3 = 60 > 45, so the range
            // ends at 45.
            int endIndex = MAX_NUMBER_OF_SKU_QUERY * (counter + 1) > skuLength ? skuLength : MAX_NUMBER_OF_SKU_QUERY * (counter + 1);
            // A view of the caller's list, read only to copy the sku strings.
            List<SkuItem> subSkuList = skuList.subList(startIndex, endIndex);

            ArrayList<String> skus = new ArrayList<String>(0);
            for (SkuItem item : subSkuList) {
                skus.add(item.getSku());
            }
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(SKU_DETAILS_ITEM_ID_LIST, skus);
            try {
                Bundle skuDetails = billingService.getSkuDetails(API_VERSION, activity.getPackageName(), PURCHASE_TYPE_INAPP, querySkus);
                int response = skuDetails.getInt(SKU_DETAILS_RESPONSE_CODE);
                if (response != RESPONSE_RESULT_OK) {
                    fireQueryInventoryListenerFailure(queryInventoryListener, "Failed to get details");
                    return;
                }
                // Each entry is a JSON string; productId, price, title and description are
                // required, and a missing one throws JSONException, which ends the whole query as
                // failure.
                ArrayList<String> responseList = skuDetails.getStringArrayList(SKU_DETAILS_LIST);
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    IabItem item = new IabItem();
                    item.setSku(object.getString(SKU_DETAILS_PRODUCT_ID));
                    item.setMarketPrice(object.getString(SKU_DETAILS_PRICE));
                    item.setTitle(object.getString(SKU_DETAILS_TITLE));
                    item.setDescription(object.getString(SKU_DETAILS_DESCRIPTION));
                    // Currency and micros are optional, so the actual amount is only set when
                    // micros are present.
                    if (object.has(SKU_DETAILS_PRICE_CURRENCY_CODE)) {
                        item.setCurrencyCode(object.getString(SKU_DETAILS_PRICE_CURRENCY_CODE));
                    }
                    if (object.has(SKU_DETAILS_PRICE_AMOUNT_MICROS)) {
                        final String priceAmountMicros = object.getString(SKU_DETAILS_PRICE_AMOUNT_MICROS);
                        item.setPriceAmountMicros(priceAmountMicros);
                        final String priceAmountActual = calculatePriceAmountActualForGooglePlay(priceAmountMicros);
                        item.setPriceAmountActual(priceAmountActual);
                    }
                    iabItems.add(item);
                }
                // Reporting only after the last batch gives the listener the items of every batch
                // in one list.
                if (counter == totalCall - 1) {
                    fireQueryInventoryListenerSuccess(queryInventoryListener, iabItems);
                }
            } catch (Exception e) {
                fireQueryInventoryListenerFailure(queryInventoryListener, "Exception caught while querying inventory : " + e.getMessage());
                return;
            }
        }
    }

    /**
     * Divides as a double and formats with String.valueOf: "990000" gives "0.99", "1000000" gives
     * "1.0". A non-numeric string throws NumberFormatException to the caller.
     */
    private String calculatePriceAmountActualForGooglePlay(final String priceAmountMicros) {
        return String.valueOf(Long.parseLong(priceAmountMicros) / GOOGLE_PLAY_PRICE_AMOUNT_MICROS_MULTIPLIER);
    }


    /**
     * Fetches the catalog by HTTP GET and parses it with paymentParser, or with
     * defaultUrlPaymentParser when that is null. The status code is not inspected: any body is
     * parsed, and one that is not valid JSON ends in onFailed. The tracking helper is told the
     * fetch ended on both paths.
     */
    public void fetchAndParseIabItems(String fetchUrl, final PaymentItemParser paymentParser, final ParseIabItemListener listener) {
        kontagentGamingLibHelper.inAppItemsFetchingStarted();
        fetchJsonObject(fetchUrl, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int httpStatusCode, String response) {
                kontagentGamingLibHelper.inAppItemsFetchingEnded();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    List<IabItem> items;
                    if (null == paymentParser) {
                        items = defaultUrlPaymentParser.parsePayment(jsonObject);
                    } else {
                        items = paymentParser.parsePayment(jsonObject);
                    }
                    listener.onSuccess(items);
                } catch (Exception exc) {
                    logger.e("Cannot parse payment information from service", exc);
                    listener.onFailed(exc);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable cause) {
                kontagentGamingLibHelper.inAppItemsFetchingEnded();
                listener.onFailed(cause);
            }
        });
    }

    /**
     * Queries store details for the given skus only once the service is ready.
     */
    public void queryInventory(List<SkuItem> skuList, QueryInventoryListener queryInventoryListener) {
        if (!isInitialized) {
            fireQueryInventoryListenerFailure(queryInventoryListener, "IabManager is not initialized");
            return;
        }
        fetchLocalIabItems(skuList, queryInventoryListener);
    }

    /**
     * Loads the catalog from fetchUrl, asks the store for details of its skus, and copies the
     * store's title, description, price and currency onto the matching catalog items. Catalog
     * items the store does not return keep their parsed values, and the listener receives the
     * catalog list, not the store list.
     */
    public void queryInventory(final String fetchUrl, final PaymentItemParser paymentParser, final QueryInventoryListener queryInventoryListener) {
        if (!isInitialized) {
            fireQueryInventoryListenerFailure(queryInventoryListener, "IabManager is not initialized");
            return;
        }
        fetchAndParseIabItems(fetchUrl, paymentParser, new ParseIabItemListener() {
            @Override
            public void onSuccess(final List<IabItem> campaignIabItems) {
                List<SkuItem> skuList = new ArrayList<>();
                for (IabItem iabItem : campaignIabItems) {
                    // Each sku is paired with the catalog item's getChip value for the store
                    // query.
                    skuList.add(new SkuItem(iabItem.getSku(), iabItem.getChip()));
                }
                fetchLocalIabItems(skuList, new QueryInventoryListener() {
                    @Override
                    public void onSuccess(List<IabItem> localIabItems) {
                        // Nested search; the first store item with an equal sku is used and the
                        // break skips the rest.
                        for (IabItem campaignIabItem : campaignIabItems) {
                            for (IabItem localIabItem : localIabItems) {
                                if (campaignIabItem.getSku().equals(localIabItem.getSku())) {
                                    campaignIabItem.setTitle(localIabItem.getTitle());
                                    campaignIabItem.setDescription(localIabItem.getDescription());
                                    campaignIabItem.setMarketPrice(localIabItem.getMarketPrice());
                                    campaignIabItem.setCurrencyCode(localIabItem.getCurrencyCode());
                                    campaignIabItem.setPriceAmountMicros(localIabItem.getPriceAmountMicros());
                                    // Micros are optional: without them the actual amount is
                                    // left unset, as in fetchLocalIabItems.
                                    if (localIabItem.getPriceAmountMicros() != null) {
                                        final String priceAmountActual = calculatePriceAmountActualForGooglePlay(localIabItem.getPriceAmountMicros());
                                        campaignIabItem.setPriceAmountActual(priceAmountActual);
                                    }
                                    break;
                                }
                            }
                        }
                        queryInventoryListener.onSuccess(campaignIabItems);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        queryInventoryListener.onFailure(errorMessage);
                    }
                });
            }

            @Override
            public void onFailed(Throwable cause) {
                // The message may be null if the cause carries none.
                queryInventoryListener.onFailure(cause.getMessage());
            }
        });
    }

    /**
     * Null-tolerant helper: a null listener means the caller wants no report.
     */
    public void fireQueryInventoryListenerSuccess(QueryInventoryListener queryInventoryListener, List<IabItem> iabItems) {
        if (null != queryInventoryListener)
            queryInventoryListener.onSuccess(iabItems);
    }

    /**
     * Null-tolerant like the success helper.
     */
    public void fireQueryInventoryListenerFailure(QueryInventoryListener queryInventoryListener, String errorMessage) {
        if (null != queryInventoryListener)
            queryInventoryListener.onFailure(errorMessage);
    }

    /**
     * The listener is registered under the sku before the buy intent is requested, so
     * onActivityResult can find it when the result arrives. identifier is passed as the last
     * argument of getBuyIntent. Local failures report code -1, store refusals their own code.
     */
    public void purchaseItem(String sku, PurchaseItemListener listener, String identifier) {

        if (!isInitialized) {
            purchaseFailed(listener, "IabManager is not initialized", -1);
            return;
        }
        try {
            registerPurchaseItemListener(sku, listener);
            Bundle buyIntentBundle = billingService.getBuyIntent(API_VERSION, activity.getPackageName(), sku, PURCHASE_TYPE_INAPP, identifier);
            // A bundle without a code counts as success.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response == RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable(INTENT_DETAILS_BUY_INTENT);
                // The outcome comes back to the host activity under purchaseIntentRequestCode and
                // must be passed on to onActivityResult.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), purchaseIntentRequestCode, new Intent(), 0, 0, 0);
            } else {
                purchaseFailed(listener, "Failed to get buy intent with response code: " + response, response);
                // purchaseFailed removes the first entry whose value equals listener; removing by
                // sku here makes sure this sku's entry goes too, and only logs if it is already
                // gone.
                unregisterPurchaseItemListener(sku);
            }
        } catch (Exception e) {
            purchaseFailed(listener, "Exception caught while purchasing " + sku + " : " + e.getMessage(), -1);
            unregisterPurchaseItemListener(sku);
        }
    }

    /**
     * Finds the listener from the purchase data, checks both result codes, verifies the signature
     * and hands the sku from the verified data to onSuccess. Any exception, such as malformed
     * purchase JSON, is reported as a failure with code -1.
     */
    public void onActivityResult(int resultCode, Intent data) {

        // A null result goes straight to the bus as an unsuccessful purchase, as the other
        // failures do, without touching any listener, so the listener registered for this
        // purchase stays in purchaseListeners.
        if (data == null) {
            PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent(INTENT_NULL_REASON, PaymentType.PLAY_STORE);
            bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
            return;
        }
        // Never null: lookup errors and unknown skus both fall back to the default listener. For
        // an intent with no extras the lookup falls back, the response-code read then throws, and
        // the catch reports failure with code -1.
        PurchaseItemListener purchaseItemListener = getPurchaseItemListener(data);
        try {
            int responseCode = getResponseCodeFromIntent(data);
            String purchaseData = data.getStringExtra(INTENT_DETAILS_INAPP_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(INTENT_DETAILS_INAPP_DATA_SIGNATURE);

            // A cancelled flow has a resultCode other than RESULT_OK, so with no code extra it is
            // reported as "Purchase error: 0".
            if (resultCode == Activity.RESULT_OK && responseCode == RESPONSE_RESULT_OK) {
                // verify purchase with RSA verification.
                if (Security.verifyPurchase(Vigenere.decodeKey(publicRsaKey, decodeOffset), purchaseData, dataSignature)) {
                    JSONObject object = new JSONObject(purchaseData);
                    String sku = object.getString(SKU_DETAILS_PRODUCT_ID);
                    // Success does not unregister the listener; its entry stays until the same sku
                    // is bought again or fails.
                    purchaseItemListener.onSuccess(sku, purchaseData, dataSignature, responseCode);
                } else {
                    purchaseFailed(purchaseItemListener, "Purchase not verified with RSA key", responseCode);
                }
            } else {
                purchaseFailed(purchaseItemListener, "Purchase error: " + responseCode, responseCode);
            }
        } catch (Exception e) {
            purchaseFailed(purchaseItemListener, "Exception caught while handling activity result : " + e.getMessage(), -1);
        }
    }

    /**
     * consumePurchase blocks on a remote call, so it runs on taskExecutor. The owned item's data
     * must be JSON with a purchaseToken. The outcome is only logged to the logger and the session
     * log; even an exception, such as a null billingService, is caught and logged.
     */
    public void consumeOwnedItem(final OwnedItem ownedItem) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(ownedItem.getData());
                    String purchaseToken = object.getString(SKU_DETAILS_PURCHASE_TOKEN);
                    final int response = billingService.consumePurchase(API_VERSION, activity.getPackageName(), purchaseToken);
                    if (response == RESPONSE_RESULT_OK) {
                        logger.d("Consumed! " + ownedItem);
                        sessionLogger.appendPurchaseLog("Consumed! " + ownedItem);
                    } else {
                        logger.e("Consume Response " + response + ". Failed to consume " + ownedItem);
                        sessionLogger.appendPurchaseLog("Consume Response " + response + ". Failed to consume " + ownedItem);
                    }
                } catch (Exception e) {
                    logger.e("Failed to consume " + ownedItem, e);
                    sessionLogger.appendPurchaseLog("Failed to consume " + ownedItem + " exception message: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Consumes only items marked consumable; other items stay owned and the skip is logged.
     */
    public void consumeOwnedItem(OwnedItem ownedItem, IabItem iabItem) {
        boolean consumable = iabItem.isConsumable();
        if (consumable) {
            consumeOwnedItem(ownedItem);
        } else {
            logger.d("Non-consumable item : " + iabItem + " will not consumed");
        }
    }

    /**
     * Reads the owned items from a single getPurchases call with null as its last argument. The
     * three lists are matched by index into OwnedItem objects. A non-OK code gives an empty list
     * with a warning, and any exception, such as a missing or shorter list, also gives an empty
     * list, so callers never see a failure.
     */
    public List<OwnedItem> queryOwnedItems() {
        try {
            if (!isInitialized) {
                logger.d("queryOwnedItems: IabManager is not isInitialized");
                return Collections.emptyList();
            }
            Bundle ownedItems;
            try {
                ownedItems = billingService.getPurchases(API_VERSION, activity.getPackageName(), PURCHASE_TYPE_INAPP, null);
            } catch (RemoteException e) {
                logger.w("queryOwnedItems: failed to fetch owned items", e);
                return Collections.emptyList();
            }
            if (null != ownedItems) {
                List<OwnedItem> itemList = new ArrayList<>();
                int response = getResponseCodeFromBundle(ownedItems);
                if (response == RESPONSE_RESULT_OK) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList(BUNDLE_INAPP_PURCHASE_ITEM_LIST);
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(BUNDLE_INAPP_PURCHASE_DATA_LIST);
                    ArrayList<String> signatureList = ownedItems.getStringArrayList(BUNDLE_INAPP_DATA_SIGNATURE_LIST);

                    for (int i = 0; i < ownedSkus.size(); i++) {
                        OwnedItem ownedItem = new OwnedItem(ownedSkus.get(i), purchaseDataList.get(i), signatureList.get(i));
                        itemList.add(ownedItem);
                    }
                    return itemList;
                }
                logger.w("queryOwnedItems: response : " + response);
                return itemList;
            } else {
                logger.d("queryOwnedItems: there is not any owned item.");
                return Collections.emptyList();
            }
        } catch (Exception e) {
            logger.w("queryOwnedItems: failed to fetch owned items", e);
            return Collections.emptyList();
        }
    }

    /**
     * A missing code counts as OK; a Long is narrowed to int. Any other type throws, which the
     * callers' catch blocks turn into failures.
     */
    int getResponseCodeFromBundle(Bundle b) {
        Object o = b.get(SKU_DETAILS_RESPONSE_CODE);
        if (o == null) {
            return RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        } else {
            throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
        }
    }

    // The response code may be stored as either Integer or Long
    int getResponseCodeFromIntent(Intent i) {
        // getExtras may be null, in which case this throws and onActivityResult reports failure
        // with code -1.
        Object o = i.getExtras().get(SKU_DETAILS_RESPONSE_CODE);
        if (o == null) {
            return RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return (Integer) o;
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
        }
    }

    /**
     * Request code used by the next purchaseItem call.
     */
    public int getPurchaseIntentRequestCode() {
        return purchaseIntentRequestCode;
    }

    /**
     * Affects only buy flows started after the change; the host must check the same value.
     */
    public void setPurchaseIntentRequestCode(int requestCode) {
        this.purchaseIntentRequestCode = requestCode;
    }

    /**
     * Parses the whole JSON object as the catalog, with no wrapper object.
     */
    private class DefaultPaymentItemParser implements PaymentItemParser {
        @Override
        public ArrayList<IabItem> parsePayment(JSONObject purchaseItems) throws Exception {
            logger.d("DefaultPaymentItemParser : " + purchaseItems);
            return parsePaymentJson(purchaseItems);
        }
    }

    /**
     * Each top-level key is an item name whose object must hold price, price_discount_from,
     * chip_amount, chip_amount_increase_from and the sku field; a missing one throws. chip_amount
     * 120 with increase_from 100 marks a chip campaign, 100 with 100 does not; any
     * price_discount_from above 0 marks a discount. The result is sorted by chips.
     */
    private ArrayList<IabItem> parsePaymentJson(JSONObject purchaseItems) throws JSONException {
        ArrayList<IabItem> itemList = new ArrayList<>();
        for (Iterator<String> iterator = purchaseItems.keys(); iterator.hasNext(); ) {
            String name = iterator.next();
            JSONObject item = purchaseItems.getJSONObject(name);
            double newPrice = item.getDouble("price");
            double oldPrice = item.getDouble("price_discount_from");

            String sku = extractSku(item);
            int chipAmount = item.getInt("chip_amount");
            int discountChip = item.getInt("chip_amount_increase_from");
            // The literal title and description stay until queryInventory copies the store's
            // values over them.
            IabItem iabItem = new IabItem("title", "description", "", sku, newPrice, oldPrice, chipAmount, discountChip, name);

            if (oldPrice > 0) {
                iabItem.setDiscount(true);
            }
            if (discountChip > 0 && chipAmount != discountChip) {
                iabItem.setChipCampaign(true);
            }
            logger.d("Item added Sku : " + iabItem.getSku());
            itemList.add(iabItem);
        }
        sortIabItems(itemList);
        return itemList;
    }

    /**
     * Picks the sku field by market: amazon_id for AMAZON, android_id otherwise.
     */
    private String extractSku(JSONObject item) throws JSONException {
        String key = SKU_KEY_GOOGLE_PLAY_STORE;
        if (marketType == IabFactoryInterface.MarketType.AMAZON) {
            key = SKU_KEY_AMAZON_APP_STORE;
        }
        return item.getString(key);
    }

    /**
     * Expects the catalog under a "products" object and throws if it is missing.
     */
    private class DefaultUrlPaymentItemParser implements PaymentItemParser {
        @Override
        public ArrayList<IabItem> parsePayment(JSONObject purchaseItems) throws Exception {
            logger.d("DefaultUrlPaymentItemParser : " + purchaseItems);
            JSONObject productsJson = purchaseItems.getJSONObject("products");
            return parsePaymentJson(productsJson);
        }
    }

    /**
     * Sends an asynchronous GET; httpInterface reports back through the listener.
     */
    public void fetchJsonObject(String url, HttpRequestInterface.HttpRequestListener listener) {
        logger.d("Fetching Json Object from URL : " + url);
        HttpGetRequest httpGet = new HttpGetRequest.HttpGetRequestBuilder(url).build();
        httpInterface.get(httpGet, listener);
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Reads the purchase data extra, which may be null, and looks up its listener.
     */
    private PurchaseItemListener getPurchaseItemListener(Intent data) {
        String purchaseData = data.getStringExtra(INTENT_DETAILS_INAPP_PURCHASE_DATA);
        logger.d("getPurchaseItemListener purchaseData : " + purchaseData);
        return getPurchaseItemListener(purchaseData);
    }

    /**
     * Returns the listener registered for the productId in the purchase data, or the default one
     * when the JSON is missing or invalid or no listener matches.
     */
    private PurchaseItemListener getPurchaseItemListener(String purchaseData) {
        try {
            JSONObject json = new JSONObject(purchaseData);
            String sku = json.getString(SKU_DETAILS_PRODUCT_ID);
            PurchaseItemListener listener = purchaseListeners.get(sku);
            logger.d("getPurchaseItemListener SKU : " + sku);
            if (listener != null) {
                return listener;
            }
        } catch (Exception e) {
            logger.w("Failed to get purchase item listener." + e.getMessage(), e);
        }
        return defaultPurchaseItemListener;
    }

    /**
     * Notifies the listener first, then removes the first map entry whose value equals it. The
     * default listener is never registered, so failures routed to it remove nothing.
     */
    private void purchaseFailed(PurchaseItemListener listener, String message, int responseCode) {
        listener.onFailure(message, responseCode);
        String listenerKey = null;
        for (Map.Entry<String, PurchaseItemListener> entry : purchaseListeners.entrySet()) {
            if (entry.getValue().equals(listener)) {
                listenerKey = entry.getKey();
                break;
            }
        }
        if (listenerKey != null) {
            unregisterPurchaseItemListener(listenerKey);
        }
    }

    /**
     * A later put with the same sku replaces the earlier listener.
     */
    private void registerPurchaseItemListener(String key, PurchaseItemListener listener) {
        logger.d("Registering purchase listener " + listener + " with key " + key);
        purchaseListeners.put(key, listener);
        logger.d("There are " + purchaseListeners.size() + " purchase listeners.");
    }

    /**
     * Removing an unknown key only logs at info level.
     */
    private void unregisterPurchaseItemListener(String key) {
        logger.d("Unregistering purchase listener with key " + key);
        PurchaseItemListener removedListener = purchaseListeners.remove(key);
        if (removedListener == null) {
            logger.i("Unregister failed, purchase listener not found for key " + key);
        }
    }

    public PaymentItemParser getDefaultPaymentParser() {
        return defaultPaymentParser;
    }

    public PaymentItemParser getDefaultUrlPaymentParser() {
        return defaultUrlPaymentParser;
    }

    /**
     * Orders ascending by getChip() through the difference cast to int; Collections.sort is
     * stable, so items with equal chips keep their parse order.
     */
    public static void sortIabItems(List<IabItem> items) {
        Collections.sort(items, new Comparator<IabItem>() {
            @Override
            public int compare(IabItem lhs, IabItem rhs) {
                return (int) (lhs.getChip() - rhs.getChip());
            }
        });
    }

    /**
     * Copies each SkuItem's coin value onto the first IabItem with the same sku; unmatched skus
     * are ignored, and a null list makes this a no-op.
     */
    public static void updateChipsOfIabItems(List<IabItem> iabItems, List<SkuItem> skuItems) {
        if (null == iabItems || null == skuItems)
            return;

        for (SkuItem skuItem : skuItems) {
            for (IabItem iabItem : iabItems) {
                if (iabItem.getSku().equals(skuItem.getSku())) {
                    iabItem.setChip(skuItem.getCoin());
                    break;
                }
            }
        }
    }

    /**
     * Copies the consumable flag onto the first IabItem with the same sku; unmatched skus are
     * ignored, and a null list makes this a no-op.
     */
    public static void updateConsumableInfo(List<IabItem> iabItems, List<SkuItem> skuItems) {
        if (null == iabItems || null == skuItems)
            return;

        for (SkuItem skuItem : skuItems) {
            for (IabItem iabItem : iabItems) {
                if (iabItem.getSku().equals(skuItem.getSku())) {
                    iabItem.setConsumable(skuItem.isConsumable());
                    break;
                }
            }
        }
    }

    /**
     * Skips binding and the support check and marks the manager ready, so the gated methods use
     * this service at once.
     */
    public void setBillingService(IInAppBillingService billingService) {
        this.billingService = billingService;
        this.isInitialized = true;
    }

    /**
     * The activity in use supplies the package name, launches the buy flow and is the one dispose
     * unbinds from.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Result of bindBillingService: one call, after the support check or when no service resolves.
     */
    public interface InitializeListener {
        public void onSuccess();

        public void onFailure(String message);
    }

    /**
     * Outcome of one purchase; responseCode is -1 for failures raised locally.
     */
    public interface PurchaseItemListener {
        public void onSuccess(String sku, String purchaseData, String dataSignature, int responseCode);

        public void onFailure(String message, int responseCode);
    }

    /**
     * Result of queryInventory; onSuccess may receive an empty list.
     */
    public interface QueryInventoryListener {
        public void onSuccess(List<IabItem> iabItems);

        public void onFailure(String message);
    }

    /**
     * Turns fetched catalog JSON into items; may throw, which the caller reports as a failure.
     */
    public interface PaymentItemParser {
        public ArrayList<IabItem> parsePayment(JSONObject jsonObject) throws Exception;
    }

    /**
     * Result of fetchAndParseIabItems: parsed items, or the HTTP or parse error.
     */
    public interface ParseIabItemListener {
        public void onSuccess(List<IabItem> iabItems);

        public void onFailed(Throwable cause);
    }
}
