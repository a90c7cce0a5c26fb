/*
 * Registers NetModule's three providers with Dagger under their interface key strings. getBindings
 * creates one provider binding per @Provides method, each holding the single module instance built
 * by newModule. At link time a provider with parameters resolves them in attach, reports them in
 * getDependencies, and get calls the matching module method with the resolved values. These keys
 * are the ones Messenger$$InjectAdapter requests for NetworkInterface, HttpRequestInterface and
 * MessageFactoryInterface.
 */
package net.renroria.mobile.android.net;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;

/**
 * A manager of modules and its bindings.
 */
public final class NetModule$$ModuleAdapter extends ModuleAdapter<NetModule> {
  /**
   * Matches the members key of Messenger$$InjectAdapter, so the graph knows this module serves
   * Messenger.
   */
  private static final String[] INJECTS = { "members/net.renroria.mobile.android.net.Messenger", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public NetModule$$ModuleAdapter() {
    // The last two flags match NetModule's @Module(complete = false, library = true).
    super(INJECTS, (Class[]) STATIC_INJECTIONS, false, (Class[]) INCLUDES, false, true);
  }

  @Override
  protected NetModule newModule() {
    return new NetModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
      // Each key is the fully qualified interface name; a different string here would leave the
      // matching requestBinding unresolved.
      map.put("net.renroria.mobile.android.net.NetworkInterface", new ProvideNetworkInterfaceProvidesAdapter((NetModule) module));
      map.put("net.renroria.mobile.android.net.HttpRequestInterface", new ProvideHttpRequestInterfaceProvidesAdapter((NetModule) module));
      map.put("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", new ProvideMessageFactoryProvidesAdapter((NetModule) module));
  }

  /**
   * A {@code @Provides}-annotated method.
   */
  public static final class ProvideNetworkInterfaceProvidesAdapter extends Binding<NetworkInterface> implements Provider<NetworkInterface> {
    private final NetModule module;
    private Binding<Logger> logger;

    public ProvideNetworkInterfaceProvidesAdapter(NetModule module) {
      // No members key, and true marks it singleton to match @Singleton, so one SocketImpl serves
      // every requester.
      super("net.renroria.mobile.android.net.NetworkInterface", null, true, "net.renroria.mobile.android.net.NetModule.provideNetworkInterface()");
      this.module = module;
      // Library bindings are not reported as errors if nothing in the graph uses them.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // NetModule.class is passed as the requester so linking errors name this module.
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NetModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Added to getBindings because the logger is a method argument, not a field.
      getBindings.add(logger);
    }

    @Override
    public NetworkInterface get() {
      // Each call reads the logger binding and passes it to the module method; caching to one
      // instance comes from the singleton flag.
      return module.provideNetworkInterface(logger.get());
    }
  }

  /**
   * A {@code @Provides}-annotated method.
   */
  public static final class ProvideHttpRequestInterfaceProvidesAdapter extends Binding<HttpRequestInterface> implements Provider<HttpRequestInterface> {
    private final NetModule module;
    private Binding<SessionLogger> sessionLogger;
    private Binding<Logger> logger;
    private Binding<HttpRequestHelper> httpRequestHelper;
    private Binding<TaskExecutorInterface> taskExecutor;

    public ProvideHttpRequestInterfaceProvidesAdapter(NetModule module) {
      super("net.renroria.mobile.android.net.HttpRequestInterface", null, true, "net.renroria.mobile.android.net.NetModule.provideHttpRequestInterface()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", NetModule.class);
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", NetModule.class);
      httpRequestHelper = (Binding<HttpRequestHelper>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestHelper", NetModule.class);
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", NetModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(sessionLogger);
      getBindings.add(logger);
      getBindings.add(httpRequestHelper);
      getBindings.add(taskExecutor);
    }

    @Override
    public HttpRequestInterface get() {
      // Argument order follows provideHttpRequestInterface's parameters: session logger, logger,
      // request helper, task executor.
      return module.provideHttpRequestInterface(sessionLogger.get(), logger.get(), httpRequestHelper.get(), taskExecutor.get());
    }
  }

  /**
   * A {@code @Provides}-annotated method.
   */
  public static final class ProvideMessageFactoryProvidesAdapter extends Binding<MessageFactoryInterface> implements Provider<MessageFactoryInterface> {
    private final NetModule module;

    public ProvideMessageFactoryProvidesAdapter(NetModule module) {
      super("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", null, true, "net.renroria.mobile.android.net.NetModule.provideMessageFactory()");
      this.module = module;
      setLibrary(true);
    }

    /**
     * No attach or getDependencies override is needed because provideMessageFactory takes no
     * parameters.
     */
    @Override
    public MessageFactoryInterface get() {
      return module.provideMessageFactory();
    }
  }
}
