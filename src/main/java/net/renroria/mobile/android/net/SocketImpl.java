package net.renroria.mobile.android.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;
import net.renroria.mobile.android.net.protocol.PingInterface;

/**
 * Blocking-socket implementation. Messages are strings terminated by a NUL byte. ReaderThread
 * splits input, ResponseThread delivers messages to the listener, SendThread drains requestQueue
 * and PingThread pings after periods of silence.
 */
public class SocketImpl implements NetworkInterface {

    public static final int SLOW_CONNECTION_WARNING_PERIOD = 30000;
    public static final int PING_PERIOD = 10000;
    /**
     * The same zero value ends each frame in ReaderThread.
     */
    static final byte[] END_OF_COMMAND = {0};
    private Socket socket = null;
    private BufferedOutputStream out = null;
    private BufferedReader reader = null;
    private ReaderThread readerThread = null;
    private SendThread sendThread = null;
    private PingThread pingThread = null;
    protected ResponseThread responseThread = null;
    protected NetworkInterfaceListener socketListener = null;
    private CountDownLatch readThreadReady = null;
    private CountDownLatch sendThreadReady = null;
    protected LinkedBlockingQueue<String> requestQueue = null;
    protected LinkedBlockingQueue<String> responseQueue = null;
    protected Logger logger;

    protected long lastSentRequestTimestamp;
    private long lastReceivedResponseTimestamp;
    private PingInterface pingInterface = new DefaultPingImpl();

    protected AtomicBoolean disconnectRequested = new AtomicBoolean(false);
    protected State connectionState = State.INITIAL;

    private AtomicBoolean pingResponseReceived = new AtomicBoolean(false);

    private long lastSlowConnectionWarningTime;
    private final Object sendLock = new Object();
    /**
     * True while connect() starts a connection's threads; a drop that handleIOException sees then is
     * kept in droppedWhileStarting for connect() to report.
     */
    private boolean startingThreads;
    private IOException droppedWhileStarting;
    /**
     * Defaults are 15 s to connect and 20 s per read. Changes take effect on the next connect.
     */
    private int connectionTimeout = 15000;
    private int readTimeout = 20000;
    private boolean keepAlive = true;

    @Inject
    public SocketImpl(Logger logger) {
        this.logger = logger;
    }

    public void connect(NetworkInterfaceListener socketListener, String host, int port) throws IOException {
        this.connectionState = State.CONNECTING;

        requestQueue = new LinkedBlockingQueue<String>();
        responseQueue = new LinkedBlockingQueue<String>();

        this.socketListener = socketListener;

        InetSocketAddress address = new InetSocketAddress(host, port);
        socket = new Socket();
        // Set before connecting, so any read blocked longer than readTimeout ms throws
        // SocketTimeoutException, which is reported as a timeout disconnect. Pings every 10 s keep
        // traffic flowing within the default 20 s as long as the server replies. A failed attempt
        // closes the socket and leaves the state DISCONNECTED before the exception reaches the
        // caller.
        try {
            socket.setSoTimeout(readTimeout);
            socket.connect(address, connectionTimeout);
            socket.setKeepAlive(keepAlive);
        } catch (IOException e) {
            closeConnection();
            throw e;
        }

        logger.i("Connected to " + address);

        out = new BufferedOutputStream(socket.getOutputStream());
        reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

        logger.i("Reader created with UTF-8");

        // The state becomes CONNECTED and the listener is notified only after all threads are
        // running. A drop while they start (a server that closes at once) is reported here instead,
        // once they are all stopped, so that nothing of this connection runs on and a listener may
        // reconnect at once. The lock keeps the events in order.
        droppedWhileStarting = null;
        startingThreads = true;
        startReaderThread();
        startSendThread();
        startPingThread();

        synchronized (this) {
            startingThreads = false;
            if (droppedWhileStarting != null || connectionState != State.CONNECTING) {
                stopThreads();
                if (droppedWhileStarting != null) {
                    closeConnectionAndSendDisconnectEvent(droppedWhileStarting instanceof SocketTimeoutException);
                }
                return;
            }
            this.connectionState = State.CONNECTED;
            // Cleared so I/O errors on this connection are handled again after an earlier
            // disconnect().
            disconnectRequested.set(false);
            this.socketListener.connected();
        }
    }

