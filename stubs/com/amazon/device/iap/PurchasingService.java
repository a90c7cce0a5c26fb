/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.RequestId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered listener and records every request in {@link #calls}; each request gets a
 * new RequestId. No store is reached and no response is sent on its own: nothing is bought, owned
 * or known. A test answers a request by calling the registered listener ({@link #getListener()})
 * with the response it wants.
 */
public final class PurchasingService {

    /**
     * This is always true in this stub, while in the real SDK it tells whether the app runs
     * against the sandbox test environment rather than the live store.
     */
    public static final boolean IS_SANDBOX_MODE = true;

    /** One recorded request: the method name, the RequestId handed back (null for notifyFulfillment) and the arguments. */
    public static final class Call {
        public final String method;
        public final RequestId requestId;
        public final List<Object> args;

        Call(String method, RequestId requestId, Object... args) {
            this.method = method;
            this.requestId = requestId;
            this.args = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(args)));
        }

        @Override
        public String toString() {
            return method + args + (requestId == null ? "" : " " + requestId);
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<Call>();

    private static volatile Context context;
    private static volatile PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener listener) {
        PurchasingService.context = context;
        PurchasingService.listener = listener;
    }

    public static RequestId getUserData() {
        return record("getUserData");
    }

    public static RequestId purchase(String sku) {
        return record("purchase", sku);
    }

    public static RequestId getProductData(Set<String> skus) {
        // Copied, since callers may change their set after the request.
        return record("getProductData", new HashSet<String>(skus));
    }

    public static RequestId getPurchaseUpdates(boolean reset) {
        return record("getPurchaseUpdates", reset);
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        calls.add(new Call("notifyFulfillment", null, receiptId, result));
    }

    // Test side.

    public static PurchasingListener getListener() {
        return listener;
    }

    public static Context getContext() {
        return context;
    }

    public static void reset() {
        calls.clear();
        context = null;
        listener = null;
    }

    private static RequestId record(String method, Object... args) {
        RequestId requestId = new RequestId();
        calls.add(new Call(method, requestId, args));
        return requestId;
    }
}
