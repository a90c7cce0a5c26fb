/*
 * Store-independent billing contract returned by IabFactoryImpl, so callers drive purchases and
 * item lookups without knowing which store implementation sits behind it.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.List;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

public interface IabInterface {

    void purchase(String sku, PurchaseBundle purchaseBundle);

    IabItem getCachedItemDetails(String sku);

    /**
     * The three initialize overloads differ in how the item set is described, and results come
     * back through the given listener rather than a return value.
     */
    void initializePurchaseService(List<SkuItem> skuItemList, IabManager.QueryInventoryListener queryInventoryListener);

    void initializePurchaseService(String fetchSkuBaseUrl,
                                   IabManager.PaymentItemParser paymentItemParser,
                                   IabManager.QueryInventoryListener queryInventoryListener);

    void initializePurchaseService(String userId, String langCode, InAppBillingListener inAppBillingListener);

    void queryInventory(List<SkuItem> skuItemList, IabManager.QueryInventoryListener queryInventoryListener);

    List<OwnedItem> getNonConsumableItems();

    void restore(OwnedItem item);
}
