/*
 * Starts and cancels asynchronous downloads addressed by URL, reporting results through a
 * listener.
 */
package net.renroria.mobile.android.image;

public interface DownloadInterface {

    public void download(String url, DownloadListener downloadListener);

    public void cancelDownload(String url);

    public void cancelAllDownloads();
}
