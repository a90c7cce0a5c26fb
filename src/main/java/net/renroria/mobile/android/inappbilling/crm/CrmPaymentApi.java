/*
 * Fetches purchasable products for a user, with switchable test mode.
 */
package net.renroria.mobile.android.inappbilling.crm;

public interface CrmPaymentApi {

    void fetchProducts(String userId, String apiKey, CrmPaymentApiListener listener);
    
    void enableTestMode(boolean testMode);
}
