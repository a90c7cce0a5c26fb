package net.renroria.mobile.android.inappbilling.payerquery;

public interface PayerQueryService {
    int STATUS_PAYER = 1;
    int STATUS_NON_PAYER = 2;
    int STATUS_UNKNOWN = 3;
    /**
     * The response body must equal one of these exactly. Any other body is treated as
     * STATUS_UNKNOWN.
     */
    String RESPONSE_FOR_PAYER = "1";
    String RESPONSE_FOR_NON_PAYER = "0";

    /**
     * The uid is appended to this prefix to form each user's preferences key, for example
     * "IS_PAID_USER_42".
     */
    String PREFERENCES_IS_PAID_USER_KEY = "IS_PAID_USER_";

    /**
     * Retrieves last known payer status of the user, as given by the last payer check response
     * or by {@link #updateStatus(int, String)}.
     * @param uid target uid
     * @return last known status of the user
     */
    int getStatus(String uid);

    /**
     * Invokes status endpoint service with the specified url and listen it's response by given listener
     * @param uid Target uid
     * @param statusEndpoint uri of status endpoint
     * @param listener Response listener, can be null
     */
    void checkStatus(String uid, String statusEndpoint, PayerQueryServiceListener listener);

    /**
     * @param key hash key for requests
     */
    void updateKey(String key);

    /**
     * Update status of user with given value. This updates the in-memory map and the saved preferences.
     * @param status status
     * @param uid uid
     */
    void updateStatus(int status, String uid);

    interface PayerQueryServiceListener {
        void onSuccess(int payerStatus);
        void onError(Throwable error);
    }
}
