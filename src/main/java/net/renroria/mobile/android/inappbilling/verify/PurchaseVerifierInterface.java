/*
 * Contract for checking a reported purchase, with the answer given through a callback as success,
 * failure, already verified, or an error that carries its cause.
 */
package net.renroria.mobile.android.inappbilling.verify;

import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;

public interface PurchaseVerifierInterface {
    void verify(PurchaseSuccessEvent purchaseSuccessEvent, VerificationListener verificationListener);

    public interface VerificationListener {
        void onVerificationSuccess();

        void onVerificationFailed();

        void onAlreadyVerified();

        void onError(Throwable throwable);
    }
}
