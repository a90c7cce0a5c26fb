/*
 * Asks a remote service whether a user may buy items. checkForFraud signs the user id with the
 * current time and a shared key, sends a GET request, and turns the outcome into one of three
 * listener callbacks. It reports the start and end of each check to the apptracking helper.
 * updateKey can replace the key at any time, and the new key applies to the next check.
 */
package net.renroria.mobile.android.inappbilling;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

public class FraudControl implements FraudControlInterface {

    /**
     * Passed to the apptracking helper in place of a response body when the HTTP request itself
     * fails.
     */
    public static final String FRAUD_CONTROL_FAILURE = "-1";
    /**
     * Appended last to the hashed string; updateKey replaces it.
     */
    private String key = "FRAUD_CONTROL_KEY";

    private Logger logger;
    private KontagentGamingLibHelper kontagentGamingLibHelper;
    private HttpRequestInterface httpInterface;

    @Inject
    public FraudControl(Logger logger,
                        KontagentGamingLibHelper kontagentGamingLibHelper,
                        HttpRequestInterface httpRequestInterface) {
        this.logger = logger;
        this.kontagentGamingLibHelper = kontagentGamingLibHelper;
        this.httpInterface = httpRequestInterface;
    }

    @Override
    public void checkForFraud(String fraudControlServiceUrl, final String userId, final FraudControlListener fraudControlListener) {
        this.kontagentGamingLibHelper.fraudControlStarted();

        long time = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // The hashed input is userId, then the time in milliseconds, then key, with no separators:
        // user 42 at time 1000 gives 421000 followed by the key. The same time value is also sent
        // as a parameter.
        builder.append(userId).append(time).append(key);
        String hash = ProtocolUtil.md5(builder.toString());

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", userId);
        paramMap.put("time", String.valueOf(time));
        paramMap.put("hash", hash);

        HttpGetRequest httpRequest = new HttpGetRequest.HttpGetRequestBuilder(fraudControlServiceUrl, paramMap).build();
        logger.d("Sending fraud control request : " + httpRequest.getUrl() + "?" + httpRequest.getContent());

        this.httpInterface.get(httpRequest, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int httpStatusCode, String httpBodyContent) {
                // Any HTTP status reaches this branch. Only a body exactly equal to SUCCESS allows
                // purchases; anything else, including an error page or null, forbids them.
                kontagentGamingLibHelper.fraudControlEnded(httpBodyContent);
                logger.d("Fraud control service returned '" + httpBodyContent + "' for user " + userId);
                if (SUCCESS.equals(httpBodyContent)) { // SUCCESS is "1"
                    logger.d("User " + userId + " can purchase items.");
                    fraudControlListener.onPurchaseAllowed();
                } else {
                    logger.w("User " + userId + " is not allowed to purchase items.");
                    fraudControlListener.onPurchaseForbidden();
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable error) {
                // A transport failure reports onFailure rather than onPurchaseForbidden, leaving
                // the decision to the listener.
                kontagentGamingLibHelper.fraudControlEnded(FRAUD_CONTROL_FAILURE);
                fraudControlListener.onFailure();
                logger.e("Fraud check failed.", error);
            }
        });
    }

    @Override
    public void updateKey(String key) {
        this.key = key;
    }
}
