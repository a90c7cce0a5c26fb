/*
 * Dagger 1 binding that builds DesktopPreferences: attach looks up the Logger binding,
 * getDependencies reports it, and get passes it to the constructor.
 */
package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class DesktopPreferences$$InjectAdapter extends Binding<DesktopPreferences> implements Provider<DesktopPreferences> {
  private Binding<Logger> logger;

  public DesktopPreferences$$InjectAdapter() {
    // Not a singleton, so each get returns a new DesktopPreferences with its own empty state.
    super("net.renroria.mobile.android.common.util.DesktopPreferences", "members/net.renroria.mobile.android.common.util.DesktopPreferences", false, DesktopPreferences.class);
  }

  @Override
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", DesktopPreferences.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override
  public DesktopPreferences get() {
    // initialize is not called here; the caller must call it before any values can be stored.
    DesktopPreferences result = new DesktopPreferences(logger.get());
    return result;
  }
}
