/*
 * Discards every message, so no Crashlytics logging takes place.
 */
package net.renroria.mobile.android.log.crashlytics;

public class CrashlyticsStub implements CrashlyticsInterface {

    @Override
    public void log(String log) {

    }

}
