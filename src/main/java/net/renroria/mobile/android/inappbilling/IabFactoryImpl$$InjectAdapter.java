/*
 * Lets Dagger construct IabFactoryImpl from nine injected dependencies. attach resolves one
 * binding per dependency by type-name key, and getDependencies hands the same nine to the graph
 * for checks such as cycle detection. get reads each binding's current value and passes them to
 * the constructor. attach must be called before get or getDependencies, since until then every
 * binding field is null.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A binding for {@link IabFactoryImpl} for Dagger.
 */
public final class IabFactoryImpl$$InjectAdapter extends Binding<IabFactoryImpl> implements Provider<IabFactoryImpl> {
  /**
   * Each field holds the binding for one constructor parameter, and all nine stay null until
   * attach.
   */
  private Binding<Bus> bus;
  private Binding<Logger> logger;
  private Binding<PurchaseVerifierInterface> purchaseVerifier;
  private Binding<SessionLogger> sessionLogger;
  private Binding<ApplicationBuildInterface> buildInterface;
  private Binding<KontagentGamingLibHelper> kontagentGamingLibHelper;
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<Files> fileModule;
  private Binding<TaskExecutorInterface> taskExecutor;

  public IabFactoryImpl$$InjectAdapter() {
    // Not a singleton binding, so each get call returns a new factory; the members key is
    // registered alongside the provide key.
    super("net.renroria.mobile.android.inappbilling.IabFactoryImpl", "members/net.renroria.mobile.android.inappbilling.IabFactoryImpl", false, IabFactoryImpl.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified type name, and IabFactoryImpl is passed as the requester of
    // every binding.
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", IabFactoryImpl.class);
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", IabFactoryImpl.class);
    purchaseVerifier = (Binding<PurchaseVerifierInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", IabFactoryImpl.class);
    sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", IabFactoryImpl.class);
    buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", IabFactoryImpl.class);
    kontagentGamingLibHelper = (Binding<KontagentGamingLibHelper>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", IabFactoryImpl.class);
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", IabFactoryImpl.class);
    fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", IabFactoryImpl.class);
    taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", IabFactoryImpl.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only getBindings is filled. injectMembersBindings stays untouched because every dependency
    // arrives through the constructor.
    getBindings.add(bus);
    getBindings.add(logger);
    getBindings.add(purchaseVerifier);
    getBindings.add(sessionLogger);
    getBindings.add(buildInterface);
    getBindings.add(kontagentGamingLibHelper);
    getBindings.add(httpInterface);
    getBindings.add(fileModule);
    getBindings.add(taskExecutor);
  }

  @Override public IabFactoryImpl get() {
    // Arguments must follow the IabFactoryImpl constructor order: bus, logger, verifier, session
    // logger, build info, apptracking helper, HTTP interface, files, task executor.
    IabFactoryImpl result = new IabFactoryImpl(bus.get(), logger.get(), purchaseVerifier.get(), sessionLogger.get(), buildInterface.get(), kontagentGamingLibHelper.get(), httpInterface.get(), fileModule.get(), taskExecutor.get());
    return result;
  }

}
