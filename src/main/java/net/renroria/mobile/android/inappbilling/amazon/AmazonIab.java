/*
 * Connects the app's billing layer to the Amazon Appstore purchasing service. onCreate registers
 * this object as the store's listener. One of three initializePurchaseService variants then builds
 * productSkus from a SKU list, a fetched URL, or CRM products, adds the SKUs of receipts saved on
 * disk, and asks for user data. onUserDataResponse then requests product data and purchase
 * updates. Product data becomes cached IabItems that go to queryInventoryListener. Each receipt
 * goes through handleReceipt, which pairs it with a PurchaseBundle stored in a receipt file, runs
 * verification, tells the store the order is fulfilled, deletes the file and posts the outcome on
 * the bus.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.AndroidIabBase;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.InAppBillingListener;
import net.renroria.mobile.android.inappbilling.PaymentType;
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

public class AmazonIab extends AndroidIabBase implements PurchasingListener {
    private PurchaseVerifierInterface purchaseVerifierInterface;
    private ApplicationBuildInterface buildInterface;
    private HttpRequestInterface httpInterface;
    private KontagentGamingLibHelper kontagentGamingLibHelper;
    private Files fileModule;

    /**
     * Stays null until a SUCCESSFUL user data response sets it, as does marketPlace below.
     */
    private String amazonUserId;
    private String marketPlace;
    /**
     * SKUs sent in the product data request made after user data arrives. Each init variant clears
     * and rebuilds it, and SKUs from stored retry receipts are always added to it.
     */
    private Set<String> productSkus = new HashSet<String>();
    /**
     * Filled only when an entitled purchase verifies or is already verified. getNonConsumableItems
     * hands out this same list.
     */
    private List<OwnedItem> entitledItems = new ArrayList<OwnedItem>();

    /**
     * Keyed by SKU and filled from product data responses. Entries are overwritten per SKU and
     * never removed. createPurchaseSuccessEvent reads prices from here.
     */
    private Map<String, IabItem> cachedIabItems = new ConcurrentHashMap<String, IabItem>();
    /**
     * Null unless the URL or CRM init succeeded. The SKU-list init does not touch it, so a value
     * from an earlier init stays. When it is set, store data is merged into these objects.
     */
    private List<IabItem> campaignIabItems;

    private IabManager iabManager;
    /**
     * Replaced by every init variant and by queryInventory. The user data, product data and
     * purchase updates responses report to whichever listener is set when they arrive.
     */
    private IabManager.QueryInventoryListener queryInventoryListener;
    private IabFactoryInterface.MarketType marketType = IabFactoryInterface.MarketType.AMAZON;

    /**
     * Built by each init variant. handleReceipt, updateProductSkusWithRetryFiles and the
     * verification callbacks use it, so those paths need an init to have run first.
     */
    private IReceiptFiles receiptFiles;
    /**
     * Set by purchase() and read when the next fresh purchase response arrives. Only one bundle is
     * held, so a second purchase() before the response replaces it.
     */
    private PurchaseBundle currentBundle;
    private TaskExecutorInterface taskExecutor;

    /**
     * sessionLogger is a field inherited from the base class, as is activity. The constructor only
     * stores collaborators. The store is not contacted until onCreate and an init call.
     */
    public AmazonIab(Bus bus, Logger logger,
            PurchaseVerifierInterface purchaseVerifierInterface,
            ApplicationBuildInterface buildInterface,
            KontagentGamingLibHelper kontagentGamingLibHelper,
            HttpRequestInterface httpInterface,
            SessionLogger sessionLogger,
            Files fileModule,
            TaskExecutorInterface taskExecutor) {
        super(bus, logger);
        this.buildInterface = buildInterface;
        this.purchaseVerifierInterface = purchaseVerifierInterface;
        this.kontagentGamingLibHelper = kontagentGamingLibHelper;
        this.httpInterface = httpInterface;
        this.sessionLogger = sessionLogger;
        this.fileModule = fileModule;
        this.taskExecutor = taskExecutor;
    }

    /**
     * Must run before any init or purchase call. registerListener uses the activity that
     * super.onCreate stores, and every store response below arrives through this registration.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Register this instance to receive the Amazon Appstore responses.
        PurchasingService.registerListener(this.activity, this);
    }

    /**
     * Returns at once. The result arrives later in onPurchaseResponse, which writes the saved
     * bundle into a receipt file before verification starts.
     */
    @Override
    public void purchase(String itemId, PurchaseBundle purchaseBundle) {
        debug("Purchasing itemId " + itemId);
        currentBundle = purchaseBundle;
        kontagentGamingLibHelper.paymentRequestToStoreStarted(marketType);
        PurchasingService.purchase(itemId);
    }

    /**
     * Returns null for a SKU that no product data response has delivered yet.
     */
    @Override
    public IabItem getCachedItemDetails(String sku) {
        return cachedIabItems.get(sku);
    }

    /**
     * The call chain is getUserData, then onUserDataResponse, then getProductData and
     * getPurchaseUpdates. The result reaches listener from onProductDataResponse. receiptFiles is
     * built before the retry SKUs are merged, because the merge reads it.
     */
    @Override
    public void initializePurchaseService(List<SkuItem> skuList, IabManager.QueryInventoryListener listener) {
        this.queryInventoryListener = listener;
        this.receiptFiles = new ReceiptFiles(buildInterface.getPackageName(), logger, fileModule);

        // Initialize product skus.
        productSkus.clear();
        for (SkuItem skuItem : skuList) {
            productSkus.add(skuItem.getSku());
        }
        // Adds the SKUs of stored retry receipts. Their products are then fetched and cached, so a
        // purchase update for one of them can find its price.
        updateProductSkusWithRetryFiles();

        debug("Initializing purchasing service... SandboxMode : " + PurchasingService.IS_SANDBOX_MODE);
        iabManager = IabManager.amazonIabManager(activity, logger, bus, kontagentGamingLibHelper, httpInterface, sessionLogger, taskExecutor);
        // from now on, the IAP library will send response to PurchasingListener registered in onCreate()
        kontagentGamingLibHelper.storeAccessStarted(marketType);
        PurchasingService.getUserData();
    }

    /**
     * Unlike the SKU-list variant, user data is requested only after the item fetch succeeds. On
     * failure the chain stops and no store call is made.
     */
    @Override
    public void initializePurchaseService(final String skuFetchUrl, IabManager.PaymentItemParser paymentParser, final IabManager.QueryInventoryListener listener) {
        this.queryInventoryListener = listener;
        this.receiptFiles = new ReceiptFiles(buildInterface.getPackageName(), logger, fileModule);
        iabManager = IabManager.amazonIabManager(activity, logger, bus, kontagentGamingLibHelper, httpInterface, sessionLogger, taskExecutor);
        // Reset product skus.
        productSkus.clear();
        iabManager.fetchAndParseIabItems(skuFetchUrl, paymentParser, new IabManager.ParseIabItemListener() {
            @Override
            public void onSuccess(List<IabItem> iabItems) {
                // Keeping the fetched items makes onProductDataResponse merge store prices into
                // them rather than building new items.
                campaignIabItems = iabItems;
                for (IabItem item : iabItems) {
                    productSkus.add(item.getSku());
                }
                updateProductSkusWithRetryFiles();
                kontagentGamingLibHelper.storeAccessStarted(marketType);
                PurchasingService.getUserData();
            }

            @Override
            public void onFailed(Throwable t) {
                // Reads the field at callback time, so the failure goes to whichever listener is
                // current then.
                AmazonIab.this.queryInventoryListener.onFailure("Failed to fetch iab items from " + skuFetchUrl + ", " + t.getMessage());
            }
        });
    }

    /**
     * The InAppBillingListener is wrapped as the query inventory listener. The CRM product list
     * supplies both the SKUs and the campaign items, and the store chain starts only after the
     * fetch succeeds.
     */
    @Override
    public void initializePurchaseService(String userId, String apiKey, final InAppBillingListener listener) {
        // Runs first, so a listener left over from an earlier init gets a cancel failure before it
        // is replaced.
        prepareQueryInventoryListener(listener);

        productSkus.clear();
        receiptFiles = new ReceiptFiles(buildInterface.getPackageName(), logger, fileModule);
        iabManager = IabManager.amazonIabManager(activity, logger, bus, kontagentGamingLibHelper, httpInterface, sessionLogger, taskExecutor);

        CrmPaymentApi crmPaymentApi = new CrmPaymentApiImpl(logger, httpInterface);
        // Debug builds put the CRM API in test mode.
        crmPaymentApi.enableTestMode(buildInterface.isDebug());

        kontagentGamingLibHelper.inAppItemsFetchingStarted();
        crmPaymentApi.fetchProducts(userId, apiKey, new CrmPaymentApiListener() {
            @Override
            public void onFailure(Throwable throwable) {
                kontagentGamingLibHelper.inAppItemsFetchingEnded();
                listener.onFailure("Failed to query crm payment items " + throwable.getMessage());
                log("Failed to query crm payment items", throwable);
            }

            @Override
            public void onSuccess(List<IabProduct> iabProductList) {
                kontagentGamingLibHelper.inAppItemsFetchingEnded();
                // CRM SKUs are added to the set cleared above, and then retry SKUs are merged in.
                List<String> crmProductSkus = CrmPaymentModel.getAsSkuStrings(iabProductList);
                productSkus.addAll(crmProductSkus);
                updateProductSkusWithRetryFiles();
                log("Fetched crm items. productSkus = " + productSkus);
                campaignIabItems = CrmPaymentModel.getAsIabItems(iabProductList);
                kontagentGamingLibHelper.storeAccessStarted(marketType);
                PurchasingService.getUserData();
            }
        });
    }

    /**
     * Adapts an InAppBillingListener to IabManager.QueryInventoryListener by forwarding both
     * success and failure.
     */
    private void prepareQueryInventoryListener(final InAppBillingListener inAppBillingListener) {
        if (queryInventoryListener != null) {
            queryInventoryListener.onFailure("Cancelling previous init request.");
        }
        // Initialize query inventory listener so if we receive a product data response, it will be handled correctly.
        queryInventoryListener = new IabManager.QueryInventoryListener() {
            @Override
            public void onSuccess(List<IabItem> iabItems) {
                inAppBillingListener.onSuccess(iabItems);
            }

            @Override
            public void onFailure(String error) {
                inAppBillingListener.onFailure(error);
            }
        };
    }

    /**
     * Example: productSkus holds {a} and a retry receipt file exists for SKU b, so the set becomes
     * {a, b}. Because it is a set, a SKU present in both places appears once.
     */
    private void updateProductSkusWithRetryFiles() {
        Set<String> retrySkuSet = receiptFiles.getSkuSet();
        productSkus.addAll(retrySkuSet);
    }

    /**
     * Requests product data directly, without the user data step. A local set shadows the field,
     * so productSkus stays as the last init left it. A null or empty list fails at once with no
     * store call.
     */
    @Override
    public void queryInventory(List<SkuItem> skuList, IabManager.QueryInventoryListener listener) {
        if (skuList == null || skuList.isEmpty()) {
            listener.onFailure("Sku list is empty.");
            return;
        }
        this.queryInventoryListener = listener;
        Set<String> productSkus = new HashSet<String>();
        for (SkuItem skuItem : skuList) {
            productSkus.add(skuItem.getSku());
        }
        kontagentGamingLibHelper.storeAccessStarted(IabFactoryInterface.MarketType.AMAZON);
        PurchasingService.getProductData(productSkus);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    @Override
    public List<OwnedItem> getNonConsumableItems() {
        return entitledItems;
    }

    @Override
    public void restore(OwnedItem ownedItem) {
        // The receipt file was deleted when the item was fulfilled, so verification runs again
        // with a new bundle rather than the stored one.
        try {
            handleEntitledPurchase(ownedItem, new PurchaseBundle());
        } catch (Exception e) {
            warn("Failed to restore : " + ownedItem, e);
        }
    }

    /**
     * On SUCCESSFUL, the product request uses productSkus as the init variant built it.
     * getPurchaseUpdates(false) asks the store for receipts since the last update request. On
     * FAILED or NOT_SUPPORTED, tracking is ended here, because no product data response will
     * follow to end it.
     */
    @Override
    public void onUserDataResponse(UserDataResponse userDataResponse) {
        UserDataResponse.RequestStatus status = userDataResponse.getRequestStatus();
        debug("onGetUserDataResponse: requestId (" + userDataResponse.getRequestId() + ") userIdRequestStatus: " + status + ")");
        switch(status) {
            case SUCCESSFUL:
                debug("onUserDataResponse: get user id (" + userDataResponse.getUserData().getUserId()
                        + ", marketplace (" + userDataResponse.getUserData().getMarketplace() + ") ");
                amazonUserId = userDataResponse.getUserData().getUserId();
                marketPlace = userDataResponse.getUserData().getMarketplace();
                // Initiate ProductDataRequest after UserDataRequest succeeds.
                PurchasingService.getProductData(productSkus);
                // Request previous purchase updates
                PurchasingService.getPurchaseUpdates(false);
                break;
            case FAILED:
            case NOT_SUPPORTED:
                debug("onUserDataResponse failed, status code is " + status);
                kontagentGamingLibHelper.storeAccessEnded(marketType);
                queryInventoryListener.onFailure("onUserDataResponse failed, status code is " + status);
                break;
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse productDataResponse) {
        final ProductDataResponse.RequestStatus status = productDataResponse.getRequestStatus();
        debug("onProductDataResponse: RequestStatus (" + status + ")");
        // Store-access tracking ends here for every status, which pairs with the
        // storeAccessStarted call made before the request.
        kontagentGamingLibHelper.storeAccessEnded(marketType);

        switch (status) {
            case SUCCESSFUL:
                // Unavailable SKUs are only logged. They produce no item and no failure.
                debug("onProductDataResponse: successful. Unavailable Skus : " + productDataResponse.getUnavailableSkus());
                final Map<String, Product> products = productDataResponse.getProductData();
                final List<IabItem> productList = new ArrayList<IabItem>();
                for (Product product : products.values()) {
                    // CampaignIabItems should be null if no campaign items were received.
                    if (campaignIabItems == null) {
                        productList.add(toIabItem(product));
                    } else {
                        productList.add(toCampaignIabItem(product, campaignIabItems));
                    }
                }
                // Items are sorted, and then cached before the listener is called, so listener
                // code can already read them through getCachedItemDetails.
                IabManager.sortIabItems(productList);
                debug("query inventory success. iab items : " + productList);
                cacheIabItems(productList);
                queryInventoryListener.onSuccess(productList);
                break;
            case FAILED:
            case NOT_SUPPORTED:
                debug("onProductDataResponse: failed");
                queryInventoryListener.onFailure("onProductDataResponse: failed");
                break;
        }
    }

    /**
     * synchronized serializes writers, and the map is concurrent for readers. An empty or null
     * list leaves the cache untouched.
     */
    private synchronized void cacheIabItems(List<IabItem> iabItems) {
        if(iabItems == null || iabItems.isEmpty()) {
            return;
        }
        for (IabItem iabItem : iabItems) {
            cachedIabItems.put(iabItem.getSku(), iabItem);
        }
        logger.d("Cached IAB Items : " + cachedIabItems.keySet());
    }

    /**
     * Searches the campaign list linearly by SKU. A match is updated in place with the store's
     * price, currency, title and description, so campaignIabItems holds store values afterwards.
     * Example: a price value of 0.99 with currency USD gives market price "USD 0.99". With no
     * match, a plain item is built from the store product.
     */
    private IabItem toCampaignIabItem(Product product, List<IabItem> campaignItems) {
        for (IabItem item : campaignItems) {
            if (item.getSku().equals(product.getSku())) {
                String amazonPrice = product.getPrice().getValue().toString();
                String amazonCurrency = product.getPrice().getCurrency().getCurrencyCode();
                item.setMarketPrice(formatPriceWithCurrency(amazonPrice, amazonCurrency));
                item.setTitle(product.getTitle());
                item.setDescription(product.getDescription());
                item.setPriceAmountActual(amazonPrice);
                item.setCurrencyCode(amazonCurrency);
                return item;
            }
        }
        return toIabItem(product);
    }

    /**
     * SUCCESSFUL and ALREADY_PURCHASED are both handled as fresh purchases using currentBundle.
     * The receipt file is written before verification and deleted only when the purchase is
     * consumed, so a receipt whose verification errors stays on disk until a purchase update
     * brings it back.
     */
    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();

        // Purchase tracking ends before the status is checked, so every response closes the
        // paymentRequestToStoreStarted call made in purchase().
        kontagentGamingLibHelper.paymentRequestToStoreEnded(marketType, status.toString(), null);
        debug("onPurchaseResponse: requestId (" + requestId + ") userId (" + userId + ") purchaseRequestStatus (" + status +")");

        switch(status) {
            case SUCCESSFUL:
            case ALREADY_PURCHASED:
                Receipt receipt = purchaseResponse.getReceipt();
                if(receipt != null) {
                    debug("onPurchaseResponse: receipt json:" + receipt.toJSON());
                    handleReceipt(receipt, purchaseResponse.getUserData(), false);
                } else {
                    // A successful status with no receipt is only logged, and no event is posted.
                    debug("Receipt is null");
                }
                break;
            case INVALID_SKU:
            case FAILED:
            case NOT_SUPPORTED:
                // Purchase failed, notify application
                debug("onPurchaseResponse: failed. Notify application...");
                // The false flag marks this failure as a fresh purchase rather than a retry.
                final PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent("purchase response status " + status, PaymentType.AMAZON_STORE);
                bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, false));
                break;
            default:
                debug("onPurchaseResponse : Unexpected status received. " + status);
                break;
        }
    }

    /**
     * Each receipt is handled as a retry, with its bundle read from its receipt file. When hasMore
     * is true, the next page is requested and comes back into this same method, so pages are
     * handled one after another.
     */
    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
        debug("onPurchaseUpdatesResponse: requestId (" + purchaseUpdatesResponse.getRequestId() +
                ") purchaseUpdatesResponseStatus (" + purchaseUpdatesResponse.getRequestStatus() +
                ") userId (" + purchaseUpdatesResponse.getUserData().getUserId() + ")");
        PurchaseUpdatesResponse.RequestStatus status = purchaseUpdatesResponse.getRequestStatus();
        switch(status) {
            case SUCCESSFUL:
                debug("Number of receipts : " + purchaseUpdatesResponse.getReceipts().size());
                for (Receipt receipt : purchaseUpdatesResponse.getReceipts()) {
                    handleReceipt(receipt, purchaseUpdatesResponse.getUserData(), true);
                }
                if(purchaseUpdatesResponse.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                break;
            case FAILED:
            case NOT_SUPPORTED:
                debug("onPurchaseUpdatesResponse: failed, should retry request");
                // A failure here goes to the query inventory listener, the one that init or
                // queryInventory set.
                queryInventoryListener.onFailure("onPurchaseUpdatesResponse: failed, should retry request");
                break;
        }
    }

    /**
     * Only fresh purchases write a receipt file. Updates only read one. Product types other than
     * CONSUMABLE and ENTITLED fall through the switch and nothing further is done.
     */
    private void handleReceipt(Receipt receipt, final UserData userData, boolean isPurchaseUpdate) {
        try {
            debug("Handling receipt (retry : " + isPurchaseUpdate + ") : " + receipt);
            // A fresh purchase uses the bundle saved by purchase(). Purchase updates use the bundle
            // stored with the receipt, or a new one when the file is gone (a fulfilled entitlement).
            PurchaseBundle purchaseBundle = currentBundle;
            if (isPurchaseUpdate) {
                purchaseBundle = receiptFiles.read(receipt);
                if (purchaseBundle == null) {
                    purchaseBundle = new PurchaseBundle();
                }
                purchaseBundle.setRetryPurchase(true);
            } else {
                receiptFiles.write(receipt, purchaseBundle);
            }
            switch (receipt.getProductType()) {
                case CONSUMABLE:
                    handleConsumablePurchase(receipt, userData, purchaseBundle);
                    break;
                case ENTITLED:
                    // The OwnedItem carries the receipt and user data, so the verification
                    // callbacks can notify fulfillment and delete the file without the original
                    // response.
                    final OwnedItem ownedItem = new OwnedItem(receipt.getSku(), receipt.toJSON().toString(), receipt.getReceiptId());
                    ownedItem.setAmazonReceipt(receipt);
                    ownedItem.setAmazonUserData(userData);
                    handleEntitledPurchase(ownedItem, purchaseBundle);
                    break;
            }
        } catch (Exception e) {
            // Such as a SKU that is not in the product cache: the app hears of it as a failed
            // purchase instead of waiting for an answer.
            warn("Failed to handle receipt : " + receipt, e);
            PurchaseFailureEvent purchaseFailureEvent = new PurchaseFailureEvent("Failed to handle receipt : " + e.getMessage(), PaymentType.AMAZON_STORE);
            // isPurchaseUpdate is passed on, so subscribers can tell a failed retry from a failed
            // fresh purchase.
            bus.post(PurchaseVerificationEvent.unsuccessfulPurchase(purchaseFailureEvent, isPurchaseUpdate));
        }
    }

    /**
     * Outcomes: on success or already verified, the item is added to entitledItems, its file is
     * deleted and it is fulfilled. On failure it is fulfilled, but its file stays and it is not
     * added. On error nothing is fulfilled or deleted, so the file and its bundle remain for the
     * next purchase update.
     */
    private void handleEntitledPurchase(final OwnedItem ownedItem, PurchaseBundle purchaseBundle) {
        // The SKU must already be in the product cache. Otherwise getMarketPrice() is called on
        // null, and handleReceipt's catch posts a failed purchase (restore only logs it).
        final PurchaseSuccessEvent purchaseSuccessEvent = createPurchaseSuccessEvent(ownedItem.getAmazonReceipt(), ownedItem.getAmazonUserData(), purchaseBundle);
        // The retry flag comes from the bundle. handleReceipt sets it for purchase updates, and it
        // goes to tracking and to each posted event.
        final boolean isRetry = purchaseBundle.isRetryPurchase();

        kontagentGamingLibHelper.verificationStarted(isRetry);
        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess() {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.SUCCESS);
                addOwnedItemToEntitledItemList(ownedItem);
                receiptFiles.delete(ownedItem.getAmazonReceipt());
                PurchasingService.notifyFulfillment(ownedItem.getAmazonReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                appendConsumeInfoToSessionLogger(ownedItem.getAmazonReceipt(), "onVerificationSuccess");
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, isRetry));
            }

            @Override
            public void onVerificationFailed() {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.FAILED);
                PurchasingService.notifyFulfillment(ownedItem.getAmazonReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                appendConsumeInfoToSessionLogger(ownedItem.getAmazonReceipt(), "onVerificationFailed");
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, isRetry));
            }

            @Override
            public void onAlreadyVerified() {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.ALREADY_VERIFIED);
                addOwnedItemToEntitledItemList(ownedItem);
                receiptFiles.delete(ownedItem.getAmazonReceipt());
                PurchasingService.notifyFulfillment(ownedItem.getAmazonReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                appendConsumeInfoToSessionLogger(ownedItem.getAmazonReceipt(), "onAlreadyVerified");
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, isRetry));
            }

            @Override
            public void onError(Throwable throwable) {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.ERROR);
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, throwable, isRetry));
            }
        });
    }

    /**
     * Example log line: "Purchase consumed. (consumePurchase) SKU : [a] , ReceiptId : [r1]".
     */
    private void appendConsumeInfoToSessionLogger(final Receipt receipt, final String verificationState) {
        sessionLogger.appendPurchaseLog(String.format("Purchase consumed. (%s) SKU : [%s] , ReceiptId : [%s]",
                verificationState,
                receipt.getSku(),
                receipt.getReceiptId()));
    }

    /**
     * Duplicates are detected with OwnedItem's equals, so the same entitlement arriving in several
     * purchase updates is listed once.
     */
    private void addOwnedItemToEntitledItemList(OwnedItem ownedItem) {
        if (!entitledItems.contains(ownedItem)) {
            entitledItems.add(ownedItem);
            debug("Owned item cached. " + ownedItem);
        }
    }

    /**
     * Success, failure and already verified all consume the receipt, so the store stops
     * redelivering it. Only onError leaves it unfulfilled with its file kept, so the next purchase
     * update retries it with the stored bundle.
     */
    private void handleConsumablePurchase(final Receipt receipt, final UserData userData, final PurchaseBundle purchaseBundle) {
        debug("handleConsumablePurchase " + receipt.getReceiptId() + " retry : " + purchaseBundle.isRetryPurchase());
        final boolean isRetry = purchaseBundle.isRetryPurchase();
        final PurchaseSuccessEvent purchaseSuccessEvent = createPurchaseSuccessEvent(receipt, userData, purchaseBundle);
        kontagentGamingLibHelper.verificationStarted(isRetry);
        purchaseVerifierInterface.verify(purchaseSuccessEvent, new PurchaseVerifierInterface.VerificationListener() {
            @Override
            public void onVerificationSuccess() {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.SUCCESS);
                debug("Purchase verified successfully. isRetry " + isRetry);
                consumePurchase(receipt);
                bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, isRetry));
            }

            @Override
            public void onVerificationFailed() {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.FAILED);
                debug("Purchase verification failed.");
                consumePurchase(receipt);
                bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, isRetry));
            }

            @Override
            public void onAlreadyVerified() {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.ALREADY_VERIFIED);
                debug("Purchase already verified.");
                consumePurchase(receipt);
                bus.post(PurchaseVerificationEvent.alreadyVerified(purchaseSuccessEvent, isRetry));
            }

            @Override
            public void onError(Throwable throwable) {
                kontagentGamingLibHelper.verificationEnded(isRetry, PurchaseVerificationEvent.VerificationState.ERROR);
                warn("Purchase verification error.", throwable);
                bus.post(PurchaseVerificationEvent.error(purchaseSuccessEvent, throwable, isRetry));
            }
        });
    }

    /**
     * The receipt id serves as the signature, and the price is the cached item's formatted market
     * price, such as "USD 0.99". The SKU therefore has to be in cachedIabItems.
     */
    private PurchaseSuccessEvent createPurchaseSuccessEvent(Receipt receipt, UserData userData, PurchaseBundle purchaseBundle) {
        String sku = receipt.getSku();
        String signature = receipt.getReceiptId();
        IabItem item = getCachedItemDetails(sku);
        return new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, signature, purchaseBundle)
                .json(receipt.toJSON().toString())
                .paymentType(PaymentType.AMAZON_STORE)
                .price(item.getMarketPrice())
                .marketUserId(userData.getUserId())
                .build();
    }

    /**
     * Fulfillment is sent before the file is deleted. Once both are done, the receipt is neither
     * redelivered nor merged into productSkus on a later init.
     */
    private void consumePurchase(final Receipt receipt) {
        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
        receiptFiles.delete(receipt);
        debug("Purchase consumed." + receipt.getReceiptId());
        appendConsumeInfoToSessionLogger(receipt, "consumePurchase");
    }

    /**
     * Each debug message goes both to the logger, with an "Amazon-IAP " prefix, and to the session
     * purchase log, without the prefix.
     */
    private void debug(String message) {
        logger.d("Amazon-IAP " + message);
        sessionLogger.appendPurchaseLog(message);
    }

    /**
     * Warnings go only to the logger, not to the session purchase log.
     */
    private void warn(String message, Throwable t) {
        logger.w("Amazon-IAP " + message, t);
    }

    /**
     * The price string is the store value's toString and the code is the currency's ISO code. Both
     * are kept raw alongside the formatted market price.
     */
    private IabItem toIabItem(Product product) {
        String amazonPrice = product.getPrice().getValue().toString();
        String amazonCurrencyCode = product.getPrice().getCurrency().getCurrencyCode();
        IabItem item = new IabItem(product.getTitle(),
                product.getDescription(),
                formatPriceWithCurrency(amazonPrice, amazonCurrencyCode),
                product.getSku());
        item.setPriceAmountActual(amazonPrice);
        item.setCurrencyCode(amazonCurrencyCode);
        item.setTitle(product.getTitle());
        return item;
    }

    /**
     * Example: price "4.99" with code "EUR" gives "EUR 4.99".
     */
    private String formatPriceWithCurrency(String price, String currencyCode) {
        // currency code and price separated by a single space
        return currencyCode + " " + price;
    }

    /**
     * Null until a SUCCESSFUL user data response, and the same holds for getMarketPlace.
     */
    public String getAmazonUserId() {
        return amazonUserId;
    }

    public String getMarketPlace() {
        return marketPlace;
    }
}
