/*
 * Implements the same interface as AndroidUtilsImpl but starts no activity and needs no context,
 * so it has nothing to set up beyond the logger.
 */
package net.renroria.mobile.android.common.util;

import net.renroria.mobile.android.log.Logger;

/**
 * Implementation of the Android utilities that only logs the calls.
 */
public class DummyAndroidUtilsImpl implements AndroidUtilsInterface {

    private Logger logger;

    public DummyAndroidUtilsImpl(Logger logger) {
        this.logger = logger;
    }

    public void openBrowserWithUrl(String url) {
        logger.d("openBrowserWithUrl called with : " + url);
    }

    public void openMarketPage() {
        logger.d("openMarketPage called");
    }

}
