/*
 * Runs submitted Runnables on a fixed pool of three named threads, set up in the constructor.
 * execute hands a task to the pool and logs it, and getExecutorService exposes the same pool for
 * direct use.
 */
package net.renroria.mobile.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class TaskExecutor implements TaskExecutorInterface {

    private static final int NUMBER_OF_THREADS = 3;

    private ExecutorService executorService;
    private Logger log;

    /**
     * Numbers the threads in creation order, giving TaskExecutor-1 to TaskExecutor-3; a thread
     * replaced after a task throws takes the next number, such as TaskExecutor-4.
     */
    private AtomicInteger threadCount = new AtomicInteger();

    @Inject
    public TaskExecutor(Logger log) {
        this.log = log;
        this.executorService = Executors.newFixedThreadPool(NUMBER_OF_THREADS, new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("TaskExecutor-" + threadCount.incrementAndGet());

                return thread;
            }
        });

        log.d("TaskExecutor is created with " + NUMBER_OF_THREADS + " threads.");
    }

    public ExecutorService getExecutorService() {
        return this.executorService;
    }

    public void execute(Runnable task) {
        executorService.execute(task);
        log.d("Task " + task + " scheduled for execution.");
    }
}
