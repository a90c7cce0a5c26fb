/*
 * A NetworkInterface that opens no connection. connect and disconnect only notify the listener and
 * update the state that getState returns. send only logs the message, and the pause, resume, ping
 * and timeout setters do nothing.
 */
package net.renroria.mobile.android.net;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.PingInterface;

public class NetworkStub implements NetworkInterface {

    private NetworkInterfaceListener messageListener;
    private Logger logger;
    private State connectionState = State.INITIAL;

    @Inject
    public NetworkStub(Logger log) {
        logger = log;
    }

    @Override
    public void connect(NetworkInterfaceListener messageListener, String host, int port) {
        this.connectionState = State.CONNECTING;
        this.messageListener = messageListener;
        // The listener's connected callback runs while the state is still CONNECTING. The state
        // becomes CONNECTED only after that call returns.
        this.messageListener.connected();
        this.connectionState = State.CONNECTED;
    }

    @Override
    public void disconnect() {
        // Relies on the listener stored by connect. It reports a disconnect that was not caused by
        // a socket timeout, and the state becomes DISCONNECTED only after the callback.
        messageListener.disconnected(false);
        this.connectionState = State.DISCONNECTED;
    }

    @Override
    public void send(String message) {
        logger.d("Sending message " + message);
    }

    public State getState() {
        return connectionState;
    }

    @Override
    public void pauseReceivingResponses() {
    }

    @Override
    public void resumeReceivingResponses() {
    }

    @Override
    public void setPingInterface(PingInterface pingInterface) {
    }

    @Override
    public void setConnectionTimeout(int connectionTimeoutInMilliSecond) {
    }

    @Override
    public void setReadTimeout(int readTimeoutInMilliSecond) {
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
    }
}
