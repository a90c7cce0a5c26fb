/*
 * Mutable holder for a connection state, starting at INITIAL, plus a flag telling whether the last
 * disconnect came from a socket timeout.
 */
package net.renroria.mobile.android.net;

public class ConnectionEvent {

    private NetworkInterface.State connectionState = NetworkInterface.State.INITIAL;
    /**
     * Only the two disconnect setters write this flag, and the other setters keep it. For example,
     * after setSocketTimeoutDisconnected then setConnected, isSocketTimeout still returns true.
     */
    private boolean isSocketTimeout;

    public void setInitial() {
        connectionState = NetworkInterface.State.INITIAL;
    }

    public void setConnecting() {
        connectionState = NetworkInterface.State.CONNECTING;
    }

    public void setConnected() {
        connectionState = NetworkInterface.State.CONNECTED;
    }

    public void setReconnected() {
        connectionState = NetworkInterface.State.RECONNECTED;
    }

    public void setDisconnected() {
        connectionState = NetworkInterface.State.DISCONNECTED;
        isSocketTimeout = false;
    }

    public void setSocketTimeoutDisconnected() {
        connectionState = NetworkInterface.State.DISCONNECTED;
        isSocketTimeout = true;
    }

    public NetworkInterface.State getState() {
        return connectionState;
    }

    public void setManualDisconnected() {
        // Leaves isSocketTimeout unchanged, unlike setDisconnected.
        connectionState = NetworkInterface.State.MANUAL_DISCONNECTED;
    }

    public boolean isSocketTimeout() {
        return isSocketTimeout;
    }

}
