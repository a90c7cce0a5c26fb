/*
 * Dagger binding that builds AndroidScreenshot through its three-argument constructor. attach
 * looks up the Logger, HttpRequestInterface and Files bindings by key, getDependencies reports
 * them so the graph can link them, and get calls each binding's get and passes the results in.
 * attach must run before get, because the binding fields stay null until then.
 */
package net.renroria.mobile.android.screenshot;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.HttpRequestInterface;

public final class AndroidScreenshot$$InjectAdapter extends Binding<AndroidScreenshot> implements
        Provider<AndroidScreenshot> {
    private Binding<Logger> log;
    private Binding<HttpRequestInterface> httpInterface;
    private Binding<Files> fileModule;

    public AndroidScreenshot$$InjectAdapter() {
        // The false flag means every get call builds a new AndroidScreenshot instead of reusing
        // one.
        super("net.renroria.mobile.android.screenshot.AndroidScreenshot",
            "members/net.renroria.mobile.android.screenshot.AndroidScreenshot",
            /* singleton */false,
            AndroidScreenshot.class);
    }

    @Override
    public void attach(Linker linker) {
        log = (Binding<Logger>) linker.requestBinding("net.renroria.mobile.android.log.Logger", AndroidScreenshot.class);
        httpInterface = (Binding<HttpRequestInterface>) linker.requestBinding("net.renroria.mobile.android.net.HttpRequestInterface",
                AndroidScreenshot.class);
        fileModule = (Binding<Files>) linker.requestBinding("net.renroria.mobile.android.file.Files", AndroidScreenshot.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Only constructor dependencies are reported here, and injectMembersBindings is left
        // unchanged.
        getBindings.add(log);
        getBindings.add(httpInterface);
        getBindings.add(fileModule);
    }

    @Override
    public AndroidScreenshot get() {
        AndroidScreenshot result = new AndroidScreenshot(log.get(), httpInterface.get(), fileModule.get());
        return result;
    }
}
