/*
 * Checks the download manager, which runs each URL fetch as a task on an executor and reports the
 * bytes or a failure reason to a listener. A URL counts as active from submission until its task
 * ends. A repeat request for an active URL is dropped, while one for an ended URL downloads again,
 * and cancelling removes tasks from the active count. The direct executor finishes tasks inside
 * download; a single-thread pool keeps them pending.
 */
package net.renroria.mobile.android.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class DownloadManagerTest {
    /**
     * Each callback is recorded as text in call order, so whole sequences can be compared.
     */
    private final List<String> results = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override public void onSuccess(byte[] data) {
            results.add("ok " + data.length);
        }

        @Override public void onFailed(String reason, Throwable e) {
            results.add(reason);
        }
    };

    /** Runs each task at once, so a task ends before submitTask returns. */
    private static class DirectExecutor extends AbstractExecutorService {
        @Override public void execute(Runnable command) { command.run(); }
        @Override public void shutdown() { }
        @Override public List<Runnable> shutdownNow() { return null; }
        @Override public boolean isShutdown() { return false; }
        @Override public boolean isTerminated() { return false; }
        @Override public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
    }

    @Test
    public void downloadsAgainAfterATaskEnds() {
        // The fetch throws for URLs ending in bad and returns null for none; the manager turns
        // both into onFailed with its own reason text.
        DownloadManager manager = new DownloadManager(new DirectExecutor(), url -> {
            if (url.endsWith("bad")) throw new IOException("refused");
            return url.endsWith("none") ? null : new byte[3];
        });
        manager.download("http://127.0.0.1/a", listener);
        // The first task has already ended, so the same URL is fetched again and a second success
        // recorded.
        manager.download("http://127.0.0.1/a", listener);
        manager.download("http://127.0.0.1/none", listener);
        manager.download("http://127.0.0.1/bad", listener);
        assertEquals(Arrays.asList("ok 3", "ok 3", "download returned NULL.",
                "Exception caught while downloading http://127.0.0.1/bad"), results);
        // Every task leaves the active set when it ends, whether it succeeded or failed.
        assertEquals(0, manager.numberOfActiveTasks());
    }

    @Test
    public void downloadsARetryAskedForFromTheFailureCallback() {
        List<String> asked = new ArrayList<>();
        DownloadManager manager = new DownloadManager(new DirectExecutor(), url -> {
            asked.add(url);
            // The first fetch returns null and any later one two bytes, so only a retry can
            // succeed.
            return asked.size() > 1 ? new byte[2] : null;
        });
        manager.download("http://127.0.0.1/a", new DownloadListener() {
            @Override public void onSuccess(byte[] data) { listener.onSuccess(data); }
            // The retry is asked for inside onFailed; it is only fetched because the failed task
            // no longer counts as active when the callback runs.
            @Override public void onFailed(String reason, Throwable e) { manager.download("http://127.0.0.1/a", listener); }
        });
        assertEquals(Arrays.asList("ok 2"), results);
        assertEquals(0, manager.numberOfActiveTasks());
    }

    @Test
    public void dropsARepeatWhileActiveAndCancels() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        ExecutorService pool = Executors.newSingleThreadExecutor();
        DownloadManager manager = new DownloadManager(pool, url -> {
            started.countDown();
            // Keeps the task busy so URL a stays active during the duplicate and cancel checks.
            Thread.sleep(10000);
            return new byte[1];
        });
        manager.download("http://127.0.0.1/a", listener);
        // The repeat of a is dropped, while b queues behind a on the single thread, giving two
        // active tasks.
        manager.download("http://127.0.0.1/a", listener);
        manager.download("http://127.0.0.1/b", listener);
        assertEquals(2, manager.numberOfActiveTasks());
        // Waits until a's fetch has begun, so the cancels meet one running task and one queued
        // task.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        manager.cancelDownload("http://127.0.0.1/b");
        manager.cancelAllDownloads();
        assertEquals(0, manager.numberOfActiveTasks());
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // After the cancels at most one callback may still arrive, so zero or one result passes.
        assertTrue(results.size() <= 1);
    }
}
