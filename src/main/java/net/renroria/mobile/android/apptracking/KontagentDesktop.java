/*
 * Implements KontagentInterface with no behaviour. Every method returns at once, so no session is
 * started and no events or revenue are sent.
 */
package net.renroria.mobile.android.apptracking;

public class KontagentDesktop implements KontagentInterface {
    @Override
    public void startSession(Object context, String apiKey, MODE mode) {
        // Do nothing
    }

    @Override
    public void stopSession() {
        // Do nothing
    }

    @Override
    public void sendEvent(KontagentInterface.KontagentEventParameters event) {
        // Do nothing
    }

    @Override
    public void sendEvent(String n, String st1, String st2, String st3, String l, String v) {
        // Do nothing
    }

    @Override
    public void sendEventWithData(String n, String st1, String st2, String st3, String l, String v, String data) {
        // Do nothing
    }

    @Override
    public void trackRevenue(int revenue) {
        // Do nothing
    }

    @Override
    public String getSessionId() {
        // No session is ever started, so there is no session id and callers get null.
        return null;
    }

    @Override
    public boolean isFirstRun() {
        // Never reports a first run, because no run history is kept.
        return false;
    }
}
