/*
 * Full-screen Activity hosting a single WebView. onCreate builds the view with JavaScript enabled,
 * installs it as the content view and loads the URL from the launching Intent. onDestroy tears the
 * view down.
 */
package net.renroria.mobile.android.pepsi;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Pepsi campaign web app whose URL PepsiAndroid.openPepsiActivity puts in the
 * {@link PepsiAndroid#APPLICATION_URL_KEY} extra. The WebView is made in code, so no layout is
 * needed.
 */
public class PepsiActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages the web app links to stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = getIntent().getStringExtra(PepsiAndroid.APPLICATION_URL_KEY);
        // Without the extra the view stays blank rather than failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources before the Activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
