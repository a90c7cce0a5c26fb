/*
 * Checks both executors. TaskExecutor spreads six tasks across its named pool threads. The
 * single-thread executor from Utils runs tasks in order on the thread named "worker" and keeps
 * going after one task throws.
 */
package net.renroria.mobile.android.common.util;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.*;
import java.util.concurrent.*;

import net.renroria.mobile.android.log.DesktopLogger;
import org.junit.Test;

public class TaskExecutorTest {

  @Test
  public void runsTasksOnPoolAndSingleThread() throws Exception {
    TaskExecutor pool = new TaskExecutor(new DesktopLogger());
    Set<String> names = ConcurrentHashMap.newKeySet();
    // The latch lets the test wait until all six tasks have run.
    CountDownLatch done = new CountDownLatch(6);
    for (int i = 0; i < 6; i++) {
      pool.execute(() -> { names.add(Thread.currentThread().getName()); done.countDown(); });
    }
    assertTrue(done.await(5, SECONDS));
    // Only the names TaskExecutor-1 to TaskExecutor-3 appear, and all three were used.
    assertEquals(Set.of("TaskExecutor-1", "TaskExecutor-2", "TaskExecutor-3"), names);

    TaskExecutorInterface single = Utils.createSingleThreadTaskExecutor("worker");
    List<String> order = Collections.synchronizedList(new ArrayList<>());
    single.execute(() -> order.add("a@" + Thread.currentThread().getName()));
    // This task throws, and the next task must still run on the same worker.
    single.execute(() -> { throw new IllegalStateException("task failed on purpose"); });
    single.execute(() -> order.add("b@" + Thread.currentThread().getName()));
    // The single thread runs tasks in submission order, so waiting for this empty task means all
    // earlier ones have finished.
    single.getExecutorService().submit(() -> { }).get(5, SECONDS);
    assertEquals(List.of("a@worker", "b@worker"), order);
    pool.getExecutorService().shutdown();
    single.getExecutorService().shutdown();
  }
}
