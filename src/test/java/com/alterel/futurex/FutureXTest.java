/*
 * Tests FutureX's event dispatch without calling init, by adding modules straight into the shared
 * list. Each test builds a new FutureX, which also becomes the static instance. The test modules
 * count their calls and toggles, so the assertions read how often dispatch reached them. The
 * packet test runs a real channel pipeline with the handler that onConnect inserts, plus a
 * listener that cancels one packet type in each direction.
 */
package com.alterel.futurex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.alterel.futurex.event.events.client.PacketEvent;
import com.alterel.futurex.event.events.render.RenderEvent;
import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.IModule;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.features.modules.client.NullModule;

import io.netty.channel.embedded.EmbeddedChannel;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.client.CPacketChatMessage;
import net.minecraft.network.play.client.CPacketConfirmTeleport;
import net.minecraft.network.play.server.SPacketPlayerPosLook;
import net.minecraft.network.play.server.SPacketTimeUpdate;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

// The start's joins to the host, behind the licence check. Toggling a module reports to
// NotificationManager through a blank link, so the modules here keep their own on/off state.
class FutureXTest {

    @Test
    void getModuleFindsAModuleByNameWhateverItsCaseAndNothingForAnUnknownName() {
        // The constructor sets the static instance that getModule reads.
        FutureX futureX = new FutureX();
        IModule module = new NullModule();
        futureX.getModules().add(module);

        assertSame(module, FutureX.getModule("nullmodule"));
        // No module named Flight is in the list, so the scan falls through to null.
        assertNull(FutureX.getModule("Flight"));
    }

    @Test
    void aTickReachesTheEnabledModulesOnceAtItsEnd() {
        FutureX futureX = new FutureX();
        Counting on = add(futureX, new Counting(true));
        Counting off = add(futureX, new Counting(false));

        // START is ignored, so a START and END pair counts one tick.
        futureX.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        futureX.onClientTick(new TickEvent.ClientTickEvent(TickEvent.Phase.END));

        assertEquals(1, on.ticks);
        assertEquals(0, off.ticks);
    }

    @Test
    void aFrameDrawsTheEnabledModulesOnTheOverlayAndInTheWorld() {
        // onRenderWorld reads the view entity's positions, so the client needs a player before it
        // runs.
        Minecraft.getMinecraft().player = new EntityPlayerSP();
        FutureX futureX = new FutureX();
        Counting on = add(futureX, new Counting(true));
        Counting off = add(futureX, new Counting(false));

        futureX.onRenderOverlay(new RenderGameOverlayEvent.Text());
        // partialTicks 0.5 puts the view halfway between the last and current tick positions.
        futureX.onRenderWorld(new RenderWorldLastEvent(0.5F));

        assertEquals(1, on.renders);
        assertEquals(1, on.worldRenders);
        assertEquals(0, off.renders);
        assertEquals(0, off.worldRenders);
    }

    @Test
    void aKeyPressTogglesTheModulesBoundToThatKeyOnly() {
        FutureX futureX = new FutureX();
        Counting bound = add(futureX, new Counting(false));
        Unbound unbound = add(futureX, new Unbound());

        // Three key events: the press of 23 toggles the bound module, while the release of 23 and
        // the press of KEY_NONE are both ignored, so the count ends at 1.
        Keyboard.setEvent(23, true);
        futureX.onKeyInput(new InputEvent.KeyInputEvent());
        Keyboard.setEvent(23, false);
        futureX.onKeyInput(new InputEvent.KeyInputEvent());
        Keyboard.setEvent(Keyboard.KEY_NONE, true);
        futureX.onKeyInput(new InputEvent.KeyInputEvent());

        assertEquals(1, bound.toggles);
        // Unbound keeps the default key code 0, which the handler never matches.
        assertEquals(0, unbound.toggles);
    }

    @Test
    void aCancelledPacketGoesNoFurtherEitherWay() throws Exception {
        FutureX futureX = new FutureX();
        NetworkManager connection = new NetworkManager();
        // The channel is created unregistered so packet_handler can be added first; onConnect then
        // inserts its handler before that name.
        EmbeddedChannel channel = new EmbeddedChannel(false, false);
        channel.pipeline().addLast("packet_handler", connection);
        channel.register();
        futureX.onConnect(new FMLNetworkEvent.ClientConnectedToServerEvent(connection));
        Canceller canceller = new Canceller();
        // The canceller sits on the global bus, so the finally block removes it to keep it from
        // affecting other tests.
        MinecraftForge.EVENT_BUS.register(canceller);
        try {
            channel.writeOutbound(new CPacketChatMessage("hi"));
            // The cancelled chat packet never reaches the outbound buffer, while the teleport
            // packet comes out as the same object.
            assertNull(channel.readOutbound());
            CPacketConfirmTeleport teleport = new CPacketConfirmTeleport();
            channel.writeOutbound(teleport);
            assertSame(teleport, channel.readOutbound());

            channel.writeInbound(new SPacketTimeUpdate());
            // On the inbound side the time update is cancelled in the handler and never reaches
            // packet_handler, while the position packet passes through unchanged.
            assertNull(channel.readInbound());
            SPacketPlayerPosLook look = new SPacketPlayerPosLook();
            channel.writeInbound(look);
            assertSame(look, channel.readInbound());
        } finally {
            MinecraftForge.EVENT_BUS.unregister(canceller);
        }
    }

    /**
     * Returns the module under its own type so the test can read its counters.
     */
    private static <T extends IModule> T add(FutureX futureX, T module) {
        futureX.getModules().add(module);
        return module;
    }

    /**
     * keyCode 23 is the key that the key-press test sends.
     */
    @Module.Info(name = "Counting", category = Category.MISC, keyCode = 23)
    static class Counting extends Module {
        /**
         * Fixed for the object's life and returned by the isEnabled override, so dispatch sees
         * this value rather than IModule's flag.
         */
        private final boolean enabled;
        int ticks, renders, worldRenders, toggles;

        Counting(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Counts instead of switching, so no bus registration or notification happens.
         */
        @Override
        public void toggle() {
            toggles++;
        }

        @Override
        public void onTick() {
            ticks++;
        }

        @Override
        public void onRender() {
            renders++;
        }

        @Override
        public void onWorldRender(RenderEvent event) {
            worldRenders++;
        }
    }

    @Module.Info(name = "Unbound", category = Category.MISC)
    static class Unbound extends Module {
        int toggles;

        @Override
        public void toggle() {
            toggles++;
        }
    }

    /**
     * Cancels chat packets on the way out and time updates on the way in, and leaves every other
     * packet alone.
     */
    public static class Canceller {
        @SubscribeEvent
        public void onSend(PacketEvent.Send event) {
            if (event.getPacket() instanceof CPacketChatMessage) {
                event.cancel();
            }
        }

        @SubscribeEvent
        public void onReceive(PacketEvent.Receive event) {
            if (event.getPacket() instanceof SPacketTimeUpdate) {
                event.cancel();
            }
        }
    }
}
