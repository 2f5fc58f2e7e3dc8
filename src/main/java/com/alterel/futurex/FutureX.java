/*
 * Starts the mod and hands the game's events to its features. The constructor records the single
 * instance that the static lookups use. After the machine check passes, init loads every module
 * and HUD element into one shared list and builds the command manager and HUD renderer. Only then
 * does it register itself and the tick-rate meter on the event bus. Tick ends, overlay draws,
 * world draws and key presses then fan out over that list, chat lines go to the command manager,
 * and a handler added to each connection turns packets into cancellable events.
 */
package com.alterel.futurex;

import com.alterel.futurex.event.events.client.PacketEvent;
import com.alterel.futurex.event.events.render.RenderEvent;
import com.alterel.futurex.features.HUDModule;
import com.alterel.futurex.features.IModule;
import com.alterel.futurex.features.Module;
import com.alterel.futurex.features.command.CommandManager;
import com.alterel.futurex.gui.HUDRender;
import com.alterel.futurex.gui.font.CFont;
import com.alterel.futurex.gui.font.CFontRenderer;
import com.alterel.futurex.utils.ClassFinder;
import com.alterel.futurex.utils.HwidUtils;
import com.alterel.futurex.utils.LagCompensator;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.entity.Entity;
import net.minecraft.network.Packet;
import net.minecraft.util.math.Vec3d;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.InputEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import org.lwjgl.input.Keyboard;

@Mod(modid = "futurex", name = "FutureX", version = "1.0")
public class FutureX {
    /**
     * Set by the constructor, so getInstance and getModule read whichever FutureX was built last;
     * getModule throws a NullPointerException if none has been built yet.
     */
    private static FutureX instance;
    /**
     * Shared by every dispatcher below and by the GUI. load fills it with Module types first, then
     * HUDModule types, each group in class-name order.
     */
    private final List<IModule> modules = new ArrayList<>();
    /**
     * Built during construction, so it exists even when init stops at the machine check.
     */
    private final CFontRenderer fontRenderer = new CFontRenderer(new CFont.CustomFont("SansSerif", 9.0F, Font.PLAIN), true, true);
    private CommandManager commandManager;
    private HUDRender guiRender;

    public FutureX() {
        instance = this;
    }

    public static FutureX getInstance() {
        return instance;
    }

    // Forge calls this once the game is up. Nothing starts unless this machine is licensed.
    @Mod.EventHandler
    public void init(FMLInitializationEvent event) {
        if (!HwidUtils.verifyHwid(HwidUtils.getHWID())) {
            return;
        }
        // Loading comes before registration so that no event reaches the handlers while the module
        // list is empty or the command manager is still null; onChat would throw on a null command
        // manager.
        load();
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(LagCompensator.getInstance());
    }

    // Loads the modules, the HUD elements and the commands, then sets up the click GUI's panels.
    public void load() {
        // The order matters: lookups by name and the dispatch loops walk the list front to back,
        // so a Module is found before a HUD element with the same name.
        loadModules(Module.class);
        loadModules(HUDModule.class);
        commandManager = new CommandManager();
        guiRender = new HUDRender();
    }

    private void loadModules(Class<? extends IModule> type) {
        // Sorting by simple name gives a fixed order whatever order ClassFinder returns: for
        // example, a class named Aura is added before one named Zoom.
        Set<Class> classes = ClassFinder.findClasses(FutureX.class.getPackage().getName(), type);
        classes.stream().sorted(Comparator.comparing(Class::getSimpleName)).forEach(c -> {
            try {
                // Each class needs a no-argument constructor. A class that lacks one, or whose
                // constructor throws, is logged and skipped so the rest still load.
                modules.add((IModule) c.getDeclaredConstructor().newInstance());
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("Could not load " + c.getSimpleName() + ": " + ex.getClass().getName() + ": " + ex.getMessage());
            }
        });
    }

    public List<IModule> getModules() {
        return modules;
    }

