/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

import java.util.concurrent.atomic.AtomicLong;

/** A request identifier; each new one is different from all earlier ones. */
public final class RequestId {

    private static final AtomicLong NEXT = new AtomicLong(1);

    private final String id;

    public RequestId() {
        this.id = "request-" + NEXT.getAndIncrement();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RequestId && ((RequestId) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
