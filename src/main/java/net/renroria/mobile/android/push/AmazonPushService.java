/*
 * Receives Amazon Device Messaging callbacks and turns them into in-app broadcasts.
 * MessageAlertReceiver hands ADM intents to this service. Registration results are rebroadcast
 * under REGISTER_ACTION with a success flag plus either the id or the error text;
 * AmazonPushNotification.onReceive consumes them. Incoming messages are rebroadcast under a
 * package-prefixed action, with every extra converted to a string.
 */
package net.renroria.mobile.android.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public class AmazonPushService extends ADMMessageHandlerBase {
    public static final String TAG = AmazonPushService.class.getSimpleName();
    public static final String ERROR_MESSAGE_PARAM = "error";
    public static final String SUCCESS_PARAM = "success";
    public static final String REGISTER_ID_PARAM = "registrationId";
    public static final String REGISTER_ACTION = "net.renroria.mobile.android.push.amazon.register";
    /**
     * This is a suffix, not a full action. onMessage prefixes the package name, so package a.b
     * gets the action a.b.push.amazon.receive.
     */
    public static final String AMAZON_PUSH_RECEIVE_ACTION = ".push.amazon.receive";

    /**
     * Receiver that forwards ADM messages to this service.
     */
    public static class MessageAlertReceiver extends ADMMessageReceiver {

        public MessageAlertReceiver() {
            // Tells the ADM base receiver which service class should get the intents it accepts.
            super(AmazonPushService.class);
        }
    }

    public AmazonPushService() {
        super(AmazonPushService.class.getName());
    }

    public AmazonPushService(final String className) {
        super(className);
    }

    @Override
    protected void onMessage(Intent intent) {
        final Bundle extras = intent.getExtras();
        // Without extras there is nothing to forward, so the message is logged and dropped with no
        // broadcast.
        if (extras == null) {
            Log.e(TAG, "bundle of intent is null ");
            return;
        }
        Intent pushMessageIntent = new Intent(getPackageName() + AMAZON_PUSH_RECEIVE_ACTION);
        // Restricting the package keeps delivery to this app's own receivers. The same applies to
        // both registration broadcasts below.
        pushMessageIntent.setPackage(getPackageName());
        for (String key : extras.keySet()) {
            // Each value is converted with toString, so receivers read it with getString; for
            // example, an int 5 arrives as "5".
            pushMessageIntent.putExtra(key, extras.get(key).toString());
        }

        sendBroadcast(pushMessageIntent);
    }

    @Override
    protected void onRegistrationError(String registrationError) {
        Log.e(TAG, "AmazonPushService:onRegistrationError " + registrationError);
        Intent registerIntent = new Intent(REGISTER_ACTION);
        registerIntent.setPackage(getPackageName());
        // AmazonPushNotification.onReceive reads these keys. success false sends the error text to
        // its listener's onFailed.
        registerIntent.putExtra(SUCCESS_PARAM, false);
        registerIntent.putExtra(ERROR_MESSAGE_PARAM, registrationError);
        sendBroadcast(registerIntent);

        Log.d(TAG, registrationError);
    }

    @Override
    protected void onRegistered(String registrationId) {
        Log.d(TAG, "AmazonPushService:onRegistered");
        Intent registerIntent = new Intent(REGISTER_ACTION);
        registerIntent.setPackage(getPackageName());
        registerIntent.putExtra(SUCCESS_PARAM, true);
        registerIntent.putExtra(REGISTER_ID_PARAM, registrationId);
        sendBroadcast(registerIntent);

        Log.d(TAG, registrationId);
    }

    @Override
    protected void onUnregistered(String registrationId) {
        // Only logged; no broadcast is sent, so AmazonPushNotification is not told about
        // unregistration.
        Log.d(TAG, "AmazonPushService:onUnregistered : " + registrationId);
    }
}
