/*
 * Lets Dagger create AndroidGooglePlus through its @Inject constructor. attach resolves the Bus,
 * Logger and HttpRequestInterface bindings by their class-name keys. getDependencies reports all
 * three as construction dependencies, and get passes their current values to the constructor. No
 * fields are filled after construction.
 */
package net.renroria.mobile.android.googleplus;

import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A binding to {@link net.renroria.mobile.android.googleplus.AndroidGooglePlus}'s 
 * constructor for use by {@link dagger.ObjectGraph}.
 * 
 */
public final class AndroidGooglePlus$$InjectAdapter 
    extends Binding<AndroidGooglePlus> 
    implements Provider<AndroidGooglePlus> {

  private Binding<Bus> bus;
  private Binding<Logger> logger;
  private Binding<HttpRequestInterface> httpInterface;

  public AndroidGooglePlus$$InjectAdapter() {
    // The false flag means the binding is not a singleton, so every get call constructs a separate
    // AndroidGooglePlus with its own state.
    super("net.renroria.mobile.android.googleplus.AndroidGooglePlus", "members/net.renroria.mobile.android.googleplus.AndroidGooglePlus", false, AndroidGooglePlus.class);
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    bus = 
        (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", 
                AndroidGooglePlus.class);
    logger = 
        (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", 
                AndroidGooglePlus.class);
    httpInterface = 
        (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", 
                AndroidGooglePlus.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into getBindings rather than injectMembersBindings because get feeds them to
    // the constructor.
    getBindings.add(bus);
    getBindings.add(logger);
    getBindings.add(httpInterface);
  }

  /**
   * {@inheritDoc}
   */
  @Override public AndroidGooglePlus get() {
    // The argument order must match the constructor: bus, then logger, then the HTTP interface.
    AndroidGooglePlus result = new AndroidGooglePlus(bus.get(), logger.get(), httpInterface.get());
    return result;
  }

}