    protected void startPingThread() {
        pingThread = new PingThread();
        pingThread.start();
    }

    protected void startSendThread() {
        // connect waits until SendThread has entered run().
        sendThreadReady = new CountDownLatch(1);
        sendThread = new SendThread();
        sendThread.start();

        try {
            sendThreadReady.await();
        } catch (InterruptedException e) {
            logger.e("Interrupted while waiting for send thread.", e);
        }
    }

    protected void startReaderThread() {
        readThreadReady = new CountDownLatch(1);
        readerThread = new ReaderThread();
        readerThread.start();

        try {
            readThreadReady.await();

            // The response thread starts only after the reader is running. If the wait is
            // interrupted, no ResponseThread starts and responses stay queued. The last
            // connection's ResponseThread, blocked on its old queue, is stopped first.
            stopResponseThread();
            responseThread = new ResponseThread();
            responseThread.start();
        } catch (InterruptedException e) {
            logger.e("Interrupted while waiting for reader thread.", e);
        }
    }

    public void disconnect() {
        // Set first, so IOExceptions raised by closing the socket are ignored by handleIOException
        // rather than reported as a dropped connection.
        disconnectRequested.set(true);
        // A manual disconnect is never reported as a timeout.
        closeConnectionAndSendDisconnectEvent(false);
        stopThreads();
        stopResponseThread();
    }

    protected void stopResponseThread() {
        if (responseThread != null) {
            responseThread.stopRunning();
        }
    }

    /**
     * Stops reader, send and ping threads; the response thread keeps running, so messages read
     * before a drop are still delivered. disconnect() and the next connect stop it.
     */
    protected void stopThreads() {

        if (readerThread != null) {
            readerThread.stopRunning();
        }
        if (sendThread != null) {
            sendThread.stopRunning();
        }
        if (pingThread != null) {
            pingThread.stopRunning();
        }
    }

    public void send(String message) {
        // Requires connect to have run, since requestQueue is created there. The queue is
        // unbounded, so add never blocks.
        requestQueue.add(message);
    }

    public State getState() {
        return connectionState;
    }

    protected boolean isConnected() {
        if (socket != null) {
            // Socket.isConnected stays true after close. This returns false only because
            // closeConnection sets socket to null.
            return socket.isConnected();
        } else {
            return false;
        }
    }

    protected void closeConnection() {
        logger.d("Closing connection.");

        if (socket != null) {
            try {
                socket.close();
                socket = null;
                logger.i("Socket closed.");
            } catch (IOException e) {
                logger.e("Failed to close socket", e);
            }
        }

        this.connectionState = State.DISCONNECTED;
    }

    protected void closeConnectionAndSendDisconnectEvent(boolean isSocketTimeout) {
        // Makes the disconnect event one-shot: disconnect() and handleIOException from several
        // threads can all reach here.
        if (connectionState == State.DISCONNECTED) {
            return;
        }

        closeConnection();

        // socketListener is null if connect has never run.
        if (socketListener != null) {
            socketListener.disconnected(isSocketTimeout);
        }
    }

    class SendThread extends Thread {
        private boolean running = true;

        public SendThread() {
            setName("SendThread");
        }

        public void stopRunning() {
            running = false;
            // The interrupt unblocks requestQueue.take(); the InterruptedException is logged, then
            // the loop sees running false.
            this.interrupt();
        }

        @Override
        public void run() {

            // Releases startSendThread, which is waiting on this latch.
            sendThreadReady.countDown();

            while (running) {
                try {
                    String request = requestQueue.take();
                    if (isConnected()) {
                        try {
                            sendMessage(request);
                        } catch (IOException e) {
                            // A stopped thread's connection has ended: its error is not reported
                            // against the next one (see ReaderThread).
                            synchronized (SocketImpl.this) {
                                if (running) {
                                    handleIOException(e);
                                }
                            }
                        }
                    } else {
                        logger.e("Socket is not connected. Can not send message  " + request);
                    }
                } catch (InterruptedException e) {
                    logger.e("Failed to take request from requestQueue", e);
                }
            }
            logger.i("SendThread exited.");
        }
    }

