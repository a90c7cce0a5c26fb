package net.renroria.mobile.android.common.util;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * A {@code Binding<AndroidPreferences>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting AndroidPreferences
 * <li>Listing Provider's unscoped dependencies.
 * </ul>
 */
public final class AndroidPreferences$$InjectAdapter extends Binding<AndroidPreferences> implements Provider<AndroidPreferences> {
  /**
   * Resolved in attach, which must happen before get is called.
   */
  private Binding<Logger> logger;

  public AndroidPreferences$$InjectAdapter() {
    // false marks the binding as not a singleton, so every get builds a new instance.
    super("net.renroria.mobile.android.common.util.AndroidPreferences", "members/net.renroria.mobile.android.common.util.AndroidPreferences", false, AndroidPreferences.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    logger = (Binding<Logger>)linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidPreferences.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  /**
   * Returns the fully injected {@code AndroidPreferences} instance.
   */
  @Override public AndroidPreferences get() {
    // Only the Logger is injected. The instance still needs initialize with an Activity before
    // use.
    AndroidPreferences result = new AndroidPreferences(logger.get());
    return result;
  }

}
