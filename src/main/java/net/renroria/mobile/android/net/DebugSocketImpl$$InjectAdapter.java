/*
 * Supplies DebugSocketImpl to the dagger object graph through its Logger-only constructor. attach
 * resolves the Logger binding, getDependencies lists it, and get constructs the object, so it
 * always wraps a SocketImpl.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A per-type bindings module used by dagger to inject instances of {@code DebugSocketImpl}.
 */
public final class DebugSocketImpl$$InjectAdapter extends Binding<DebugSocketImpl> implements Provider<DebugSocketImpl> {
  private Binding<Logger> logger;

  public DebugSocketImpl$$InjectAdapter() {
    super("net.renroria.mobile.android.net.DebugSocketImpl", "members/net.renroria.mobile.android.net.DebugSocketImpl", false, DebugSocketImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", DebugSocketImpl.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override
  public DebugSocketImpl get() {
    // This is not a singleton binding, so each call creates a new wrapper with its own underlying
    // socket implementation.
    DebugSocketImpl result = new DebugSocketImpl(logger.get());
    return result;
  }

}
