/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

public final class Product {

    private final String sku;
    private final String title;
    private final String description;
    private final Price price;

    public Product(String sku, String title, String description, Price price) {
        this.sku = sku;
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Price getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "Product{" + sku + ", " + title + ", " + price + "}";
    }
}
