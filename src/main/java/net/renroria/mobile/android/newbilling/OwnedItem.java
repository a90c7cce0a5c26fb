/*
 * Value object for an owned store purchase. The SKU, data and signature are fixed at construction,
 * while the Amazon receipt and user data are set afterwards. The Amazon fields are left out of
 * equals, hashCode and toString, so the same purchase compares equal whether or not they were
 * filled.
 */
package net.renroria.mobile.android.newbilling;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

/**
 * A purchase that the store reports as owned: the SKU, the purchase data and its signature. Amazon
 * purchases also keep their receipt and user data. Two items are equal when their SKU, data and
 * signature are.
 */
public class OwnedItem {
    private final String sku;
    private final String data;
    private final String signature;
    /**
     * Null until setAmazonReceipt is called, and never part of equality.
     */
    private Receipt amazonReceipt;
    private UserData amazonUserData;

    public OwnedItem(String sku, String data, String signature) {
        this.sku = sku;
        this.data = data;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }

    public Receipt getAmazonReceipt() {
        return amazonReceipt;
    }

    public void setAmazonReceipt(Receipt amazonReceipt) {
        this.amazonReceipt = amazonReceipt;
    }

    public UserData getAmazonUserData() {
        return amazonUserData;
    }

    public void setAmazonUserData(UserData amazonUserData) {
        this.amazonUserData = amazonUserData;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof, so a subclass instance never equals a plain OwnedItem,
        // even with the same three fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OwnedItem that = (OwnedItem) o;
        return equal(sku, that.sku) && equal(data, that.data) && equal(signature, that.signature);
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier pattern over exactly the three fields that equals compares, with
        // null counting as 0, so equal items always hash alike.
        int result = sku != null ? sku.hashCode() : 0;
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (signature != null ? signature.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OwnedItem [sku=" + sku + ", data=" + data + ", signature=" + signature + "]";
    }
}
