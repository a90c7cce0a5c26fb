/*
 * Returns the downloaded bytes as they are, including null, without the decode and PNG re-encode
 * that AndroidImageDownload performs.
 */
package net.renroria.mobile.android.image;

import net.renroria.mobile.android.net.HttpRequestInterface;

public class DesktopImageDownload implements ImageDownloadInterface {

    private HttpRequestInterface httpInterface;

    public DesktopImageDownload(HttpRequestInterface httpInterface) {
        this.httpInterface = httpInterface;
    }

    @Override
    public byte[] download(String url) throws Exception {
        return httpInterface.download(url);
    }
}
