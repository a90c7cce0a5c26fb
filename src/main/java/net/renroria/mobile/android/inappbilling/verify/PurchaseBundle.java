/*
 * Wraps a map of string keys to string values that describes a purchase, with key constants for
 * the entries it expects, and converts it to and from a flat JSON object. fromJson parses the text
 * and hands the filled map to the map constructor, and toJson writes every entry back into one
 * object. The retry flag sits beside the map and toJson does not write it, so a JSON round trip
 * always yields false for it.
 */
package net.renroria.mobile.android.inappbilling.verify;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseBundle {
    public static final String USER_ID = "PB_USER_ID";
    public static final String CHIP_COUNT = "PB_CHIP_COUNT";
    public static final String IS_TEST_SERVER = "PB_IS_TEST_SERVER";
    public static final String TARGET_USER_ID = "PB_TARGET_USER_ID";
    public static final String ORDER_ID = "PB_ORDER_ID";
    public static final String SKU = "PB_SKU";

    /**
     * Not null after construction: both constructors replace this initial map, and setBundleData
     * swaps in an empty map when given null.
     */
    private Map<String, String> bundleData = new HashMap<String, String>();
    private boolean isRetryPurchase = false;

    public PurchaseBundle() {
        this.bundleData = new HashMap<String, String>();
    }

    public PurchaseBundle( Map<String, String> bundleData ) {
        setBundleData(bundleData);
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes made through either reference
     * are shared.
     */
    public void setBundleData(Map<String, String> bundleData) {
        this.bundleData = bundleData;
        if ( null == this.bundleData )
            this.bundleData = new HashMap<String, String>();
    }

    public Map<String, String> getBundleData() {
        return bundleData;
    }

    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for( String key : bundleData.keySet() ) {
            jsonObject.put(key, bundleData.get(key));
        }
        return jsonObject.toString();
    }

    public static PurchaseBundle fromJson( String purchaseBundleJsonText ) throws JSONException {
        Map<String, String > bundleData = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject(purchaseBundleJsonText);
		Iterator<String> keysIterator = jsonObject.keys();
        while ( keysIterator.hasNext() ) {
            String key = keysIterator.next();
            String value = jsonObject.getString(key);
            bundleData.put( key, value );
        }
        return new PurchaseBundle(bundleData);
    }

    public boolean isRetryPurchase() {
        return isRetryPurchase;
    }

    public void setRetryPurchase(boolean retryPurchase) {
        isRetryPurchase = retryPurchase;
    }

    @Override
    public String toString() {
        String bundleJson;
        try {
            bundleJson = toJson();
        } catch (JSONException e) {
            // If serializing fails, the exception message stands in for the data, so logging a
            // bundle does not throw.
            bundleJson = e.getMessage();
        }
        return "PurchaseBundle{" +
                "bundleData=" + bundleJson +
                ", isRetryPurchase=" + isRetryPurchase +
                '}';
    }

    public String getBundleData( String key ) {
        return bundleData.get(key);
    }

    /**
     * Falls back both when the key is missing and when it maps to null; for example, an empty
     * bundle returns defaultValue for SKU.
     */
    public String getBundleData( String key, String defaultValue ) {
        String result =  bundleData.get(key);
        if ( null == result )
            result = defaultValue;
        return result;
    }
}
