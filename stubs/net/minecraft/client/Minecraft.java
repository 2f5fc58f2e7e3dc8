// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.client;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public EntityPlayerSP player;
    public GuiScreen currentScreen;
    public final EntityRenderer entityRenderer = new EntityRenderer();
    public final FontRenderer fontRenderer = new FontRenderer();

    public Entity getRenderViewEntity() {
        return player;
    }

    public static Minecraft getMinecraft() {
        return INSTANCE;
    }

    /**
     * Passing null here only clears the screen, whereas Minecraft can show its main menu or death
     * screen and also sizes the new screen.
     */
    public void displayGuiScreen(GuiScreen screen) {
        if (currentScreen != null) {
            currentScreen.func_146281_b();
        }
        currentScreen = screen;
        if (screen != null) {
            screen.mc = this;
            screen.func_73866_w_();
        }
    }
}
