/*
 * Runs in-app purchases through an IabManager. One of three initializePurchaseService overloads
 * creates the manager, binds the billing service and, once it is bound, loads item details into
 * the shared inventory list before replaying purchases the store still reports as owned. A new
 * purchase goes through purchaseItem, then startVerificationFlow hands the result to the purchase
 * verifier, consumes the item for every outcome except an error, and posts a
 * PurchaseVerificationEvent on the bus. Owned items left from earlier sessions take the same
 * verification path with the retry flag set, and non-consumable ones are kept aside for restore.
 * The manager field is set only by initialization, so purchase, queryInventory and the retry pass
 * rely on an initialize call having run first, while onActivityResult and onDestroy check for a
 * missing manager.
 */
package net.renroria.mobile.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApi;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiListener;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentModel;
import net.renroria.mobile.android.inappbilling.crm.IabProduct;
import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidIab extends AndroidIabBase {

    /**
     * Key under which an owned item's purchase data JSON carries the serialized PurchaseBundle;
     * startVerificationFlowForOwnedItem and restore read it back with PurchaseBundle.fromJson.
     */
    public static final String BUNDLE_KEY_DEVELOPER_PAYLOAD = "developerPayload";
    /**
     * Item details gathered from every successful inventory query. Queries only append and nothing
     * clears the list, so SKU lookups return the first matching entry.
     */
    private List<IabItem> inventory = new ArrayList<IabItem>();
    private IabManager manager;
    private String publicRsaKey;
    /**
     * Passed unchanged, together with publicRsaKey, to each IabManager this class creates.
     */
    private int decodeOffset;
    /**
     * Owned items whose inventory entry is not consumable, filled by
     * startRetryProcessForOwnedItems and handed out by getNonConsumableItems so they can be
     * restored.
     */
    private List<OwnedItem> nonConsumableItems = new ArrayList<OwnedItem>();
    /**
     * Stays GOOGLE; it is only reported to the tracking helper and passed to each new IabManager.
     */
    private IabFactoryInterface.MarketType marketType = IabFactoryInterface.MarketType.GOOGLE;
    private PurchaseVerifierInterface purchaseVerifierInterface;
    private KontagentGamingLibHelper kontagentGamingLibHelper;
    private ApplicationBuildInterface buildInterface;
    private HttpRequestInterface httpInterface;
    private TaskExecutorInterface taskExecutor;

    /**
     * Only stores collaborators, including the base class's sessionLogger field; no billing
     * connection exists until an initializePurchaseService overload runs.
     */
    public AndroidIab(Bus appWideBus, Logger logger, String publicRsaKey, int decodeOffset,
                      PurchaseVerifierInterface purchaseVerifierInterface, SessionLogger sessionLogger,
                      KontagentGamingLibHelper kontagentGamingLibHelper, ApplicationBuildInterface buildInterface,
                      HttpRequestInterface httpInterface, TaskExecutorInterface taskExecutor) {
        super(appWideBus, logger);
        this.publicRsaKey = publicRsaKey;
        this.decodeOffset = decodeOffset;
        this.purchaseVerifierInterface = purchaseVerifierInterface;
        this.sessionLogger = sessionLogger;
        this.kontagentGamingLibHelper = kontagentGamingLibHelper;
        this.buildInterface = buildInterface;
        this.httpInterface = httpInterface;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void onCreate(Activity gameMainActivity) {
        super.onCreate(gameMainActivity);
    }

    /**
     * Sorts each item the store reports as owned: a consumable that is in the cached inventory is
     * verified again, a known non-consumable is kept in nonConsumableItems, and an unknown SKU is
     * first looked up on its own. It runs after the inventory load, so findInventoryItem has
     * entries to match.
     */
    private void startRetryProcessForOwnedItems() {
        logger.d("Querying owned items...");
        List<OwnedItem> ownedItems = manager.queryOwnedItems();
        if (!ownedItems.isEmpty()) {
            for (OwnedItem ownedItem : ownedItems) {
                try {
                    logger.d("Owned Item : " + ownedItem);
                    IabItem item = findInventoryItem(ownedItem.getSku());
                    logger.d("Inventory Item : " + item);
                    // findInventoryItem returns IabItem.EMPTY_ITEM rather than null, so isEmpty
                    // decides whether the SKU was in the cached inventory.
                    if (!item.isEmpty()) {
                        if (item.isConsumable()) {
                            startVerificationFlowForOwnedItem(ownedItem);
                        } else {
                            logger.d("Update restorableItems with : " + item);
                            nonConsumableItems.add(ownedItem);
                        }
                    } else {
                        startVerificationFlowForNonInventoryItem(ownedItem);
                    }
                } catch (Exception e) {
                    log("Failed to start verification flow for " + ownedItem, e);
                }

            }
        } else {
            logger.d("There is not any owned items.");
        }
    }

    /**
     * Runs a one-SKU query through the public queryInventory, which also appends the result to the
     * inventory. Only a consumable result is sent to verification; a non-consumable found this way
     * is not added to nonConsumableItems.
     */
    private void startVerificationFlowForNonInventoryItem(final OwnedItem ownedItem) {
        SkuItem skuItem = new SkuItem(ownedItem.getSku());
        List<SkuItem> skuList = new ArrayList<SkuItem>(1);
        skuList.add(skuItem);
        queryInventory(skuList, new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> items) {
                try {
                    if (!items.isEmpty()) {
                        // The query asked for a single SKU, so only the first returned item is
                        // examined.
                        IabItem item = items.get(0);
                        if (item.isConsumable()) {
                            startVerificationFlowForOwnedItem(ownedItem);
                        }
                    }
                } catch (Exception e) {
                    logger.e("Failed to handle inventory (startVerificationFlowForNonInventoryItem)", e);
                    sessionLogger.appendPurchaseLog("Failed to handle inventory (startVerificationFlowForNonInventoryItem)" + Utils.getStackTrace(e));
                }

            }

            @Override
            public void onFailure(String error) {
                String errorMessage = "queryInventory failed (startVerificationFlowForNonInventoryItem) " + error;
                logger.w(errorMessage);
                sessionLogger.appendPurchaseLog(errorMessage);
            }
        });
    }

    /**
     * Linear search by SKU that falls back to the shared EMPTY_ITEM sentinel, whereas
     * getCachedItemDetails returns null for the same miss.
     */
    private IabItem findInventoryItem(String sku) {
        for (IabItem iabItem : inventory) {
            if (sku.equals(iabItem.getSku())) {
                return iabItem;
            }
        }
        return IabItem.EMPTY_ITEM;
    }

    private void consumeOwnedItem(final OwnedItem ownedItem) {
        manager.consumeOwnedItem(ownedItem);
    }

    /**
     * Rebuilds a success event from an owned item's stored purchase data: the developer payload
     * inside the data JSON is parsed back into the PurchaseBundle and flagged as a retry. It
     * throws when the data is not JSON or lacks the payload key; startRetryProcessForOwnedItems
     * catches that per item.
     */
    private void startVerificationFlowForOwnedItem(final OwnedItem ownedItem) throws Exception {

        JSONObject json = new JSONObject(ownedItem.getData());
        PurchaseBundle purchaseBundle = PurchaseBundle.fromJson(json.getString(BUNDLE_KEY_DEVELOPER_PAYLOAD));
        logger.d("Payload for owned item : " + json.getString(BUNDLE_KEY_DEVELOPER_PAYLOAD));

        purchaseBundle.setRetryPurchase(true);
        final PurchaseSuccessEvent purchaseSuccessEvent = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(ownedItem.getSku(),
                ownedItem.getSignature(), purchaseBundle)
                .json(ownedItem.getData())
                .paymentType(PaymentType.PLAY_STORE)
                .build();

        // Adds the store order ID to the bundle data. readOrderIdFromPurchaseDataJson gives an
        // empty string when the ID cannot be read, so the put always happens.
        purchaseSuccessEvent.getPurchaseBundle().getBundleData().put("PB_ORDER_ID", readOrderIdFromPurchaseDataJson(ownedItem.getData()));

        // The true passed here and in every listener branch marks this as a retry for tracking and
        // for the posted events, where startVerificationFlow passes false.
        kontagentGamingLibHelper.verificationStarted(true);
        // Success, failure and already-verified all consume the owned item and log the outcome to
        // the session log. onError logs and posts an event but does not consume.
        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess() {
                kontagentGamingLibHelper.verificationEnded(true, PurchaseVerificationEvent.VerificationState.SUCCESS);
                sessionLogger.appendPurchaseLog(ownedItem + " verification success.");
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, true));
            }

            @Override
            public void onVerificationFailed() {
                kontagentGamingLibHelper.verificationEnded(true, PurchaseVerificationEvent.VerificationState.FAILED);
                sessionLogger.appendPurchaseLog(ownedItem + " verification failed.");
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, true));
            }

            @Override
            public void onAlreadyVerified() {
                kontagentGamingLibHelper.verificationEnded(true, PurchaseVerificationEvent.VerificationState.ALREADY_VERIFIED);
                sessionLogger.appendPurchaseLog(ownedItem + " already verified.");
                consumeOwnedItem(ownedItem);
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, true));
            }

            @Override
            public void onError(Throwable throwable) {
                kontagentGamingLibHelper.verificationEnded(true, PurchaseVerificationEvent.VerificationState.ERROR);
                sessionLogger.appendPurchaseLog(ownedItem + " verification error. " + throwable.getMessage());
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, throwable, true));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Disposes only a manager that exists and reports itself initialized, so a call before
        // initialization or after a failed bind does nothing.
        if (manager != null && manager.isInitialized()) {
            manager.dispose();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Before any initialize call there is no manager, and the result is left for other
        // handlers.
        if (manager == null) return false;
        // Only results whose request code matches the manager's purchase request code are
        // forwarded and claimed with true; all others return false.
        if (manager.getPurchaseIntentRequestCode() == requestCode) {
            manager.onActivityResult(resultCode, intent);
            return true;
        }
        return false;
    }

    /**
     * Builds the success event for a new purchase or a restore and sends it to the verifier. The
     * price comes from the cached inventory entry. When the SKU was never loaded, item is null,
     * the price stays an empty string, and that null item is passed on to consumeOwnedItem.
     */
    private void startVerificationFlow(final PurchaseBundle purchaseBundle, final String sku, final String data, final String signature) {
        final IabItem item = getCachedItemDetails(sku);
        logger.d("Cached Inventory item to purchase " + item);
        String marketPrice = "";
        if (item != null) {
            marketPrice = item.getMarketPrice();

        }
        logger.d("Purchase success. Purchase data : " + data);
        final PurchaseSuccessEvent purchaseSuccessEvent = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, signature, purchaseBundle)
                .json(data)
                .price(marketPrice)
                .paymentType(PaymentType.PLAY_STORE)
                .build();

        // Same order ID enrichment as the retry path, so both flows give the verifier a
        // PB_ORDER_ID entry.
        purchaseSuccessEvent.getPurchaseBundle().getBundleData().put("PB_ORDER_ID", readOrderIdFromPurchaseDataJson(data));

        kontagentGamingLibHelper.verificationStarted(false);
        // Verified, failed and already-verified results consume the purchase through an OwnedItem
        // rebuilt from sku, data and signature, together with the cached item. An error posts an
        // event without consuming, and every event here carries false as the retry flag.
        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess() {
                kontagentGamingLibHelper.verificationEnded(false, PurchaseVerificationEvent.VerificationState.SUCCESS);
                manager.consumeOwnedItem(new OwnedItem(sku, data, signature), item);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, false));
            }

            @Override
            public void onVerificationFailed() {
                kontagentGamingLibHelper.verificationEnded(false, PurchaseVerificationEvent.VerificationState.FAILED);
                manager.consumeOwnedItem(new OwnedItem(sku, data, signature), item);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false));
            }

            @Override
            public void onAlreadyVerified() {
                kontagentGamingLibHelper.verificationEnded(false, PurchaseVerificationEvent.VerificationState.ALREADY_VERIFIED);
                manager.consumeOwnedItem(new OwnedItem(sku, data, signature), item);
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, false));
            }

            @Override
            public void onError(Throwable throwable) {
                kontagentGamingLibHelper.verificationEnded(false, PurchaseVerificationEvent.VerificationState.ERROR);
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, throwable, false));
            }
        });
    }

    /**
     * Reads orderId from the purchase JSON. Malformed JSON and a missing key both raise
     * JSONException and give an empty string: {"orderId":"X1"} yields "X1", while {"sku":"a"}
     * yields "".
     */
    private String readOrderIdFromPurchaseDataJson(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.getString("orderId");
        } catch (JSONException e) {
            return "";
        }
    }


    @Override
    public void purchase(final String sku, final PurchaseBundle purchaseBundle) {
        kontagentGamingLibHelper.paymentRequestToStoreStarted(marketType);
        manager.purchaseItem(sku, new IabManager.PurchaseItemListener() {
                    @Override
                    public void onSuccess(final String sku, final String data, final String signature, int responseCode) {
                        kontagentGamingLibHelper.paymentRequestToStoreEnded(marketType, String.valueOf(responseCode), null);
                        startVerificationFlow(purchaseBundle, sku, data, signature);
                    }

                    @Override
                    public void onFailure(String error, int responseCode) {
                        log("Purchase failed. Reason: " + error + " responseCode : " + responseCode);
                        kontagentGamingLibHelper.paymentRequestToStoreEnded(marketType, String.valueOf(responseCode), error);
                        PurchaseFailureEvent event = new PurchaseFailureEvent(error, PaymentType.PLAY_STORE);
                        bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(event, false));
                    }
                }, getDeveloperPayload(purchaseBundle)
        );
    }

    @Override
    public void queryInventory(final List<SkuItem> skuList, final IabManager.QueryInventoryListener listener) {
        logger.d("Requesting inventory...");
        manager.queryInventory(skuList, new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> items) {
                // The helpers run before addAll, so the inventory and findInventoryItem see the
                // updated consumable flags and order.
                IabManager.updateChipsOfIabItems(items, skuList);
                IabManager.sortIabItems(items);
                IabManager.updateConsumableInfo(items, skuList);
                inventory.addAll(items);

                logger.d("Inventory received. There are " + items.size() + " items.");
                for (IabItem item : items) {
                    logger.d("Inventory item : " + item.getSku() + " : " + item.getDescription()  + " : " + item.getMarketPrice() + " : " + item.isConsumable());
                }
                listener.onSuccess(items);
            }

            @Override
            public void onFailure(String error) {
                log("Failed to query inventory. Reason: " + error);
                listener.onFailure(error);
            }
        });
    }

    /**
     * URL variant in which the manager loads item definitions from url through itemParser. Results
     * are cached and forwarded without the chips, sort and consumable post-processing that the
     * SKU-list variant applies.
     */
    private void queryInventory(String url, IabManager.PaymentItemParser itemParser, final IabManager.QueryInventoryListener listener) {
        logger.d("Requesting inventory...");
        manager.queryInventory(url, itemParser, new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> items) {
                inventory.addAll(items);
                logger.d("Inventory received. There are " + items.size() + " items.");
                for (IabItem item : items) {
                    logger.d("Inventory item : " + item.getSku() + " : " + item.getDescription() + " : " + item.getMarketPrice());
                }
                listener.onSuccess(items);
            }

            @Override
            public void onFailure(String error) {
                log("Failed to query inventory. Reason: " + error);
                listener.onFailure(error);
            }
        });
    }

    @Override
    public IabItem getCachedItemDetails(String itemId) {
        for (IabItem cachedItem : inventory) {
            if (cachedItem.getSku().equals(itemId)) {
                return cachedItem;
            }
        }
        return null;
    }


    @Override
    public void initializePurchaseService(final String url, final IabManager.PaymentItemParser itemParser, final IabManager.QueryInventoryListener listener) {
        kontagentGamingLibHelper.storeAccessStarted(marketType);
        bus.register(this);
        IabManager.InitializeListener initializeListener = new IabManager.InitializeListener() {
            @Override
            public void onSuccess() {
                kontagentGamingLibHelper.storeAccessEnded(marketType);
                log("IabManager successfully initialized.");
                queryInventory(url, itemParser, createInventoryListener(listener));
            }

            @Override
            public void onFailure(String error) {
                kontagentGamingLibHelper.storeAccessEnded(marketType);
                log("IabManager failed to initialize. Reason: " + error);
                if (listener != null) {
                    listener.onFailure("IabManager failed to initialize. Reason: " + error);
                }
            }
        };

        // The manager is built after its InitializeListener, because bindBillingService reports
        // through that listener; activity is the base class field.
        manager = new IabManager(activity, publicRsaKey, decodeOffset, logger, bus, kontagentGamingLibHelper, marketType, httpInterface, sessionLogger, taskExecutor);
        manager.bindBillingService(activity, initializeListener);
    }

    @Override
    public void initializePurchaseService(final String userId, final String apiKey, final InAppBillingListener listener) {
        kontagentGamingLibHelper.storeAccessStarted(marketType);
        bus.register(this);
        final IabManager.InitializeListener initializeListener = new IabManager.InitializeListener() {
            @Override
            public void onSuccess() {
                kontagentGamingLibHelper.storeAccessEnded(marketType);
                log("IabManager successfully initialized.");
                final CrmPaymentApi crmPaymentApi = initializeCrmPaymentApi();
                kontagentGamingLibHelper.inAppItemsFetchingStarted();
                crmPaymentApi.fetchProducts(userId, apiKey, new CrmPaymentApiListener() {

                    @Override
                    public void onFailure(Throwable throwable) {
                        listener.onFailure("Failed to fetch CrmPaymentApi products. " + throwable.getMessage());
                        kontagentGamingLibHelper.inAppItemsFetchingEnded();
                        log("Failed to fetch CrmPaymentApi products.", throwable);
                    }

                    @Override
                    public void onSuccess(final List<IabProduct> products) {
                        kontagentGamingLibHelper.inAppItemsFetchingEnded();
                        queryInventory(CrmPaymentModel.getAsSkuItems(products), new IabManager.QueryInventoryListener() {
                            @Override
                            public void onSuccess(List<IabItem> localIabItems) {
                                mergeCrmProductsAndLocalIabItems(products, localIabItems);
                                // The retry pass runs only after the store query has added these
                                // items to the inventory, so owned SKUs can be matched.
                                startRetryProcessForOwnedItems();
                                listener.onSuccess(localIabItems);
                                log("Iab items ready (crm) : " + localIabItems);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                listener.onFailure(errorMessage);
                                log("Query inventory failed (crm) : " + errorMessage);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                kontagentGamingLibHelper.storeAccessEnded(marketType);
                log("IabManager failed to initialize. Reason: " + error);
                if (listener != null) {
                    listener.onFailure("IabManager failed to initialize. Reason: " + error);
                }
            }
        };
        manager = new IabManager(activity, publicRsaKey, decodeOffset, logger, bus, kontagentGamingLibHelper, marketType, httpInterface, sessionLogger, taskExecutor);
        manager.bindBillingService(activity, initializeListener);
    }

    /**
     * Makes a new CRM client for each initialization, with test mode following the build's debug
     * flag.
     */
    private CrmPaymentApi initializeCrmPaymentApi() {
        CrmPaymentApi crmPaymentApi = new CrmPaymentApiImpl(logger, httpInterface);
        crmPaymentApi.enableTestMode(buildInterface.isDebug());
        return crmPaymentApi;
    }

    /**
     * Pairs items and products by SKU equal to product name and calls mergeProduct for each match.
     * Items or products with no match are left unchanged.
     */
    private void mergeCrmProductsAndLocalIabItems(List<IabProduct> products, List<IabItem> localIabItems) {
        for (IabItem localIabItem : localIabItems) {
            for (IabProduct product : products) {
                if (localIabItem.getSku().equals(product.getName())) {
                    localIabItem.mergeProduct(product);
                }
            }
        }
    }


    @Override
    public void initializePurchaseService(final List<SkuItem> skuList, final IabManager.QueryInventoryListener listener) {
        kontagentGamingLibHelper.storeAccessStarted(marketType);
        bus.register(this);
        IabManager.InitializeListener initializeListener = new IabManager.InitializeListener() {
            @Override
            public void onSuccess() {
                log("IabManager successfully initialized.");
                kontagentGamingLibHelper.storeAccessEnded(marketType);
                queryInventory(skuList, createInventoryListener(listener));
            }

            @Override
            public void onFailure(String error) {
                log("IabManager failed to initialize. Reason: " + error);
                kontagentGamingLibHelper.storeAccessEnded(marketType);
                if (listener != null) {
                    listener.onFailure("IabManager failed to initialize. Reason: " + error);
                }
            }
        };

        manager = new IabManager(activity, publicRsaKey, decodeOffset, logger, bus, kontagentGamingLibHelper, marketType, httpInterface, sessionLogger, taskExecutor);
        manager.bindBillingService(activity, initializeListener);
    }

    /**
     * Wraps the caller's listener so that each successful inventory load first runs the owned-item
     * retry, even when listener is null. Failures are logged and passed on only when a listener
     * exists.
     */
    private IabManager.QueryInventoryListener createInventoryListener(final IabManager.QueryInventoryListener listener) {
        return new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> items) {
                startRetryProcessForOwnedItems();
                if (listener != null) {
                    listener.onSuccess(items);
                    sessionLogger.append("Iab Items are ready : " + items);
                }
            }

            @Override
            public void onFailure(String error) {
                if (listener != null) {
                    log("Failed to get iab items " + error);
                    listener.onFailure(error);
                }
            }
        };
    }

    /**
     * Any serialization exception is swallowed and turned into an empty payload.
     */
    private String getDeveloperPayload(PurchaseBundle purchaseBundle) {
        try {
            return purchaseBundle.toJson();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public List<OwnedItem> getNonConsumableItems() {
        // Returns the field itself, so callers see items added by later retry passes.
        return nonConsumableItems;
    }

    @Override
    public void restore(final OwnedItem ownedItem) {
        logger.d("Restore owned item :  " + ownedItem);
        try {
            final JSONObject json = new JSONObject(ownedItem.getData());
            final PurchaseBundle purchaseBundle = PurchaseBundle.fromJson(json.getString(BUNDLE_KEY_DEVELOPER_PAYLOAD));
            startVerificationFlow(purchaseBundle, ownedItem.getSku(), ownedItem.getData(), ownedItem.getSignature());
        } catch (Exception e) {
            log("Restore couldn't completed", e);
        }
    }

}
