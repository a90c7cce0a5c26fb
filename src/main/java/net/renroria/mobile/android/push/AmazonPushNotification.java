/*
 * Registers the device with Amazon Device Messaging (ADM) and reports the resulting id to a
 * listener exactly once. initialize(context) must run before register: it subscribes this receiver
 * to REGISTER_ACTION broadcasts and creates the ADM client. register answers at once when ADM is
 * missing or unsupported, or when an id is already cached. Otherwise it starts ADM registration
 * plus a 10-second timer, and the result arrives as the broadcast from AmazonPushService, handled
 * in onReceive. Whichever comes first, the broadcast or the timeout, answers the listener; the
 * other finds the listener cleared.
 */
package net.renroria.mobile.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.amazon.device.messaging.ADM;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AmazonPushNotification extends BroadcastReceiver implements PushNotificationInterface {
    /**
     * Milliseconds, so 10 * 1000 = 10,000 ms, or 10 seconds from startRegister until the timeout
     * failure.
     */
    public static final int REGISTRATION_TIMEOUT = 10 * 1000;

    private Logger log;

    private Context context;
    private PushNotificationRegistrationListener listener;

    private Timer registerTimeoutTimer;

    private ADM adm;
    private boolean admAvailable = false;

    @Inject
    public AmazonPushNotification(Logger logger) {
        this.log = logger;
        try {
            // Probes at run time for the ADM library. If its class cannot be loaded, admAvailable
            // stays false and every ADM call below is skipped.
            Class.forName("com.amazon.device.messaging.ADM");
            this.admAvailable = true;
        } catch (ClassNotFoundException e) {
            this.log.w("Adm not available.");
        }
    }

    public void initialize(Context context) {
        this.context = context;

        // Must happen before register, because the broadcast AmazonPushService sends for this
        // action is what completes an asynchronous registration.
        context.registerReceiver(this,
                new IntentFilter(AmazonPushService.REGISTER_ACTION));

        if (admAvailable) {
            // adm stays null when ADM is missing. register and getLocalRegistrationId check
            // admAvailable first, so they never touch adm in that case.
            adm = new ADM(context);
        }
    }

    @Override
    public void register(String senderId, PushNotificationRegistrationListener pushNotificationRegistrationListener) {
        if (listener != null) {
            // A listener still set here means an earlier register never answered. That old
            // listener receives this failure and is then replaced by the new one.
            onFailed("Duplicate register call detected, check your implementation!");
        }
        listener = pushNotificationRegistrationListener;

        if (!admAvailable) {
            onFailed("Adm not available");
            return;
        }

        if (adm.isSupported()) {
            log.d("ADM(Amazon Device Messaging) is supported");
            String registrationId = adm.getRegistrationId();
            // A null id means the device is not registered yet. Registration then finishes
            // asynchronously through the REGISTER_ACTION broadcast.
            if (registrationId == null) {
                adm.startRegister();
                // The timer is armed only on this asynchronous path. The immediate answers need no
                // timeout.
                prepareTimeoutTimer();
                log.d("ADM registration started!");
            } else {
                log.d("ADM registration ID exist, returning : " + registrationId);
                onSuccess(registrationId);
            }
        } else {
            onFailed("ADM(Amazon Device Messaging) is not supported");
        }
    }

    private void prepareTimeoutTimer() {
        // Cancels any earlier timer first, so a repeated registration leaves only one pending
        // timeout.
        resetTimeoutTimer();
        registerTimeoutTimer = new Timer("RegistrationTimeoutTimer");
        registerTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ends the timer's thread once this task is done.
                resetTimeoutTimer();
                onFailed("ADM registration timed out!!!");
            }
        }, REGISTRATION_TIMEOUT);
    }

    private void resetTimeoutTimer() {
        if (registerTimeoutTimer != null) {
            registerTimeoutTimer.cancel();
        }
    }

    @Override
    public String getLocalRegistrationId() {
        if (!admAvailable) {
            // Returned only when the ADM library is absent. Otherwise the value comes from ADM and
            // may be null if the device is unregistered.
            return EMPTY_REGISTRATION_ID;
        }
        return adm.getRegistrationId();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.d("ADM registration completed!");
        // Cancelling first stops the timeout from reporting a failure after a result. If the
        // timeout already fired, the listener is null and this result reaches no one.
        resetTimeoutTimer();
        Bundle registerIntentMap = intent.getExtras();
        // success false carries an error text instead of an id, and that text becomes the
        // RuntimeException message given to onFailed.
        boolean isSuccess = registerIntentMap.getBoolean(AmazonPushService.SUCCESS_PARAM);
        if (isSuccess) {
            String registrationId = registerIntentMap.getString(AmazonPushService.REGISTER_ID_PARAM);
            log.d("ADM registration success : " + registrationId);
            onSuccess(registrationId);
        } else {
            String registrationError  = registerIntentMap.getString(AmazonPushService.ERROR_MESSAGE_PARAM);
            onFailed(registrationError);
        }
    }

    //region callbacks
    // Synchronized: the timeout runs on the timer's thread and the registration broadcast on the
    // main thread, and only the first of them may answer the listener.
    private synchronized void onSuccess(String registrationId) {
        if (this.listener != null) {
            this.listener.onSuccess(registrationId);
            this.listener = null;
        }
    }

    private synchronized void onFailed(String message) {
        log.d(message);
        if (this.listener != null) {
            this.listener.onFailed(new RuntimeException(message));
            this.listener = null;
        }
    }
    //endregion
}
