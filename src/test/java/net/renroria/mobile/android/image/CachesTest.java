/*
 * Covers the three image caches. The disk cache lives in a temporary external directory, stays
 * inert until initialize and evicts its oldest entries past its size limit. The memory LRU cache
 * is bounded by MAX_SIZE_IN_BYTES. The read-only cache reads bundled files and ignores every
 * write.
 */
package net.renroria.mobile.android.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import net.renroria.mobile.android.buildinfo.DesktopBuild;
import net.renroria.mobile.android.file.LwjglFiles;
import net.renroria.mobile.android.file.TmpFiles;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CachesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Logger log = new DesktopLogger();

    @Test
    public void diskCacheEvictsOverTenMegabytes() {
        // TmpFiles roots external storage in the temporary folder, so the images directory is
        // created there.
        DiskCache cache = new DiskCache(new DesktopBuild(), log, new TmpFiles(tmp.getRoot()), "images");
        // Before initialize a put is not kept, so the get returns null.
        cache.put("http://127.0.0.1/0", new byte[1]);
        assertNull(cache.get("http://127.0.0.1/0"));
        cache.initialize();
        // Ten entries of MEGABYTES bytes plus the two small ones exceed the limit, so key 0, the
        // oldest, is evicted while key 9 and the small entries stay.
        byte[] megabyte = new byte[(int) DiskCache.MEGABYTES];
        for (int i = 0; i < 10; i++) {
            cache.put("http://127.0.0.1/" + i, megabyte);
        }
        cache.put("http://127.0.0.1/small", new byte[100]);
        cache.put("http://127.0.0.1/small2", new byte[100]);
        assertNull(cache.get("http://127.0.0.1/0"));
        assertEquals(100, cache.get("http://127.0.0.1/small").length);
        assertEquals(DiskCache.MEGABYTES, cache.get("http://127.0.0.1/9").length);
        cache.remove("http://127.0.0.1/9");
        assertNull(cache.get("http://127.0.0.1/9"));
        // clear empties the cache but leaves it usable, as the later put and get show.
        cache.clear();
        assertNull(cache.get("http://127.0.0.1/small"));
        cache.put("http://127.0.0.1/small", new byte[100]);
        assertEquals(100, cache.get("http://127.0.0.1/small").length);
    }

    @Test
    public void memoryCacheDropsLeastRecentlyUsed() {
        MemoryLruCache cache = new MemoryLruCache();
        // Two half-size entries fill the cache; reading a leaves b least recently used, so adding
        // one byte evicts b.
        byte[] half = new byte[MemoryLruCache.MAX_SIZE_IN_BYTES / 2];
        cache.put("a", half);
        cache.put("b", half);
        cache.get("a");
        cache.put("c", new byte[1]);
        assertNull(cache.get("b"));
        // The same array instance comes back, not a copy.
        assertSame(half, cache.get("a"));
        cache.remove("a");
        assertNull(cache.get("a"));
        cache.clear();
        assertNull(cache.get("c"));
    }

    @Test
    public void readonlyCacheReadsBundledFilesOnly() {
        // Reads through LwjglFiles; the put, remove and clear calls below must leave the bundled
        // file readable and unchanged.
        ReadonlyDiskCache cache = new ReadonlyDiskCache(new DesktopBuild(), log, new LwjglFiles());
        byte[] data = cache.get("robolectric.properties");
        assertEquals("sdk=35", new String(data).trim());
        cache.put("robolectric.properties", new byte[1]);
        cache.remove("robolectric.properties");
        cache.clear();
        assertArrayEquals(data, cache.get("robolectric.properties"));
        // A missing file gives null rather than an exception.
        assertNull(cache.get("missing.png"));
    }
}
