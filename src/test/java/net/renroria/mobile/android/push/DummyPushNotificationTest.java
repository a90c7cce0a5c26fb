/*
 * DummyPushNotification answers synchronously: first with its built-in id, then with the id set
 * through setRegistrationId, and with a fixed failure once setSuccess(false) is called. A null
 * listener is accepted, and the stored id survives a failure.
 */
package net.renroria.mobile.android.push;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DummyPushNotificationTest {

    @Test
    public void answersWithTheSetIdOrFailure() {
        final StringBuilder seen = new StringBuilder();
        PushNotificationRegistrationListener listener = new PushNotificationRegistrationListener() {
            public void onSuccess(String registrationId) {
                seen.append(registrationId).append(';');
            }

            public void onFailed(Throwable throwable) {
                seen.append(throwable.getMessage()).append(';');
            }
        };
        DummyPushNotification push = new DummyPushNotification();
        push.register("sender", listener);
        push.setRegistrationId("id-2");
        push.register("sender", listener);
        push.setSuccess(false);
        push.register("sender", listener);
        // A null listener must not throw and adds nothing to the record.
        push.register("sender", null);
        assertEquals("test-push-notification-registration-id;id-2;Test gcm registration failed.;", seen.toString());
        // The failing calls do not clear the id set earlier.
        assertEquals("id-2", push.getLocalRegistrationId());
    }
}