    class ReaderThread extends Thread {
        private boolean running = true;
        // This connection's stream: a reader that is stopping never reads from the next one.
        private final BufferedReader reader = SocketImpl.this.reader;

        public ReaderThread() {
            setName("ReaderThread");
        }

        @Override
        public void run() {
            readThreadReady.countDown();
            logger.i("ReaderThread started.");

            while (running) {
                try {
                    int b;
                    StringBuilder stringBuilder = new StringBuilder();
                    // Reads one char at a time up to NUL. End of stream (-1), the server closing
                    // the connection, is reported once as a dropped connection through
                    // handleIOException, and ends this reader.
                    while ((b = reader.read()) != '\0') {
                        if (b == -1) {
                            throw new EOFException("Connection closed by the server");
                        }
                        stringBuilder.append((char) b);
                    }

                    // Empty frames, such as two NULs in a row, are skipped.
                    if (stringBuilder.length() > 0) {
                        handleMessage(stringBuilder.toString());
                    }

                } catch (IOException e) {
                    // Checked under handleIOException's lock: once stopThreads() has stopped this
                    // reader, its connection has ended (a drop reported by another thread, or
                    // disconnect()), and the error of its closed socket is not reported against
                    // the connection that may already have replaced it.
                    synchronized (SocketImpl.this) {
                        if (running) {
                            handleIOException(e);
                        }
                    }
                    if (e instanceof EOFException) {
                        running = false;
                    }
                }
            }
            logger.i("ReaderThread exited.");
        }

        public void stopRunning() {
            running = false;
            this.interrupt();
        }
    }

    protected void handleMessage(String message) {
        // Ping replies are consumed here and never reach the listener. Any other message also
        // counts as a reply to an outstanding ping.
        if (pingInterface.isPingResponse(message)) {
            handlePingResponseReceived(message);
        } else {
            handleResponseForPing();

            responseQueue.add(message);
        }
    }

    class PingThread extends Thread {
        private boolean running = true;

        public PingThread() {
            setName("PingThread");
        }

        @Override
        public void run() {
            // Starts as received, so no slow-connection warning can fire before the first ping is
            // sent.
            pingResponseReceived.set(true);

            while (running) {
                long currentTimestamp = System.currentTimeMillis();

                // Pings only after PING_PERIOD without traffic in either direction. Example: last
                // send at 0, last receive at 4000, now 9000 gives elapsed 5000, so the thread
                // sleeps 5000 ms.
                long elapsedTimeForLastRequest = currentTimestamp - Math.max(lastSentRequestTimestamp, lastReceivedResponseTimestamp);
                if (elapsedTimeForLastRequest >= PING_PERIOD) {
                    sendPingRequest();
                    try {
                        // A short sleep after a ping lets the slow-connection check below run
                        // about once a second while waiting.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        logger.e("Ping thread interrupted.", e);
                    }
                } else {
                    try {
                        long sleepDuration = Math.max(1000, PING_PERIOD - elapsedTimeForLastRequest);
                        logger.d("Not sending ping request. will check in " + sleepDuration + " ms.");
                        Thread.sleep(sleepDuration);
                    } catch (InterruptedException e) {
                        logger.e("Ping thread interrupted.", e);
                    }
                }

                // While a ping is unanswered, the listener is warned at most once per 30 s.
                if (!pingResponseReceived.get()) {
                    long diff = System.currentTimeMillis() - lastSlowConnectionWarningTime;
                    if (diff >= SLOW_CONNECTION_WARNING_PERIOD) {
                        socketListener.slowConnection();
                        lastSlowConnectionWarningTime = System.currentTimeMillis();
                    }
                }
            }
            logger.i("PingThread exited.");
        }

        private void sendPingRequest() {
            try {
                // Cleared before sending, so only traffic received after this point counts as the
                // reply.
                pingResponseReceived.set(false);
                // Written directly from this thread, bypassing requestQueue; sendMessage also
                // refreshes lastSentRequestTimestamp.
                sendMessage(pingInterface.getPingMessage());
                logger.d("Ping request sent");
            } catch (IOException e) {
                // A stopped thread's connection has ended (see ReaderThread).
                synchronized (SocketImpl.this) {
                    if (running) {
                        handleIOException(e);
                    }
                }
            }
        }

