/*
 * Forwards each message unchanged to Crashlytics' static log call.
 */
package net.renroria.mobile.android.log.crashlytics;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsImpl implements CrashlyticsInterface {

    @Override
    public void log(String s) {
        Crashlytics.log(s);
    }

}
