/*
 * Supplies AdXAndroid instances to the Dagger object graph. attach looks up the Logger and
 * PreferencesInterface bindings by key, getDependencies reports both as constructor dependencies,
 * and get builds an AdXAndroid from their current values. attach must run before get, because get
 * reads the bindings that attach stores.
 */
package net.renroria.mobile.android.apptracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * ANY CHANGES TO THIS FILE WILL BE OVERWRITTEN BY THE DAGGER COMPILER.
 */
public final class AdXAndroid$$InjectAdapter extends Binding<AdXAndroid>
		implements Provider<AdXAndroid> {
	private Binding<Logger> log;
	private Binding<PreferencesInterface> preferencesInterface;

	public AdXAndroid$$InjectAdapter() {
		// NOT_SINGLETON means each get call constructs a new AdXAndroid instead of reusing one.
		super("net.renroria.mobile.android.apptracking.AdXAndroid", "members/net.renroria.mobile.android.apptracking.AdXAndroid", NOT_SINGLETON,
				AdXAndroid.class);
	}

	@Override
	public void attach(Linker linker) {
		log = (Binding<Logger>) linker
				.requestBinding("net.renroria.mobile.android.log.Logger",
						AdXAndroid.class);
		preferencesInterface = (Binding<PreferencesInterface>) linker.requestBinding(
				"net.renroria.mobile.android.common.util.PreferencesInterface",
				AdXAndroid.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		// Only getBindings is filled, since both dependencies go to the constructor and
		// injectMembersBindings is left untouched.
		getBindings.add(log);
		getBindings.add(preferencesInterface);
	}

	@Override
	public AdXAndroid get() {
		AdXAndroid result = new AdXAndroid(log.get(),
				preferencesInterface.get());
		return result;
	}
}
