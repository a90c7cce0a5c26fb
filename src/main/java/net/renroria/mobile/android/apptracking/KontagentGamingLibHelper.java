/*
 * Turns moments in the app's life into analytics events and hands each one to the injected
 * KontagentInterface. These moments include store access, fraud and verification backend calls,
 * store payment requests, backend loading, Facebook connect, socket setup, disconnects,
 * notifications and music buttons. Each public method builds a fresh KontagentEventParameters,
 * sets n to an event name and usually st1/st2 to a sub-category, then calls sendEvent. Most
 * methods put the session id, read from kontagent at call time, into st3. Start/End methods send
 * matching st1/st2 so the two events can be paired. Private helpers turn booleans and enums into
 * the numeric code strings placed in v and l.
 */
package net.renroria.mobile.android.apptracking;

import javax.inject.Inject;

import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.log.Logger;

public class KontagentGamingLibHelper {

    /**
     * These public values go into n, st1 and st2. Several n values, such as LoadingBackendStart,
     * are shared by more than one method, which then differ only in st1/st2.
     */
    public static final String PARAM_STORE_ACCESS_START = "AppStoreAccessStart";
    public static final String PARAM_STORE_ACCESS_END = "AppStoreAccessEnd";
    public static final String PARAM_PAYMENT_BACKEND_REQUEST_START = "PaymentBackendRequestStart";
    public static final String PARAM_PAYMENT_BACKEND_REQUEST_END = "PaymentBackendRequestEnd";
    public static final String PARAM_PAYMENT_STORE_REQUEST_START = "PaymentStoreRequestStart";
    public static final String PARAM_PAYMENT_STORE_REQUEST_END = "PaymentStoreRequestEnd";
    public static final String PARAM_LOADING_BACKEND_START = "LoadingBackendStart";
    public static final String PARAM_LOADING_BACKEND_END = "LoadingBackendEnd";
    public static final String PARAM_FACEBOOK_CONNECT_START = "LoadingFBConnectStart";
    public static final String PARAM_FACEBOOK_CONNECT_END = "LoadingFBConnectEnd";
    public static final String PARAM_DISCONNECT = "Disconnect";
    public static final String PARAM_SLOW_CONNECTION = "SlowConnection";
    public static final String PARAM_RECONNECT_REQUEST = "ReconnectRequest";
    public static final String PARAM_MUSIC_BUTTON = "MusicButton";
    public static final String PARAM_JAVA = "Java";
    public static final String PARAM_PHP = "PHP";
    public static final String PARAM_NETWORK = "Network";
    public static final String PARAM_LOGOUT = "Logout";
    public static final String PARAM_BACKGROUND = "Background";
    public static final String PARAM_FIRST_BUTTON = "FirstButton";
    public static final String PARAM_SECOND_BUTTON = "SecondButton";
    public static final String PARAM_FRAUD = "Fraud";
    public static final String PARAM_VERIFICATION = "Verification";
    public static final String PARAM_FACEBOOK = "Facebook";
    public static final String PARAM_IN_APP_ITEMS = "InAppItems";
    public static final String PARAM_HASH = "Hash";
    public static final String PARAM_SOCKET = "Socket";
    public static final String PARAM_AUTHENTICATE = "Authenticate";
    /**
     * Retry flags written to v; getRetryString picks between them, and the fraud-control events
     * always use PARAM_NOT_RETRY.
     */
    public static final String PARAM_NOT_RETRY = "0";
    public static final String PARAM_IS_RETRY = "1";
    /**
     * Verification outcome codes written to l by getVerificationStateString. "0" and "1" also
     * appear as retry flags, but those go in v, so the two never share a field.
     */
    private static final String PARAM_VERIFICATION_SUCCESS = "1";
    private static final String PARAM_VERIFICATION_FAIL = "0";
    private static final String PARAM_VERIFICATION_ALREADY_VERIFIED = "2";
    private static final String PARAM_VERIFICATION_ERROR = "-1";
    /**
     * Market codes written to l by getMarketTypeString for the store access and store payment
     * events.
     */
    private static final String PARAM_MARKET_PLAY_STORE = "1";
    private static final String PARAM_MARKET_AMAZON = "2";
    /**
     * Notification event names and types are private, so callers can produce them only through the
     * notification methods below.
     */
    private static final String PARAM_NOTIF_SENT = "MobileNotifSent";
    private static final String PARAM_NOTIF_OPEN = "MobileNotifOpen";
    private static final String PARAM_NOTIF_TYPE_LOCAL = "Local";
    private static final String PARAM_NOTIF_TYPE_REMOTE = "Remote";
    private static final String PARAM_NOTIF_CAMPAIGN_TYPE_YOUR_TURN = "YourTurn";

