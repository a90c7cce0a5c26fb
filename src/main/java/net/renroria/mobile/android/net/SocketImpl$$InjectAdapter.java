/*
 * Dagger binding that builds SocketImpl objects directly. attach resolves the Logger binding,
 * getDependencies lists it, and get constructs a new SocketImpl with that Logger. It implements no
 * MembersInjector, so nothing runs after construction.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class SocketImpl$$InjectAdapter extends Binding<SocketImpl> implements Provider<SocketImpl> {
  private Binding<Logger> logger;

  public SocketImpl$$InjectAdapter() {
    super(
        "net.renroria.mobile.android.net.SocketImpl",
        "members/net.renroria.mobile.android.net.SocketImpl",
        false, /* singleton */
        SocketImpl.class);
  }

  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", SocketImpl.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  /**
   * logger is set only by attach, so attach must already have run.
   */
  @Override public SocketImpl get() {
    SocketImpl result = new SocketImpl(logger.get());
    return result;
  }
}
