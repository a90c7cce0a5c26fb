/*
 * Contract shared by PepsiAndroid and PepsiDesktop: set the Activity, open the web app, and learn
 * the campaign status through a callback.
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;

public interface PepsiInterface {

    void initialize(Activity activity);

    void openPepsiActivity(String pepsiWebAppUrl, String uid);

    void checkPepsi(String checkPepsiRequestURL, OnCheckPepsiCallback callback);

    public interface OnCheckPepsiCallback {
        void onResult(boolean pepsiActive);
    }
}
