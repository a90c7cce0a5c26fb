/*
 * Builds PayerQueryServiceImpl instances for a Dagger 1 object graph without reflection. The
 * linker first calls attach to resolve the three constructor dependencies by key, and
 * getDependencies then reports them. get pulls each current instance and calls the constructor, so
 * get relies on attach having run first.
 */
package net.renroria.mobile.android.inappbilling.payerquery;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A special adapter to avoid reflection at runtime.
 */
public final class PayerQueryServiceImpl$$InjectAdapter
    extends Binding<PayerQueryServiceImpl>
    implements Provider<PayerQueryServiceImpl>
{
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<PreferencesInterface> preferences;
  private Binding<Logger> logger;

  public PayerQueryServiceImpl$$InjectAdapter() {
    // Passes the provide key, the members-injection key, false for the singleton flag and the
    // requiring class; this adapter keeps no instance, so each get() builds a new service.
    super("net.renroria.mobile.android.inappbilling.payerquery.PayerQueryServiceImpl", "members/net.renroria.mobile.android.inappbilling.payerquery.PayerQueryServiceImpl", false, PayerQueryServiceImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the fully qualified type name the graph binds, and PayerQueryServiceImpl.class
    // is recorded as the requester.
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", PayerQueryServiceImpl.class);
    preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", PayerQueryServiceImpl.class);
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", PayerQueryServiceImpl.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(httpInterface);
    getBindings.add(preferences);
    getBindings.add(logger);
  }

  @Override
  public PayerQueryServiceImpl get() {
    PayerQueryServiceImpl result = new PayerQueryServiceImpl(httpInterface.get(), preferences.get(), logger.get());
    return result;
  }

}
