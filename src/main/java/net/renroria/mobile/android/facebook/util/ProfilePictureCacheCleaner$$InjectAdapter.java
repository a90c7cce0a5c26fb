/*
 * Lets Dagger build a ProfilePictureCacheCleaner by calling its no-argument constructor and then
 * filling its imageRepo and log fields. The linker must call attach first, because attach looks up
 * the ImageRepository and Logger bindings by their keys. Before that, get and injectMembers would
 * dereference null bindings. Both dependencies are reported as members-injection dependencies
 * because they are written into fields rather than passed to the constructor.
 */
package net.renroria.mobile.android.facebook.util;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.image.ImageRepository;
import net.renroria.mobile.android.log.Logger;

/**
 * A binding to {@link net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner}'s 
 * constructor for use by {@link dagger.ObjectGraph}.
 */
public final class ProfilePictureCacheCleaner$$InjectAdapter
    extends Binding<ProfilePictureCacheCleaner> 
    implements Provider<ProfilePictureCacheCleaner>, MembersInjector<ProfilePictureCacheCleaner> {

  private Binding<ImageRepository> imageRepo;
  private Binding<Logger> log;

  public ProfilePictureCacheCleaner$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, and get builds a new instance on every
    // call.
    super("net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner", "members/net.renroria.mobile.android.facebook.util.ProfilePictureCacheCleaner", false, ProfilePictureCacheCleaner.class);
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    imageRepo = (Binding<ImageRepository>) linker.requestBinding("net.renroria.mobile.android.image.ImageRepository", ProfilePictureCacheCleaner.class);
    log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", ProfilePictureCacheCleaner.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(imageRepo);
    injectMembersBindings.add(log);
  }

  /**
   * {@inheritDoc}
   */
  @Override public ProfilePictureCacheCleaner get() {
    ProfilePictureCacheCleaner result = new ProfilePictureCacheCleaner();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override public void injectMembers(ProfilePictureCacheCleaner object) {
    // These assignments write the fields directly, so the fields must stay non-private and the
    // adapter must stay in the same package.
    object.imageRepo = imageRepo.get();
    object.log = log.get();
  }

}
