/*
 * Pairs a SKU with a coin amount and a consumable flag, with equality and hashing defined by the
 * SKU alone.
 */
package net.renroria.mobile.android.newbilling;

public class SkuItem {
    private String sku;
    private long coin;
    private boolean consumable = true;

    public SkuItem(String sku) {
        super();
        this.sku = sku;
    }

    public SkuItem(String sku, boolean consumable) {
        super();
        this.sku = sku;
        this.consumable = consumable;
    }

    /**
     * Leaves consumable at its default of true.
     */
    public SkuItem(String sku, long coin) {
        this.sku = sku;
        this.coin = coin;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        SkuItem skuItem = (SkuItem) o;

        // Only sku is compared, so items that differ in coin or consumable are equal, and two null
        // SKUs also count as equal.
        if (sku != null ? !sku.equals(skuItem.sku) : skuItem.sku != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the sku, with 0 for null, so a hash set keeps one item
        // per SKU.
        return sku != null ? sku.hashCode() : 0;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    @Override
    public String toString() {
        return "SkuItem [sku=" + sku + ", coin=" + coin + ", consumable=" + consumable + "]";
    }
}
