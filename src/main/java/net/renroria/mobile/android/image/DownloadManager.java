/*
 * Runs each URL download on the supplied executor and reports its result to a listener, tracking
 * in-flight work in a concurrent map keyed by URL. The map drops a second request for a URL still
 * in flight, so that request's listener is never called, and lets a download be cancelled by URL.
 * Each task removes its own entry before calling its listener.
 */
package net.renroria.mobile.android.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DownloadManager implements DownloadInterface {

    private ExecutorService executor;
    private final ImageDownloadInterface imageDownloadInterface;
    private Map<String, Future> activeTasks = new ConcurrentHashMap<String, Future>();

    public DownloadManager(ExecutorService executor, ImageDownloadInterface imageDownloadInterface) {
        this.imageDownloadInterface = imageDownloadInterface;
        this.executor = executor;
    }

    @Override
    public void download(final String url, final DownloadListener downloadListener) {
        // A duplicate request for an in-flight URL returns without queuing work or notifying its
        // listener.
        if (activeTasks.containsKey(url)) return;

        submitTask(new DownloadTask(url, downloadListener));
    }

    private void submitTask(DownloadTask task) {
        // The task is registered before it is started, so its own removal at the end always comes
        // after this put.
        FutureTask<Void> future = new FutureTask<Void>(task, null);
        activeTasks.put(task.getUrl(), future);
        executor.execute(future);
    }

    public void cancelDownload(String url) {
        // remove returns null for an unknown or finished URL, which cancelFuture ignores.
        cancelFuture(activeTasks.remove(url));
    }

    @Override
    public void cancelAllDownloads() {
        // ConcurrentHashMap iteration is weakly consistent, so tasks removing themselves meanwhile
        // do not break this loop.
        for (String url : activeTasks.keySet()) {
            cancelFuture(activeTasks.get(url));
        }
        activeTasks.clear();
    }

    private void cancelFuture(Future future) {
        if (future != null) {
            // Passing true interrupts the download thread if the task is already running.
            future.cancel(true);
        }
    }

    private final class DownloadTask implements Runnable {
        private final String url;
        private final DownloadListener downloadListener;

        public DownloadTask(String url, DownloadListener downloadListener) {
            this.url = url;
            this.downloadListener = downloadListener;
        }

        @Override
        public void run() {
            try {
                byte[] imageData;
                try {
                    imageData = imageDownloadInterface.download(url);
                } finally {
                    // Runs on success, failure or exception, before the listener is called, so the
                    // same URL can be requested again from the callback or afterwards.
                    activeTasks.remove(url);
                }
                // A null result is reported as a failure with no cause.
                if (imageData == null) {
                    downloadListener.onFailed("download returned NULL.", null);
                } else {
                    downloadListener.onSuccess(imageData);
                }
            } catch (Exception e) {
                // Exceptions are reported through onFailed, with the URL in the message, instead
                // of propagating to the executor.
                downloadListener.onFailed("Exception caught while downloading " + url, e);
            }

        }

        public String getUrl() {
            return url;
        }
    }

    public int numberOfActiveTasks() {
        return activeTasks.size();
    }
}