        public void stopRunning() {
            running = false;
            this.interrupt();
        }
    }

    /**
     * Delivers messages to the listener on its own thread, never on the reading thread.
     */
    class ResponseThread extends Thread {
        private boolean running = true;
        private boolean suspendFlag = false;

        public ResponseThread() {
            setName("ResponseThread");
        }

        @Override
        public void run() {
            logger.d("Response thread is running.");
            while (running) {
                try {
                    // The pause is checked before each take, so one message already being taken
                    // can still be delivered after pauseResponseThread.
                    blockIfPaused();
                    String message = SocketImpl.this.responseQueue.take();
                    socketListener.messageReceived(message);
                } catch (InterruptedException e) {
                    logger.w("Response thread interrupted.");
                }
            }
        }

        public void stopRunning() {
            logger.d("Stopping ResponseThread ");
            running = false;
            // A listener that disconnects or reconnects from messageReceived runs on this thread:
            // it ends after that delivery, and its own waits are not interrupted.
            if (Thread.currentThread() != this) {
                this.interrupt();
            }
        }

        /**
         * Causes the thread to release the CPU if the pause method fired
         */
        private void blockIfPaused() throws InterruptedException {
            synchronized (this) {
                while (suspendFlag) {
                    wait();
                }
            }
        }

        public void pauseResponseThread() {
            // Takes effect at the next blockIfPaused check. resumeResponseThread locks to wake the
            // waiter.
            suspendFlag = true;
            logger.d("Response thread is paused.");
        }

        public void resumeResponseThread() {
            synchronized (this) {
                suspendFlag = false;
                notifyAll();
            }
            logger.d("Response thread is resumed.");
        }
    }

    /**
     * Synchronized so failures from several threads are handled one at a time; only the first one
     * of a connection produces a disconnect event. The connection's threads call it only while
     * they run, so a thread of an ended connection never ends the next one.
     */
    synchronized void handleIOException(IOException e) {
        logger.e("IOException caught", e);

        // After disconnect(), errors from the closed socket are expected and ignored.
        if (!disconnectRequested.get()) {
            // Only SocketTimeoutException, raised by the read timeout, is reported as a timeout.
            boolean isTimeout = e instanceof SocketTimeoutException;
            // Stopped before the event: a listener that reconnects at once gets new threads, which
            // must not be stopped afterwards.
            stopThreads();
            if (startingThreads) {
                // connect() is still starting this connection's threads: it stops them all and
                // reports the drop.
                droppedWhileStarting = e;
                return;
            }
            closeConnectionAndSendDisconnectEvent(isTimeout);
        }
    }

    protected void sendMessage(String message) throws IOException {
        lastSentRequestTimestamp = System.currentTimeMillis();
        // The send and ping threads both write here: one whole frame at a time.
        synchronized (sendLock) {
            out.write(message.getBytes());
            // The NUL terminator after every message marks the frame end for the server.
            out.write(END_OF_COMMAND);
            out.flush();
        }
    }

    private void handleResponseForPing() {
        lastReceivedResponseTimestamp = System.currentTimeMillis();
        pingResponseReceived.set(true);
    }

    private void handlePingResponseReceived(String message) {
        logger.d("Ping response received " + message);
        handleResponseForPing();
    }

    @Override
    public void pauseReceivingResponses() {
        if (responseThread != null) {
            responseThread.pauseResponseThread();
        }
    }

    @Override
    public void resumeReceivingResponses() {
        logger.d("resumeReceivingResponses");
        if (responseThread != null) {
            responseThread.resumeResponseThread();
        }
    }

    @Override
    public void setPingInterface(PingInterface pingInterface) {
        // Used from the next message checked and the next ping sent.
        this.pingInterface = pingInterface;
    }

    @Override
    public void setConnectionTimeout(int connectionTimeoutInMilliSecond) {
        this.connectionTimeout = connectionTimeoutInMilliSecond;
    }

    @Override
    public void setReadTimeout(int readTimeoutInMilliSecond) {
        this.readTimeout = readTimeoutInMilliSecond;
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }


}
