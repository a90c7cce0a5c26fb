/*
 * Contract for an asynchronous purchase-permission check; FraudControl treats a response body
 * equal to SUCCESS as allowing purchases.
 */
package net.renroria.mobile.android.inappbilling;

public interface FraudControlInterface {
    String SUCCESS = "1";

    void checkForFraud(String fraudControlServiceUrl, String userId, FraudControlListener transactionListener);

    void updateKey(String key);

    public interface FraudControlListener {
        void onPurchaseAllowed();

        void onPurchaseForbidden();

        void onFailure();
    }
}
