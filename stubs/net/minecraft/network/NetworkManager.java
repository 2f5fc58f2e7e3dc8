// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

// The client's connection: it sits last in the channel's pipeline as "packet_handler", where the
// packets the client receives arrive.
public class NetworkManager extends ChannelInboundHandlerAdapter {
    private Channel channel;

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        channel = context.channel();
        super.channelActive(context);
    }

    public Channel channel() {
        return channel;
    }
}
