/*
 * Persists image bytes on external storage in a size-bounded DiskLruCache, keyed by the MD5 of
 * each URL. Until initialize opens the cache, and for good if external storage is missing or
 * opening fails, the field stays null: get returns null while put, remove and clear do nothing.
 * Errors are logged and swallowed, so a cache failure only turns into a miss. clear deletes
 * everything and then opens a fresh cache in the same directory.
 */
package net.renroria.mobile.android.image;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.file.FileHandle;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.ProtocolUtil;
import net.renroria.mobile.android.util.IOUtils;

public class DiskCache implements CacheInterface {

    /**
     * Relative directory handed to fileModule.external when the three-argument constructor is
     * used.
     */
    private static String DEFAULT_DISK_CACHE_PATH = "net.renroria.images";
    /**
     * Null until createCache succeeds; clear nulls it and reopens it.
     */
    private DiskLruCache cache;
    public static final long MEGABYTES = 1024 * 1024;
    private final ApplicationBuildInterface buildInterface;
    private final Logger log;
    private final Files fileModule;
    private String diskCachePath;

    public DiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule, String diskCachePath) {
        this.buildInterface = buildInterface;
        this.log = log;
        this.fileModule = fileModule;
        this.diskCachePath = diskCachePath;
    }

    public DiskCache(ApplicationBuildInterface buildInterface, Logger log, Files fileModule) {
        this.buildInterface = buildInterface;
        this.log = log;
        this.fileModule = fileModule;
        this.diskCachePath = DEFAULT_DISK_CACHE_PATH;
    }

    @Override
    public void initialize() {
        createCache(buildInterface, log);
    }

    /**
     * Open the disk cache file
     *
     * @param buildInterface is the build interface
     * @param log            is the Logger
     */
    private void createCache(ApplicationBuildInterface buildInterface, Logger log) {
        if (fileModule.isExternalStorageAvailable()) {
            try {
                FileHandle cacheDir = fileModule.external(diskCachePath);
                File diskCacheDir = cacheDir.file();
                // One value per entry (hence index 0 in get and saveData) and a limit of 10 *
                // 1,048,576 = 10,485,760 bytes; the app version code is stored with the cache, and
                // DiskLruCache discards a cache written under a different version when opening it.
                cache = DiskLruCache.open(diskCacheDir, buildInterface.getAppVersionCode(), 1, 10 * MEGABYTES);
            } catch (Exception e) {
                // On failure cache stays null, which turns every other method into a no-op or a
                // miss.
                log.e("Failed to initialize disk lru cache.", e);
            }
        }
    }

    @Override
    public byte[] get(String url) {
        if (!isCacheAvailable()) return null;

        DiskLruCache.Snapshot snapshot = null;
        InputStream inputStream = null;

        long begin = System.currentTimeMillis();
        try {
            // Same hashing as put and remove, so all three address the same entry for a given URL.
            String key = ProtocolUtil.md5(url);
            snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            } else {
                inputStream = snapshot.getInputStream(0);
                byte[] imageData = IOUtils.readFully(inputStream);
                long elapsedTime = System.currentTimeMillis() - begin;
                log.d(url + " fetched from disk in " + elapsedTime + " ms.");
                return imageData;
            }
        } catch (Exception e) {
            log.e("Failed to get " + url + " from disk lru cache.", e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }

            if (snapshot != null) {
                snapshot.close();
            }
        }
    }

    @Override
    public void put(String url, byte[] data) {
        if (!isCacheAvailable()) return;

        DiskLruCache.Editor editor = null;
        try {
            String key = ProtocolUtil.md5(url);
            // DiskLruCache returns null here while another edit of the same key is open; saveData
            // then throws, the catch logs it, and there is no editor to abort.
            editor = cache.edit(key);
            saveData(data, editor);
        } catch (Exception e) {
            log.e("Failed to save " + url + " into disk lru cache", e);
            // A failed write or commit gives the key back, so later saves for it can edit it.
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    @Override
    public void remove(String url) {
        if (!isCacheAvailable()) return;

        try {
            String key = ProtocolUtil.md5(url);
            cache.remove(key);
        } catch (Exception e) {
            log.e("Failed to remove " + url + " from disk lru cache.", e);
        }
    }

    /**
     * Save image bytes to selected disk cache
     *
     * @param data   the image bytes
     * @param editor the cache entry editor
     */
    private void saveData(byte[] data, DiskLruCache.Editor editor) throws Exception {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0));
            out.write(data);
            // The stream is closed before commit, so the entry is recorded with its full length.
            out.close();
            // Cleared so the finally block does not close the stream a second time.
            out = null;
            // The journal is flushed and the edit committed only after the data stream closed
            // without error.
            cache.flush();
            editor.commit();
        } finally {
            // Non-null only if write or close threw, so the stream is closed before the exception
            // reaches put.
            if (out != null) {
                out.close();
            }
        }
    }

    @Override
    public void clear() {
        if (isCacheAvailable()) {
            try {
                // delete removes every cached file, not just the entries, and closes the cache,
                // so a new one is opened in its place.
                cache.delete();
            } catch (Exception e) {
                log.e("Exception caught while deleting disk lru cache");
            }
            // Set to null even when delete failed, then createCache opens a fresh cache; if that
            // also fails the cache stays disabled.
            cache = null;
            createCache(buildInterface, log);
        }
    }

    /**
     * False before initialize, without external storage, or after a failed open.
     */
    private boolean isCacheAvailable() {
        return cache != null;
    }
}
