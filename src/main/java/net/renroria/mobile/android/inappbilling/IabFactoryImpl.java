/*
 * Picks and builds the billing implementation for a market type, handing each one the subset of
 * shared services it needs. The nine services arrive once through the injected constructor and are
 * reused on every createIab call. Each call therefore yields a new implementation that shares the
 * same bus, logger and HTTP interface. Unhandled types log an error and yield null, so callers
 * must check the result.
 */
package net.renroria.mobile.android.inappbilling;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.buildinfo.ApplicationBuildInterface;
import net.renroria.mobile.android.common.util.TaskExecutorInterface;
import net.renroria.mobile.android.file.Files;
import net.renroria.mobile.android.inappbilling.amazon.AmazonIab;
import net.renroria.mobile.android.inappbilling.verify.PurchaseVerifierInterface;
import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.HttpRequestInterface;

/**
 * Factory class for In-App Purchase modules (Google, Amazon, etc.)
 */
public class IabFactoryImpl implements IabFactoryInterface {

    private Bus bus;
    private Logger logger;
    private PurchaseVerifierInterface purchaseVerifier;
    private SessionLogger sessionLogger;
    private ApplicationBuildInterface buildInterface;
    private KontagentGamingLibHelper kontagentGamingLibHelper;
    private HttpRequestInterface httpInterface;
    private Files fileModule;
    private TaskExecutorInterface taskExecutor;

    @Inject
    public IabFactoryImpl(Bus bus,
                          Logger logger,
                          PurchaseVerifierInterface purchaseVerifier,
                          SessionLogger sessionLogger,
                          ApplicationBuildInterface buildInterface,
                          KontagentGamingLibHelper kontagentGamingLibHelper,
                          HttpRequestInterface httpInterface,
                          Files fileModule,
                          TaskExecutorInterface taskExecutor) {
        this.bus = bus;
        this.logger = logger;
        this.purchaseVerifier = purchaseVerifier;
        this.sessionLogger = sessionLogger;
        this.buildInterface = buildInterface;
        this.kontagentGamingLibHelper = kontagentGamingLibHelper;
        this.httpInterface = httpInterface;
        this.fileModule = fileModule;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public IabInterface createIab(MarketType marketType, String base64EncodedPublicKey, int amazonPaymentHookKeyOffset) {
        // Stays null when no case matches, and that null is what createIab returns for an
        // unhandled market type.
        IabInterface iabInterface = null;

        // A null marketType throws NullPointerException here, since switching on an enum
        // dereferences it.
        switch (marketType) {
            case AMAZON:
                // This branch gets every stored service but not the public key or hook offset.
                iabInterface = new AmazonIab(bus, logger, this.purchaseVerifier, this.buildInterface, this.kontagentGamingLibHelper, this.httpInterface, this.sessionLogger, this.fileModule, this.taskExecutor);
                break;
            case GOOGLE:
                // Only this branch uses base64EncodedPublicKey and amazonPaymentHookKeyOffset; the
                // other branches ignore both arguments.
                iabInterface = new AndroidIab(bus, logger, base64EncodedPublicKey, amazonPaymentHookKeyOffset, this.purchaseVerifier, this.sessionLogger, this.kontagentGamingLibHelper, this.buildInterface, this.httpInterface, this.taskExecutor);
                break;
            case DESKTOP:
                // Takes just the bus, logger and HTTP interface; its items must be supplied
                // separately.
                iabInterface = new DesktopIab(bus, logger, this.httpInterface);
                break;
            default:
                logger.e("Invalid Market Type");
        }

        return iabInterface;
    }
}
