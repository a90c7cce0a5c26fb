/*
 * Drives ImageRepository through its three sources. A first request goes to the network, a repeat
 * is served from MemoryLruCache, and after a memory eviction the request is served from DiskCache.
 * A request made with a listener is answered only through that listener. One made without a
 * listener is posted on the Otto bus to onImage. Both routes feed one queue, so each request
 * yields exactly one event, read in arrival order. initialize runs before any request.
 */
package net.renroria.mobile.android.image;

import static net.renroria.mobile.android.image.ImageEvent.Source.DISK;
import static net.renroria.mobile.android.image.ImageEvent.Source.MEMORY;
import static net.renroria.mobile.android.image.ImageEvent.Source.NETWORK;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renroria.mobile.android.buildinfo.DesktopBuild;
import net.renroria.mobile.android.common.util.TaskExecutor;
import net.renroria.mobile.android.file.TmpFiles;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.FakeHttp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageRepositoryTest {
    private static final String A = "http://127.0.0.1/a.png";
    private static final String B = "http://127.0.0.1/b.png";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Shared by the bus subscriber and the listeners. A blocking queue lets the test thread wait
     * for events that may arrive off that thread, which is also why the bus uses
     * ThreadEnforcer.ANY.
     */
    private final BlockingQueue<ImageEvent> events = new LinkedBlockingQueue<>();

    @Subscribe public void onImage(ImageEvent event) {
        events.add(event);
    }

    private ImageEvent next() throws InterruptedException {
        // Waits up to five seconds so a slow download still passes, while a lost event fails
        // through assertNotNull.
        ImageEvent event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        return event;
    }

    @Test
    public void servesFromMemoryThenDiskThenNetwork() throws Exception {
        Logger log = new DesktopLogger();
        FakeHttp http = new FakeHttp();
        http.files.put(A, new byte[]{1, 2});
        http.files.put(B, new byte[]{3});
        TaskExecutor executor = new TaskExecutor(log);
        Bus bus = new Bus(ThreadEnforcer.ANY);
        bus.register(this);
        ImageRepository repo = new ImageRepository(executor, new MemoryLruCache(),
                new DiskCache(new DesktopBuild(), log, new TmpFiles(tmp.getRoot())),
                new DownloadManager(executor.getExecutorService(), new DesktopImageDownload(http)), bus, log);
        repo.initialize();
        ImageRepository.ImageEventListener listener = events::add;

        repo.requestImage(A, "avatar", listener);
        ImageEvent event = next();
        assertEquals(NETWORK, event.getSource());
        assertEquals("avatar", event.getTarget());
        assertArrayEquals(new byte[]{1, 2}, event.getData());
        repo.requestImage(A, listener);
        // A memory hit has already been delivered when requestImage returns, so a non-blocking
        // poll suffices.
        assertEquals(MEMORY, events.poll().getSource());
        repo.removeFromMemoryCache(A);
        repo.requestImage(A);
        assertEquals(DISK, next().getSource());
        // The missing URL produces no event at all, so the next event taken must be the one for B.
        repo.requestImage("http://127.0.0.1/missing.png", listener);
        repo.requestImage(B);
        event = next();
        assertEquals(B, event.getUrl());
        assertEquals(NETWORK, event.getSource());

        // clearCache drops the stored copy of A, so the changed server bytes {9} are fetched.
        repo.clearCache();
        http.files.put(A, new byte[]{9});
        repo.requestImage(A, listener);
        assertArrayEquals(new byte[]{9}, next().getData());
        repo.removeFromMemoryCache(A);
        repo.requestImage(A, listener);
        assertEquals(DISK, next().getSource());
        // removeFromCache empties both memory and disk for A, so the next request goes back to the
        // network.
        repo.removeFromCache(A);
        repo.requestImage(A, listener);
        assertEquals(NETWORK, next().getSource());
        // No duplicate or stray event is left over from any request.
        assertNull(events.poll(100, TimeUnit.MILLISECONDS));
    }
}
