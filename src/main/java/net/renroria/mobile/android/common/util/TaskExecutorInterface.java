/*
 * Contract for running Runnables in the background, with the underlying ExecutorService also
 * exposed.
 */
package net.renroria.mobile.android.common.util;

import java.util.concurrent.ExecutorService;

public interface TaskExecutorInterface {
    ExecutorService getExecutorService();

    void execute(Runnable task);
}
