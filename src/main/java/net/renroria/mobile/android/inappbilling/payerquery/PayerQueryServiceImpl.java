/*
 * Tracks whether a user id belongs to a payer, asking a remote endpoint and keeping the answer
 * both in an in-memory map and in preferences. checkStatus sends a hashed GET request, and its
 * callback maps the body "1" or "0" through setStatus, which writes both stores. getStatus reads
 * the map first, then preferences, and caches only known results. Failed or unexpected responses
 * downgrade a user to unknown unless preferences already record a payer.
 */
package net.renroria.mobile.android.inappbilling.payerquery;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;

public class PayerQueryServiceImpl implements PayerQueryService {
    private final Logger log;
    private final Map<String, Integer> statusMap = new HashMap<>();

    /**
     * Appended to the uid before hashing in createHttpRequest; requests use this default until
     * updateKey replaces it.
     */
    private String key = "PAYER_QUERY_HASH_KEY";
    private final HttpRequestInterface httpInterface;
    private final PreferencesInterface preferences;

    @Inject
    public PayerQueryServiceImpl(HttpRequestInterface httpInterface, PreferencesInterface preferences, Logger logger) {
        this.httpInterface = httpInterface;
        this.preferences = preferences;
        this.log = logger;
    }

    @Override
    public int getStatus(String uid) {
        if (statusMap.containsKey(uid)) {
            Integer status = statusMap.get(uid);
            log.d("PayerQueryService status found in memory : " + status);
            return status;
        } else {
            int savedStatus = getSavedStatus(uid);
            // An unknown saved status is not cached, so later calls keep reading preferences until
            // a real status is stored.
            if (savedStatus != STATUS_UNKNOWN) {
                statusMap.put(uid, savedStatus);
                return savedStatus;
            } else {
                return STATUS_UNKNOWN;
            }
        }
    }

    @Override
    public void checkStatus(final String uid, String statusCheckUrl, final PayerQueryServiceListener listener) {
        HttpGetRequest request = createHttpRequest(uid, statusCheckUrl);

        httpInterface.get(request, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest originalRequest, int statusCode, String responseText) {
                // Only the success branch reassigns this, so on any other HTTP code the listener
                // still gets onSuccess with STATUS_UNKNOWN, even when a saved payer status is
                // kept.
                int payerStatus = STATUS_UNKNOWN;

                if (statusCode == HttpRequestInterface.HTTP_SUCCESS) {
                    log.d("Payer query service returned " + responseText);
                    if (RESPONSE_FOR_PAYER.equals(responseText)) {
                        payerStatus = setStatus(STATUS_PAYER, uid);
                    } else if (RESPONSE_FOR_NON_PAYER.equals(responseText)) {
                        payerStatus = setStatus(STATUS_NON_PAYER, uid);
                    } else {
                        // Matching is exact, so a body such as "1" followed by a newline lands
                        // here and stores unknown, replacing any earlier payer status.
                        payerStatus = setStatus(STATUS_UNKNOWN, uid);
                    }
                } else {
                    // Unexpected status code from server at this point. At first step, we can assume that
                    // user is unknown/new in terms of payer status. i.e. we can set STATUS_UNKNOWN unless user saved as STATUS_PAYER before.
                    log.w("Unexpected status code received " + statusCode);
                    setStatusUnknownUnlessStatusPayer(uid);
                }

                if (listener != null) {
                    listener.onSuccess(payerStatus);
                }
            }

            @Override
            public void onHttpFailure(HttpRequest originalRequest, Throwable error) {
                // The listener runs before the downgrade, so a getStatus call made inside onError
                // still sees the previous value.
                if (listener != null) {
                    listener.onError(error);
                }
                setStatusUnknownUnlessStatusPayer(uid);
            }
        });
    }

    @Override
    public void updateKey(String key) {
        this.key = key;
    }

    @Override
    public void updateStatus(int status, String uid) {
        setStatus(status, uid);
    }

    private HttpGetRequest createHttpRequest(String uid, String statusCheckUrl) {
        // Parts are joined as is, without URL encoding: uid 42 and base URL S give S?uid=42&hash=
        // followed by the MD5 of "42" plus the key.
        String statusCheckUrlWithHash = statusCheckUrl + "?uid=" + uid + "&hash=" + ProtocolUtil.md5(uid + key);

        return new HttpGetRequest.HttpGetRequestBuilder(statusCheckUrlWithHash).build();
    }

    private void setStatusUnknownUnlessStatusPayer(String uid) {
        // Reads preferences rather than the map, so a stored payer status survives while a saved
        // non-payer becomes unknown.
        if (getSavedStatus(uid) != STATUS_PAYER) {
            setStatus(STATUS_UNKNOWN, uid);
        }
    }

    private int getSavedStatus(String uid) {
        // -1 marks a missing entry; it, and any stored value other than 1 or 2, falls to the
        // default branch and reads as unknown.
        int savedStatus = preferences.getInt(PREFERENCES_IS_PAID_USER_KEY + uid, -1);
        log.d("PayerQueryService saved status is " + savedStatus);

        switch (savedStatus) {
            case STATUS_PAYER:
                return STATUS_PAYER;
            case STATUS_NON_PAYER:
                return STATUS_NON_PAYER;
            default:
                return STATUS_UNKNOWN;
        }
    }

    private int setStatus(int isPayerStatus, String uid) {
        // The value is returned for assignment in checkStatus. After updateStatus(7, uid),
        // getStatus returns 7 from the map, but a fresh instance reads 7 from preferences and
        // reports unknown.
        statusMap.put(uid, isPayerStatus);
        preferences.putInt(PREFERENCES_IS_PAID_USER_KEY + uid, isPayerStatus);
        return isPayerStatus;
    }
}
