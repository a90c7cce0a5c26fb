/*
 * Implements AdXInterface by logging each call through the Logger; it sends nothing and keeps no
 * first-run or first-time state.
 */
package net.renroria.mobile.android.apptracking;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class AdXDesktop implements AdXInterface {
    private Logger log;


    @Inject
    public AdXDesktop(Logger log) {
        this.log = log;
    }

    @Override
    public void sendEvent(String customEventName, String customEventData, String revenue) {
        log.d("ADX sending event : " + customEventName + ", data : " + customEventData + ", currency : " + revenue);
    }

    /**
     * No flag is stored, so every call with the same name is logged, unlike in AdXAndroid.
     */
    @Override
    public void sendFirstTimeEvent(String customEventName, final String customEventData, final String revenue) {
        log.d("ADX sending first time event : " + customEventName + ", data : " + customEventData + ", currency : " + revenue);
    }

    @Override
    public boolean isFirstRun() {
        // Always false, because no run history is kept.
        return false;
    }
}
