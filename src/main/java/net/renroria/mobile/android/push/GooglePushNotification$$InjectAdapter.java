/*
 * Dagger binding that builds a new GooglePushNotification on every get(). attach looks up the
 * Logger, PreferencesInterface and ApplicationBuildInterface bindings by their type-name keys.
 * getDependencies lists all three so the graph can check and link them. get reads each current
 * value and passes them to the constructor in that order. attach must run before get, since the
 * three fields start null.
 */
package net.renroria.mobile.android.push;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * A binding for {@link net.renroria.mobile.android.push.GooglePushNotification}. Note that this
 * is a <strong>full</strong> binding including both constructor and member injection.
 */
public final class GooglePushNotification$$InjectAdapter extends Binding<GooglePushNotification> implements Provider<GooglePushNotification> {
  private Binding<Logger> logger;
  private Binding<PreferencesInterface> preferencesInterface;
  private Binding<ApplicationBuildInterface> buildInterface;

  public GooglePushNotification$$InjectAdapter() {
    // NOT_SINGLETON means each get() returns a separate instance, so two callers never share the
    // activity held by one instance.
    super("net.renroria.mobile.android.push.GooglePushNotification", "members/net.renroria.mobile.android.push.GooglePushNotification", NOT_SINGLETON, GooglePushNotification.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", GooglePushNotification.class);
    preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", GooglePushNotification.class);
    buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", GooglePushNotification.class);
  }

  /**
   * Used internally to get dependencies according to the graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
    getBindings.add(preferencesInterface);
    getBindings.add(buildInterface);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override public GooglePushNotification get() {
    // The argument order matches the constructor: logger, preferences, then build info.
    GooglePushNotification result = new GooglePushNotification(logger.get(), preferencesInterface.get(), buildInterface.get());
    return result;
  }

}
