/*
 * Tests Messenger over real loopback sockets with each NetworkInterface implementation, with the
 * test acting as the server through a ServerSocket. Frames on the wire are strings ended by a NUL
 * byte, which read and write encode. The test registers itself on the Otto bus, so the
 * ConnectionEvent, ResponseHolder and SlowConnectionEvent objects the messenger posts collect in
 * the events queue, where next() waits for one type. A wrapping message factory records each raw
 * text before it is parsed. messenger() must run first in every test, because it opens the server
 * that connect(), the accept calls and the reconnect-on-drop handler all use.
 */
package net.renroria.mobile.android.net;

import static java.util.concurrent.TimeUnit.SECONDS;
import static net.renroria.mobile.android.net.NetworkInterface.State.*;
import static org.junit.Assert.*;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.io.*;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.SecretKey;

import net.renroria.mobile.android.apptracking.KontagentDesktop;
import net.renroria.mobile.android.apptracking.KontagentGamingLibHelper;
import net.renroria.mobile.android.crypto.CryptInterface;
import net.renroria.mobile.android.log.DesktopLogger;
import net.renroria.mobile.android.log.session.SessionLogger;
import net.renroria.mobile.android.net.protocol.*;

import org.junit.After;
import org.junit.Test;

public class MessengerSocketTest {
    private final DesktopLogger log = new DesktopLogger();
    private final Bus bus = new Bus(ThreadEnforcer.ANY);
    /**
     * Bus handlers add to this queue from connection threads, and the test thread waits on it with
     * a timeout.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Holds, in order, each text the messenger hands to createResponse; it is written from
     * connection threads and read by the test thread.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Opened by messenger() and closed after every test.
     */
    private ServerSocket server;
    /** A game that reconnects as soon as it hears of a drop, once. */
    private volatile Messenger reconnectOnDrop;

    @After
    public void closeServer() throws IOException {
        // Still null when a test fails before messenger() runs.
        if (server != null) server.close();
    }

    /**
     * Otto calls this on whatever thread posts the event, so the reconnect below starts from
     * inside the messenger's own event dispatch.
     */
    @Subscribe public void on(ConnectionEvent e) throws IOException {
        events.add(e);
        // The field is read once and cleared before connect, so the reconnect's own events cannot
        // start a second connect.
        Messenger m = reconnectOnDrop;
        if (m != null && e.getState() == DISCONNECTED) {
            reconnectOnDrop = null;
            m.connect("127.0.0.1", server.getLocalPort());
        }
    }
    @Subscribe public void on(ResponseHolder e) { events.add(e); }
    @Subscribe public void on(SlowConnectionEvent e) { events.add(e); }

