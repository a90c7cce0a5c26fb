/*
 * Netty encoder that frames each outgoing buffer for the server by appending the end-of-command
 * bytes.
 */
package net.renroria.mobile.android.net;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Ends each outgoing message with {@link SocketImpl#END_OF_COMMAND}, the server's frame delimiter.
 */
public class NullTermMessageEncoder extends OneToOneEncoder {

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        // Anything that is not a ChannelBuffer passes through unchanged and unframed.
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }
        // The result is one buffer whose readable bytes are the message followed by the delimiter.
        return ChannelBuffers.wrappedBuffer((ChannelBuffer) msg,
                ChannelBuffers.wrappedBuffer(SocketImpl.END_OF_COMMAND));
    }
}
