/*
 * Keeps at most one dragged HUD element and the offset at which it was grabbed. A left press
 * inside an enabled element's box picks the first such element in module order. Each redraw then
 * moves that element so the grab point stays under the cursor and passes it the cursor position. A
 * left release calls its release hook and ends the drag.
 */
package com.alterel.futurex.gui.guis;

import com.alterel.futurex.FutureX;
import com.alterel.futurex.features.IModule;

import net.minecraft.client.gui.GuiScreen;

// The screen the HUD editor shows: it draws the enabled HUD elements, and a left click on one drags
// it until the button is released.
public class HUDEditorScreen extends GuiScreen {
    private IModule dragged;
    private int dragX, dragY;

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        if (dragged != null) {
            dragged.x = mouseX - dragX;
            dragged.y = mouseY - dragY;
            dragged.onDragging(mouseX, mouseY);
        }
        for (IModule module : FutureX.getInstance().getModules()) {
            if (module.isHUD && module.isEnabled()) {
                // A translucent box (alpha 0x40) drawn under each element shows the area a click
                // must hit.
                drawRect(module.x, module.y, module.x + module.width, module.y + module.height, 0x40000000);
                module.onRender();
            }
        }
    }

    @Override
    public void func_73864_a(int mouseX, int mouseY, int mouseButton) {
        // Other mouse buttons never start a drag.
        if (mouseButton != 0) {
            return;
        }
        for (IModule module : FutureX.getInstance().getModules()) {
            if (module.isHUD && module.isEnabled() && mouseX >= module.x && mouseX <= module.x + module.width
                    && mouseY >= module.y && mouseY <= module.y + module.height) {
                dragged = module;
                dragX = mouseX - module.x;
                dragY = mouseY - module.y;
                // Stops at the first hit, so an element earlier in the list wins where boxes
                // overlap.
                return;
            }
        }
    }

    @Override
    public void func_146286_b(int mouseX, int mouseY, int state) {
        if (state == 0 && dragged != null) {
            dragged.onMouseRelease();
            dragged = null;
        }
    }
}
