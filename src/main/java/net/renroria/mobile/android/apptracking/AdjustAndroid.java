/*
 * Forwards tracking events to the Adjust SDK and uses PreferencesInterface to send one-time event
 * types only once per user. The static initialize, onResume and onPause drive the SDK lifecycle
 * without an instance, and initialize must run before events are tracked. sendEvent checks the
 * type, then builds and validates an AdjustEvent, then calls eventTypeWasSentBefore, which both
 * tests and sets a per-user flag. sendPurchaseEvent sends a first-purchase event once per user and
 * a regular purchase event on every call.
 */
package net.renroria.mobile.android.apptracking;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import java.util.Map;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.log.Logger;

public class AdjustAndroid implements AdjustInterface {

    /**
     * Preference keys are built as prefix + userId + postfix + event name. For example, user "42"
     * with a first purchase gives "Adjust-42-firstPurchase".
     */
    private static final String PREFERENCES_PREFIX = "Adjust-";
    private static final String PREFERENCES_POSTFIX = "-";

    private static final String PREFERENCES_FIRST_GAME_END = "firstGameEnd";
    private static final String PREFERENCES_FIRST_PURCHASE = "firstPurchase";

    private Logger log;
    private PreferencesInterface preferencesInterface;

    public AdjustAndroid(final Logger logger, final PreferencesInterface preferencesInterface) {
        this.log = logger;
        this.preferencesInterface = preferencesInterface;
    }

    public static void initialize(final Context context, final boolean isDebugMode, final String adjustApiKey) {
        final String environment;
        final LogLevel logLevel;
        // Debug mode uses the Adjust sandbox environment with INFO logging. Otherwise the
        // production environment is used with ERROR logging only.
        if (isDebugMode) {
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            logLevel = LogLevel.INFO;
        } else {
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            logLevel = LogLevel.ERROR;
        }

        final AdjustConfig adjustConfig = new AdjustConfig(context, adjustApiKey, environment);
        adjustConfig.setLogLevel(logLevel);

        Adjust.onCreate(adjustConfig);
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    @Override
    public void sendEvent(final String userId, final EventType eventType, final String eventToken) {
        // Passes null maps, which the full overload skips when adding and logging parameters.
        sendEvent(userId, eventType, eventToken, null, null);
    }

    @Override
    public void sendEvent(final String userId, final EventType eventType, final String eventToken, final Map<String, String> partnerParameters, final Map<String, String> callbackParameters) {
        // A null type is rejected first, because the switch in eventTypeWasSentBefore would throw
        // a NullPointerException on it.
        if (eventType == null) {
            log.e("Adjust EventType cannot be null.");
            return;
        }

        final AdjustEvent adjustEvent = new AdjustEvent(eventToken);

        if (partnerParameters != null) {
            for (String key : partnerParameters.keySet()) {
                adjustEvent.addPartnerParameter(key, partnerParameters.get(key));
            }
        }

        if (callbackParameters != null) {
            for (String key : callbackParameters.keySet()) {
                adjustEvent.addCallbackParameter(key, callbackParameters.get(key));
            }
        }

        // Validity is checked before the sent-before lookup, so an invalid token never sets a
        // first-time flag.
        if (!adjustEvent.isValid()) {
            log.e("Adjust event token \"" + eventToken + "\" is NOT valid.");
            return;
        }

        // For FIRST_GAME_END and FIRST_PURCHASE this call also stores the flag: the first call per
        // user passes and later ones return here. GENERIC is never blocked.
        if (eventTypeWasSentBefore(eventType, userId)) {
            return;
        }

        log.d("Adjust sending event token \"" + eventToken + "\" with EventType." + eventType.name());
        if (partnerParameters != null) {
            log.d("Adjust printing event token \"" + eventToken + "\" partner parameters: " + Utils.stringMapToString(partnerParameters));
        }

        if (callbackParameters != null) {
            log.d("Adjust printing event token \"" + eventToken + "\" callback parameters: " + Utils.stringMapToString(callbackParameters));
        }

        Adjust.trackEvent(adjustEvent);
    }

    @Override
    public void sendPurchaseEvent(String userId, String firstPurchaseApiKey, String purchaseApiKey, double revenue, String currencyCode) {
        log.d(String.format("Adjust sending purchase event with [userId:%s][firstPurchaseApiKey:%s][purchaseApiKey:%s][revenue:%s][currencyCode:%s]",
                userId, firstPurchaseApiKey, purchaseApiKey, revenue, currencyCode));

        // The check stores the first-purchase flag. For example, a user's first purchase sends
        // both the first-purchase and the regular event, and the second purchase sends only the
        // regular one.
        if (!eventTypeWasSentBefore(EventType.FIRST_PURCHASE, userId)) {
            sendFirstPurchaseEvent(firstPurchaseApiKey, revenue, currencyCode);
        }

        final AdjustEvent adjustEvent = new AdjustEvent(purchaseApiKey);
        adjustEvent.setRevenue(revenue, currencyCode);
        Adjust.trackEvent(adjustEvent);
    }

    private void sendFirstPurchaseEvent(String firstPurchaseApiKey, double revenue, String currencyCode) {
        log.d("Adjust sending first purchase event.");
        final AdjustEvent adjustEvent = new AdjustEvent(firstPurchaseApiKey);
        adjustEvent.setRevenue(revenue, currencyCode);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Returns true only for a one-time type whose flag already existed for this user. Otherwise it
     * returns false, and for the two one-time types it has just set the flag through
     * checkEventSentBefore.
     */
    boolean eventTypeWasSentBefore(final EventType eventType, final String userId) {
        final boolean eventTypeSent;

        switch (eventType) {
            case FIRST_GAME_END:
                eventTypeSent = checkEventSentBefore(PREFERENCES_FIRST_GAME_END, userId);
                break;
            case FIRST_PURCHASE:
                eventTypeSent = checkEventSentBefore(PREFERENCES_FIRST_PURCHASE, userId);
                break;
            default:
                eventTypeSent = false;
        }

        if (eventTypeSent) {
            log.d("Adjust EventType." + eventType.name() + " was sent for userId \"" + userId + "\" before. Not sending event this time.");
        }

        return eventTypeSent;
    }

    /**
     * Test-and-set on one preference. A missing key reads as false, is written as true, and the
     * method returns false; later calls with the same user and name return true. A null userId
     * becomes the text "null" in the key.
     */
    private boolean checkEventSentBefore(final String preferencesName, final String userId) {
        final String sentBeforePreferencesName = PREFERENCES_PREFIX + userId + PREFERENCES_POSTFIX + preferencesName;
        if (preferencesInterface.getBoolean(sentBeforePreferencesName, false)) {
            return true;
        } else {
            preferencesInterface.putBoolean(sentBeforePreferencesName, true);
            return false;
        }
    }
}
