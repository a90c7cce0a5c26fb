/* Stand-in for the Amazon Device Messaging SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/**
 * Service that receives ADM callbacks. Every intent the service handles is passed to onMessage;
 * a test calls the registration callbacks directly.
 */
public abstract class ADMMessageHandlerBase extends IntentService {

    public ADMMessageHandlerBase(String className) {
        super(className);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every intent reaches onMessage here, while the real base class routes registration
        // results to their own callbacks.
        onMessage(intent);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String registrationError);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);
}
