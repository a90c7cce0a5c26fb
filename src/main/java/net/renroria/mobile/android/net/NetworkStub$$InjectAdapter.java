/*
 * Dagger binding that creates NetworkStub objects. attach requests the Logger binding,
 * getDependencies reports it, and get passes the resolved Logger to the constructor, building a
 * new stub on each call. attach must come before get.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * Implements only Provider, not MembersInjector, so no member injection step follows construction.
 */
public final class NetworkStub$$InjectAdapter extends Binding<NetworkStub> implements Provider<NetworkStub> {
  private Binding<Logger> log;

  public NetworkStub$$InjectAdapter() {
    super(
        "net.renroria.mobile.android.net.NetworkStub",
        "members/net.renroria.mobile.android.net.NetworkStub",
        false, /* singleton */
        NetworkStub.class);
  }

  @Override public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NetworkStub.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  @Override public NetworkStub get() {
    NetworkStub result = new NetworkStub(log.get());
    return result;
  }
}
