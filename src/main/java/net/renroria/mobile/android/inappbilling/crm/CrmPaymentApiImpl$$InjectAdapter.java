/*
 * Dagger binding that builds CrmPaymentApiImpl: attach asks the linker for the Logger and
 * HttpRequestInterface bindings, getDependencies reports them, and get passes their current values
 * to the constructor. attach must run before get, since both fields are null until then.
 */
package net.renroria.mobile.android.inappbilling.crm;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class CrmPaymentApiImpl$$InjectAdapter extends Binding<CrmPaymentApiImpl> implements Provider<CrmPaymentApiImpl> {
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpInterface;

  public CrmPaymentApiImpl$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, and get creates a new instance on
    // every call.
    super("net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl", "members/net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl", false, net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl.class);
  }

  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl.class);
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl.class);
  }

  /**
   * Both are listed as get-dependencies and none as member-injection ones, because injection goes
   * through the constructor only.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
    getBindings.add(httpInterface);
  }

  @Override public net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl get() {
    net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl result = new net.renroria.mobile.android.inappbilling.crm.CrmPaymentApiImpl(logger.get(), httpInterface.get());
    return result;
  }
}
