/*
 * Supplies AdXDesktop instances to the Dagger graph. attach looks up the Logger binding,
 * getDependencies reports it, and get constructs a new AdXDesktop from it on every call, as
 * NOT_SINGLETON requests. attach has to run first, because get reads the stored binding.
 */
package net.renroria.mobile.android.apptracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

/**
 * ANY CHANGES TO THIS FILE WILL BE OVERWRITTEN BY THE DAGGER COMPILER.
 */
public final class AdXDesktop$$InjectAdapter extends Binding<AdXDesktop>
		implements Provider<AdXDesktop> {
	private Binding<Logger> log;

	public AdXDesktop$$InjectAdapter() {
		super("net.renroria.mobile.android.apptracking.AdXDesktop", "members/net.renroria.mobile.android.apptracking.AdXDesktop", NOT_SINGLETON,
				AdXDesktop.class);
	}

	@Override
	public void attach(Linker linker) {
		log = (Binding<Logger>) linker
				.requestBinding("net.renroria.mobile.android.log.Logger",
						AdXDesktop.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		getBindings.add(log);
	}

	@Override
	public AdXDesktop get() {
		AdXDesktop result = new AdXDesktop(log.get());
		return result;
	}
}
