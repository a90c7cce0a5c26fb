/*
 * Dagger binding that builds a new AmazonPushNotification on every get(). attach looks up the
 * Logger binding by its type-name key, and getDependencies reports it to the graph so it can be
 * checked and linked. get then passes the logger's current value to the constructor. attach must
 * run before get, because logger starts out null.
 */
package net.renroria.mobile.android.push;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A binding for {@link net.renroria.mobile.android.push.AmazonPushNotification}. Note that this
 * is a <strong>full</strong> binding including both constructor and member injection.
 */
public final class AmazonPushNotification$$InjectAdapter extends Binding<AmazonPushNotification> implements Provider<AmazonPushNotification> {
  private Binding<Logger> logger;

  public AmazonPushNotification$$InjectAdapter() {
    // NOT_SINGLETON makes each get() construct a fresh instance. The second key is the
    // members-injection key, but get only calls the constructor.
    super("net.renroria.mobile.android.push.AmazonPushNotification", "members/net.renroria.mobile.android.push.AmazonPushNotification", NOT_SINGLETON, AmazonPushNotification.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AmazonPushNotification.class);
  }

  /**
   * Used internally to get dependencies according to the graph.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  /**
   * Returns the fully injected instance.
   */
  @Override public AmazonPushNotification get() {
    AmazonPushNotification result = new AmazonPushNotification(logger.get());
    return result;
  }

}
