/*
 * Checks that the cleaner removes the given users' profile pictures at the given size from both
 * the memory cache and the disk cache of an image repository. Other users' entries must stay. Both
 * caches here are in-memory LRU caches keyed by the Graph picture URL, so the test can look
 * entries up directly.
 */
package net.renroria.mobile.android.facebook.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.squareup.otto.Bus;

import java.util.Arrays;

import net.renroria.mobile.android.image.DummyDownloadManager;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.image.MemoryLruCache;
import net.renroria.mobile.android.log.DesktopLogger;

import org.junit.Test;

public class ProfilePictureCacheCleanerTest {

    @Test
    public void dropsTheGivenUsersPicturesFromBothCaches() {
        MemoryLruCache memory = new MemoryLruCache();
        MemoryLruCache disk = new MemoryLruCache();
        for (String user : Arrays.asList("1", "2", "3")) {
            // The cleaner must rebuild this exact key from user id, width and height; any other
            // form would leave the entries in place.
            String url = "http://graph.facebook.com/" + user + "/picture?width=50&height=50";
            memory.put(url, new byte[1]);
            disk.put(url, new byte[1]);
        }
        ProfilePictureCacheCleaner cleaner = new ProfilePictureCacheCleaner();
        cleaner.log = new DesktopLogger();
        // The cleaner's fields are assigned directly; the repository gets null as its first
        // argument and these two caches.
        cleaner.imageRepo = new ImageRepository(null, memory, disk, new DummyDownloadManager(), new Bus(), cleaner.log);
        // User 9 has no entry, so removing it must do nothing harmful; user 3 is not listed and
        // must survive in both caches.
        cleaner.removeProfilePictures(Arrays.asList("1", "2", "9"), 50, 50);
        assertNull(memory.get("http://graph.facebook.com/1/picture?width=50&height=50"));
        assertNull(disk.get("http://graph.facebook.com/2/picture?width=50&height=50"));
        assertNotNull(memory.get("http://graph.facebook.com/3/picture?width=50&height=50"));
        assertNotNull(disk.get("http://graph.facebook.com/3/picture?width=50&height=50"));
    }
}
