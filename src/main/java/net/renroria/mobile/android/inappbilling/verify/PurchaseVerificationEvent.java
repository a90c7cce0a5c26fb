/*
 * Carries the outcome of verifying a purchase: a VerificationState plus the payload that state
 * needs. Each static factory sets the state, the retry flag and one event. unsuccessfulPurchase
 * stores the PurchaseFailureEvent and leaves purchaseSuccessEvent null, while the other four store
 * the PurchaseSuccessEvent and leave purchaseFailureEvent null. Only error sets throwable. There
 * are no setters, so an instance built by a factory keeps its values.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseFailureEvent;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

public class PurchaseVerificationEvent {
    /**
     * UNSUCCESSFUL_MARKET_PURCHASE is the one state whose payload is the failure event rather than
     * the success event.
     */
    public enum VerificationState { SUCCESS , FAILED, ALREADY_VERIFIED, ERROR, UNSUCCESSFUL_MARKET_PURCHASE };

    private PurchaseSuccessEvent purchaseSuccessEvent;
    private PurchaseFailureEvent purchaseFailureEvent;
    private VerificationState state;
    /**
     * Null in every state except ERROR, and null there too if the caller passes null.
     */
    private Throwable throwable;
    private boolean isRetry;

    public static PurchaseVerificationEvent success( PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry ) {
        PurchaseVerificationEvent purchaseVerificationEvent  = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.SUCCESS;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    /**
     * Same payload as success with only the state changed, so callers must check getState rather
     * than rely on purchaseSuccessEvent being present.
     */
    public static PurchaseVerificationEvent failed( PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry ) {
        PurchaseVerificationEvent purchaseVerificationEvent  = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.FAILED;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    public static PurchaseVerificationEvent alreadyVerified( PurchaseSuccessEvent purchaseSuccessEvent, boolean isRetry ) {
        PurchaseVerificationEvent purchaseVerificationEvent  = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.ALREADY_VERIFIED;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    public static PurchaseVerificationEvent error( PurchaseSuccessEvent purchaseSuccessEvent, Throwable throwable, boolean isRetry ) {
        PurchaseVerificationEvent purchaseVerificationEvent  = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.ERROR;
        purchaseVerificationEvent.purchaseSuccessEvent = purchaseSuccessEvent;
        purchaseVerificationEvent.throwable = throwable;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    public static PurchaseVerificationEvent unsuccessfulPurchase( PurchaseFailureEvent purchaseFailureEvent, boolean isRetry ) {
        PurchaseVerificationEvent purchaseVerificationEvent  = new PurchaseVerificationEvent();
        purchaseVerificationEvent.state = VerificationState.UNSUCCESSFUL_MARKET_PURCHASE;
        purchaseVerificationEvent.purchaseFailureEvent = purchaseFailureEvent;
        purchaseVerificationEvent.isRetry = isRetry;
        return purchaseVerificationEvent;
    }

    public VerificationState getState() {
        return state;
    }

    /**
     * Calling equals on the constant means a null state, as from the implicit no-argument
     * constructor, returns false instead of throwing.
     */
    public boolean isSuccessOrAlreadyVerified() {
        return VerificationState.SUCCESS.equals( state ) || VerificationState.ALREADY_VERIFIED.equals( state );
    }

    public PurchaseSuccessEvent getPurchaseSuccessEvent() {
        return purchaseSuccessEvent;
    }

    public PurchaseFailureEvent getPurchaseFailureEvent() {
        return purchaseFailureEvent;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isRetry() {
        return isRetry;
    }

    /**
     * Nested events print through their own toString, and a null one prints as null.
     */
    @Override
    public String toString() {
        return "PurchaseVerificationEvent{" +
                "purchaseSuccessEvent=" + purchaseSuccessEvent +
                ", purchaseFailureEvent=" + purchaseFailureEvent +
                ", state=" + state +
                ", throwable=" + throwable +
                ", isRetry=" + isRetry +
                '}';
    }

    /**
     * Narrower than isSuccessOrAlreadyVerified: ALREADY_VERIFIED yields false here, and the ==
     * comparison is exact for enum constants.
     */
    public boolean isSuccess() {
        return state == VerificationState.SUCCESS;
    }
}
