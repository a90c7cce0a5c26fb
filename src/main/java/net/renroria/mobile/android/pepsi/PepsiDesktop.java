/*
 * Pepsi implementation that needs no Activity. Opening does nothing, and checkPepsi always reports
 * the campaign inactive.
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;

public class PepsiDesktop implements PepsiInterface {

    @Override
    public void initialize(Activity activity) {
        // NOP
    }

    @Override
    public void openPepsiActivity(String pepsiWebAppUrl, String uid) {
        // NOP
    }

    @Override
    public void checkPepsi(String checkPepsiRequestURL, OnCheckPepsiCallback callback) {
        // Answers at once so a caller waiting on the callback still gets a result.
        callback.onResult(false);
    }
}
