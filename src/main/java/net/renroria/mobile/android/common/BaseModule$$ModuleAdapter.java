/*
 * Registers each @Provides method of BaseModule with Dagger's object graph under a string key by
 * wrapping it in a small Binding that is also a Provider. getBindings fills the graph's key map
 * with one adapter per method. For each adapter the linker then calls attach to look up the
 * bindings for the method's parameters by key, getDependencies to report them for graph
 * validation, and finally get, which pulls each dependency and calls the module method. All
 * adapters share the one BaseModule made by newModule, and attach must run before get because get
 * dereferences the fields that attach sets. Key strings must match exactly between getBindings and
 * requestBinding, and a mismatch only shows up at link time.
 */
package net.renroria.mobile.android.common;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.apptracking.KontagentInterface;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.LocalTextFileManager;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.image.CacheInterface;
import net.renroria.mobile.android.image.DownloadInterface;
import net.renroria.mobile.android.image.ImageDownloadInterface;
import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.inappbilling.IabFactoryInterface;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestHelper;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.NetModule;

/**
 * A manifest of {@code @Provides} methods and their transitive dependencies.
 */
public final class BaseModule$$ModuleAdapter extends ModuleAdapter<BaseModule> {
  private static final String[] INJECTS = { "members/com.squareup.otto.Bus", "members/net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner", };
  /**
   * Empty because BaseModule declares no staticInjections.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };
  /**
   * Makes the graph load NetModule's bindings too, so keys requested below but never put into the
   * map (such as HttpRequestInterface) can be resolved from there or from another module in the
   * graph.
   */
  private static final Class<?>[] INCLUDES = new Class<?>[] {
      NetModule.class,
  };

