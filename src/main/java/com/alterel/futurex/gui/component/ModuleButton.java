/*
 * Draws one module's row in the GUI colour when the module is on and in dark grey when it is off,
 * and handles clicks on it. The constructor builds a mode row for each mode setting, in the
 * module's list order; settings of other types get no row. The panel stacks these rows under this
 * one while it is expanded. The panel writes x and y before each draw.
 */
package com.alterel.futurex.gui.component;

import com.alterel.futurex.client.GuiManager;
import com.alterel.futurex.features.IModule;
import com.alterel.futurex.gui.Panel;
import com.alterel.futurex.settings.MValue;
import com.alterel.futurex.settings.Value;
import com.alterel.futurex.utils.LambdaUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;

// One module's row in a panel: a left click turns the module on or off, a right click opens or
// closes its settings below it.
public class ModuleButton extends Component {
    private final IModule module;
    private final List<Component> components = new ArrayList<>();

    public ModuleButton(IModule module, int width, int height, Panel father) {
        this.module = module;
        this.width = width;
        this.height = height;
        this.father = father;
        for (Value value : module.getValues()) {
            if (value instanceof MValue) {
                components.add(new ModeButton((MValue) value, width, height, father));
            }
        }
    }

    public List<Component> getComponents() {
        return components;
    }

    public boolean isOpen() {
        return isExtended;
    }

    @Override
    public void render(int mouseX, int mouseY, float partialTicks) {
        GuiManager gui = GuiManager.getInstance();
        // Builds an opaque colour from GuiManager's three channels, so 255, 128, 0 gives
        // 0xFFFF8000. GuiManager must already be loaded.
        int color = module.isEnabled() ? new Color(gui.getRed(), gui.getGreen(), gui.getBlue()).getRGB() : 0xFF303030;
        GuiScreen.drawRect(x, y, x + width, y + height, color);
        font.drawString(module.getName(), x + 3, y + 2, -1);
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int mouseButton) {
        // The hit test uses the position written by the last draw.
        if (!LambdaUtil.isHovered(mouseX, mouseY).test(this)) {
            return false;
        }
        if (mouseButton == 0) {
            // Goes through toggle, so the module's hooks, bus registration and notification all
            // run.
            module.toggle();
        } else if (mouseButton == 1) {
            isExtended = !isExtended;
        }
        return true;
    }
}
