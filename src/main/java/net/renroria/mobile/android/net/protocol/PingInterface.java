/*
 * Supplies the ping message to send and recognizes the server's answer to it.
 */
package net.renroria.mobile.android.net.protocol;

public interface PingInterface {
    String getPingMessage();

    boolean isPingResponse(String message);
}
