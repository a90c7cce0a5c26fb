/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Receipt {

    /**
     * The real SDK's receipt also carries purchase and cancel dates, which this stub has neither
     * as fields nor in toJSON.
     */
    private final String receiptId;
    private final String sku;
    private final ProductType productType;

    public Receipt(String receiptId, String sku, ProductType productType) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    /** The receipt's fields as JSON: receiptId, sku and productType (null fields are left out). */
    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put("receiptId", receiptId);
            json.put("sku", sku);
            json.put("productType", productType == null ? null : productType.name());
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "Receipt{" + receiptId + ", " + sku + ", " + productType + "}";
    }
}
