package net.renroria.mobile.android.apptracking;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;

public final class KontagentGamingLibHelper$$InjectAdapter
        extends Binding<KontagentGamingLibHelper> implements Provider<KontagentGamingLibHelper> {
    private  Binding<Logger> logger;
    private  Binding<KontagentInterface> kontagent;

    public KontagentGamingLibHelper$$InjectAdapter() {
        super("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper",
                "members/net.renroria.mobile.android.apptracking.KontagentGamingLibHelper", false, KontagentGamingLibHelper.class);
    }

    @Override
    public void attach(Linker linker) {
        // The key strings must equal the full names of the bound types, otherwise the dependency
        // stays unresolved when the graph links.
        logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", KontagentGamingLibHelper.class);
        kontagent = (Binding<KontagentInterface>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentInterface",
                KontagentGamingLibHelper.class);
    }

    /**
     * @param getBindings The set to add bindings to for later retrieval by the linker. This must include all linked bindings.
     * @param injectMembersBindings The set to add members injection bindings to for later retrieval by the linker. This must
     * include all linked members injection bindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings must be reported here so the linker resolves them before get() uses them.
        getBindings.add(logger);
        getBindings.add(kontagent);
    }

    /**
     * @return the fully provisioned instance.
     */
    @Override
    public KontagentGamingLibHelper get() {
        // Arguments follow the constructor order: logger first, then kontagent.
        KontagentGamingLibHelper result = new KontagentGamingLibHelper(logger.get(), kontagent.get());
        return result;
    }

}
