/*
 * Supplies DesktopMobileMessage instances to the dagger object graph. attach resolves the Logger
 * binding, getDependencies lists it as the only constructor dependency, and get passes its value
 * into the constructor.
 */
package net.renroria.mobile.android.mobilemessage;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A per-type bindings module used by dagger to inject instances of {@code DesktopMobileMessage}.
 */
public final class DesktopMobileMessage$$InjectAdapter extends Binding<DesktopMobileMessage> implements Provider<DesktopMobileMessage> {
  private Binding<Logger> log;

  public DesktopMobileMessage$$InjectAdapter() {
    // Because the singleton flag is false, every get call returns a new DesktopMobileMessage.
    super("net.renroria.mobile.android.mobilemessage.DesktopMobileMessage", "members/net.renroria.mobile.android.mobilemessage.DesktopMobileMessage", false, DesktopMobileMessage.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", DesktopMobileMessage.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  @Override
  public DesktopMobileMessage get() {
    // log stays null until the linker has called attach.
    DesktopMobileMessage result = new DesktopMobileMessage(log.get());
    return result;
  }

}
