/*
 * Holds no state and starts no work, so both cancel methods have nothing to do.
 */
package net.renroria.mobile.android.image;

/**
 * Download manager that never downloads; every request fails immediately.
 */
public class DummyDownloadManager implements DownloadInterface {

    private static final String ERROR_MESSAGE = "This is dummy download manager";
    /**
     * One exception, created once at class load, goes to every listener, so its stack trace shows
     * class initialization, not the request.
     */
    private static final RuntimeException DUMMY_DOWNLOAD_MANAGER_RUNTIME_EXCEPTION = new RuntimeException(ERROR_MESSAGE);

    @Override
    public void download(String url, DownloadListener downloadListener) {
        downloadListener.onFailed(ERROR_MESSAGE, DUMMY_DOWNLOAD_MANAGER_RUNTIME_EXCEPTION);
    }

    @Override
    public void cancelDownload(String url) {
    }

    @Override
    public void cancelAllDownloads() {

    }
}
