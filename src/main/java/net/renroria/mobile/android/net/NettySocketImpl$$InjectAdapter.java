/*
 * Dagger binding that builds NettySocketImpl objects. attach resolves a Logger binding and the
 * members binding of SocketImpl, and getDependencies reports both to the graph. get builds the
 * object with the resolved Logger and then runs member injection. attach must run before get or
 * injectMembers, since both read the bindings it sets. get creates a new object on every call.
 */
package net.renroria.mobile.android.net;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class NettySocketImpl$$InjectAdapter extends Binding<NettySocketImpl> implements Provider<NettySocketImpl>, MembersInjector<NettySocketImpl> {
  private Binding<Logger> logger;
  private Binding<SocketImpl> supertype;

  public NettySocketImpl$$InjectAdapter() {
    super(
        "net.renroria.mobile.android.net.NettySocketImpl",
        "members/net.renroria.mobile.android.net.NettySocketImpl",
        false, /* singleton */
        NettySocketImpl.class);
  }

  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NettySocketImpl.class);
    // Requested as a members-only binding, so injectMembers can run the member injection declared
    // on SocketImpl against the new object.
    supertype = (Binding<SocketImpl>) linker.requestBinding("members/net.renroria.mobile.android.net.SocketImpl", NettySocketImpl.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);

    injectMembersBindings.add(supertype);
  }

  @Override public NettySocketImpl get() {
    NettySocketImpl result = new NettySocketImpl(logger.get());
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(NettySocketImpl object) {

    supertype.injectMembers(object);
  }
}
