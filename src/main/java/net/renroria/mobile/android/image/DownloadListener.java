/*
 * Callback for one download: bytes on success, or a reason and an optional cause.
 */
package net.renroria.mobile.android.image;

public interface DownloadListener {
    public void onSuccess(byte[] data);

    public void onFailed(String reason, Throwable e);
}
