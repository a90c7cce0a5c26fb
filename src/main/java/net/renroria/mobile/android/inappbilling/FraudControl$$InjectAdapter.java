/*
 * Lets Dagger build FraudControl. attach looks up the Logger, apptracking helper and
 * HttpRequestInterface bindings by type-name key, getDependencies reports them for graph checks,
 * and get builds a FraudControl from their current values. attach must run before get, since until
 * then every binding field is null.
 */
package net.renroria.mobile.android.inappbilling;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A binding for {@link FraudControl} for Dagger.
 */
public final class FraudControl$$InjectAdapter extends Binding<FraudControl> implements Provider<FraudControl> {
  private Binding<Logger> logger;
  private Binding<KontagentGamingLibHelper> kontagentGamingLibHelper;
  private Binding<HttpRequestInterface> httpRequestImpl;

  public FraudControl$$InjectAdapter() {
    // The keys name the provided type and its members injection. The false flag marks the binding
    // as not a singleton, so each get call constructs a new FraudControl.
    super("net.renroria.mobile.android.inappbilling.FraudControl", "members/net.renroria.mobile.android.inappbilling.FraudControl", false, FraudControl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", FraudControl.class);
    kontagentGamingLibHelper = (Binding<KontagentGamingLibHelper>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", FraudControl.class);
    httpRequestImpl = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", FraudControl.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
    getBindings.add(kontagentGamingLibHelper);
    getBindings.add(httpRequestImpl);
  }

  @Override public FraudControl get() {
    // Argument order must match the FraudControl constructor: logger, apptracking helper, HTTP
    // interface.
    FraudControl result = new FraudControl(logger.get(), kontagentGamingLibHelper.get(), httpRequestImpl.get());
    return result;
  }

}
