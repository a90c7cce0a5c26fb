package net.renroria.mobile.android.log.crashlytics;

/**
 * Lets SessionLoggerImpl run with the no-op stub until a real implementation is set.
 */
public interface CrashlyticsInterface {

    /**
     * Logs the parameter to Crashlytics.
     * @param s the message to log
     */
    void log(String s);
}
