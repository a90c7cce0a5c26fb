package net.renroria.mobile.android.apptracking;

import java.util.Map;

public interface AdjustInterface {

    /**
     * Event types.
     */
    enum EventType {

        /**
         * generic purpose event
         */
        GENERIC,

        /**
         * first game played event for a user
         */
        FIRST_GAME_END,

        /**
         * first purchase event for a user
         */
        FIRST_PURCHASE
    }

    /**
     * Same as the five-argument form with no partner or callback parameters.
     */
    void sendEvent(final String userId, final EventType eventType, final String eventToken);

    void sendEvent(final String userId, final EventType eventType, final String eventToken, final Map<String, String> partnerParameters, final Map<String, String> callbackParameters);

    /**
     * Implementations treat price as revenue. On Android, firstPurchaseApiKey is tracked only on a
     * user's first purchase, alongside purchaseApiKey.
     */
    void sendPurchaseEvent(final String userId, final String firstPurchaseApiKey, final String purchaseApiKey, final double price, final String currencyCode);
}