    private Messenger messenger(NetworkInterface networkInterface) throws IOException {
        // Port 0 picks a free port; the socket is bound to loopback with a backlog of 5.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // accept gives up with SocketTimeoutException after 5 s, so a missing connect cannot hang
        // a test.
        server.setSoTimeout(5000);
        // The wrapper below delegates to this factory after recording the raw text, so parsing is
        // unchanged.
        final MessageFactoryInterface defaults = new NetModule().provideMessageFactory();
        Messenger m = new Messenger();
        m.networkInterface = networkInterface;
        m.messageFactory = new MessageFactoryInterface() {
            public Response createResponse(String s) {
                received.add(s);
                return defaults.createResponse(s);
            }
            public HttpResponse createHttpResponse(HttpRequest r, int code, String s) {
                return defaults.createHttpResponse(r, code, s);
            }
        };
        m.bus = bus;
        m.log = log;
        // Every call on this proxy does nothing and returns null, which suits only methods
        // returning void or a reference type.
        m.sessionLogger = (SessionLogger) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SessionLogger.class}, (p, method, args) -> null);
        m.kontagentGamingLibHelper = new KontagentGamingLibHelper(log, new KontagentDesktop());
        // Registering here ties event delivery to messenger(), so no test sees events before it
        // creates its messenger.
        bus.register(this);
        return m;
    }

    private Socket connect(Messenger m) throws IOException {
        // The server is already listening, so the connection waits in the backlog until accept
        // takes it.
        m.connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        return peer;
    }

    private static String read(Socket s) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = s.getInputStream().read()) > 0) sb.append((char) b);
        return sb.toString();
    }

    private static void write(Socket s, String... frames) throws IOException {
        // An empty frame is sent as a lone NUL byte.
        for (String f : frames) s.getOutputStream().write((f + "\0").getBytes("UTF-8"));
        s.getOutputStream().flush();
    }

    private static void reset(Socket s) throws IOException {
        // A linger time of 0 makes close send a reset instead of a normal end of stream.
        s.setSoLinger(true, 0);
        s.close();
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        // One deadline covers the whole search, so skipped events do not extend the 10 s wait.
        long end = System.currentTimeMillis() + 10000;
        for (Object e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            // Events of other types are dropped, not put back, so a later call cannot find them.
            if (type.isInstance(e)) return type.cast(e);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private NetworkInterface.State nextState() throws InterruptedException {
        return next(ConnectionEvent.class).getState();
    }

    private static RequestHolder request(String text) {
        // serialize returns the text as given, so exactly that text is expected on the wire.
        return new RequestHolder(new Request() {
            public String serialize() {
                return text;
            }
        });
    }

    @Test
    public void socketImplExchangesFramesPingsAndReportsConnectionEvents() throws Exception {
        Messenger m = messenger(new SocketImpl(log));
        // With a ping implementation set, the first frame the peer reads after CONNECTED must be a
        // ping.
        m.setPingInterface(new DefaultPingImpl());
        Socket peer = connect(m);
        assertEquals(INITIAL, nextState());
        assertEquals(CONNECTED, nextState());
        assertTrue(new DefaultPingImpl().isPingResponse(read(peer)));
        bus.post(request("hello"));
        assertEquals("hello", read(peer));
        // Only "world" is expected in received, so the "42" and empty frames never reach
        // createResponse, while the first response posted is an UndefinedResponse.
        write(peer, "42", "", "world");
        assertEquals(UndefinedResponse.TYPE, next(ResponseHolder.class).getResponse().getType());
        assertEquals(List.of("world"), received);

        m.disconnect();
        assertEquals(MANUAL_DISCONNECTED, nextState());
        // A 300 ms read timeout with a silent peer makes the next connection drop as a timeout.
        m.setReadTimeout(300);
        peer = connect(m);
        // A connect after a manual disconnect is reported as RECONNECTED instead of INITIAL.
        assertEquals(RECONNECTED, nextState());
        ConnectionEvent dropped = next(ConnectionEvent.class);
        assertEquals(DISCONNECTED, dropped.getState());
        assertTrue(dropped.isSocketTimeout());
        assertEquals(DISCONNECTED, m.getState());
    }

    private static Object field(SocketImpl s, String name) {
        try {
            // The field is looked up on SocketImpl itself, so this also works on anonymous
            // subclasses.
            java.lang.reflect.Field f = SocketImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The reader, send, ping and response threads started since {@code before} that are not the current connection's and do not end. */
    private static List<Thread> strayThreads(Set<Thread> before, SocketImpl s) throws InterruptedException {
        // The current connection's four threads, which are expected to stay alive.
        Set<Object> current = new HashSet<>(Arrays.asList(field(s, "readerThread"), field(s, "sendThread"),
                field(s, "pingThread"), field(s, "responseThread")));
        return threadsLeft(before, current, "(Reader|Send|Ping|Response)Thread");
    }

    /** The threads named like {@code name}, started since {@code before} and not in {@code current}, that do not end. */
    private static List<Thread> threadsLeft(Set<Thread> before, Set<Object> current, String name) throws InterruptedException {
        List<Thread> stray = new ArrayList<>();
        // Threads that existed before the test, or that belong to the current connection, are
        // skipped; each other thread with a matching name is joined for up to 5 s.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && !current.contains(t) && t.getName().matches(name)) {
                t.join(5000);
                // Only threads still alive after their join count as left behind.
                if (t.isAlive()) stray.add(t);
            }
        }
        return stray;
    }

    private void assertReconnectedAndReceives(Set<Thread> before, SocketImpl socket, Socket peer) throws Exception {
        assertEquals(DISCONNECTED, nextState());
        assertEquals(RECONNECTED, nextState());
        // Once the ended connection's threads are gone, nothing of theirs can end the new one.
        assertEquals(List.of(), strayThreads(before, socket));
        // After the old threads are gone, the queue must hold no further ConnectionEvent, such as
        // a second drop from the old connection.
        assertFalse(events.toString(), events.stream().anyMatch(ConnectionEvent.class::isInstance));
        write(peer, "after");
        next(ResponseHolder.class);
        assertEquals(List.of("after"), received);
        assertEquals(CONNECTED, socket.getState());
    }

    @Test
    public void socketImplReconnectsAtOnceAfterADropReportedByAnotherThread() throws Exception {
        // A snapshot taken before connecting, so threads from earlier tests are not counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SocketImpl socket = new SocketImpl(log);
        Messenger m = messenger(socket);
        connect(m);
        assertEquals(INITIAL, nextState());
        assertEquals(CONNECTED, nextState());
        // Set only now, so the drop below starts exactly one reconnect from the bus handler.
        reconnectOnDrop = m;
        // As the debug console's "disconnect" line does, while the reader is blocked in its read.
        new Thread(() -> socket.handleIOException(new IOException("Fake IO Exception."))).start();
        // Accepts the connection the handler opens on the drop.
        Socket peer = server.accept();
        assertReconnectedAndReceives(before, socket, peer);
    }

    @Test
    public void socketImplDroppedWhileStartingStopsItsThreadsAndReconnects() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Counts startSendThread calls so that only the first connection waits.
        AtomicInteger starts = new AtomicInteger();
        SocketImpl socket = new SocketImpl(log) {
            @Override
            protected void startSendThread() {
                // The first server closes at once: its reader has seen that before this starts.
                if (starts.getAndIncrement() == 0) {
                    try {
                        ((Thread) field(this, "readerThread")).join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                super.startSendThread();
            }
        };
        Messenger m = messenger(socket);
        // The server closes the first connection at once and returns the second one; it runs
        // asynchronously because connect blocks this thread.
        CompletableFuture<Socket> peer = CompletableFuture.supplyAsync(() -> {
            try {
                server.accept().close();
                return server.accept();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        reconnectOnDrop = m;
        // No CONNECTED is asserted, because assertReconnectedAndReceives expects DISCONNECTED
        // straight after INITIAL.
        m.connect("127.0.0.1", server.getLocalPort());
        assertEquals(INITIAL, nextState());
        assertReconnectedAndReceives(before, socket, peer.get());
    }

    @Test
    public void nettySocketImplPingsOnceConnectedAndReportsDrop() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Messenger m = messenger(new NettySocketImpl(log));
        Socket peer = connect(m);
        assertEquals(INITIAL, nextState());
        assertEquals(CONNECTED, nextState());
        assertTrue(new DefaultPingImpl().isPingResponse(read(peer)));
        // Any events queued before the SlowConnectionEvent are dropped by next.
        next(SlowConnectionEvent.class);
        bus.post(request("hello"));
        // The two requests must arrive as two separate frames, in posting order.
        bus.post(request("again"));
        assertEquals("hello", read(peer));
        assertEquals("again", read(peer));
        write(peer, "", "world");
        next(ResponseHolder.class);
        assertEquals(List.of("world"), received);
        // A reset is not a read timeout, so the drop below must report isSocketTimeout false.
        reset(peer);
        ConnectionEvent dropped = next(ConnectionEvent.class);
        assertEquals(DISCONNECTED, dropped.getState());
        assertFalse(dropped.isSocketTimeout());
        peer = connect(m);
        assertEquals(RECONNECTED, nextState());
        bus.post(request("after reconnect"));
        assertEquals("after reconnect", read(peer));
        write(peer, "back");
        next(ResponseHolder.class);
        m.disconnect();
        assertEquals(MANUAL_DISCONNECTED, nextState());
        // Neither connection leaves its response thread or its read timeout timer behind.
        assertEquals(List.of(), threadsLeft(before, Set.of(), "ResponseThread|Hashed wheel timer.*"));
    }

    /**
     * Expects INITIAL, then a drop that leaves the messenger DISCONNECTED, with timeout telling a
     * read timeout apart from a server close.
     */
    private void assertDropped(Messenger m, boolean timeout) throws InterruptedException {
        assertEquals(INITIAL, nextState());
        ConnectionEvent dropped;
        // CONNECTED is left out when the drop comes before connect() has returned.
        while ((dropped = next(ConnectionEvent.class)).getState() == CONNECTED) { }
        assertEquals(DISCONNECTED, dropped.getState());
        assertEquals(timeout, dropped.isSocketTimeout());
        assertEquals(DISCONNECTED, m.getState());
    }

    @Test
    public void socketImplReportsServerCloseAtOnce() throws Exception {
        Messenger m = messenger(new SocketImpl(log));
        // The server sends a frame and closes as soon as it accepts, often before connect() returns.
        CompletableFuture<Socket> peer = CompletableFuture.supplyAsync(() -> {
            try {
                Socket s = server.accept();
                write(s, "bye");
                // Closing only the output after the frame lets the client read "bye" and then end
                // of stream.
                s.shutdownOutput();
                return s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        m.connect("127.0.0.1", server.getLocalPort());
        assertDropped(m, false);
        // The server-side socket is closed only after the assertions.
        peer.get().close();
    }

    @Test
    public void nettySocketImplReportsReadTimeoutAsTimeout() throws Exception {
        Messenger m = messenger(new NettySocketImpl(log));
        // The peer never writes, so after 1.5 s the drop must be a timeout.
        m.setReadTimeout(1500);
        connect(m);
        assertDropped(m, true);
    }

    @Test
    public void networkStubConnectsAtOnceAndReconnects() throws Exception {
        Messenger m = messenger(new NetworkStub(log));
        // The host and port are not checked by this NetworkStub connect; the events are checked
        // after all the calls because they stay queued in order.
        m.connect("unused", 1);
        bus.post(request("hello"));
        m.disconnect();
        m.connect("unused", 1);
        assertEquals(INITIAL, nextState());
        assertEquals(CONNECTED, nextState());
        assertEquals(MANUAL_DISCONNECTED, nextState());
        assertEquals(RECONNECTED, nextState());
        assertEquals(CONNECTED, m.getState());
    }

    @Test
    public void secureModeEncryptsRequestsAndDecryptsResponses() throws Exception {
        Messenger m = messenger(new SocketImpl(log));
        // Base64 encoding is used here in place of encryption, and encryptBase64 throws for the
        // text "unsendable".
        m.cryptInterface = new CryptInterface() {
            public void initialize(SecretKey key) { }
            public String encryptBase64(String s) {
                if (s.equals("unsendable")) throw new IllegalStateException("no key");
                return Base64.getEncoder().encodeToString(s.getBytes());
            }
            public String decryptBase64(String s) {
                return new String(Base64.getDecoder().decode(s));
            }
        };
        m.setSecure(true);
        Socket peer = connect(m);
        // Discards the first frame the peer receives after connecting.
        read(peer);
        // What cannot be encrypted is not sent.
        bus.post(request("unsendable"));
        bus.post(request("hello"));
        // The next frame is the encoded "hello", so the failed "unsendable" request did not stop
        // later sends.
        assertEquals("aGVsbG8=", read(peer));
        write(peer, "d29ybGQ=", "not base64!");
        next(ResponseHolder.class);
        next(ResponseHolder.class);
        // received holds decrypted text, and a frame that cannot be decoded is passed on
        // unchanged.
        assertEquals(List.of("world", "not base64!"), received);
        m.disconnect();
    }

    /** Connects the messenger, then a console to its debug socket. */
    private Socket debugConsole(Messenger m) throws Exception {
        connect(m);
        assertEquals(INITIAL, nextState());
        assertEquals(CONNECTED, nextState());
        Socket console = null;
        // The debug server listens on a fixed port and may not be up yet, so a refused connect is
        // retried every 20 ms for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; console == null; Thread.sleep(20)) {
            try {
                console = new Socket(InetAddress.getLoopbackAddress(), DebugSocketImpl.SERVER_SOCKET_PORT);
            } catch (ConnectException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        console.setSoTimeout(5000);
        return console;
    }

    @Test
    public void debugConsoleFeedsLinesToTheListenerAndFakesADrop() throws Exception {
        Messenger m = messenger(new DebugSocketImpl(DebugSocketImpl.ClientType.SOCKET, log));
        Socket console = debugConsole(m);
        PrintWriter out = new PrintWriter(console.getOutputStream(), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(console.getInputStream()));
        out.println("fake response");
        // The console confirms each line it receives with a line of its own.
        assertEquals("DebugSocket fake response received", in.readLine());
        next(ResponseHolder.class);
        assertEquals(List.of("fake response"), received);
        // This line makes the debug socket report a drop, so DISCONNECTED follows on the bus and
        // in getState.
        out.println("disconnect");
        assertEquals("DebugSocket disconnect received", in.readLine());
        assertEquals(DISCONNECTED, nextState());
        assertEquals(DISCONNECTED, m.getState());
        console.close();
    }

    @Test
    public void debugConsoleFakesADropOfANettyConnection() throws Exception {
        Messenger m = messenger(new DebugSocketImpl(DebugSocketImpl.ClientType.NETTY, log));
        Socket console = debugConsole(m);
        // The same command must also report a drop when the wrapped client is the Netty one.
        new PrintWriter(console.getOutputStream(), true).println("disconnect");
        assertEquals(DISCONNECTED, nextState());
        assertEquals(DISCONNECTED, m.getState());
        console.close();
    }
}
