/*
 * Lets the Dagger 1 runtime build AndroidSecurePreferences: attach resolves the Logger binding,
 * getDependencies reports it, and get constructs the object from it.
 */
package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class AndroidSecurePreferences$$InjectAdapter extends Binding<AndroidSecurePreferences> implements Provider<AndroidSecurePreferences> {
  private Binding<Logger> logger;

  public AndroidSecurePreferences$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so every get call builds a fresh
    // instance.
    super("net.renroria.mobile.android.common.util.AndroidSecurePreferences", "members/net.renroria.mobile.android.common.util.AndroidSecurePreferences", false, AndroidSecurePreferences.class);
  }

  @Override
  public void attach(Linker linker) {
    // Must run before get, since get reads the logger binding assigned here.
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidSecurePreferences.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override
  public AndroidSecurePreferences get() {
    AndroidSecurePreferences result = new AndroidSecurePreferences(logger.get());
    return result;
  }
}
