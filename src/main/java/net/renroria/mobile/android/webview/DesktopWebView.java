/*
 * Implements the dialog calls as no-ops, so desktop callers can invoke them with no effect.
 */
package net.renroria.mobile.android.webview;

public class DesktopWebView implements WebViewInterface {

    @Override
    public void showDialog(String url) {
        // Not implemented
    }

    @Override
    public void closeDialog() {
        // Not implemented
    }
}
