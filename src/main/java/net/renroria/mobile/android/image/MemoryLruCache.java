/*
 * Keeps downloaded image bytes in memory, keyed by URL, within a fixed byte budget; the wrapped
 * LruCache does all eviction and bookkeeping, so initialize has nothing to set up.
 */
package net.renroria.mobile.android.image;

import android.support.v4.util.LruCache;

/**
 * In-memory LRU cache of image bytes keyed by URL. Its bound is the total number of bytes held;
 * the least recently used entries are dropped first when a put goes over it.
 */
public class MemoryLruCache implements CacheInterface {

    /**
     * 4 MiB, that is 4,194,304 bytes of image data in total, not a count of entries.
     */
    public static final int MAX_SIZE_IN_BYTES = 4 * 1024 * 1024;

    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(MAX_SIZE_IN_BYTES) {
        @Override
        protected int sizeOf(String url, byte[] data) {
            // Each entry weighs its byte length, so two 3 MiB images cannot both stay: putting the
            // second evicts the first.
            return data.length;
        }
    };

    @Override
    public void initialize() {
    }

    @Override
    public byte[] get(String url) {
        return cache.get(url);
    }

    @Override
    public void put(String url, byte[] data) {
        cache.put(url, data);
    }

    @Override
    public void remove(String url) {
        cache.remove(url);
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
