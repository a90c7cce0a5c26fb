/*
 * Dagger 1 binding for DesktopSecurePreferences: attach requests the Logger binding,
 * getDependencies reports it so the graph can check it, and get builds the object with the
 * resolved logger.
 */
package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class DesktopSecurePreferences$$InjectAdapter extends Binding<DesktopSecurePreferences> implements Provider<DesktopSecurePreferences> {
  private Binding<Logger> logger;

  public DesktopSecurePreferences$$InjectAdapter() {
    // The false flag means no caching, so each get yields a separate instance with its own
    // in-memory store.
    super("net.renroria.mobile.android.common.util.DesktopSecurePreferences", "members/net.renroria.mobile.android.common.util.DesktopSecurePreferences", false, DesktopSecurePreferences.class);
  }

  @Override
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", DesktopSecurePreferences.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override
  public DesktopSecurePreferences get() {
    DesktopSecurePreferences result = new DesktopSecurePreferences(logger.get());
    return result;
  }
}
