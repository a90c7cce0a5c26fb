/*
 * Supplies AndroidMobileMessage instances to the dagger object graph. In attach the linker
 * resolves the Bus and Logger bindings, getDependencies reports both as constructor dependencies,
 * and get builds the object from their current values.
 */
package net.renroria.mobile.android.mobilemessage;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A per-type bindings module used by dagger to inject instances of {@code AndroidMobileMessage}.
 */
public final class AndroidMobileMessage$$InjectAdapter extends Binding<AndroidMobileMessage> implements Provider<AndroidMobileMessage> {
  private Binding<Bus> bus;
  private Binding<Logger> logger;

  public AndroidMobileMessage$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call constructs a fresh
    // AndroidMobileMessage.
    super("net.renroria.mobile.android.mobilemessage.AndroidMobileMessage", "members/net.renroria.mobile.android.mobilemessage.AndroidMobileMessage", false, AndroidMobileMessage.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AndroidMobileMessage.class);
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidMobileMessage.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(logger);
  }

  @Override
  public AndroidMobileMessage get() {
    // Both bindings are null until the linker has called attach.
    AndroidMobileMessage result = new AndroidMobileMessage(bus.get(), logger.get());
    return result;
  }

}
