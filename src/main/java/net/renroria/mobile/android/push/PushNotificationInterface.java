/*
 * Contract shared by the Google, Amazon and test push backends. register reports its result
 * through a listener, either immediately or later. getLocalRegistrationId returns only what is
 * already cached and makes no request.
 */
package net.renroria.mobile.android.push;

public interface PushNotificationInterface {
    String NULL_SENDER_ID = "NULL_SENDER_ID";
    /**
     * AmazonPushNotification returns this when ADM is missing, while GooglePushNotification
     * returns null when nothing is saved. Callers must treat both as "no id".
     */
    String EMPTY_REGISTRATION_ID = "";

    /**
     * Requests a registration id and returns the result via the listener
     *
     * @param senderId                        the sender id for the push notification
     * @param pushNotificationRegistrationListener the listener for the request result
     */
    void register(final String senderId, final PushNotificationRegistrationListener pushNotificationRegistrationListener);

    /**
     * Returns the saved registration id. This method will not do any request to the server, instead
     * it will return the previously saved registrationId.
     * May be null or empty if there is no saved registration id.
     *
     * @return the saved registration id.
     */
    String getLocalRegistrationId();
}
