/*
 * One object plays every collaborator the billing code needs and records each outcome in public
 * lists for the tests to assert on. Construction order matters. files is set before the session
 * logger, which takes this object as its task executor. The bus is registered last so
 * onVerification collects every PurchaseVerificationEvent. Each call to factory() builds a fresh
 * IabFactoryImpl wired to these same parts, so several storefronts can share one set of records.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.renroria.mobile.android.apptracking.KontagentDesktop;
import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.buildinfo.DesktopBuild;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.TmpFiles;
import net.renroria.mobile.android.inappbilling.events.PurchaseSuccessEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerificationEvent;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLoggerImpl;
import net.renroria.mobile.android.net.FakeHttp;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.IabManager;

/**
 * What a game gives the billing code: bus, HTTP, files, a verifier (refusing unless told
 * otherwise) and listeners, each recording what reached it.
 */
public class BillingFixture implements PurchaseVerifierInterface, IabManager.QueryInventoryListener,
        InAppBillingListener, TaskExecutorInterface {
    public final Logger log = new DesktopLogger();
    public final Bus bus = new Bus(ThreadEnforcer.ANY);
    public final FakeHttp http = new FakeHttp();
    public final TmpFiles files;
    public final SessionLoggerImpl sessionLogger;
    public final List<PurchaseVerificationEvent> events = new ArrayList<>();
    public final List<PurchaseSuccessEvent> verified = new ArrayList<>();
    public final List<IabItem> items = new ArrayList<>();
    public final List<String> failures = new ArrayList<>();
    /**
     * The outcome verify reports. It defaults to FAILED, and tests switch it to SUCCESS or ERROR
     * before purchasing.
     */
    public PurchaseVerificationEvent.VerificationState answer = PurchaseVerificationEvent.VerificationState.FAILED;

    public BillingFixture(File root) {
        files = new TmpFiles(root);
        sessionLogger = new SessionLoggerImpl(log, this, files);
        sessionLogger.initialize("logs", "log");
        bus.register(this);
    }

    public IabFactoryImpl factory() {
        return new IabFactoryImpl(bus, log, this, sessionLogger, new DesktopBuild(),
                new KontagentGamingLibHelper(log, new KontagentDesktop()), http, files, this);
    }

    @Subscribe public void onVerification(PurchaseVerificationEvent event) {
        events.add(event);
    }

    public PurchaseVerificationEvent lastEvent() {
        // Throws IndexOutOfBoundsException when no event has been posted yet.
        return events.get(events.size() - 1);
    }

    /**
     * Records the event, then answers at once, so the listener has already run when verify
     * returns.
     */
    @Override public void verify(PurchaseSuccessEvent event, VerificationListener listener) {
        verified.add(event);
        switch (answer) {
            case SUCCESS: listener.onVerificationSuccess(); break;
            case ERROR: listener.onError(new IOException("verifier down")); break;
            // Any other state, including the default FAILED, reports a refused verification.
            default: listener.onVerificationFailed();
        }
    }

    @Override public void onSuccess(List<IabItem> iabItems) {
        items.addAll(iabItems);
    }

    @Override public void onFailure(String message) {
        failures.add(message);
    }

    @Override public ExecutorService getExecutorService() {
        // Returns null; work handed to this executor runs only through execute.
        return null;
    }

    @Override public void execute(Runnable task) {
        // Runs the task on the caller's thread, so scheduled work has finished before the call
        // returns and tests need no waiting.
        task.run();
    }
}
