/*
 * Provides a default base for billing implementations, combining the activity lifecycle callbacks
 * with IabInterface. It holds the event bus, logger and session logger for subclasses, and keeps
 * the Activity passed to onCreate so later calls can use it. Every lifecycle hook except onCreate
 * does nothing, and onActivityResult reports false. Every IabInterface method throws
 * UnsupportedOperationException, so a subclass overrides only what its store supports.
 */
package net.renroria.mobile.android.inappbilling;

import android.app.Activity;
import android.content.Intent;

import com.squareup.otto.Bus;

import java.util.List;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;
import net.renroria.mobile.android.newbilling.OwnedItem;
import net.renroria.mobile.android.newbilling.SkuItem;

public class AndroidIabBase implements ActivityLifeCycleInterface, IabInterface {

    protected Logger logger;
    protected SessionLogger sessionLogger;
    protected Bus bus;
    /**
     * Null until onCreate runs, and replaced on each onCreate call, so it holds the most recent
     * Activity.
     */
    protected Activity activity;

    public AndroidIabBase(Bus bus, Logger logger) {
        this.bus = bus;
        this.logger = logger;
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Returns false by default; subclasses that handle activity results override this.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Writes the message at debug level and appends it to the session purchase log. This class
     * never assigns sessionLogger, so a subclass must set it before either log method is called.
     */
    protected void log(String msg) {
        logger.d(msg);
        sessionLogger.appendPurchaseLog(msg);
    }

    /**
     * Same as log(String) but logs at warning level with the throwable; only the message text goes
     * to the session purchase log.
     */
    protected void log(String msg, Throwable e) {
        logger.w(msg, e);
        sessionLogger.appendPurchaseLog(msg);
    }


    /**
     * This method and the IabInterface methods after it throw UnsupportedOperationException unless
     * a subclass overrides them.
     */
    @Override
    public void purchase(String sku, PurchaseBundle purchaseBundle) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public IabItem getCachedItemDetails(String sku) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void initializePurchaseService(List<SkuItem> skuItemList, IabManager.QueryInventoryListener queryInventoryListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    public void initializePurchaseService(String userId,
                                          String langCode,
                                          InAppBillingListener inAppBillingListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void initializePurchaseService(String fetchSkuBaseUrl,
                                          IabManager.PaymentItemParser paymentItemParser,
                                          IabManager.QueryInventoryListener queryInventoryListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void queryInventory(List<SkuItem> skuItemList, IabManager.QueryInventoryListener queryInventoryListener) {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public List<OwnedItem> getNonConsumableItems() {
        throw new UnsupportedOperationException("Unimplemented function");
    }

    @Override
    public void restore(OwnedItem item) {
        throw new UnsupportedOperationException("Unimplemented function");
    }
}