  public BaseModule$$ModuleAdapter() {
    // After the two arrays come overrides = false, so these bindings cannot replace others;
    // complete = false, so dependencies may be keys this module does not provide; and library =
    // true, so unused bindings are not reported. These mirror the attributes on BaseModule's
    // @Module annotation.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  @Override
  protected BaseModule newModule() {
    // The single module instance whose provide methods every adapter below calls; it is what
    // getBindings passes to each adapter.
    return new BaseModule();
  }

  @Override
  public void getBindings(Map<String, Binding<?>> map) {
    map.put("net.renroria.mobile.android.log.session.SessionLogger", new ProvideSessionLoggerProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.log.Logger", new ProvideLoggerProvidesAdapter((BaseModule)module));
    map.put("com.squareup.otto.Bus", new ProvideBusProvidesAdapter((BaseModule)module));
    // Two TaskExecutorInterface bindings can coexist only because this key carries the
    // SingleThreadTaskExecutor qualifier and the one on the next line has none.
    map.put("@javax.inject.Named(value=SingleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", new SingleThreadTaskExecutorProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.common.util.TaskExecutorInterface", new TaskExecutorProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.inappbilling.IabFactoryInterface", new IabFactoryInterfaceProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", new ProvideGamingLibHelperProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.crypto.CryptInterface", new ProvideCrypticInterfaceProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", new ProvideBuildInterfaceProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.image.ImageRepository", new ProvideImageRepositoryProvidesAdapter((BaseModule)module));
    // The memoryCache and diskCache entries are both CacheInterface; only the @Named prefix tells
    // them apart, and requesters must spell it identically.
    map.put("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideMemoryCacheProvidesAdapter((BaseModule)module));
    map.put("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", new ProvideDiskCacheProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.image.DownloadInterface", new ProvideDownloadInterfaceProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.image.ImageDownloadInterface", new ProvideImageDownloadInterfaceProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", new ProvidePurchaseVerifierProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.apptracking.KontagentInterface", new ProvideKontagentInterfaceProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.net.HttpRequestHelper", new ProvideHttpRequestHelperProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.file.Files", new ProvideFileModuleProvidesAdapter((BaseModule)module));
    map.put("net.renroria.mobile.android.common.util.LocalTextFileManager", new ProvideLocalTextFileManagerProvidesAdapter((BaseModule)module));
  }

  /**
   * Provides bindings for each method annotated with {@code @Provides}.
   */
  public static final class ProvideSessionLoggerProvidesAdapter extends Binding<SessionLogger> implements Provider<SessionLogger> {
    /**
     * Same BaseModule instance for every adapter created in getBindings; get calls its provide
     * method.
     */
    private final BaseModule module;

    /**
     * Set by attach and null until then, so calling get before linking throws
     * NullPointerException.
     */
    private Binding<Logger> logger;
    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<Files> fileModule;

    public ProvideSessionLoggerProvidesAdapter(BaseModule module) {
      // The arguments are the provide key; no members key; singleton = true, so the linker keeps
      // the first result for the graph's lifetime; and the method name, which is used in error
      // messages about who required what.
      super("net.renroria.mobile.android.log.session.SessionLogger", null, true, "net.renroria.mobile.android.common.BaseModule.provideSessionLogger()");
      this.module = module;
      // Library bindings are not flagged when nothing in the graph asks for them.
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The second argument names the requester for error reports. The returned binding is typed
      // Binding<?> and cast unchecked, so a wrong key string shows up as a link failure rather
      // than a compile error.
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("@javax.inject.Named(value=SingleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class);
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting every attached binding lets graph validation detect missing keys and cycles;
      // injectMembersBindings stays empty because nothing is field-injected here.
      getBindings.add(logger);
      getBindings.add(taskExecutor);
      getBindings.add(fileModule);
    }

    @Override
    public SessionLogger get() {
      // Each dependency's get runs first, in the order of the provideSessionLogger parameters,
      // which this argument list must keep. On a first call this may build the Logger, the
      // executor and the Files instance before the session logger itself.
      return module.provideSessionLogger(logger.get(), taskExecutor.get(), fileModule.get());
    }
  }

  /**
   * Has no dependencies, so it overrides neither attach nor getDependencies and relies on the base
   * class versions.
   */
  public static final class ProvideLoggerProvidesAdapter extends Binding<Logger> implements Provider<Logger> {
    private final BaseModule module;

    public ProvideLoggerProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.log.Logger", null, true, "net.renroria.mobile.android.common.BaseModule.provideLogger()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Logger get() {
      return module.provideLogger();
    }
  }

  /**
   * Bus is also an entry point through INJECTS, so Bus instances handed to the graph for members
   * injection use the members key, while this adapter serves the plain provide key.
   */
  public static final class ProvideBusProvidesAdapter extends Binding<Bus> implements Provider<Bus> {
    private final BaseModule module;

    public ProvideBusProvidesAdapter(BaseModule module) {
      super("com.squareup.otto.Bus", null, true, "net.renroria.mobile.android.common.BaseModule.provideBus()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * Resolves the qualified single-thread executor key.
   */
  public static final class SingleThreadTaskExecutorProvidesAdapter extends Binding<TaskExecutorInterface> implements Provider<TaskExecutorInterface> {
    private final BaseModule module;

    private Binding<Logger> log;

    public SingleThreadTaskExecutorProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=SingleThreadTaskExecutor)/net.renroria.mobile.android.common.util.TaskExecutorInterface", null, true, "net.renroria.mobile.android.common.BaseModule.singleThreadTaskExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
    }

    @Override
    public TaskExecutorInterface get() {
      return module.singleThreadTaskExecutor(log.get());
    }
  }

  /**
   * The unqualified executor that ImageRepository, DownloadInterface and IabFactoryInterface
   * request.
   */
  public static final class TaskExecutorProvidesAdapter extends Binding<TaskExecutorInterface> implements Provider<TaskExecutorInterface> {
    private final BaseModule module;

    private Binding<Logger> log;

    public TaskExecutorProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.common.util.TaskExecutorInterface", null, true, "net.renroria.mobile.android.common.BaseModule.taskExecutor()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
    }

    @Override
    public TaskExecutorInterface get() {
      return module.taskExecutor(log.get());
    }
  }

  /**
   * Has the longest dependency list: nine keys, which attach, getDependencies and get handle in
   * the same order as the iabFactoryInterface parameters.
   */
  public static final class IabFactoryInterfaceProvidesAdapter extends Binding<IabFactoryInterface> implements Provider<IabFactoryInterface> {
    private final BaseModule module;

    private Binding<Bus> bus;
    private Binding<Logger> logger;
    private Binding<PurchaseVerifierInterface> purchaseVerifierInterface;
    private Binding<SessionLogger> sessionLogger;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<KontagentGamingLibHelper> kontagentGamingLibHelper;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<Files> fileModule;
    private Binding<TaskExecutorInterface> taskExecutor;

    public IabFactoryInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.inappbilling.IabFactoryInterface", null, true, "net.renroria.mobile.android.common.BaseModule.iabFactoryInterface()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseModule.class);
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
      purchaseVerifierInterface = (Binding<PurchaseVerifierInterface>) linker.requestBinding("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", BaseModule.class);
      sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", BaseModule.class);
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class);
      kontagentGamingLibHelper = (Binding<KontagentGamingLibHelper>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", BaseModule.class);
      // HttpRequestInterface is not put into the map by getBindings, so it must come from another
      // module in the graph, such as the included NetModule; complete = false lets module
      // validation accept that.
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", BaseModule.class);
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class);
      // Unqualified key, so billing shares the general executor rather than the single-thread one.
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(bus);
      getBindings.add(logger);
      getBindings.add(purchaseVerifierInterface);
      getBindings.add(sessionLogger);
      getBindings.add(buildInterface);
      getBindings.add(kontagentGamingLibHelper);
      getBindings.add(httpInterface);
      getBindings.add(fileModule);
      getBindings.add(taskExecutor);
    }

    @Override
    public IabFactoryInterface get() {
      // On a first call this builds, through their own adapters, the session logger, the gaming
      // lib helper and the purchase verifier along with everything they need.
      return module.iabFactoryInterface(bus.get(), logger.get(), purchaseVerifierInterface.get(), sessionLogger.get(), buildInterface.get(), kontagentGamingLibHelper.get(), httpInterface.get(), fileModule.get(), taskExecutor.get());
    }
  }

  public static final class ProvideGamingLibHelperProvidesAdapter extends Binding<KontagentGamingLibHelper> implements Provider<KontagentGamingLibHelper> {
    private final BaseModule module;

    private Binding<Logger> logger;
    private Binding<KontagentInterface> kontagentInterface;

    public ProvideGamingLibHelperProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", null, true, "net.renroria.mobile.android.common.BaseModule.provideGamingLibHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
      kontagentInterface = (Binding<KontagentInterface>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentInterface", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(logger);
      getBindings.add(kontagentInterface);
    }

    @Override
    public KontagentGamingLibHelper get() {
      return module.provideGamingLibHelper(logger.get(), kontagentInterface.get());
    }
  }

  /**
   * The class name does not match the provide method, but only the key and the call in get matter
   * to the graph.
   */
  public static final class ProvideCrypticInterfaceProvidesAdapter extends Binding<CryptInterface> implements Provider<CryptInterface> {
    private final BaseModule module;

    public ProvideCrypticInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.crypto.CryptInterface", null, true, "net.renroria.mobile.android.common.BaseModule.provideCryptInterface()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CryptInterface get() {
      return module.provideCryptInterface();
    }
  }

  public static final class ProvideBuildInterfaceProvidesAdapter extends Binding<ApplicationBuildInterface> implements Provider<ApplicationBuildInterface> {
    private final BaseModule module;

    public ProvideBuildInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", null, true, "net.renroria.mobile.android.common.BaseModule.provideBuildInterface()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ApplicationBuildInterface get() {
      return module.provideBuildInterface();
    }
  }

  /**
   * Needs six keys, including both qualified caches and the unqualified executor.
   */
  public static final class ProvideImageRepositoryProvidesAdapter extends Binding<ImageRepository> implements Provider<ImageRepository> {
    private final BaseModule module;

    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<CacheInterface> memoryCache;
    private Binding<CacheInterface> diskCache;
    private Binding<DownloadInterface> downloadInterface;
    private Binding<Bus> bus;
    private Binding<Logger> log;

    public ProvideImageRepositoryProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.ImageRepository", null, true, "net.renroria.mobile.android.common.BaseModule.provideImageRepository()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class);
      // The qualifier decides which cache fills which field; swapping these two strings would swap
      // memory and disk caches without any error.
      memoryCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", BaseModule.class);
      diskCache = (Binding<CacheInterface>) linker.requestBinding("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", BaseModule.class);
      downloadInterface = (Binding<DownloadInterface>) linker.requestBinding("net.renroria.mobile.android.image.DownloadInterface", BaseModule.class);
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseModule.class);
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecutor);
      getBindings.add(memoryCache);
      getBindings.add(diskCache);
      getBindings.add(downloadInterface);
      getBindings.add(bus);
      getBindings.add(log);
    }

    @Override
    public ImageRepository get() {
      // Both caches are CacheInterface, so only argument order separates them: memory first, then
      // disk, as provideImageRepository expects.
      return module.provideImageRepository(taskExecutor.get(), memoryCache.get(), diskCache.get(), downloadInterface.get(), bus.get(), log.get());
    }
  }

  public static final class ProvideMemoryCacheProvidesAdapter extends Binding<CacheInterface> implements Provider<CacheInterface> {
    private final BaseModule module;

    public ProvideMemoryCacheProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=memoryCache)/net.renroria.mobile.android.image.CacheInterface", null, true, "net.renroria.mobile.android.common.BaseModule.provideMemoryCache()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CacheInterface get() {
      return module.provideMemoryCache();
    }
  }

  public static final class ProvideDiskCacheProvidesAdapter extends Binding<CacheInterface> implements Provider<CacheInterface> {
    private final BaseModule module;

    /**
     * The disk cache needs build info and file access, so requesting it also pulls in the Files
     * and ApplicationBuildInterface singletons.
     */
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;
    private Binding<Files> fileModule;

    public ProvideDiskCacheProvidesAdapter(BaseModule module) {
      super("@javax.inject.Named(value=diskCache)/net.renroria.mobile.android.image.CacheInterface", null, true, "net.renroria.mobile.android.common.BaseModule.provideDiskCache()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class);
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(buildInterface);
      getBindings.add(log);
      getBindings.add(fileModule);
    }

    @Override
    public CacheInterface get() {
      return module.provideDiskCache(buildInterface.get(), log.get(), fileModule.get());
    }
  }

  /**
   * DownloadInterface depends on ImageDownloadInterface, which in turn depends on
   * HttpRequestInterface, so this chain reaches into the included network bindings.
   */
  public static final class ProvideDownloadInterfaceProvidesAdapter extends Binding<DownloadInterface> implements Provider<DownloadInterface> {
    private final BaseModule module;

    private Binding<TaskExecutorInterface> taskExecutor;
    private Binding<ImageDownloadInterface> imageDownloadInterface;

    public ProvideDownloadInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.DownloadInterface", null, true, "net.renroria.mobile.android.common.BaseModule.provideDownloadInterface()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      taskExecutor = (Binding<TaskExecutorInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.TaskExecutorInterface", BaseModule.class);
      imageDownloadInterface = (Binding<ImageDownloadInterface>) linker.requestBinding("net.renroria.mobile.android.image.ImageDownloadInterface", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(taskExecutor);
      getBindings.add(imageDownloadInterface);
    }

    @Override
    public DownloadInterface get() {
      return module.provideDownloadInterface(taskExecutor.get(), imageDownloadInterface.get());
    }
  }

  public static final class ProvideImageDownloadInterfaceProvidesAdapter extends Binding<ImageDownloadInterface> implements Provider<ImageDownloadInterface> {
    private final BaseModule module;

    private Binding<HttpRequestInterface> httpInterface;
    private Binding<ApplicationBuildInterface> buildInterface;
    private Binding<Logger> log;

    public ProvideImageDownloadInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.image.ImageDownloadInterface", null, true, "net.renroria.mobile.android.common.BaseModule.provideImageDownloadInterface()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Same unregistered key as in the billing adapter; it is resolved from elsewhere in the
      // graph.
      httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", BaseModule.class);
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class);
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(httpInterface);
      getBindings.add(buildInterface);
      getBindings.add(log);
    }

    @Override
    public ImageDownloadInterface get() {
      // Argument order follows provideImageDownloadInterface: HTTP, build info, then logger.
      return module.provideImageDownloadInterface(httpInterface.get(), buildInterface.get(), log.get());
    }
  }

  /**
   * No dependencies, so it relies on the base class's empty attach and getDependencies.
   */
  public static final class ProvidePurchaseVerifierProvidesAdapter extends Binding<PurchaseVerifierInterface> implements Provider<PurchaseVerifierInterface> {
    private final BaseModule module;

    public ProvidePurchaseVerifierProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface", null, true, "net.renroria.mobile.android.common.BaseModule.providePurchaseVerifier()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PurchaseVerifierInterface get() {
      return module.providePurchaseVerifier();
    }
  }

  public static final class ProvideKontagentInterfaceProvidesAdapter extends Binding<KontagentInterface> implements Provider<KontagentInterface> {
    private final BaseModule module;

    public ProvideKontagentInterfaceProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.apptracking.KontagentInterface", null, true, "net.renroria.mobile.android.common.BaseModule.provideKontagentInterface()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public KontagentInterface get() {
      return module.provideKontagentInterface();
    }
  }

  /**
   * Registers the concrete HttpRequestHelper type only; it does not satisfy requests for the
   * HttpRequestInterface key.
   */
  public static final class ProvideHttpRequestHelperProvidesAdapter extends Binding<HttpRequestHelper> implements Provider<HttpRequestHelper> {
    private final BaseModule module;

    private Binding<Logger> log;
    private Binding<ApplicationBuildInterface> buildInterface;

    public ProvideHttpRequestHelperProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.net.HttpRequestHelper", null, true, "net.renroria.mobile.android.common.BaseModule.provideHttpRequestHelper()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
      buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
      getBindings.add(buildInterface);
    }

    @Override
    public HttpRequestHelper get() {
      return module.provideHttpRequestHelper(log.get(), buildInterface.get());
    }
  }

  /**
   * Because the binding is a singleton, the session logger, the disk cache, billing and the text
   * file manager all receive the same Files instance.
   */
  public static final class ProvideFileModuleProvidesAdapter extends Binding<Files> implements Provider<Files> {
    private final BaseModule module;

    public ProvideFileModuleProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.file.Files", null, true, "net.renroria.mobile.android.common.BaseModule.provideFileModule()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Files get() {
      return module.provideFileModule();
    }
  }

  /**
   * Needs the Logger and Files keys, both registered in this module.
   */
  public static final class ProvideLocalTextFileManagerProvidesAdapter extends Binding<LocalTextFileManager> implements Provider<LocalTextFileManager> {
    private final BaseModule module;

    private Binding<Logger> log;
    private Binding<Files> fileModule;

    public ProvideLocalTextFileManagerProvidesAdapter(BaseModule module) {
      super("net.renroria.mobile.android.common.util.LocalTextFileManager", null, true, "net.renroria.mobile.android.common.BaseModule.provideLocalTextFileManager()");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", BaseModule.class);
      fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", BaseModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(log);
      getBindings.add(fileModule);
    }

    @Override
    public LocalTextFileManager get() {
      // Argument order follows provideLocalTextFileManager: logger first, then files.
      return module.provideLocalTextFileManager(log.get(), fileModule.get());
    }
  }
}
