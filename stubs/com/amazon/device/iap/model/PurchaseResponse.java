/* Stand-in for the Amazon In-App Purchasing SDK, so that this library builds and runs its tests; a game's real build uses the vendor's SDK instead. */
package com.amazon.device.iap.model;

public final class PurchaseResponse {

    public enum RequestStatus {
        SUCCESSFUL,
        ALREADY_PURCHASED,
        INVALID_SKU,
        FAILED,
        NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;
    private final Receipt receipt;

    /** The receipt may be null, as for any status but SUCCESSFUL and ALREADY_PURCHASED. */
    public PurchaseResponse(RequestId requestId, RequestStatus requestStatus, UserData userData, Receipt receipt) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
        this.receipt = receipt;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
