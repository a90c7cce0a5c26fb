/*
 * Dagger binding that builds AndroidCountryManager through its constructor. attach looks up the
 * bindings for Logger, PreferencesInterface and HttpRequestInterface by key, getDependencies
 * reports those three to the graph, and get passes their instances to the constructor. attach must
 * run before get, or the binding fields are still null when get dereferences them.
 */
package net.renroria.mobile.android.util.country;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A {@code Binder} of {@code @Inject} annotations found in {@code net.renroria.mobile.android.util.country.AndroidCountryManager}.
 */
public final class AndroidCountryManager$$InjectAdapter extends Binding<AndroidCountryManager> implements Provider<AndroidCountryManager> {
  private Binding<Logger> log;
  private Binding<PreferencesInterface> preferences;
  private Binding<HttpRequestInterface> httpInterface;

  public AndroidCountryManager$$InjectAdapter() {
    // Both the provide key and the members key are built from the class name, and the singleton
    // flag is passed as false.
    super("net.renroria.mobile.android.util.country.AndroidCountryManager", "members/net.renroria.mobile.android.util.country.AndroidCountryManager", false, AndroidCountryManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // Each request names AndroidCountryManager as the requiring class, so a missing binding can be
    // reported against it.
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidCountryManager.class);
    preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", AndroidCountryManager.class);
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", AndroidCountryManager.class);
  }

  /**
   * Used internally to retrieve  object dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are added; injectMembersBindings stays empty because this
    // adapter injects no fields.
    getBindings.add(log);
    getBindings.add(preferences);
    getBindings.add(httpInterface);
  }

  /**
   * Returns the fully injected instance of {@code net.renroria.mobile.android.util.country.AndroidCountryManager}.
   */
  @Override
  public AndroidCountryManager get() {
    // Builds a new instance on each call, fetching each dependency from its binding at that
    // moment.
    AndroidCountryManager result = new AndroidCountryManager(log.get(), preferences.get(), httpInterface.get());
    return result;
    }
}
