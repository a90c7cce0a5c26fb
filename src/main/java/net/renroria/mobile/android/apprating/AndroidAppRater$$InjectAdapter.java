/*
 * Dagger binding that constructs AndroidAppRater from five injected collaborators. attach asks the
 * Linker for one binding per dependency, keyed by that dependency's fully qualified type name,
 * with AndroidAppRater as the requester. getDependencies lists the same five so the graph can
 * check and link them. get takes a value from each binding and calls the injected constructor.
 * attach has to run before get, because the binding fields stay null until then.
 */
package net.renroria.mobile.android.apprating;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.AndroidUtilsInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class AndroidAppRater$$InjectAdapter extends Binding<AndroidAppRater> implements Provider<AndroidAppRater> {
  private Binding<PreferencesInterface> preferencesInterface;
  private Binding<TaskExecutorInterface> taskExecutor;
  private Binding<Logger> log;
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<AndroidUtilsInterface> androidUtils;

  public AndroidAppRater$$InjectAdapter() {
    super("net.renroria.mobile.android.apprating.AndroidAppRater", "members/net.renroria.mobile.android.apprating.AndroidAppRater", false, AndroidAppRater.class);
  }

  @Override
  public void attach(Linker linker) {
    preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", AndroidAppRater.class);
    taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", AndroidAppRater.class);
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidAppRater.class);
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AndroidAppRater.class);
    androidUtils = (Binding<AndroidUtilsInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.AndroidUtilsInterface", AndroidAppRater.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(preferencesInterface);
    getBindings.add(taskExecutor);
    getBindings.add(log);
    getBindings.add(httpInterface);
    getBindings.add(androidUtils);
  }

  @Override
  public AndroidAppRater get() {
    // Argument order must match the constructor: preferences, task executor, logger, HTTP client,
    // Android utilities; each call yields a new rater with its own DialogHelper.
    AndroidAppRater result = new AndroidAppRater(preferencesInterface.get(), taskExecutor.get(), log.get(), httpInterface.get(), androidUtils.get());
    return result;
  }

}
