/*
 * Test backend that answers register immediately on the calling thread. On success it passes the
 * configured id; on failure it passes a RuntimeException. The setters choose the outcome and must
 * be called before register.
 */
package net.renroria.mobile.android.push;

/**
 * Dummy push notification class which does not use a real push service.
 */
public class DummyPushNotification implements PushNotificationInterface {

    private String registrationId = "test-push-notification-registration-id";
    private boolean success = true;

    @Override
    public void register(String senderId, PushNotificationRegistrationListener pushNotificationRegistrationListener) {
        // A null listener is replaced with a no-op one, so the result below can be delivered
        // without a null check.
        if (pushNotificationRegistrationListener == null) {
            pushNotificationRegistrationListener = new PushNotificationRegistrationListener() {
                @Override
                public void onSuccess(String registrationId) {
                }

                @Override
                public void onFailed(Throwable throwable) {
                }
            };
        }

        if (success) {
            pushNotificationRegistrationListener.onSuccess(registrationId);
        } else {
            pushNotificationRegistrationListener.onFailed(new RuntimeException("Test gcm registration failed."));
        }
    }

    @Override
    public String getLocalRegistrationId() {
        // Returns the configured id whether or not register ever ran or failed.
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
