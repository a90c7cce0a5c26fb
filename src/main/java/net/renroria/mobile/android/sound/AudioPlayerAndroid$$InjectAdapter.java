/*
 * Dagger binding that builds AudioPlayerAndroid. attach asks the linker for the Logger binding,
 * getDependencies reports that binding so the graph can validate it, and get constructs the player
 * with the resolved logger. attach must run before get, because logger stays null until the linker
 * fills it in.
 */
package net.renroria.mobile.android.sound;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class AudioPlayerAndroid$$InjectAdapter extends Binding<AudioPlayerAndroid> implements Provider<AudioPlayerAndroid>  {

  private Binding<Logger> logger;

  public AudioPlayerAndroid$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get call yields a new
    // AudioPlayerAndroid.
    super("net.renroria.mobile.android.sound.AudioPlayerAndroid", "members/net.renroria.mobile.android.sound.AudioPlayerAndroid", false, AudioPlayerAndroid.class);
  }

  @Override
  public void attach(Linker linker) {
    logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AudioPlayerAndroid.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(logger);
  }

  @Override
  public AudioPlayerAndroid get() {
    // A fresh instance on every call; its activity is still unset until initialize is called on
    // it.
    AudioPlayerAndroid result = new AudioPlayerAndroid(logger.get());
    return result;
  }

}
