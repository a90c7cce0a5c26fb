package net.renroria.mobile.android.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.handler.timeout.ReadTimeoutException;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.CharsetUtil;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

/**
 * Netty variant of SocketImpl. It reuses the base class's queues, send thread, ping thread and
 * message handling, but replaces the blocking socket and ReaderThread with a Netty channel
 * pipeline.
 */
public class NettySocketImpl extends SocketImpl {

    private ChannelFuture future = null;
    private ClientBootstrap bootstrap = null;
    private Timer readTimeoutTimer;

    @Inject
    public NettySocketImpl(Logger logger) {
        super(logger);
    }

    @Override
    public void connect(final NetworkInterfaceListener socketListener, String host, int port) throws IOException {

        this.connectionState = NetworkInterface.State.CONNECTING;
        requestQueue = new LinkedBlockingQueue<String>();
        responseQueue = new LinkedBlockingQueue<String>();

        // A new timer is created on every connect; it drives the ReadTimeoutHandler added to each
        // pipeline, and closeConnection stops it.
        readTimeoutTimer = new HashedWheelTimer();

        this.socketListener = socketListener;
        logger.i("Reader created with UTF-8");

        // SendThread starts before any channel exists. Until the channel connects, isConnected()
        // is false, so it logs and discards queued requests. The ping thread starts only once the
        // channel is connected (channelConnected).
        startSendThread();

        bootstrap = new ClientBootstrap(
                new NioClientSocketChannelFactory(
                        Executors.newCachedThreadPool(),
                        Executors.newCachedThreadPool()));

        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() throws Exception {
                ChannelPipeline pipeline = Channels.pipeline();

                // The read timeout is in milliseconds, as in SocketImpl. It reaches exceptionCaught,
                // which reports it as a socket timeout.
                pipeline.addLast("readTimeout", new ReadTimeoutHandler(readTimeoutTimer, getReadTimeout(), TimeUnit.MILLISECONDS));

                // Inbound frames are split on the NUL byte, the same terminator SocketImpl writes
                // (END_OF_COMMAND). A frame longer than 1048576 bytes (1 MiB) is rejected by the
                // decoder.
                pipeline.addLast("frameDecoder", new DelimiterBasedFrameDecoder(1048576, Delimiters.nulDelimiter()));
                pipeline.addLast("decoder", new StringDecoder(Charset.forName("UTF-8")));

                // Downstream writes pass through handlers from last to first, so "encoder" runs
                // before "frameEncoder".
                pipeline.addLast("frameEncoder", new NullTermMessageEncoder());
                pipeline.addLast("encoder", new StringEncoder(Charset.forName("UTF-8")));

                pipeline.addLast("handler", new NettySocketHandler());
                return pipeline;
            }
        });

        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", isKeepAlive());
        // The same millisecond value also bounds the wait on the connect future below.
        bootstrap.setOption("connectTimeoutMillis", getConnectionTimeout());


        future = bootstrap.connect(new InetSocketAddress(host, port));

        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture channelFuture) throws Exception {
                if (channelFuture.isSuccess()) {
                    logger.d("Connected:" + channelFuture.isDone());
                } else if (channelFuture.isCancelled()) {
                    logger.d("Request Cancelled");
                } else {
                    logger.d("Connect Exception: Success: " + channelFuture.isSuccess() + "  Done: " + channelFuture.isDone() + " Cause: " + channelFuture.getCause());
                }
            }
        });
        // Blocks the caller for up to getConnectionTimeout() ms. connect returns whether or not
        // the channel connected; CONNECTED is set only in channelConnected.
        future.awaitUninterruptibly( getConnectionTimeout());

        // A still-pending attempt is cancelled so it cannot complete after connect has returned.
        if (!future.isDone()) {
            logger.d("Channel Future Still Waiting. Cancelled:" + future.cancel());
        }

    }

    @Override
    protected boolean isConnected() {
        // The future's channel exists as soon as bootstrap.connect returns, even before the
        // connection completes.
        if (future != null) {
            return future.getChannel().isConnected();
        } else {
            return false;
        }
    }

    @Override
    protected void closeConnection() {
        logger.d("Closing connection.");
        // Also set first: closing a dropped channel fires channelDisconnected on this thread, and
        // its handleIOException must find the connection closed already (one disconnect event).
        this.connectionState = NetworkInterface.State.DISCONNECTED;

        // bootstrap and future are assigned together in connect and cleared together here, so the
        // bootstrap check also covers future.
        if (bootstrap != null) {
            try {
                future.getChannel().close().awaitUninterruptibly();
                bootstrap.releaseExternalResources();
                bootstrap = null;
                future = null;
                logger.i("Socket closed.");
            } catch (Exception e) {
                logger.e("Failed to close socket", e);
            }
        }
        // The state becomes DISCONNECTED even if closing threw.
        this.connectionState = NetworkInterface.State.DISCONNECTED;
        // Its timeouts run their work on the I/O thread, so this never runs on the timer's own
        // thread, where stop() would throw.
        if (readTimeoutTimer != null) {
            readTimeoutTimer.stop();
            readTimeoutTimer = null;
        }
    }

    @Override
    protected void sendMessage(String message) throws IOException {
        // The timestamp is updated even when the write is skipped, which still postpones the next
        // ping.
        lastSentRequestTimestamp = System.currentTimeMillis();
        if (future != null && isConnected()) {
            future.getChannel().write(ChannelBuffers.copiedBuffer(message, CharsetUtil.UTF_8));
        }
    }

    /**
     * Last upstream handler; it receives frames already decoded into Strings.
     */
    class NettySocketHandler extends SimpleChannelUpstreamHandler {

        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
                throws Exception {
            logger.d("NettySocketHandler : Connected");
            NettySocketImpl.this.connectionState = NetworkInterface.State.CONNECTED;

            disconnectRequested.set(false);
            NettySocketImpl.this.socketListener.connected();
            startPingThread();
            // A new ResponseThread is started for every connection; it drains the responseQueue
            // created in connect. The last connection's one is stopped first.
            stopResponseThread();
            responseThread = new ResponseThread();

            responseThread.start();
        }

        @Override
        public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e)
                throws Exception {
            // Every channel drop goes through handleIOException, which ignores it once
            // disconnect() has set disconnectRequested. A close that closeConnection started on
            // another thread has set DISCONNECTED already and is not reported again: that thread may
            // hold handleIOException's lock while it waits for this I/O thread to shut down.
            if (connectionState != NetworkInterface.State.DISCONNECTED) {
                handleIOException(new IOException("Connection dropped"));
            }
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
            logger.d("NettySocketHandler : Message Received");
            // The StringDecoder earlier in the pipeline guarantees a String here.
            String message = (String) e.getMessage();
            logger.d("NettySocketHandler ==> Message : " + message);

            // Empty frames, such as two NULs in a row, are skipped, as in SocketImpl.
            if (message.length() > 0) {
                handleMessage(message);
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
                throws Exception {
            logger.e("Exception in Netty connection : " + e);
            NettySocketImpl.this.handleIOException(e.getCause() instanceof ReadTimeoutException
                    ? new SocketTimeoutException("Read timed out") : new IOException(e.getCause()));
        }

    }
}
