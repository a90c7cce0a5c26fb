package net.renroria.mobile.android.image;

/**
 * Synchronous download of one image; DownloadManager calls it on its executor threads.
 */
public interface ImageDownloadInterface {

    /**
     * Returns the image bytes, or null when nothing could be downloaded.
     */
    public byte[] download(String url) throws Exception;
}
