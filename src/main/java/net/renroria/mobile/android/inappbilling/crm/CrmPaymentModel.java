/*
 * Turns the CRM payment JSON into a list of IabProduct, and converts that list into the SkuItem,
 * SKU string and IabItem forms used by billing code.
 */
package net.renroria.mobile.android.inappbilling.crm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.SkuItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmPaymentModel {

    /**
     * Empty until build assigns a fresh list, so a model created any other way reports no
     * products.
     */
    private List<IabProduct> iabProducts = Collections.emptyList();

    /**
     * Only the first entry of packages is read, and each of its bundles becomes one IabProduct in
     * array order. A missing packages or bundles key, an empty packages array or a malformed
     * bundle throws JSONException.
     */
    public static CrmPaymentModel build(JSONObject paymentJson) throws JSONException {

        CrmPaymentModel crmPayment = new CrmPaymentModel();

        JSONArray packages = paymentJson.getJSONArray("packages");
        JSONObject firstPackage = packages.getJSONObject(0);
        JSONArray bundles = firstPackage.getJSONArray("bundles");
        int numBundles = bundles.length();

        crmPayment.iabProducts = new ArrayList<IabProduct>();
        for (int i = 0; i < numBundles; i++) {
            JSONObject bundle = bundles.getJSONObject(i);
            IabProduct crmItem = IabProduct.build(bundle);
            crmPayment.iabProducts.add(crmItem);
        }

        return crmPayment;

    }

    public List<IabProduct> getIabProducts() {
        return iabProducts;
    }

    /**
     * Each product maps to a SkuItem of name and value; null or empty input gives an immutable
     * empty list, as in the two converters below.
     */
    public static List<SkuItem> getAsSkuItems(List<IabProduct> iabProducts) {
        if (iabProducts == null || iabProducts.isEmpty()) {
            return Collections.<SkuItem>emptyList();
        }
        List<SkuItem> skuList = new ArrayList<SkuItem>(iabProducts.size());
        for (IabProduct iabProduct : iabProducts) {
            SkuItem skuItem = new SkuItem(iabProduct.getName(), iabProduct.getValue());
            skuList.add(skuItem);
        }
        return skuList;
    }

    public static List<String> getAsSkuStrings(List<IabProduct> iabProducts) {
        if (iabProducts == null || iabProducts.isEmpty()) {
            return Collections.<String>emptyList();
        }
        List<String> skuList = new ArrayList<String>(iabProducts.size());
        for (IabProduct iabProduct : iabProducts) {
            skuList.add(iabProduct.getName());
        }
        return skuList;
    }

    public static List<IabItem> getAsIabItems(List<IabProduct> iabProducts) {
        if (iabProducts == null || iabProducts.isEmpty()) {
            return Collections.<IabItem>emptyList();
        }
        List<IabItem> list = new ArrayList<IabItem>(iabProducts.size());
        for (IabProduct iabProduct : iabProducts) {
            // The SKU is set from the product name before mergeProduct is called with the product.
            IabItem iabItem = new IabItem();
            iabItem.setSku(iabProduct.getName());
            iabItem.mergeProduct(iabProduct);
            list.add(iabItem);
        }
        return list;
    }

}
