/*
 * Contract for the AdX trackers, plus the preference keys AdXAndroid uses.
 */
package net.renroria.mobile.android.apptracking;

public interface AdXInterface {

    public static final String ADX_PARAM_UPDATE = "ADX_PARAM_UPDATE";

    /**
     * Joined with an event name to form that event's first-time preference key.
     */
    public static final String ADX_FIRST_TIME_EVENT_PREFIX = "ADX_FIRST_TIME_EVENT_";

    public void sendEvent(String eventName, final String jsonData, final String revenue);

    public void sendFirstTimeEvent(String eventName, final String jsonData, final String revenue);

    public boolean isFirstRun();
}
