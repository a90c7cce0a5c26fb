/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

import java.math.BigDecimal;
import java.util.Currency;

/** A product's price: an amount and its currency. */
public final class Price {

    private final BigDecimal value;
    private final Currency currency;

    public Price(BigDecimal value, Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return value + " " + currency;
    }
}
