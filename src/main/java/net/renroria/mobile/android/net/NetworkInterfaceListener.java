/*
 * Reports connection changes, incoming text messages and slow connections; disconnected also says
 * whether a socket timeout caused the drop.
 */
package net.renroria.mobile.android.net;

/**
 * Callbacks of a {@link NetworkInterface} to its user.
 */
public interface NetworkInterfaceListener {
    void connected();

    void disconnected(boolean isSocketTimeout);

    void messageReceived(String message);

    void slowConnection();
}
