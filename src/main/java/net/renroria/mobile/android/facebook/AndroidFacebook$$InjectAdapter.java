/*
 * Lets Dagger build AndroidFacebook. attach() asks the linker for the Bus, Logger and
 * tracking-helper bindings by class name, and getDependencies() reports those three as
 * construction-time dependencies. get() resolves each one and passes it to the constructor.
 * attach() must run before get(), because the binding fields start out null.
 */
package net.renroria.mobile.android.facebook;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.log.Logger;

public final class AndroidFacebook$$InjectAdapter
    extends Binding<AndroidFacebook>
    implements Provider<AndroidFacebook> {
  private Binding<Bus> bus;
  private Binding<Logger> logger;
  private Binding<KontagentGamingLibHelper> kontagentGamingLibHelper;

  public AndroidFacebook$$InjectAdapter() {
    // The members/ key names the members-injection binding, and false marks this binding as not a
    // singleton.
    super("net.renroria.mobile.android.facebook.AndroidFacebook", "members/net.renroria.mobile.android.facebook.AndroidFacebook", false,
        AndroidFacebook.class);
  }

  @Override
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AndroidFacebook.class);
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidFacebook.class);
    kontagentGamingLibHelper = (Binding<KontagentGamingLibHelper>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", AndroidFacebook.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(bus);
    getBindings.add(logger);
    getBindings.add(kontagentGamingLibHelper);
  }

  @Override
  public AndroidFacebook get() {
    // Each call builds a new instance from the current binding values.
    AndroidFacebook result = new AndroidFacebook(bus.get(), logger.get(), kontagentGamingLibHelper.get());
    return result;
  }

}
