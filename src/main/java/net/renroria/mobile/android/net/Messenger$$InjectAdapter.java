/*
 * Binding that lets Dagger's linker build and fill a Messenger. The linker first calls attach,
 * which looks up one binding per Messenger dependency by its key string. getDependencies then
 * reports those eight bindings as members-injection dependencies. get creates a Messenger with its
 * no-argument constructor and injectMembers copies each resolved value into the matching public
 * @Inject field. attach must run before get or injectMembers, because every field below is null
 * until then.
 */
package net.renroria.mobile.android.net;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.MessageFactoryInterface;

/**
 * A binding for {@code net.renroria.mobile.android.net.Messenger}
 */
public final class Messenger$$InjectAdapter extends Binding<Messenger>
    implements Provider<Messenger>, MembersInjector<Messenger> {
  /**
   * Each binding stays null until attach sets it; the key passed to requestBinding must equal a
   * key some module registers, as NetModule$$ModuleAdapter does for NetworkInterface,
   * HttpRequestInterface and MessageFactoryInterface.
   */
  private Binding<NetworkInterface> networkInterface;
  private Binding<MessageFactoryInterface> messageFactory;
  private Binding<Bus> bus;
  private Binding<Logger> log;
  private Binding<SessionLogger> sessionLogger;
  private Binding<HttpRequestInterface> httpInterface;
  private Binding<CryptInterface> cryptInterface;
  private Binding<KontagentGamingLibHelper> kontagentGamingLibHelper;

  public Messenger$$InjectAdapter() {
    // Provide key, members key, then false, so this binding is not a singleton: every get call
    // yields a new Messenger.
    super("net.renroria.mobile.android.net.Messenger", "members/net.renroria.mobile.android.net.Messenger", false, Messenger.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    networkInterface = (Binding<NetworkInterface>) linker.requestBinding("net.renroria.mobile.android.net.NetworkInterface", Messenger.class);
    messageFactory = (Binding<MessageFactoryInterface>) linker.requestBinding("net.renroria.mobile.android.net.protocol.MessageFactoryInterface", Messenger.class);
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", Messenger.class);
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", Messenger.class);
    sessionLogger = (Binding<SessionLogger>) linker.requestBinding("net.renroria.mobile.android.log.session.SessionLogger", Messenger.class);
    httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", Messenger.class);
    cryptInterface = (Binding<CryptInterface>) linker.requestBinding("net.renroria.mobile.android.crypto.CryptInterface", Messenger.class);
    kontagentGamingLibHelper = (Binding<KontagentGamingLibHelper>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", Messenger.class);
  }

  /**
   * Adds the bindings needed for member injection to the given set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All eight go to injectMembersBindings rather than getBindings because they fill fields after
    // construction, not constructor arguments.
    injectMembersBindings.add(networkInterface);
    injectMembersBindings.add(messageFactory);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(log);
    injectMembersBindings.add(sessionLogger);
    injectMembersBindings.add(httpInterface);
    injectMembersBindings.add(cryptInterface);
    injectMembersBindings.add(kontagentGamingLibHelper);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(Messenger object) {
    // Each get call asks the dependency binding for its value, so a singleton dependency such as
    // the NetModule NetworkInterface hands back the same object to every Messenger.
    object.networkInterface = networkInterface.get();
    object.messageFactory = messageFactory.get();
    object.bus = bus.get();
    object.log = log.get();
    object.sessionLogger = sessionLogger.get();
    object.httpInterface = httpInterface.get();
    object.cryptInterface = cryptInterface.get();
    object.kontagentGamingLibHelper = kontagentGamingLibHelper.get();
  }

  /**
   * Returns a fully-initialized instance of {@code net.renroria.mobile.android.net.Messenger}.
   */
  @Override
  public Messenger get() {
    // Fields are filled only after the constructor returns, so Messenger's constructor cannot use
    // any injected collaborator.
    Messenger result = new Messenger();
    injectMembers(result);
    return result;
  }

}
