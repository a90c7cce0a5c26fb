package net.renroria.mobile.android.webview;

/**
 * Web view interface that can be used to display a webpage inside a dialog.
 *
 */
public interface WebViewInterface {

    /**
     * Opens the given url in a dialog.
     */
    public void showDialog(String url);

    public void closeDialog();
}
