/*
 * Dagger binding that builds PepsiAndroid from a Logger and an HttpRequestInterface. attach looks
 * up both bindings by key, getDependencies reports them to the graph, and get calls the
 * constructor with their current instances. attach must run before get, since get dereferences
 * both fields.
 */
package net.renroria.mobile.android.pepsi;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A binding to create instances of {@link PepsiAndroid}.
 */
public final class PepsiAndroid$$InjectAdapter
        extends Binding<PepsiAndroid>
        implements Provider<PepsiAndroid> {
    private Binding<Logger> log;
    private Binding<HttpRequestInterface> httpInterface;

    public PepsiAndroid$$InjectAdapter() {
        // The first key is the provide key and the second is the members key. false marks the
        // binding as not a singleton, so every get builds a new PepsiAndroid.
        super("net.renroria.mobile.android.pepsi.PepsiAndroid", "members/net.renroria.mobile.android.pepsi.PepsiAndroid",
                false, PepsiAndroid.class);
    }

    @Override
    public void attach(Linker linker) {
        log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", PepsiAndroid.class);
        httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", PepsiAndroid.class);
    }

    /**
     * Only getBindings is filled, because the adapter injects nothing through members and passes
     * everything to the constructor.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(log);
        getBindings.add(httpInterface);
    }

    @Override
    public PepsiAndroid get() {
        // The argument order matches the @Inject constructor: logger first, then the HTTP
        // interface.
        PepsiAndroid result = new PepsiAndroid(log.get(), httpInterface.get());
        return result;
    }
}
