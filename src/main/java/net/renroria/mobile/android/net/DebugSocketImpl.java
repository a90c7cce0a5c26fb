/*
 * Wraps another NetworkInterface and adds a loopback debug port, through which a local tool can
 * feed lines into the connection as if they came from the server. connect opens the real
 * connection first. It then starts a background thread that accepts one client on port 10201,
 * echoes each line, and passes the line to the listener, or fakes an IO failure when the line is
 * "disconnect". The thread and disconnect share the serverSocket and clientSocket fields. Every
 * other call is passed straight to the wrapped implementation.
 */
package net.renroria.mobile.android.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * DebugSocket only implemented for Socket
 */
public class DebugSocketImpl implements NetworkInterface {

    /**
     * Selects the wrapped implementation in the two-argument constructor; the injected constructor
     * behaves like SOCKET.
     */
    public enum ClientType {
        SOCKET, NETTY,
    }

    private Logger log;
    /**
     * The debug thread writes these fields and disconnect reads them from another thread, so they
     * refer to the sockets of the latest debug thread that reached that point.
     */
    private ServerSocket serverSocket;
    private Socket clientSocket;
    private NetworkInterface networkInterface;
    public static final int SERVER_SOCKET_PORT = 10201;
    private static final String DISCONNECT_REQUEST = "disconnect";

    @Inject
    public DebugSocketImpl(Logger logger) {
        log = logger;
        // The injected path always wraps a SocketImpl, which the cast for the disconnect request
        // in the debug thread requires.
        networkInterface = new SocketImpl(log);
    }

    public DebugSocketImpl(ClientType clientType, Logger logger) {
        this.log = logger;
        switch (clientType) {
            case SOCKET:
                networkInterface = new SocketImpl(log);
                break;
            case NETTY:
                networkInterface = new NettySocketImpl(log);
                break;
        }
    }

    @Override
    public void connect(final NetworkInterfaceListener messageListener, String host, int serverPort) throws IOException {
        // The real connection comes first. If it throws, the IOException propagates and no debug
        // thread is started.
        networkInterface.connect(messageListener, host, serverPort);

        // Only failures while creating or starting the thread land here; listening errors happen
        // later, inside the thread.
        try {
            startDebugSocketThread(messageListener);
        } catch (Exception e) {
            log.e("Failed to start debug socket thread.", e);
        }
    }

    private void startDebugSocketThread(final NetworkInterfaceListener messageListener) {
        Thread debugSocketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ServerSocket server = null;
                Socket client = null;
                try {
                    // Passing null to getByName yields the loopback address, so only clients on
                    // the same device can connect. A backlog of 0 leaves the queue length to the
                    // implementation.
                    serverSocket = server = new ServerSocket(SERVER_SOCKET_PORT, 0, InetAddress.getByName(null));
                    log.i("Debug socket is listening on port " + SERVER_SOCKET_PORT);
                    // Accepts exactly one client, then frees the port for the next connect. When
                    // that client closes its stream, readLine returns null and the thread ends.
                    clientSocket = client = server.accept();
                    server.close();
                    PrintWriter out = new PrintWriter(client.getOutputStream(), true);
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));

                    String debugMessage = null;

                    while ((debugMessage = in.readLine()) != null) {
                        // Every line is acknowledged to the debug client before it is acted on.
                        out.println("DebugSocket " + debugMessage + " received");

                        // The exact line "disconnect" drives the wrapped socket's IOException
                        // handling with a fake exception, and the line never reaches the listener.
                        if (DISCONNECT_REQUEST.equals(debugMessage)) {
                            ((SocketImpl) networkInterface).handleIOException(new IOException("Fake IO Exception."));
                        } else {
                            messageListener.messageReceived(debugMessage);
                        }
                    }

                } catch (IOException e) {
                    // This also covers the port already being bound, for example while an earlier
                    // connect's thread still waits for its client, and disconnect() closing the
                    // sockets under this thread.
                    log.e("Exception caught while listening on port " + SERVER_SOCKET_PORT, e);
                } finally {
                    // server may already be closed here after accept; closing it again has no
                    // effect.
                    closeDebugSockets(server, client);
                }
            }
        });

        debugSocketThread.setName("DebugSocketThread");
        debugSocketThread.start();
    }

    /**
     * Null sockets are skipped, so this can run before the debug thread has opened anything.
     */
    private void closeDebugSockets(ServerSocket server, Socket client) {
        try {
            if (server != null) server.close();
            if (client != null) client.close();
        } catch (IOException e) {
            log.e("Failed to close the debug sockets.", e);
        }
    }

    /**
     * The debug sockets are closed, so that the next connect can listen again. The remaining
     * methods delegate unchanged to the wrapped implementation.
     */
    @Override
    public void disconnect() {
        closeDebugSockets(serverSocket, clientSocket);
        networkInterface.disconnect();
    }

    @Override
    public void send(String message) {
        networkInterface.send(message);
    }

    @Override
    public NetworkInterface.State getState() {
        return networkInterface.getState();
    }

    @Override
    public void pauseReceivingResponses() {
        networkInterface.pauseReceivingResponses();
    }

    @Override
    public void resumeReceivingResponses() {
        networkInterface.resumeReceivingResponses();
    }

    @Override
    public void setPingInterface(PingInterface pingInterface) {
        networkInterface.setPingInterface(pingInterface);
    }

    @Override
    public void setConnectionTimeout(int connectionTimeoutInMilliSecond) {
        networkInterface.setConnectionTimeout(connectionTimeoutInMilliSecond);
    }

    @Override
    public void setReadTimeout(int readTimeoutInMilliSecond) {
        networkInterface.setReadTimeout(readTimeoutInMilliSecond);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setKeepAlive(boolean keepAlive) {
        networkInterface.setKeepAlive(keepAlive);
    }
}
