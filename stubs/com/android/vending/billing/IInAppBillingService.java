/* Stand-in for the Google Play In-app Billing service interface (IInAppBillingService), so that this library builds and runs its tests; a game's real build uses the vendor's interface instead. */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The billing service calls the library makes. There is no built-in service: a test supplies its
 * own, for example a subclass of {@link Stub} handed to the bound ServiceConnection, and decides
 * every answer.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * A local service object. A test extends it and implements the methods above; the binder it
     * hands out is the object itself.
     */
    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        /**
         * Unlike an AIDL-generated Stub, this class does not override onTransact, so calls that
         * arrive as Binder transactions from another process never reach the methods above.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service behind a local binder: a Stub, or any binder whose local interface is
         * an IInAppBillingService. Null gives null. Remote binders are not supported by this
         * stand-in and give an IllegalArgumentException.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            throw new IllegalArgumentException("Not a local IInAppBillingService binder: " + binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
