package net.renroria.mobile.android.apptracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.common.util.PreferencesInterface;
import net.renroria.mobile.android.log.Logger;

public final class MobileAppTrackerAndroid$$InjectAdapter
        extends Binding<MobileAppTrackerAndroid> implements Provider<MobileAppTrackerAndroid> {
    private  Binding<PreferencesInterface> prefs;
    private  Binding<Logger> log;

    public MobileAppTrackerAndroid$$InjectAdapter() {
        super("net.renroria.mobile.android.apptracking.MobileAppTrackerAndroid",
                "members/net.renroria.mobile.android.apptracking.MobileAppTrackerAndroid", false, MobileAppTrackerAndroid.class);
    }

    @Override
    public void attach(Linker linker) {
        // Keys are the full type names of the constructor's dependencies and must match how those
        // types are bound.
        prefs = (Binding<PreferencesInterface>) linker.requestBinding("net.renroria.mobile.android.common.util.PreferencesInterface",
                MobileAppTrackerAndroid.class);
        log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", MobileAppTrackerAndroid.class);
    }

    /**
     * @param getBindings The set to add bindings to for later retrieval by the linker. This must include all linked bindings.
     * @param injectMembersBindings The set to add members injection bindings to for later retrieval by the linker. This must
     * include all linked members injection bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Reporting both bindings lets the linker resolve them before get() calls them.
        getBindings.add(prefs);
        getBindings.add(log);
    }

    /**
     * @return the fully provisioned instance.
     */
    @Override
    public MobileAppTrackerAndroid get() {
        // prefs then log, matching the constructor's parameter order.
        MobileAppTrackerAndroid result = new MobileAppTrackerAndroid(prefs.get(), log.get());
        return result;
    }

}
