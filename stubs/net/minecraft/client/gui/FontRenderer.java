// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.client.gui;

public class FontRenderer {

    // Draws nothing here; returns where the text would end.
    public int drawString(String text, float x, float y, int color, boolean dropShadow) {
        return (int) x;
    }
}
