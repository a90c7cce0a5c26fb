/*
 * Platform contract for querying network reachability, connection kind and speed, plus producing
 * the latest connectivity event.
 */
package net.renroria.mobile.android.connectivity;

public interface ConnectivityManagerInterface {
    public static enum ConnectionType {
        THREE_G, WIFI, OTHER, NO_CONNECTION;
    }

    public boolean isOnline();

    public ConnectionType getConnectionType();

    public boolean isHighSpeed();

    public ConnectivityChangeEvent getLatestNetworkInfo();

}
