/*
 * Declares two navigation actions: open the app's market page, or open a given URL in a browser.
 */
package net.renroria.mobile.android.common.util;

public interface AndroidUtilsInterface {
    void openMarketPage();

    void openBrowserWithUrl(String url);
}
