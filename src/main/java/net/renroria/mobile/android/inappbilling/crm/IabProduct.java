/*
 * Holds one purchasable bundle read from CRM JSON; fields are private and only getters are
 * exposed, so values are fixed once build returns.
 */
package net.renroria.mobile.android.inappbilling.crm;

import net.renroria.mobile.android.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class IabProduct {

    private int id;
    private int position;
    /**
     * Hold countdown_timer and countdown_packages from the bundle object, 0 when JsonUtil is given
     * that default.
     */
    private int countDownTimer;
    private int countDownPackages;
    private boolean bestDeal;
    private boolean mostPopular;

    private String name;
    private String type;
    private long value;
    private int promotionOldValue;
    private int promotionPricePercentage;

    private String hash;

    /**
     * Bundle-level flags and counters come from the bundle object through JsonUtil, with 0 or
     * false passed as the default. Name, hash and the first item's type and value come from the
     * nested package. package, its name, items, items[0], type and hash are read with org.json
     * getters that throw JSONException when absent, so those keys are required.
     */
    public static final IabProduct build(JSONObject bundleJson) throws JSONException {
        IabProduct model = new IabProduct();

        model.id = JsonUtil.getInt(bundleJson, "id", 0);
        model.position = JsonUtil.getInt(bundleJson, "ordinal_position", 0);
        model.countDownTimer = JsonUtil.getInt(bundleJson, "countdown_timer", 0);
        model.countDownPackages = JsonUtil.getInt(bundleJson, "countdown_packages", 0);
        model.bestDeal = JsonUtil.getBoolean(bundleJson, "best_deal", false);
        model.mostPopular = JsonUtil.getBoolean(bundleJson, "most_popular", false);

        JSONObject crmPackage = bundleJson.getJSONObject("package");
        model.name = crmPackage.getString("name");
        JSONArray items = crmPackage.getJSONArray("items");
        // Only the first item of the package is used; further items are ignored, and an empty
        // items array throws.
        JSONObject array = items.getJSONObject(0);
        model.type = array.getString("type");
        // value is read as a long, while the other numbers are ints.
        model.value = JsonUtil.getLong(array, "value", 0);
        model.promotionOldValue = JsonUtil.getInt(array, "promo_old_value", 0);
        // discount_percentage is read from the bundle object, not from the item like
        // promo_old_value.
        model.promotionPricePercentage = JsonUtil.getInt(bundleJson, "discount_percentage", 0);

        model.hash = crmPackage.getString("hash");

        return model;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public int getCountDownTimer() {
        return countDownTimer;
    }

    public int getCountDownPackages() {
        return countDownPackages;
    }

    public boolean isBestDeal() {
        return bestDeal;
    }

    public boolean isMostPopular() {
        return mostPopular;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public long getValue() {
        return value;
    }

    public int getPromotionOldValue() {
        return promotionOldValue;
    }

    public int getPromotionPricePercentage() {
        return promotionPricePercentage;
    }

    public String getHash() {
        return hash;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("IabProduct{");
        sb.append("id=").append(id);
        sb.append(", position=").append(position);
        sb.append(", countDownTimer=").append(countDownTimer);
        sb.append(", countDownPackages=").append(countDownPackages);
        sb.append(", bestDeal=").append(bestDeal);
        sb.append(", mostPopular=").append(mostPopular);
        sb.append(", name='").append(name).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", value=").append(value);
        sb.append(", promotionOldValue=").append(promotionOldValue);
        sb.append(", promotionPricePercentage=").append(promotionPricePercentage);
        sb.append(", hash='").append(hash).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
