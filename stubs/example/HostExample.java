// Stand-in for the host (Minecraft 1.12.2 with Forge): it loads the mod as Forge would, then drives it
// with a few ticks, a key press, a chat line, a frame and packets both ways, printing what happens.
package example;

import com.alterel.futurex.FutureX;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.client.CPacketPlayer;
import net.minecraft.network.play.server.SPacketTimeUpdate;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import org.lwjgl.input.Keyboard;

public class HostExample {

    public static void main(String[] args) throws Exception {
        EventBus bus = MinecraftForge.EVENT_BUS;
        // The player is set here before the mod loads, with no world; Minecraft sets it only once
        // a world is joined.
        Minecraft.getMinecraft().player = new EntityPlayerSP();

        // Forge creates the @Mod class and calls its @Mod.EventHandler methods with the lifecycle events.
        Class<?> modClass = FutureX.class;
        System.out.println("loading mod " + modClass.getAnnotation(Mod.class).modid());
        FutureX mod = (FutureX) modClass.getDeclaredConstructor().newInstance();
        for (Method method : modClass.getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class)) {
                try {
                    // Every annotated method gets an FMLInitializationEvent here, whereas Forge
                    // hands each method only the lifecycle event its parameter type names, in load
                    // order.
                    method.invoke(mod, new FMLInitializationEvent());
                    System.out.println(method.getName() + ": returned");
                } catch (InvocationTargetException e) {
                    System.out.println(method.getName() + ": stopped by " + e.getCause());
                }
            }
        }

        for (int tick = 0; tick < 3; tick++) {
            bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            bus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        System.out.println("3 ticks posted");

        Keyboard.setEvent(23, true);
        bus.post(new InputEvent.KeyInputEvent());
        System.out.println("key 23 (I) pressed");

        boolean command = bus.post(new ClientChatEvent(".help"));
        System.out.println("chat \".help\": " + (command ? "taken as a command, not sent" : "sent to the server"));

        bus.post(new RenderGameOverlayEvent.Text());
        bus.post(new RenderWorldLastEvent(0.5F));
        System.out.println("1 frame drawn");

        NetworkManager connection = new NetworkManager();
        EmbeddedChannel channel = new EmbeddedChannel(false, false);
        channel.pipeline().addLast("packet_handler", connection);
        channel.register();
        bus.post(new FMLNetworkEvent.ClientConnectedToServerEvent(connection));
        System.out.println("connected, pipeline " + channel.pipeline().names());
        channel.writeOutbound(new CPacketPlayer.PositionRotation(0, 64, 0, 0, 0, true));
        System.out.println("packet sent: " + (channel.readOutbound() != null ? "reached the server" : "held back"));
        channel.writeInbound(new SPacketTimeUpdate());
        System.out.println("packet received: " + (channel.readInbound() != null ? "reached the client" : "held back"));
    }
}
