/*
 * Lets Dagger build LanguageManagerImpl through its constructor: attach looks up the bindings for
 * LocalizationManager and PreferencesInterface, getDependencies reports them to the graph, and get
 * asks each binding for an instance and passes both to a new LanguageManagerImpl. attach must run
 * before get, because both binding fields stay null until then.
 */
package net.renroria.mobile.android.localization;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;

public final class LanguageManagerImpl$$InjectAdapter extends Binding<LanguageManagerImpl>
implements Provider<LanguageManagerImpl> {

  private Binding<LocalizationManager> localizationManager;
  private Binding<PreferencesInterface> preferences;

  public LanguageManagerImpl$$InjectAdapter() {
    // The false argument marks the binding as not singleton, so each get call builds a separate
    // LanguageManagerImpl.
    super("net.renroria.mobile.android.localization.LanguageManagerImpl", "members/net.renroria.mobile.android.localization.LanguageManagerImpl", false,
        net.renroria.mobile.android.localization.LanguageManagerImpl.class);
  }

  @Override
  public void attach(Linker linker) {
    localizationManager = (Binding<LocalizationManager>) linker.requestBinding("net.renroria.mobile.android.localization.LocalizationManager", net.renroria.mobile.android.localization.LanguageManagerImpl.class);
    preferences = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface", net.renroria.mobile.android.localization.LanguageManagerImpl.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(localizationManager);
    getBindings.add(preferences);
  }

  @Override
  public net.renroria.mobile.android.localization.LanguageManagerImpl get() {
    // Argument order follows the constructor: the localization manager first, then the
    // preferences.
    net.renroria.mobile.android.localization.LanguageManagerImpl result = new net.renroria.mobile.android.localization.LanguageManagerImpl(localizationManager.get(), preferences.get());
    return result;
  }

}
