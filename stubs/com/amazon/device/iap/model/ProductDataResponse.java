/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }

    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;
    private final Set<String> unavailableSkus;

    /** Null maps and sets are taken as empty. */
    public ProductDataResponse(RequestStatus requestStatus, Map<String, Product> productData, Set<String> unavailableSkus) {
        this.requestStatus = requestStatus;
        this.productData = productData == null
                ? Collections.<String, Product>emptyMap() : new LinkedHashMap<String, Product>(productData);
        this.unavailableSkus = unavailableSkus == null
                ? Collections.<String>emptySet() : new HashSet<String>(unavailableSkus);
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    /** Products keyed by sku. */
    public Map<String, Product> getProductData() {
        return productData;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
