/*
 * Declares storage for purchase bundles keyed by an in-app receipt: write saves a bundle and
 * returns its file name, read and delete act on that receipt's saved bundle, and getSkuSet lists
 * SKUs still awaiting verification.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import com.amazon.device.iap.model.Receipt;

import java.util.Set;

import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;

public interface IReceiptFiles {

    /**
     * Write given purchase bundle to storage
     * @param receipt receipt
     * @param bundle bundle
     * @return  name of the file written.
     */
    public String write(Receipt receipt, PurchaseBundle bundle);

    public PurchaseBundle read(Receipt receipt);

    public boolean delete(Receipt receipt);

    /**
     * Returns a set of skus for items that needs to be verified.
     */
    public Set<String> getSkuSet();
}
