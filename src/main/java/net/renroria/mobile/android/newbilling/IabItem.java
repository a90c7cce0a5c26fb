/*
 * Holds one purchasable item: store text and price, a SKU, old and new prices with a derived
 * discount percentage, and chip amounts with campaign flags. Setting either price recomputes the
 * percentage from both through Utils. mergeProduct copies promotion data from an IabProduct and
 * sets the percentage directly, so whichever of these runs last decides the stored value.
 * toJsonObject writes the eleven PojoNames keys; currency, micros, actual price, name and the
 * consumable flag stay only on the object.
 */
package net.renroria.mobile.android.newbilling;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.inappbilling.crm.IabProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class IabItem {

    /**
     * Shared instance used as the empty marker; isEmpty compares by identity against it, and any
     * setter called on it changes it for every user.
     */
    public static final IabItem EMPTY_ITEM = new IabItem();

    /**
     * JSON keys of the IabItem fields.
     */
    static enum PojoNames {
        TITLE("title"),
        DESCRIPTION("description"),
        MARKET_PRICE("marketPrice"),
        SKU("sku"),
        DISCOUNT("discount"),
        OLD_PRICE("oldPrice"),
        NEW_PRICE("newPrice"),
        CHIP_CAMPAIGN("chipCampaign"),
        DISCOUNT_CHIP("discountChip"),
        CHIP("chip"),
        DISCOUNT_PERCENTAGE("discountPercentage");

        private final String name;

        private PojoNames(String name) {
            this.name = name;
        }

        public String getValue() {
            return name;
        }

        /**
         * Linear search over the constants by their JSON key that returns null when none matches;
         * as an instance method it needs some constant to be called on.
         */
        public PojoNames getKey(String value) {
            for (PojoNames pojoName : PojoNames.values()) {
                if (pojoName.name.equals(value)) {
                    return pojoName;
                }
            }
            return null;
        }
    }

    private String title;
    private String description;
    private String marketPrice;
    private String sku;
    private boolean discount;
    private double oldPrice;
    private double newPrice;
    private boolean chipCampaign;
    private long discountChip;
    private long chip;
    private int discountPercentage;

    private String currencyCode;
    private String priceAmountMicros;
    /**
     * True by default, so items count as consumable unless setConsumable(false) is called.
     */
    private boolean consumable = true;
    private String name;
    private String priceAmountActual;

    public IabItem(String title, String description, String marketPrice, String sku) {
        setTitle(title);
        setDescription(description);
        setMarketPrice(marketPrice);
        setSku(sku);
    }

    /**
     * newPrice is set before oldPrice, so the percentage is first computed against an oldPrice of
     * 0 and then recomputed once both real values are in.
     */
    public IabItem(String title, String description, String marketPrice, String sku, double newPrice, double oldPrice) {
        this(title, description, marketPrice, sku);
        setNewPrice(newPrice);
        setOldPrice(oldPrice);
    }

    public IabItem(String title, String description, String marketPrice, String sku, double newPrice, double oldPrice, long chip, long discountChip) {
        this(title, description, marketPrice, sku, newPrice, oldPrice);
        setChip(chip);
        setDiscountChip(discountChip);
    }

    /**
     * Repeats the chip setup of the eight-argument constructor rather than calling it, then adds
     * the name.
     */
    public IabItem(String title, String description, String marketPrice, String sku, double newPrice, double oldPrice, long chip, long discountChip, String name) {
        this(title, description, marketPrice, sku, newPrice, oldPrice);
        setChip(chip);
        setDiscountChip(discountChip);
        setName(name);
    }

    public IabItem() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Alias that reads the marketPrice field, the same as getMarketPrice.
     */
    @Deprecated
    public String getPrice() {
        return marketPrice;
    }

    @Deprecated
    public void setPrice(String price) {
        this.marketPrice = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean hasDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public void setChipCampaign(boolean chipCampaign) {
        this.chipCampaign = chipCampaign;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
        updateDiscountPercentage();
    }

    public double getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(double newPrice) {
        this.newPrice = newPrice;
        updateDiscountPercentage();
    }

    public boolean hasChipCampaign() {
        return chipCampaign;
    }

    public long getChip() {
        return chip;
    }

    public void setChip(long chip) {
        this.chip = chip;
    }

    public long getDiscountChip() {
        return discountChip;
    }

    public void setDiscountChip(long discountChip) {
        this.discountChip = discountChip;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    /**
     * Runs on each price setter, so it overwrites any value given earlier through
     * setDiscountPercentage or mergeProduct.
     */
    private void updateDiscountPercentage() {
        this.discountPercentage = Utils.getPercentageValue(newPrice, oldPrice);
    }

    /**
     * Returns null when org.json raises JSONException, for example on a NaN or infinite price, so
     * callers must check for null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(PojoNames.TITLE.getValue(), title);
            jsonObject.put(PojoNames.DESCRIPTION.getValue(), description);
            jsonObject.put(PojoNames.MARKET_PRICE.getValue(), marketPrice);
            jsonObject.put(PojoNames.SKU.getValue(), sku);
            jsonObject.put(PojoNames.DISCOUNT.getValue(), discount);
            jsonObject.put(PojoNames.OLD_PRICE.getValue(), oldPrice);
            jsonObject.put(PojoNames.NEW_PRICE.getValue(), newPrice);
            jsonObject.put(PojoNames.CHIP_CAMPAIGN.getValue(), chipCampaign);
            jsonObject.put(PojoNames.DISCOUNT_CHIP.getValue(), discountChip);
            jsonObject.put(PojoNames.CHIP.getValue(), chip);
            jsonObject.put(PojoNames.DISCOUNT_PERCENTAGE.getValue(), discountPercentage);
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        // Leaves out name and priceAmountActual.
        return "IabItem [title=" + title + ", description=" + description + ", marketPrice=" + marketPrice + ", sku=" + sku + ", discount=" + discount + ", oldPrice=" + oldPrice + ", newPrice=" + newPrice + ", chipCampaign=" + chipCampaign + ", discountChip=" + discountChip + ", chip=" + chip + ", discountPercentage=" + discountPercentage + ", currencyCode=" + currencyCode + ", priceAmountMicros=" + priceAmountMicros + ", consumable=" + consumable + "]";
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    /**
     * Only the EMPTY_ITEM instance itself counts as empty. IabItem does not override equals, so a
     * new IabItem() with no fields set still returns false.
     */
    public boolean isEmpty() {
        return this.equals(EMPTY_ITEM);
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;

    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceAmountActual() {
        return priceAmountActual;
    }

    public void setPriceAmountActual(String price) {
        this.priceAmountActual = price;
    }

    public void mergeProduct(IabProduct iabProduct) {
        // A chip campaign holds only when the promotion's old value is positive and the current
        // value exceeds it. For example, value 120 with old value 100 gives true, while old value
        // 0 gives false whatever the value.
        boolean productHasChip = iabProduct.getPromotionOldValue() > 0 && iabProduct.getValue() > iabProduct.getPromotionOldValue();
        setChip(iabProduct.getValue());
        setChipCampaign(productHasChip);
        setDiscountChip(iabProduct.getPromotionOldValue());
        // The discount flag and percentage both come from the promotion's price percentage,
        // replacing the price-derived percentage until a price setter runs again.
        setDiscount(iabProduct.getPromotionPricePercentage() > 0);
        setDiscountPercentage(iabProduct.getPromotionPricePercentage());
    }
}
