/*
 * Dagger binding that builds AndroidAppInfo through its injected constructor. attach resolves the
 * Logger binding by its type-name key, and getDependencies reports that binding to the graph. get
 * then asks it for a Logger and passes it to a new AndroidAppInfo on every call.
 */
package net.renroria.mobile.android.appinfo;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class AndroidAppInfo$$InjectAdapter extends Binding<AndroidAppInfo> implements Provider<AndroidAppInfo> {
  private Binding<Logger> log;

  public AndroidAppInfo$$InjectAdapter() {
    super("net.renroria.mobile.android.appinfo.AndroidAppInfo", "members/net.renroria.mobile.android.appinfo.AndroidAppInfo", false, AndroidAppInfo.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidAppInfo.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(log);
  }

  @Override
  public AndroidAppInfo get() {
    AndroidAppInfo result = new AndroidAppInfo(log.get());
    return result;
  }

}
