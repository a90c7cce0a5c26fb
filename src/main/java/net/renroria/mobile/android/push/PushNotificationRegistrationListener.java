package net.renroria.mobile.android.push;

/**
 * Listener for push notification registration request.
 */
public interface PushNotificationRegistrationListener {
    /**
     * Called when registration is successful
     *
     * @param registrationId the id to use to send push notifications
     */
    void onSuccess(String registrationId);

    /**
     * Called when registration has failed.
     *
     * @param throwable the exception which caused the registration to fail
     */
    void onFailed(Throwable throwable);
}
