/* Stand-in for the Amazon Device Messaging SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.messaging;

import android.content.Context;

/**
 * Answers whether ADM is supported and the registration id with what a test set (supported, no
 * registration id unless a test says otherwise). startRegister only records that registration was
 * asked for; a test then drives the handler service's callback.
 */
public class ADM {

    /**
     * This starts true on any device, while the real ADM answers by whether the device supports
     * ADM.
     */
    private static volatile boolean supported = true;
    private static volatile String registrationId;
    private static volatile int startRegisterCount;

    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    /** Sets what isSupported answers. */
    public static void setSupported(boolean isSupported) {
        supported = isSupported;
    }

    /** Sets what getRegistrationId answers; null means not registered. */
    public static void setRegistrationId(String id) {
        registrationId = id;
    }

    /** How many times startRegister was called since the last reset. */
    public static int getStartRegisterCount() {
        return startRegisterCount;
    }

    /** Puts back the defaults and clears what was recorded. */
    public static synchronized void reset() {
        supported = true;
        registrationId = null;
        startRegisterCount = 0;
    }

    public boolean isSupported() {
        return supported;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void startRegister() {
        synchronized (ADM.class) {
            startRegisterCount++;
        }
    }
}
