/*
 * Supplies KontagentAndroid instances to the Dagger graph. attach looks up the
 * TaskExecutorInterface and Logger bindings by key, getDependencies reports both as constructor
 * dependencies, and get builds a new KontagentAndroid from their values on each call. attach must
 * run before get.
 */
package net.renroria.mobile.android.apptracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.log.Logger;

/**
 * ANY CHANGES TO THIS FILE WILL BE OVERWRITTEN BY THE DAGGER COMPILER.
 */
public final class KontagentAndroid$$InjectAdapter extends Binding<KontagentAndroid>
		implements Provider<KontagentAndroid> {
	private Binding<TaskExecutorInterface> taskExecutor;
	private Binding<Logger> logger;

	public KontagentAndroid$$InjectAdapter() {
		super("net.renroria.mobile.android.apptracking.KontagentAndroid", "members/net.renroria.mobile.android.apptracking.KontagentAndroid", NOT_SINGLETON,
				KontagentAndroid.class);
	}

	@Override
	public void attach(Linker linker) {
		// The order of these requests does not affect get. get passes the executor first and the
		// logger second to match the constructor's parameters.
		taskExecutor = (Binding<TaskExecutorInterface>) linker
				.requestBinding(
						"net.renroria.mobile.android.common.util.TaskExecutorInterface",
						KontagentAndroid.class);
		logger = (Binding<Logger>) linker
				.requestBinding("net.renroria.mobile.android.log.Logger",
						KontagentAndroid.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings,
			Set<Binding<?>> injectMembersBindings) {
		getBindings.add(taskExecutor);
		getBindings.add(logger);
	}

	@Override
	public KontagentAndroid get() {
		KontagentAndroid result = new KontagentAndroid(
				taskExecutor.get(), logger.get());
		return result;
	}
}
