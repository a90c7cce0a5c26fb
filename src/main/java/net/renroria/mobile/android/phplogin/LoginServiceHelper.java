/*
 * Builds the login service URL from a uid and an access token, sends it as an HTTP GET, and turns
 * the outcome into a LoginServiceResponse for a LoginListener. buildUrl produces the URL that
 * callLoginService expects. The tracking helper is told that the hash request started before
 * sending, and that it ended in both the response and failure paths, so each start is matched by
 * one end. Every path calls the listener exactly once.
 */
package net.renroria.mobile.android.phplogin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

public class LoginServiceHelper {

    private Logger logger;
    private KontagentGamingLibHelper kontagentGamingLibHelper;
    private HttpRequestInterface httpInterface;

    @Inject
    public LoginServiceHelper(Logger logger,
                              KontagentGamingLibHelper kontagentGamingLibHelper,
                              HttpRequestInterface httpInterface) {
        this.logger = logger;
        this.kontagentGamingLibHelper = kontagentGamingLibHelper;
        this.httpInterface = httpInterface;
    }

    private void warn(String log, Throwable t) {
        logger.w(log, t);
    }

    public void callLoginService(String url, final LoginListener loginListener) {

        HttpGetRequest httpGet = new HttpGetRequest.HttpGetRequestBuilder(url).build();
        // The query carries the access token, so only the part before it is logged
        String loggedUrl = String.valueOf(httpGet.getUrl());
        // For base?uid=7&access_token=t, only base is logged. A URL without '?' is logged whole.
        int queryStart = loggedUrl.indexOf('?');
        logger.d("Calling login service url " + (queryStart >= 0 ? loggedUrl.substring(0, queryStart) : loggedUrl));

        // Must come before the request; both listener branches call hashRequestEnded.
        kontagentGamingLibHelper.hashRequestStarted();

        httpInterface.get(httpGet, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String responseAsStr) {
                kontagentGamingLibHelper.hashRequestEnded();
                // Only HTTP_SUCCESS bodies are parsed. Any other status, for example 500, becomes
                // a response whose errorCode is that status.
                if (responseCode == HttpRequestInterface.HTTP_SUCCESS) {
                    logger.d("Http login service returned : " + responseAsStr);
                    loginListener.onLoginServiceResponse(LoginServiceResponse.build(responseAsStr));
                } else {
                    logger.d("Login service returned http status code : " + responseCode);
                    loginListener.onLoginServiceResponse(LoginServiceResponse.buildHttpFailureLoginResponse(responseCode));
                }
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable exception) {
                kontagentGamingLibHelper.hashRequestEnded();
                warn("Exception caught while calling login service", exception);
                // The exception message becomes the response's errorDescription, with errorCode
                // -99.
                loginListener.onLoginServiceResponse(LoginServiceResponse.buildClientErrorResponse(exception));
            }
        });
    }

    /**
     * Example: base b, uid 7 and token "a b" give b?uid=7&access_token=a+b. The uid is appended as
     * given, while the token is form-encoded.
     */
    public String buildUrl(String loginServiceUrlBase, String uid, String fbAccessToken) {
        StringBuilder sb = new StringBuilder(loginServiceUrlBase);

        sb.append("?");
        sb.append("uid=").append(uid);
        sb.append("&access_token=").append(encode(fbAccessToken));

        return sb.toString();
    }

    /**
     * Java guarantees UTF-8, so the catch is not expected to run. If it did, the token would be
     * returned unchanged.
     */
    private String encode(String fbAccessToken) {
        try {
            return URLEncoder.encode(fbAccessToken, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.e("Failed to url encode " + fbAccessToken);
        }
        return fbAccessToken;
    }

    public interface LoginListener {
        void onLoginServiceResponse(LoginServiceResponse loginServiceResponse);
    }
}
