/*
 * Fetches the product list for a user from a CRM JSON-RPC service, and falls back once to a static
 * per-API-key document when that fails. fetchProducts posts the request, and a parse error or HTTP
 * failure leads to callFallbackApi. Its GET result goes through the same handleCrmApiResponse but
 * with fallback disabled, so the chain stops after at most one fallback and failures then reach
 * listener.onFailure.
 */
package net.renroria.mobile.android.inappbilling.crm;

import java.math.BigInteger;
import java.util.List;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpPostRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

import org.json.JSONObject;

public class CrmPaymentApiImpl implements CrmPaymentApi {

    private static final String END_POINT = "http://crm-api.example/jsonrpc";
    private static final String END_POINT_TEST = "http://crm-staging.example/jsonrpc";
    private static final String FALLBACK_END_POINT = "https://crm-assets.example/payment/defaults/";
    private Logger logger;
    private HttpRequestInterface httpInterface;
    /**
     * Read when each request is built, so changing it affects only later fetchProducts calls.
     */
    private boolean testModeEnabled = false;


    @Inject
    public CrmPaymentApiImpl(Logger logger, HttpRequestInterface httpInterface) {
        this.logger = logger;
        this.httpInterface = httpInterface;
    }

    @Override
    public void fetchProducts(String userId, final String apiKey, final CrmPaymentApiListener listener) {
        logger.d("CrmPaymentApi.fetchProducts userId:" + userId);
        HttpPostRequest request = createHttpPostRequest(userId, apiKey);
        httpInterface.post(request, new HttpRequestInterface.HttpRequestListener() {

            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    JSONObject paymentResults = resultJson.getJSONObject("result");
                    handleCrmApiResponse(paymentResults, listener, apiKey, true);

                } catch (Exception e) {
                    logger.w("CrmPaymentApi failed to parse response.");
                    callFallbackApi(apiKey, listener);
                }

            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable e) {
                logger.e("Crm fetch products failed. ", e);
                callFallbackApi(apiKey, listener);
            }
        });
    }

    @Override
    public void enableTestMode(boolean testMode) {
        this.testModeEnabled = testMode;
        logger.d("CrmPaymentApi test mode : " + testMode);
    }


    /**
     * Builds the model and reports its products. The catch also covers exceptions thrown by
     * listener.onSuccess. callFallbackService is true only on the primary path, so a failure here
     * after the fallback goes to onFailure instead of another fallback.
     */
    private void handleCrmApiResponse(JSONObject paymentResults, CrmPaymentApiListener listener, String apiKey, boolean callFallbackService) {
        try {
            logger.d("CrmPaymentApi response received. " + paymentResults.toString());
            CrmPaymentModel crmPaymentModel = CrmPaymentModel.build(paymentResults);
            List<IabProduct> iabProducts = crmPaymentModel.getIabProducts();
            listener.onSuccess(iabProducts);

        } catch (Exception e) {
            logger.w("Failed to parse CrmPaymentApi response.", e);
            if(callFallbackService) {
                callFallbackApi(apiKey, listener);
            }else {
                listener.onFailure(e);
            }
        }
    }

    private HttpPostRequest createHttpPostRequest(String userId, String apiKey) {
        // The endpoint is chosen from testModeEnabled at build time; the body is the JSON-RPC
        // envelope from generatePostData.
        String endPoint = testModeEnabled ? END_POINT_TEST : END_POINT;
        String postContent = generatePostData(userId, apiKey);
        return new HttpPostRequest.HttpPostRequestBuilder(endPoint)
                .content(postContent)
                .mediaType(HttpPostRequest.JSON_MEDIA)
                .build();
    }

    private HttpGetRequest createFallbackHttpRequest(String apiKey) {
        // The API key is appended to the URL as is, with no encoding.
        return new HttpGetRequest.HttpGetRequestBuilder(FALLBACK_END_POINT + apiKey).build();
    }

    /*package*/ void callFallbackApi(final String apiKey, final CrmPaymentApiListener listener) {
        // Unlike the primary response, the fallback body is passed whole rather than its 'result'
        // member, and every failure here ends in listener.onFailure.
        logger.d("CrmPaymentApi calling fallback service " + FALLBACK_END_POINT);
        HttpGetRequest request = createFallbackHttpRequest(apiKey);
        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest httpRequest, int statusCode, String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    handleCrmApiResponse(resultJson, listener, apiKey, false);
                } catch (Exception e) {
                    logger.w("CrmPaymentApi failed to parse fallback response.");
                    listener.onFailure(e);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest httpRequest, Throwable e) {
                logger.w("CrmPaymentApi fallback service call failed.");
                listener.onFailure(e);
            }
        });
    }
    /*package*/ String generatePostData(String uid, String apiKey) {
        // api key is passed already quoted and escaped as a JSON string
        final String POST_TEMPLATE = "{\"jsonrpc\":\"2.0\",\"method\":\"crm.payment.get\",\"params\":{\"api_key\":%s, \"uid\":%s},\"id\":1}";
        // For example, uid '00123' with key k gives params {"api_key":"k", "uid":123}, while uid
        // 'abc' gives "uid":"abc".
        return String.format(POST_TEMPLATE, JSONObject.quote(apiKey), uidToJson(uid));
    }

    /**
     * Numeric uids become bare JSON numbers via BigInteger, which drops leading zeros and has no
     * size limit; other strings are quoted, and null becomes JSON null.
     */
    private static String uidToJson(String uid) {
        if (uid == null) {
            return "null";
        }
        try {
            return new BigInteger(uid).toString();
        } catch (NumberFormatException e) {
            return JSONObject.quote(uid);
        }
    }

}