    // The module or HUD element of that name, whatever its case; null if there is none.
    public static IModule getModule(String name) {
        // A linear scan in load order, and the first match wins: getModule("GUIMANAGER") returns
        // the loaded GuiManager.
        for (IModule module : instance.modules) {
            if (module.getName().equalsIgnoreCase(name)) {
                return module;
            }
        }
        return null;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public CFontRenderer getFontRenderer() {
        return fontRenderer;
    }

    public HUDRender getGuiRender() {
        return guiRender;
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both the START and END phases; acting only on END runs onTick
        // once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        for (IModule module : modules) {
            if (module.isEnabled()) {
                module.onTick();
            }
        }
    }

    @SubscribeEvent
    public void onRenderOverlay(RenderGameOverlayEvent.Text event) {
        for (IModule module : modules) {
            if (module.isEnabled()) {
                module.onRender();
            }
        }
    }

    @SubscribeEvent
    public void onRenderWorld(RenderWorldLastEvent event) {
        // The camera position is interpolated between the view entity's last and current tick
        // positions, so world drawing lines up within the frame: last X 10, current X 12 and
        // partialTicks 0.5 give X 11.
        Entity view = Minecraft.getMinecraft().getRenderViewEntity();
        float partialTicks = event.getPartialTicks();
        RenderEvent renderEvent = new RenderEvent(Tessellator.getInstance(), new Vec3d(
                view.lastTickPosX + (view.posX - view.lastTickPosX) * partialTicks,
                view.lastTickPosY + (view.posY - view.lastTickPosY) * partialTicks,
                view.lastTickPosZ + (view.posZ - view.lastTickPosZ) * partialTicks));
        for (IModule module : modules) {
            if (module.isEnabled()) {
                module.onWorldRender(renderEvent);
            }
        }
    }

    // A key press toggles each module bound to that key.
    @SubscribeEvent
    public void onKeyInput(InputEvent.KeyInputEvent event) {
        int key = Keyboard.getEventKey();
        // Forge also posts key releases and events with no key; only a press of a real key goes
        // on.
        if (!Keyboard.getEventKeyState() || key == Keyboard.KEY_NONE) {
            return;
        }
        for (IModule module : modules) {
            // Only Module carries a key binding, so HUD elements never toggle here. KEY_NONE (0)
            // already returned above, so modules left at the default key code 0 never match.
            if (module instanceof Module && ((Module) module).keyCode == key) {
                module.toggle();
            }
        }
    }

    // A chat line that starts with the command prefix is a command: it runs and is not sent.
    @SubscribeEvent
    public void onChat(ClientChatEvent event) {
        // This needs load to have run, because commandManager is null until then. The prefix test
        // is a case-sensitive startsWith.
        if (event.getMessage().startsWith(commandManager.getCmdPrefix())) {
            event.setCanceled(true);
            commandManager.runCommands(event.getMessage());
        }
    }

    @SubscribeEvent
    public void onConnect(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        // The handler goes before the game's packet_handler, so it sees inbound packets before the
        // game does and outbound ones after the game writes them. Each connection gets a new
        // handler because the pipeline takes its own instance.
        event.getManager().channel().pipeline().addBefore("packet_handler", "futurex_packets", new PacketHandler());
    }

    // Posts each packet the client sends or receives; a cancelled one goes no further.
    private static class PacketHandler extends ChannelDuplexHandler {
        @Override
        public void channelRead(ChannelHandlerContext context, Object message) throws Exception {
            // EVENT_BUS.post returns true when a listener cancelled the event; the packet is then
            // dropped and not passed down the pipeline. Messages that are not packets always pass.
            if (message instanceof Packet && MinecraftForge.EVENT_BUS.post(new PacketEvent.Receive((Packet) message))) {
                return;
            }
            super.channelRead(context, message);
        }

        @Override
        public void write(ChannelHandlerContext context, Object message, ChannelPromise promise) throws Exception {
            // Outbound writes follow the same rule: a cancelled send is never forwarded toward the
            // socket.
            if (message instanceof Packet && MinecraftForge.EVENT_BUS.post(new PacketEvent.Send((Packet) message))) {
                return;
            }
            super.write(context, message, promise);
        }
    }
}
