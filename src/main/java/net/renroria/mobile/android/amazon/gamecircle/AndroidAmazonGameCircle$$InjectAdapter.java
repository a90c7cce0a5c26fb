/*
 * Dagger binding that creates AndroidAmazonGameCircle through its injected constructor. attach
 * looks up the Logger and ApplicationBuildInterface bindings from the linker, getDependencies
 * lists both so they are resolved before use, and get builds a fresh object from their current
 * values.
 */
package net.renroria.mobile.android.amazon.gamecircle;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.log.Logger;

public final class AndroidAmazonGameCircle$$InjectAdapter extends Binding<AndroidAmazonGameCircle> implements Provider<AndroidAmazonGameCircle> {
  private Binding<Logger> log;
  private Binding<ApplicationBuildInterface> buildInterface;

  public AndroidAmazonGameCircle$$InjectAdapter() {
    // The false third argument marks the binding as not a singleton, so every get call constructs
    // a new object.
    super("net.renroria.mobile.android.amazon.gamecircle.AndroidAmazonGameCircle", "members/net.renroria.mobile.android.amazon.gamecircle.AndroidAmazonGameCircle", false, AndroidAmazonGameCircle.class);
  }

  @Override
  public void attach(Linker linker) {
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidAmazonGameCircle.class);
    buildInterface = (Binding<ApplicationBuildInterface>) linker.requestBinding("net.renroria.mobile.android.buildinfo.ApplicationBuildInterface", AndroidAmazonGameCircle.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // No members bindings are added, since nothing is injected into fields.
    getBindings.add(log);
    getBindings.add(buildInterface);
  }

  @Override
  public AndroidAmazonGameCircle get() {
    AndroidAmazonGameCircle result = new AndroidAmazonGameCircle(log.get(), buildInterface.get());
    return result;
  }

}
