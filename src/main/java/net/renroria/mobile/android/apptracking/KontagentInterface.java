/*
 * Describes the analytics client. A session is started with a context, an API key and PRODUCTION
 * or TEST mode. Events can be sent as a KontagentEventParameters object or as separate strings,
 * optionally with extra data. The interface also tracks revenue and reports the session id and
 * whether this is the first run.
 */
package net.renroria.mobile.android.apptracking;

public interface KontagentInterface {

    public enum MODE {
        PRODUCTION, TEST
    }

    public void startSession(Object context, String apiKey, MODE mode);

    public void stopSession();

    public void sendEvent(KontagentEventParameters event);

    public void sendEvent(String n, String st1, String st2, String st3, String l, String v);

    public void sendEventWithData(String n, String st1, String st2, String st3, String l, String v, String data);

    public void trackRevenue(int revenue);

    public String getSessionId();

    public boolean isFirstRun();

    /**
     * A mutable holder with public fields that callers fill one by one; any field left unset stays
     * null, and toString prints it as null inside quotes.
     */
    public class KontagentEventParameters {
        /**
         * ascii The event type: Required.
         */
        public String n;

        public String st1;

        public String st2;

        public String st3;

        public String l;

        public String v;

        public String data;

        @Override
        public String toString() {
            return "KontagentEventParameters{"
                    + "n='" + n + '\''
                    + ", st1='" + st1 + '\''
                    + ", st2='" + st2 + '\''
                    + ", st3='" + st3 + '\''
                    + ", l='" + l + '\''
                    + ", v='" + v + '\''
                    + ", data='" + data + '\''
                    + '}';
        }
    }
}
