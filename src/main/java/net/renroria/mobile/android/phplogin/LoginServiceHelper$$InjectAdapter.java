/*
 * Dagger binding that builds LoginServiceHelper from three collaborators. attach resolves the
 * Logger, KontagentGamingLibHelper and HttpRequestInterface bindings by their fully qualified
 * names. getDependencies exposes all three to the graph for validation. get passes their instances
 * to the constructor. attach must run before get, which dereferences the fields.
 */
package net.renroria.mobile.android.phplogin;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * A binding to create instances of {@link LoginServiceHelper}.
 */
public final class LoginServiceHelper$$InjectAdapter
        extends Binding<LoginServiceHelper>
        implements Provider<LoginServiceHelper> {
    private Binding<Logger> logger;
    private Binding<KontagentGamingLibHelper> kontagentGamingLibHelper;
    private Binding<HttpRequestInterface> httpInterface;

    public LoginServiceHelper$$InjectAdapter() {
        // The provide key and the members key differ only by the members/ prefix. false means no
        // singleton, so each get builds a new helper.
        super("net.renroria.mobile.android.phplogin.LoginServiceHelper", "members/net.renroria.mobile.android.phplogin" +
                ".LoginServiceHelper", false, LoginServiceHelper.class);
    }

    @Override
    public void attach(Linker linker) {
        logger = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", LoginServiceHelper.class);
        kontagentGamingLibHelper = (Binding<KontagentGamingLibHelper>) linker.requestBinding("net.renroria.mobile.android.apptracking.KontagentGamingLibHelper",
                LoginServiceHelper.class);
        httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface", LoginServiceHelper
                .class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(logger);
        getBindings.add(kontagentGamingLibHelper);
        getBindings.add(httpInterface);
    }

    @Override
    public LoginServiceHelper get() {
        // The argument order must match the @Inject constructor: logger, tracking helper, then
        // HTTP interface. The order of the lookups in attach does not matter.
        LoginServiceHelper result = new LoginServiceHelper(logger.get(), kontagentGamingLibHelper.get(), httpInterface.get());
        return result;
    }
}