    /**
     * Receives every event and supplies the session id, which is read fresh on each call, so each
     * event reports whichever session is current when it is sent.
     */
    private KontagentInterface kontagent;
    private Logger logger;

    /**
     * The generated injection adapter calls this with the bound Logger and KontagentInterface.
     */
    @Inject
    public KontagentGamingLibHelper(Logger logger, KontagentInterface kontagent) {
        this.kontagent = kontagent;
        this.logger = logger;
    }

    /**
     * Pairs with storeAccessEnded; both put the market code in l. A null storeType throws
     * NullPointerException from the switch in getMarketTypeString before any event is sent.
     */
    public void storeAccessStarted(IabFactoryInterface.MarketType storeType) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_STORE_ACCESS_START;
        params.st3 = kontagent.getSessionId();
        params.l = getMarketTypeString(storeType);
        kontagent.sendEvent(params);
    }

    public void storeAccessEnded(IabFactoryInterface.MarketType storeType) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_STORE_ACCESS_END;
        params.st3 = kontagent.getSessionId();
        params.l = getMarketTypeString(storeType);
        kontagent.sendEvent(params);
    }

    /**
     * The PHP/Fraud values in st1/st2 tell this apart from verificationStarted, which sends the
     * same n; v is fixed to "0" because this path has no retry variant.
     */
    public void fraudControlStarted() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_PAYMENT_BACKEND_REQUEST_START;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_FRAUD;
        params.st3 = kontagent.getSessionId();
        params.v = PARAM_NOT_RETRY;
        kontagent.sendEvent(params);
    }

    /**
     * isFraudulent is copied into l unchanged, so the caller decides how it is encoded.
     */
    public void fraudControlEnded(String isFraudulent) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_PAYMENT_BACKEND_REQUEST_END;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_FRAUD;
        params.st3 = kontagent.getSessionId();
        params.l = isFraudulent;
        params.v = PARAM_NOT_RETRY;
        kontagent.sendEvent(params);
    }

    /**
     * v carries the retry flag: true becomes "1" and false becomes "0".
     */
    public void verificationStarted(boolean isRetry) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_PAYMENT_BACKEND_REQUEST_START;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_VERIFICATION;
        params.st3 = kontagent.getSessionId();
        params.v = getRetryString(isRetry);
        kontagent.sendEvent(params);
    }

    /**
     * l gets the outcome code, e.g. ALREADY_VERIFIED becomes "2" and ERROR becomes "-1"; a null
     * state throws NullPointerException in the switch.
     */
    public void verificationEnded(boolean isRetry, PurchaseVerificationEvent.VerificationState verificationState) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_PAYMENT_BACKEND_REQUEST_END;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_VERIFICATION;
        params.st3 = kontagent.getSessionId();
        params.v = getRetryString(isRetry);
        params.l = getVerificationStateString(verificationState);
        kontagent.sendEvent(params);
    }

    public void paymentRequestToStoreStarted(IabFactoryInterface.MarketType storeType) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_PAYMENT_STORE_REQUEST_START;
        params.st3 = kontagent.getSessionId();
        params.l = getMarketTypeString(storeType);
        kontagent.sendEvent(params);
    }

    /**
     * The store's transaction state and identifier go into st1 and st2 as given, and the market
     * code goes into l as in the start event.
     */
    public void paymentRequestToStoreEnded(IabFactoryInterface.MarketType marketType, String transactionState, String transactionIdentifier) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_PAYMENT_STORE_REQUEST_END;
        params.st1 = transactionState;
        params.st2 = transactionIdentifier;
        params.st3 = kontagent.getSessionId();
        params.l = getMarketTypeString(marketType);
        kontagent.sendEvent(params);
    }

    /**
     * Shares its n values with the socket and hash methods; only st1/st2 (PHP/InAppItems) tell
     * these events apart.
     */
    public void inAppItemsFetchingStarted() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_LOADING_BACKEND_START;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_IN_APP_ITEMS;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    public void inAppItemsFetchingEnded() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_LOADING_BACKEND_END;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_IN_APP_ITEMS;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    /**
     * Facebook connect events carry only the event name and the session id.
     */
    public void facebookLoginStarted() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_FACEBOOK_CONNECT_START;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    public void facebookLoginEnded() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_FACEBOOK_CONNECT_END;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    /**
     * st1 is Java here rather than PHP, which separates the socket connection from the PHP backend
     * loads that share the same n.
     */
    public void socketConnectionStarted() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_LOADING_BACKEND_START;
        params.st1 = PARAM_JAVA;
        params.st2 = PARAM_SOCKET;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    public void socketConnectionEnded() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_LOADING_BACKEND_END;
        params.st1 = PARAM_JAVA;
        params.st2 = PARAM_SOCKET;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    /**
     * The three disconnect methods send the same n and differ only in st1: Network, Logout or
     * Background.
     */
    public void networkDisconnected() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_DISCONNECT;
        params.st1 = PARAM_NETWORK;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    public void logoutDisconnected() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_DISCONNECT;
        params.st1 = PARAM_LOGOUT;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    public void backgroundDisconnected() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_DISCONNECT;
        params.st1 = PARAM_BACKGROUND;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    /**
     * Connection quality events carry only the event name and the session id.
     */
    public void connectionSlowed() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_SLOW_CONNECTION;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    public void reconnectRequested() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_RECONNECT_REQUEST;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    /**
     * Hash requests use the same n pair as other backend loads, marked by PHP/Hash in st1/st2.
     */
    public void hashRequestStarted() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_LOADING_BACKEND_START;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_HASH;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    public void hashRequestEnded() {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_LOADING_BACKEND_END;
        params.st1 = PARAM_PHP;
        params.st2 = PARAM_HASH;
        params.st3 = kontagent.getSessionId();
        kontagent.sendEvent(params);
    }

    /**
     * st3 holds the caller's notification id instead of the session id, so this event can be
     * matched to a later notificationOpened call with the same id.
     */
    public void localNotificationYourTurnSent(String uniqueNotifId) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_NOTIF_SENT;
        params.st1 = PARAM_NOTIF_TYPE_LOCAL;
        params.st2 = PARAM_NOTIF_CAMPAIGN_TYPE_YOUR_TURN;
        params.st3 = uniqueNotifId;
        kontagent.sendEvent(params);
    }

    /**
     * No st1/st2 is set, so the open event does not record whether the notification was local or
     * remote.
     */
    public void notificationOpened(String uniqueNotifId) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_NOTIF_OPEN;
        params.st3 = uniqueNotifId;
        kontagent.sendEvent(params);
    }

    /**
     * Both music methods send the same n; st1 tells FirstButton from SecondButton. Level goes to l
     * and chip balance to v as decimal text: level 7 with balance 1500 gives l "7" and v "1500".
     * No session id is attached.
     */
    public void musicPanelOpened(int level, long totalChipBalance) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_MUSIC_BUTTON;
        params.st1 = PARAM_FIRST_BUTTON;
        params.l = String.valueOf(level);
        params.v = String.valueOf(totalChipBalance);
        kontagent.sendEvent(params);
    }

    public void musicButtonClicked(int level, long totalChipBalance) {
        KontagentInterface.KontagentEventParameters params = new KontagentInterface.KontagentEventParameters();
        params.n = PARAM_MUSIC_BUTTON;
        params.st1 = PARAM_SECOND_BUTTON;
        params.l = String.valueOf(level);
        params.v = String.valueOf(totalChipBalance);
        kontagent.sendEvent(params);
    }


    /**
     * Turns the boolean into the retry flag string stored in v.
     */
    private String getRetryString(boolean isRetry) {
        return isRetry ? PARAM_IS_RETRY : PARAM_NOT_RETRY;
    }

    /**
     * Maps each listed verification outcome to its code. A state that matches no case leaves the
     * result null, and l is then sent as null.
     */
    private String getVerificationStateString(PurchaseVerificationEvent.VerificationState verificationState) {
        String kontagentParam = null;
        switch (verificationState) {
            case SUCCESS:
                kontagentParam = PARAM_VERIFICATION_SUCCESS;
                break;
            case FAILED:
                kontagentParam = PARAM_VERIFICATION_FAIL;
                break;
            case ALREADY_VERIFIED:
                kontagentParam = PARAM_VERIFICATION_ALREADY_VERIFIED;
                break;
            case ERROR:
                kontagentParam = PARAM_VERIFICATION_ERROR;
                break;
        }
        return kontagentParam;
    }

    /**
     * Returns "1" for GOOGLE and "2" for AMAZON; any other market type yields null, which is then
     * sent as l.
     */
    private String getMarketTypeString(IabFactoryInterface.MarketType marketType) {
        String kontagentParam = null;
        switch (marketType) {
            case GOOGLE:
                kontagentParam = PARAM_MARKET_PLAY_STORE;
                break;
            case AMAZON:
                kontagentParam = PARAM_MARKET_AMAZON;
                break;
        }
        return kontagentParam;
    }
}
