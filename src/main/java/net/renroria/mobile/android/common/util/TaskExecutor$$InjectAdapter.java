/*
 * Dagger 1 binding that builds TaskExecutor: attach resolves the Logger binding, getDependencies
 * reports it, and get constructs the executor with it.
 */
package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class TaskExecutor$$InjectAdapter extends Binding<TaskExecutor> implements Provider<TaskExecutor> {
  private Binding<Logger> log;

  public TaskExecutor$$InjectAdapter() {
    // Marked as not a singleton, so each get creates another TaskExecutor with its own pool of
    // three threads.
    super("net.renroria.mobile.android.common.util.TaskExecutor", "members/net.renroria.mobile.android.common.util.TaskExecutor", false, TaskExecutor.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", TaskExecutor.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  @Override
  public TaskExecutor get() {
    TaskExecutor result = new TaskExecutor(log.get());
    return result;
  }
}
