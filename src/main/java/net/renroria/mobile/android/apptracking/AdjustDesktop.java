/*
 * Implements AdjustInterface by logging what would be tracked. It makes no SDK call and keeps no
 * per-user state, so one-time event types are logged on every call.
 */
package net.renroria.mobile.android.apptracking;

import java.util.Map;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.log.Logger;

public class AdjustDesktop implements AdjustInterface {

    private Logger log;

    public AdjustDesktop(final Logger logger) {
        this.log = logger;
    }

    @Override
    public void sendEvent(final String userId, final EventType eventType, final String eventToken) {
        // Delegates with null maps, so only the event line is logged.
        sendEvent(userId, eventType, eventToken, null, null);
    }

    @Override
    public void sendEvent(final String userId, final EventType eventType, final String eventToken, final Map<String, String> partnerParameters, final Map<String, String> callbackParameters) {
        log.d("Adjust (Desktop) sending event token \"" + eventToken + "\" with EventType." + eventType.name());
        // Each map is logged only when it is non-null; an empty map is still logged.
        if (partnerParameters != null) {
            log.d("Adjust (Desktop) printing event token \"" + eventToken + "\" partner parameters: " + Utils.stringMapToString(partnerParameters));
        }

        if (callbackParameters != null) {
            log.d("Adjust (Desktop) printing event token \"" + eventToken + "\" callback parameters: " + Utils.stringMapToString(callbackParameters));
        }
    }

    @Override
    public void sendPurchaseEvent(final String userId, final String firstPurchaseApiKey, final String purchaseApiKey, final double revenue, final String currencyCode) {
        // Logs all five arguments in one line. The split into a first-purchase event and a regular
        // purchase event that AdjustAndroid makes does not happen here.
        log.d(String.format("Adjust (Desktop) sending purchase event with [userId:%s][firstPurchaseApiKey:%s][purchaseApiKey:%s][revenue:%s][currencyCode:%s]", userId, firstPurchaseApiKey, purchaseApiKey, revenue, currencyCode));
    }
}
