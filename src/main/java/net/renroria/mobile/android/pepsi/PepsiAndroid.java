/*
 * Opens the Pepsi web app in PepsiActivity with a URL carrying a uid, a timestamp and a hash. It
 * also checks over HTTP whether the campaign is online. initialize must supply the Activity before
 * openPepsiActivity runs. checkPepsi answers from pepsiCampaignState once a response has arrived.
 * Only an HTTP response changes that state, so after a failure the state stays NOT_ASKED and the
 * next call asks again.
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.Utils;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

public class PepsiAndroid implements PepsiInterface {
    /**
     * Passed to startActivityForResult so the Activity can tell the result of PepsiActivity apart
     * from its other results.
     */
    public static final int PEPSI_ACTIVITY_REQUEST_CODE = 42;


    /**
     * Intent extra key for application url.
     */
    public static final String APPLICATION_URL_KEY = "pepsi_app_url";

    public enum PepsiCampaignState {
        NOT_ASKED,
        OFFLINE,
        ONLINE,
    }

    /**
     * Starts as NOT_ASKED and is set to ONLINE or OFFLINE only in the response handler inside
     * checkPepsi.
     */
    public PepsiCampaignState pepsiCampaignState = PepsiCampaignState.NOT_ASKED;

    private final Logger log;
    private final HttpRequestInterface httpInterface;
    private Activity activity;

    @Inject
    public PepsiAndroid(Logger log, HttpRequestInterface httpInterface) {
        this.httpInterface = httpInterface;
        this.log = log;
    }

    @Override
    public void initialize(Activity activity) {
        this.activity = activity;
    }

    /**
     * The exact body that means online. Any other body, including an empty or null one, counts as
     * offline.
     */
    private static final String PEPSI_CHECK_SUCCESS_VALUE = "1";

    /**
     * Hashed together with the uid and timestamp but never sent in the URL, so the receiver needs
     * the same value to check the hash.
     */
    private static final String HASH_KEY = "PEPSI_HASH_KEY_PLACEHOLDER";

    @Override
    public void openPepsiActivity(String pepsiWebAppUrl, String uid) {
        Intent pepsiIntent = new Intent(activity, PepsiActivity.class);

        // The same timestamp string goes into both the hash input and the URL, so the two always
        // agree.
        String timeStampInStr = Long.toString(System.currentTimeMillis());
        String hash = ProtocolUtil.md5(Utils.concatenateStrings(uid, timeStampInStr, HASH_KEY));
        // The URL takes the form base?uid=U&timestamp=T&hash=H, where H was computed from U, T and
        // HASH_KEY in that order.
        String urlWithParams = Utils.concatenateStrings(pepsiWebAppUrl, "?uid=", uid, "&timestamp=", timeStampInStr, "&hash=", hash);
        pepsiIntent.putExtra(APPLICATION_URL_KEY, urlWithParams);

        activity.startActivityForResult(pepsiIntent, PEPSI_ACTIVITY_REQUEST_CODE);
    }

    @Override
    public void checkPepsi(String checkPepsiRequestURL, final OnCheckPepsiCallback callback) {
        // A cached ONLINE or OFFLINE state answers at once with no request. NOT_ASKED matches no
        // case and falls through to the HTTP check.
        switch (pepsiCampaignState) {
            case ONLINE:
                callback.onResult(true);
                return;

            case OFFLINE:
                callback.onResult(false);
                return;
        }

        HttpGetRequest request = new HttpGetRequest.HttpGetRequestBuilder(checkPepsiRequestURL)
                .enableLogging()
                .build();

        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int responseCode, String responseAsStr) {
                // The response code is ignored; only the body decides, so an error page counts as
                // offline.
                boolean pepsiOnline = PEPSI_CHECK_SUCCESS_VALUE.equals(responseAsStr);
                log.d("Pepsi campaign is ONLINE: " + pepsiOnline);
                pepsiCampaignState = pepsiOnline ? PepsiCampaignState.ONLINE : PepsiCampaignState.OFFLINE;
                callback.onResult(pepsiOnline);
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable exception) {
                // The state is left unchanged here, so the failure is not cached.
                log.e("Failed to check pepsi campaign!", exception);
                callback.onResult(false);
            }
        });


    }
}
