// Stand-in for the host (Minecraft 1.12.2 with Forge): not the real class, only what this mod uses.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiScreen {
    public Minecraft mc = Minecraft.getMinecraft();

    public static void drawRect(int left, int top, int right, int bottom, int color) {
    }

    public void drawDefaultBackground() {
    }

    // doesGuiPauseGame
    public boolean func_73868_f() {
        return true;
    }

    // initGui
    public void func_73866_w_() {
    }

    // drawScreen
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
    }

    // mouseClicked
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) {
    }

    // mouseReleased
    public void func_146286_b(int mouseX, int mouseY, int state) {
    }

    // keyTyped
    public void func_73869_a(char typedChar, int keyCode) {
    }

    // onGuiClosed
    public void func_146281_b() {
    }
}
