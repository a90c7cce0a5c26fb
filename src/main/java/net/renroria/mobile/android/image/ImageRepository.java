/*
 * Serves image bytes for a URL from three tiers in order: memory cache, disk cache, then network
 * download. The memory lookup runs on the caller's thread; on a miss the disk lookup and any
 * download go through the task executor, a disk hit is copied into memory, and a download is
 * stored in both caches. Each result is wrapped in an ImageEvent and handed to the listener if one
 * was given, otherwise posted on the bus. initialize must be called before requests so both caches
 * are ready.
 */
package net.renroria.mobile.android.image;

import com.squareup.otto.Bus;

import java.util.Map;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;

public class ImageRepository {

    private final CacheInterface memoryCache;
    private final CacheInterface diskCache;
    private final DownloadInterface downloadManager;
    private final Bus bus;
    private final Logger log;
    private TaskExecutorInterface taskExecutor;

    public ImageRepository(TaskExecutorInterface taskExecutor, CacheInterface memoryCache, CacheInterface diskCache, DownloadInterface downloadManager, Bus bus, Logger log) {
        this.taskExecutor = taskExecutor;
        this.memoryCache = memoryCache;
        this.diskCache = diskCache;
        this.downloadManager = downloadManager;
        this.bus = bus;
        this.log = log;
    }

    public void initialize() {
        log.d("Initializing caches.");
        memoryCache.initialize();
        diskCache.initialize();
    }

    /**
     * Request image data with url parameter.
     * imageEventListener can be null; in that case
     * the {@code ImageEvent} is posted to the event bus.
     */
    public void requestImage(String url, String target, Map<String, String> bundleMap, ImageEventListener imageEventListener) {
        requestImageData(url, target, bundleMap, imageEventListener);
    }

    public void requestImage(String url, String target, ImageEventListener imageEventListener) {
        requestImageData(url, target, null, imageEventListener);
    }

    public void requestImage(String url, ImageEventListener imageEventListener) {
        requestImageData(url, null, null, imageEventListener);
    }

    public void requestImage(String url, String target, Map<String, String> bundleMap) {
        requestImageData(url, target, bundleMap, null);
    }

    public void requestImage(String url, String target) {
        requestImageData(url, target, null, null);
    }

    public void requestImage(String url) {
        requestImageData(url, null, null, null);
    }

    /**
     * On a memory hit the event is delivered synchronously, before requestImage returns; otherwise
     * it arrives later on whatever thread the executor or download manager uses.
     */
    private void requestImageData(final String url, final String target, final Map<String, String> bundleMap, final ImageEventListener imageEventListener) {
        byte[] imageData = memoryCache.get(url);
        if (imageData != null) {
            ImageEvent imageEvent = new ImageEvent(ImageEvent.Source.MEMORY, imageData, url, target, bundleMap);
            postImageEvent(imageEventListener, imageEvent);
        } else {
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    requestImageAsync(url, target, bundleMap, imageEventListener);
                }
            });
        }

    }

    /**
     * A non-null listener receives the event instead of the bus, never both.
     */
    private void postImageEvent(ImageEventListener imageEventListener, ImageEvent imageEvent) {
        if (imageEventListener != null) {
            imageEventListener.onImageEvent(imageEvent);
        } else {
            bus.post(imageEvent);
        }
    }

    private void requestImageAsync(final String url, final String target, final Map<String, String> bundleMap, final ImageEventListener imageEventListener) {
        byte[] imageData = diskCache.get(url);
        if (imageData != null) {
            // Promotes the disk hit so the next request for this URL is answered from memory.
            memoryCache.put(url, imageData);
            ImageEvent imageEvent = new ImageEvent(ImageEvent.Source.DISK, imageData, url, target, bundleMap);
            postImageEvent(imageEventListener, imageEvent);
        } else {
            downloadManager.download(url, new DownloadListener() {
                @Override
                public void onSuccess(byte[] data) {
                    // Cached before the event is posted, so a request made from the event handler
                    // finds the bytes in memory.
                    memoryCache.put(url, data);
                    diskCache.put(url, data);
                    ImageEvent imageEvent = new ImageEvent(ImageEvent.Source.NETWORK, data, url, target, bundleMap);
                    postImageEvent(imageEventListener, imageEvent);
                    log.d(url + " downloaded and cached.");
                }

                @Override
                public void onFailed(String reason, Throwable e) {
                    log.w("Image not found " + reason);
                    if (e != null) {
                        log.w(e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * Clears both tiers; a download still in flight can refill them when it completes.
     */
    public void clearCache() {
        diskCache.clear();
        memoryCache.clear();
    }

    /**
     * Package-private single-tier removals, unlike removeFromCache which clears both tiers.
     */
    void removeFromMemoryCache(String url) {
        memoryCache.remove(url);
    }

    void removeFromDiskCache(String url) {
        diskCache.remove(url);
    }

    public void removeFromCache(String url) {
        memoryCache.remove(url);
        diskCache.remove(url);
        log.d("key : " + url + " removed from all caches!");
    }


    /**
     * Only affects a request that has reached the download step; earlier memory or disk hits are
     * not affected.
     */
    public void cancelImageRequest(String url) {
        downloadManager.cancelDownload(url);
    }

    public void cancelAllImageRequests() {
        downloadManager.cancelAllDownloads();
    }

    /**
     * Package-private replacement of the executor used for disk lookups and downloads on later
     * requests.
     */
    void setExecutor(TaskExecutorInterface taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public interface ImageEventListener {
        public void onImageEvent(ImageEvent imageEvent);
    }
}
