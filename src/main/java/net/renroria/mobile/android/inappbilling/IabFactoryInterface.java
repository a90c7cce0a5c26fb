/*
 * Builds the in-app billing implementation for the chosen market from a public key and the
 * amazonPaymentHookKeyOffset value.
 */
package net.renroria.mobile.android.inappbilling;

public interface IabFactoryInterface {

    public static enum MarketType {
        GOOGLE, AMAZON, DESKTOP
    }

    IabInterface createIab(MarketType marketType, String base64EncodedPublicKey, int amazonPaymentHookKeyOffset);
}
