/*
 * Carries the details of a completed in-app purchase and converts them to and from a flat JSON
 * string. Instances are made through the nested builder: sku, signature and purchase bundle are
 * fixed at construction, and the rest are set through chained setters. fromJson reads each key
 * back and feeds the same builder. The purchase-time helpers parse the stored receipt JSON on
 * every call, and both fall back to the current clock when it cannot be read.
 */
package net.renroria.mobile.android.inappbilling.events;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.renroria.mobile.android.inappbilling.PaymentType;
import net.renroria.mobile.android.inappbilling.verify.PurchaseBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSuccessEvent {

    private String sku;
    private String price;
    /**
     * The only constructor overwrites this initializer, so the effective default comes from the
     * builder's paymentType field, which is also PLAY_STORE.
     */
    private PaymentType type = PaymentType.PLAY_STORE;
    /**
     * Raw receipt JSON kept as text; getPurchaseTime and getFormattedPurchaseTime parse it anew on
     * every call.
     */
    private String json;
    private String signature;
    private String marketUserId;
    private PurchaseBundle purchaseBundle;

    private PurchaseSuccessEvent(PurchaseSuccessEventBuilder builder) {
        this.sku = builder.sku;
        this.price = builder.price;
        this.type = builder.paymentType;
        this.json = builder.json;
        this.signature = builder.signature;
        this.marketUserId = builder.marketUserId;
        this.purchaseBundle = builder.purchaseBundle;
    }

    /**
     * Sku, signature and purchase bundle are final and must be given to the constructor; each
     * optional setter returns the same builder so calls can be chained before build().
     */
    public static class PurchaseSuccessEventBuilder {

        private final String sku;
        private final String signature;
        private final PurchaseBundle purchaseBundle;
        private String price;
        private String json;
        private PaymentType paymentType = PaymentType.PLAY_STORE;
        private String marketUserId;
        private String targetUid;

        public PurchaseSuccessEventBuilder(String sku, String signature, PurchaseBundle purchaseBundle) {
            this.sku = sku;
            this.signature = signature;
            this.purchaseBundle = purchaseBundle;
        }

        public PurchaseSuccessEventBuilder price(String price) {
            this.price = price;
            return this;
        }

        public PurchaseSuccessEventBuilder json(String json) {
            this.json = json;
            return this;
        }

        public PurchaseSuccessEventBuilder paymentType(PaymentType paymentType) {
            this.paymentType = paymentType;
            return this;
        }

        public PurchaseSuccessEventBuilder marketUserId(String marketUserId) {
            this.marketUserId = marketUserId;
            return this;
        }

        public PurchaseSuccessEvent build() {
            return new PurchaseSuccessEvent(this);
        }
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public PaymentType getType() {
        return type;
    }

    public void setType(PaymentType type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getMarketUserId() {
        return marketUserId;
    }

    public PurchaseBundle getPurchaseBundle() {
        return purchaseBundle;
    }

    public void setPurchaseBundle(PurchaseBundle purchaseBundle) {
        this.purchaseBundle = purchaseBundle;
    }

    public boolean containsKeyInBundle(String key) {
        return purchaseBundle.getBundleData().containsKey(key);
    }

    public String getValueInBundleData(String key) {
        // The cast throws ClassCastException when the value stored under the key is not a String;
        // a null from the lookup passes the cast unchanged.
        return (String)purchaseBundle.getBundleData().get(key);
    }

    /**
     * Prefers the purchaseTime key, then purchaseDate, each read as a long, so
     * {"purchaseTime":1500} returns 1500. If neither key is present, or parsing or the long
     * conversion throws (for example a purchaseDate that is not numeric), the current time in
     * milliseconds is returned, and callers cannot tell it from a real time.
     */
    public long getPurchaseTime(){
        try {
            JSONObject json = new JSONObject(this.json);
            if(json.has("purchaseTime")){
                return json.getLong("purchaseTime");
            }else if(json.has("purchaseDate")){
                return json.getLong("purchaseDate");
            }else {
                return System.currentTimeMillis();
            }
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Checks the keys in the reverse order of getPurchaseTime. A purchaseDate value is returned as
     * is; otherwise purchaseTime is formatted in the default time zone, so 0 gives 01/01/1970
     * 00:00 on a UTC device. The fallback is the current milliseconds as plain digits, not in the
     * dd/MM/yyyy form.
     */
    public String getFormattedPurchaseTime(){
        try {
            JSONObject json = new JSONObject(this.json);
            if(json.has("purchaseDate")){
                return json.getString("purchaseDate");
            }else if(json.has("purchaseTime")){
                long purchaseTime =  json.getLong("purchaseTime");
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                return sdf.format(new Date(purchaseTime));
            } else {
                return String.valueOf(System.currentTimeMillis());
            }
        }catch (Exception e){
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * Writes every field under the AttributeNames keys, storing the payment type in its getValue()
     * form and nesting the bundle through its own toJson.
     */
    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put(AttributeNames.SKU.getValue(), sku);
        jsonObject.put(AttributeNames.PRICE.getValue(), price);
        jsonObject.put(AttributeNames.TYPE.getValue(), type.getValue());
        jsonObject.put(AttributeNames.JSON.getValue(), json);
        jsonObject.put(AttributeNames.SIGNATURE.getValue(), signature);
        jsonObject.put(AttributeNames.MARKET_USER_ID.getValue(), marketUserId);
        jsonObject.put(AttributeNames.PURCHASE_BUNDLE.getValue(), purchaseBundle.toJson());

        return jsonObject.toString();
    }

    /**
     * Each key is read only if present, and absent keys leave their locals null. Those nulls still
     * go into the builder, so a missing type replaces the PLAY_STORE default with null. A present
     * key holding the wrong kind of value makes its getter throw JSONException.
     */
    public static PurchaseSuccessEvent fromJson(String jsonText) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonText);
        String sku = null;
        String price = null;
        PaymentType type = null;
        String json = null;
        String signature = null;
        String marketUserId = null;
        String targetUid = null;
        PurchaseBundle purchaseBundle = null;

        if (jsonObject.has(AttributeNames.SKU.getValue()))                 sku = jsonObject.getString(AttributeNames.SKU.getValue());
        if (jsonObject.has(AttributeNames.PRICE.getValue()))               price = jsonObject.getString(AttributeNames.PRICE.getValue());
        // The type travels as an int and is mapped back through PaymentType.getType; the bundle
        // below is read as a string and parsed by PurchaseBundle.fromJson.
        if (jsonObject.has(AttributeNames.TYPE.getValue()))                type = PaymentType.getType(jsonObject.getInt(AttributeNames.TYPE.getValue()));
        if (jsonObject.has(AttributeNames.JSON.getValue()))                json = jsonObject.getString(AttributeNames.JSON.getValue());
        if (jsonObject.has(AttributeNames.SIGNATURE.getValue()))           signature = jsonObject.getString(AttributeNames.SIGNATURE.getValue());
        if (jsonObject.has(AttributeNames.MARKET_USER_ID.getValue()))      marketUserId = jsonObject.getString(AttributeNames.MARKET_USER_ID.getValue());
        if (jsonObject.has(AttributeNames.PURCHASE_BUNDLE.getValue()))     purchaseBundle = PurchaseBundle.fromJson(jsonObject.getString(AttributeNames.PURCHASE_BUNDLE.getValue()));


        return new PurchaseSuccessEventBuilder(sku, signature, purchaseBundle)
                .price(price)
                .paymentType(type)
                .json(json)
                .marketUserId(marketUserId)
                .build();
    }

    @Override
    public String toString() {
        return "PurchaseSuccessEvent{" +
                "sku='" + sku + '\'' +
                ", price='" + price + '\'' +
                ", type=" + type +
                ", json='" + json + '\'' +
                ", signature='" + signature + '\'' +
                ", marketUserId='" + marketUserId + '\'' +
                ", purchaseBundle=" + purchaseBundle +
                '}';
    }

    /**
     * Single source of the JSON key names, shared by toJson and fromJson so both directions use
     * identical spellings.
     */
    private enum AttributeNames {
        SKU("sku"),
        PRICE("price"),
        TYPE("type"),
        JSON("json"),
        SIGNATURE("signature"),
        MARKET_USER_ID("marketUserId"),
        PURCHASE_BUNDLE("purchaseBundle");

        private final String name;

        AttributeNames(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }
    }
}
