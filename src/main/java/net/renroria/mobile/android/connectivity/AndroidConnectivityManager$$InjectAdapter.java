package net.renroria.mobile.android.connectivity;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A binding to inject {@code net.renroria.mobile.android.connectivity.AndroidConnectivityManager}
 */
public final class AndroidConnectivityManager$$InjectAdapter extends Binding<AndroidConnectivityManager> implements Provider<AndroidConnectivityManager> {
  private Binding<Bus> bus;
  private Binding<Logger> logger;

  public AndroidConnectivityManager$$InjectAdapter() {
    // The arguments are the provide key, the members key, false for non-singleton, and the class
    // that requires the binding.
    super("net.renroria.mobile.android.connectivity.AndroidConnectivityManager", "members/net.renroria.mobile.android.connectivity.AndroidConnectivityManager", false, AndroidConnectivityManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // These keys must match the constructor's parameter types, or linking fails.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AndroidConnectivityManager.class);
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidConnectivityManager.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are constructor dependencies. No members are injected, so injectMembersBindings is left
    // untouched.
    getBindings.add(bus);
    getBindings.add(logger);
  }

  /**
   * Returns the fully provisioned instance satisfying this binding.
   */
  @Override
  public AndroidConnectivityManager get() {
    // The argument order must follow the constructor: Bus, then Logger. Valid only after attach
    // has filled both bindings.
    AndroidConnectivityManager result = new AndroidConnectivityManager((Bus)bus.get(), (Logger)logger.get());
    return result;
  }

}
