package net.renroria.mobile.android.net;

import java.io.IOException;

import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * Contract shared by SocketImpl, NettySocketImpl and NetworkStub. All three move from INITIAL to
 * CONNECTING, then CONNECTED, and to DISCONNECTED on close.
 */
public interface NetworkInterface {

    /**
     * This method is used for connecting to a server. The response of the
     * server will be passed to SocketListener (callback).
     *
     * @param socketListener
     * @param host
     * @param port
     * @throws IOException
     */
    void connect(NetworkInterfaceListener socketListener, String host, int port) throws IOException;

    /**
     * This method is used for disconnecting the communication.
     */
    void disconnect();

    /**
     * This method is used for sending the message.
     *
     * @param message This parameter needs to be protocol implementation of the
     *                server.
     */
    void send(String message);

    /**
     * This method is used for getting the current network connection state.
     *
     * @return current connection state of the network interface
     */
    State getState();

    /**
     * This method is used for pausing the response receiving thread.
     */
    void pauseReceivingResponses();

    /**
     * This method is used to resume the response receiving thread.
     */
    void resumeReceivingResponses();

    /**
     * This method is used for setting the ping interface.
     *
     * @param pingInterface PingInterface that is used in the network communication
     */
    void setPingInterface(PingInterface pingInterface);

    /**
     * This method is used to set the connection timeout value that is used in connect method
     *
     * @param connectionTimeoutInMilliSecond connection time out period
     */
    void setConnectionTimeout(int connectionTimeoutInMilliSecond);

    /**
     * This method is used to set the read timeout value that is the timeout of the reading communication stream
     *
     * @param readTimeoutInMilliSecond read timeout in milli seconds
     */
    void setReadTimeout(int readTimeoutInMilliSecond);

    /**
     * This method is used to set the keep alive flag of the connection
     *
     * @param keepAlive keep alive flag
     */
    void setKeepAlive(boolean keepAlive);

    /**
     * This enum represents the connection states of an adapter.
     */
    public enum State {
        /**
         * The state before connect has ever been called.
         */
        INITIAL,
        CONNECTING,
        CONNECTED,
        /**
         * SocketImpl also uses this value to make the disconnect event fire only once per
         * connection.
         */
        DISCONNECTED,
        /**
         * MANUAL_DISCONNECTED and RECONNECTED are never assigned by SocketImpl, NettySocketImpl or
         * NetworkStub.
         */
        MANUAL_DISCONNECTED,
        RECONNECTED,

        ;
    }
}
