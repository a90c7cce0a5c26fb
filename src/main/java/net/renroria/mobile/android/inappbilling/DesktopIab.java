/*
 * Implements IabInterface with no store behind it. A purchase completes at once by posting a
 * PurchaseVerificationEvent on the bus, and the shouldFail flag picks success or failure. The item
 * list comes either from initializeItems or from a CrmPaymentApi fetch in the userId overload. The
 * cached lookup and the listener-based initialize overloads both read that shared list, while
 * queryInventory builds placeholder items without touching it.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApi;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl;
import net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiListener;
import net.renroria.mobile.android.inappbilling.crm.IabProduct;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

public class DesktopIab implements IabInterface {

    /**
     * Null until initializeItems or a successful product fetch sets it; read by
     * getCachedItemDetails and the private initializePurchaseService.
     */
    private List<IabItem> itemList;
    private Bus bus;
    private Logger logger;
    /**
     * When true, purchase posts a failed verification instead of a successful one; toggled through
     * setShouldFail.
     */
    private boolean shouldFail = false;
    private HttpRequestInterface httpInterface;

    public DesktopIab(Bus bus, Logger logger, HttpRequestInterface httpInterface) {
        this.bus = bus;
        this.logger = logger;
        this.httpInterface = httpInterface;
    }

    public void initializeItems(List<IabItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public void purchase(String sku, PurchaseBundle purchaseBundle) {
        // A null bundle is replaced with an empty one, so the event builder always gets a non-null
        // bundle.
        if (purchaseBundle == null) {
            purchaseBundle = new PurchaseBundle();
        }

        // The event is built and posted in the same call with no store round trip; the second
        // builder argument is left empty.
        PurchaseSuccessEvent.PurchaseSuccessEventBuilder purchaseSuccessEventBuilder = new PurchaseSuccessEvent.PurchaseSuccessEventBuilder(sku, "", purchaseBundle);
        purchaseSuccessEventBuilder.paymentType(PaymentType.PLAY_STORE);
        PurchaseSuccessEvent purchaseSuccessEvent = purchaseSuccessEventBuilder.build();

        if(shouldFail) {
            bus.post(PurchaseVerificationEvent.failed(purchaseSuccessEvent, false));
        } else {
            bus.post(PurchaseVerificationEvent.success(purchaseSuccessEvent, false));
        }
    }

    @Override
    public IabItem getCachedItemDetails(String sku) {
        // Linear scan by SKU. Returns null when no list is set or nothing matches, and the first
        // match wins if SKUs repeat.
        if (itemList != null) {
            for (IabItem item : itemList) {
                if (item.getSku().equals(sku)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Both listener-based overloads ignore their SKU list, URL and parser and just report the
     * cached itemList.
     */
    @Override
    public void initializePurchaseService(List<SkuItem> skuItemList, IabManager.QueryInventoryListener queryInventoryListener) {
        initializePurchaseService(queryInventoryListener);
    }

    @Override
    public void initializePurchaseService(String fetchSkuBaseUrl,
                                          IabManager.PaymentItemParser paymentItemParser,
                                          IabManager.QueryInventoryListener queryInventoryListener) {
        initializePurchaseService(queryInventoryListener);
    }

    @Override
    public void initializePurchaseService(final String userId, String langCode, final InAppBillingListener listener) {
        CrmPaymentApi crmPaymentApi = new CrmPaymentApiImpl(logger, this.httpInterface);
        // fetchProducts answers through this listener. itemList is replaced only on success, and a
        // failure forwards just the exception message.
        crmPaymentApi.fetchProducts(userId, langCode, new CrmPaymentApiListener() {
            @Override
            public void onFailure(Throwable e) {
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onSuccess(List<IabProduct> productList) {
                List<IabItem> iabItemList = new ArrayList<>(productList.size());
                // The price doubles for each product, so the first gets TRY2.0, the second TRY4.0
                // and the third TRY8.0, as String.valueOf formats the double.
                double price = 2.00;
                String description = "";
                String title = "";
                for (IabProduct product : productList) {
                    IabItem iabItem = new IabItem(title, description, "TRY" + String.valueOf(price), product.getName());
                    // The product's data is merged into the placeholder item, and the product name
                    // serves as its SKU.
                    iabItem.mergeProduct(product);
                    iabItemList.add(iabItem);
                    price *= 2.00;
                }
                itemList = iabItemList;
                listener.onSuccess(iabItemList);
            }
        });
    }


    @Override
    public void queryInventory(List<SkuItem> skuItemList, IabManager.QueryInventoryListener queryInventoryListener) {
        // Ignores itemList and builds one placeholder item per requested SKU, each priced 1; an
        // empty SKU list yields an empty success.
        List<IabItem> iabItems = new ArrayList<>();
        for (SkuItem skuItem : skuItemList) {
            iabItems.add(new IabItem("title", "description", "1", skuItem.getSku()));
        }
        queryInventoryListener.onSuccess(iabItems);
    }

    /**
     * Reports failure while no items are set; otherwise hands back the cached list itself.
     */
    private void initializePurchaseService(IabManager.QueryInventoryListener queryInventoryListener) {
        if (itemList == null) {
            queryInventoryListener.onFailure("Desktop impl : Item list is null.");
        } else {
            queryInventoryListener.onSuccess(itemList);
        }
    }

    @Override
    public List<OwnedItem> getNonConsumableItems() {
        return null;
    }

    @Override
    public void restore(OwnedItem item) {
    }

    public void setShouldFail(boolean shouldFail) {
        this.shouldFail = shouldFail;
    }
}
