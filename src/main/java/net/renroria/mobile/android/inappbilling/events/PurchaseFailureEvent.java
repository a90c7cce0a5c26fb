/*
 * Immutable failure report for a purchase: a reason text and the payment type, both read back
 * through getters and printed together by toString.
 */
package net.renroria.mobile.android.inappbilling.events;

import net.renroria.mobile.android.inappbilling.PaymentType;

public class PurchaseFailureEvent {
    private final String reason;
    private final PaymentType paymentType;

    public PurchaseFailureEvent(String reason, PaymentType paymentType) {
        this.reason = reason;
        this.paymentType = paymentType;
    }

    public String getReason() {
        return reason;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    @Override
    public String toString() {
        // Either field may be null; string concatenation then prints it as "null".
        return "PurchaseFailureEvent [reason=" + reason + ", paymentType=" + paymentType + "]";
    }
}
